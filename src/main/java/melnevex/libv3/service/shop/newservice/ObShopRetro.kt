/*
 * Declares the shop service's HTTP calls as a Retrofit interface, and Retrofit builds the client
 * at runtime from these annotations. Each method sends its argument as the body of a POST to a
 * path resolved against the Retrofit instance's base URL. The argument is serialized by the
 * converter configured on that instance, and the reply comes back wrapped in an RxJava Observable.
 * No method here calls another or keeps any state.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import melnevex.libv3.service.shop.BookRequestResult
import melnevex.libv3.service.shop.GetPromotionRequestResult
import melnevex.libv3.service.shop.GetUserFollowRequestResult
import melnevex.libv3.service.shop.GetUserWishBookInfoResult
import melnevex.libv3.service.shop.GetUserWishMagazineInfoResult
import melnevex.libv3.service.shop.ItemReviewRequestResult
import melnevex.libv3.service.shop.MagazineIssueRequestResult
import melnevex.libv3.service.shop.MagazineRequestResult
import melnevex.libv3.service.shop.MetaBookRequestResult
import melnevex.libv3.service.shop.MetaMagazineIssueRequestResult
import melnevex.libv3.service.shop.ObIsUerWishRequestResult
import melnevex.libv3.service.shop.SubWidgetRequestResult
import melnevex.libv3.service.shop.WidgetListRequestResult
import melnevex.libv3.service.shop.WidgetRequestResult
import melnevex.libv3.service.shop.newservice.model.GetWidgetByIdInfoBody
import melnevex.libv3.service.shop.newservice.model.MessageBody
import melnevex.libv3.service.shop.newservice.model.ObBookInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObItemReviewRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMagazineInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMagazineIssueRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMetaBookRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMetaMagazineIssueRequestBody
import melnevex.libv3.service.shop.newservice.model.ObRequestIsUserWishBookInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestIsUserWishMagazineInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestUserWishBookInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestUserWishMagazineInfoBody
import melnevex.libv3.service.shop.newservice.model.ObSubWidgetInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObserviceGetPromotionInfoBody
import melnevex.libv3.service.shop.newservice.model.ObserviceGetUserFollowInfoBody
import melnevex.libv3.service.shop.newservice.model.SubmitReviewBody
import melnevex.libv3.service.shop.newservice.model.WidgetBackIssueInfoBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit can only create this through an RxJava2 call adapter factory, because every method
 * returns Observable. The returned Observable is cold: nothing is sent until it is subscribed, and
 * each new subscription sends the request again.
 */
interface ObShopRetro {

    /**
     * Paths have no leading slash, so they are appended to the base URL's path, and Retrofit 2
     * requires that base URL to end with a slash.
     */
    @POST("GetBookInfos")
    fun requestBookInfos(@Body body: ObBookInfoRequestBody): Observable<BookRequestResult>

    @POST("GetMagazineInfosEx")
    fun requestMagazineInfo(@Body body: ObMagazineInfoRequestBody): Observable<MagazineRequestResult>

    @POST("GetMagazineIssueInfos")
    fun requestMagazineIssueInfo(@Body body: ObMagazineIssueRequestBody): Observable<MagazineIssueRequestResult>

    @POST("GetMetaBookInfos")
    fun requestMetaBook(@Body body: ObMetaBookRequestBody): Observable<MetaBookRequestResult>

    @POST("GetMetaMagazineIssueInfos")
    fun requestMetaMagazineIssue(@Body body: ObMetaMagazineIssueRequestBody): Observable<MetaMagazineIssueRequestResult>

    @POST("GetPromotionInfo")
    fun requestGetPromotionInfo(@Body body: ObserviceGetPromotionInfoBody): Observable<GetPromotionRequestResult>

    @POST("GetUserFollowInfo")
    fun requestGetUserFollowInfo(@Body body: ObserviceGetUserFollowInfoBody): Observable<GetUserFollowRequestResult>

    @POST("GetWidgetInfo")
    fun requestGetWidgetByID(@Body body: GetWidgetByIdInfoBody): Observable<WidgetRequestResult>

    @POST("GetWidgetBackIssueMagazine")
    fun requestGetBackIssueByMagazineCode(@Body date: WidgetBackIssueInfoBody): Observable<WidgetListRequestResult>

    @POST("GetSubWidgetInfo")
    fun requestGetSubWidgetInfo(@Body body: ObSubWidgetInfoRequestBody): Observable<SubWidgetRequestResult>

    @POST("GetUserWishBookInfo")
    fun requestGetUserWishBookInfo(@Body body: ObRequestUserWishBookInfoBody): Observable<GetUserWishBookInfoResult>

    @POST("GetUserWishMagazineInfo")
    fun requestGetUserWishMagazineInfo(@Body body: ObRequestUserWishMagazineInfoBody): Observable<GetUserWishMagazineInfoResult>

    /**
     * This call and the magazine variant below share ObIsUerWishRequestResult, so the same result
     * type comes back for both checks.
     */
    @POST("IsUserWishBook")
    fun requestGetIsUserWishBookInfo(@Body body: ObRequestIsUserWishBookInfoBody): Observable<ObIsUerWishRequestResult>

    /**
     * The path's casing differs from GetUserWishMagazineInfo. Retrofit sends the string exactly as
     * written, so it has to match the server's route character for character.
     */
    @POST("IsUserWishmagazine")
    fun requestGetIsUserWishMagazineInfo(@Body body: ObRequestIsUserWishMagazineInfoBody): Observable<ObIsUerWishRequestResult>

    @POST("GetItemReview")
    fun requestItemReview(@Body body : ObItemReviewRequestBody): Observable<ItemReviewRequestResult>

    /**
     * The response is typed Any, so the caller gets whatever the converter builds from the reply,
     * with no model class. Success arrives through onNext and onComplete, while an HTTP or network
     * failure arrives through onError.
     */
    @POST("SubmitItemReview")
    fun requestObSubmitReview(@Body data: SubmitReviewBody): Observable<Any>

    /**
     * This has the same shape as the review submission: a MessageBody is posted and the untyped
     * reply is passed through unchanged.
     */
    @POST("SubmitItemMessage")
    fun requestObSubmitChat(@Body data: MessageBody): Observable<Any>

}
