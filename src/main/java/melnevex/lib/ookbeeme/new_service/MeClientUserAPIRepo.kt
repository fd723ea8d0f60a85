/*
 * Declares the Me user service calls. All but the two meauth calls take the numeric user id and
 * then an app code as path segments, while those two take only a request body. Each call answers
 * an RxJava Observable of the Gson-parsed result. No method declares a header, so headers such as
 * the token can only come from the OkHttp client that the Retrofit is built on.
 */
package melnevex.lib.ookbeeme.new_service

import apimodel.IssueListResult
import apimodel.IssueResult
import app.magazine.MagazineResult
import app.points.PlanResult
import app.points.PurchaseResult
import app.subscription.ShelfResult
import authservice.TokenRequest
import category.CategoryResult
import claim.ClaimInfo
import claim.ClaimResult
import io.reactivex.Observable
import issue.RedeemRequest
import melnevex.lib.ookbeeme.service.ActionResult
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryCore
import melnevex.lib.ookbeeme.service.userapi.AuthRefreshResponse
import melnevex.lib.ookbeeme.service.userapi.ContentResponse
import melnevex.lib.ookbeeme.service.userapi.ExternalResponse
import melnevex.lib.ookbeeme.service.userapi.PermissionResponse
import melnevex.lib.ookbeeme.service.userapi.UserIdResponse
import playback.PlaybackResult
import product.ProductResult
import request.AudioRequest
import request.MagazineRequest
import request.RefreshRequest
import melnevex.lib.ookbeeme.service.userapi.SubscriptionStatusResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import settings.SettingsResult

/**
 * Retrofit interface of MeUserService: the Me user service, per user and app
 * (user/{userId}/app/{appCode}/...), and its token exchange under meauth/. Paths are relative, so
 * they resolve against the user service URL.
 */
interface MeClientUserAPIRepo {

    /**
     * Reads the user's external info for the app.
     */
    @GET("user/{userId}/app/{appCode}/external")
    fun getExternalInfo(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<ExternalResponse>

    /**
     * PUT and GET share one magazineissue path and both answer IssueResult; the book pair below
     * follows the same pattern on book/.
     */
    @PUT("user/{userId}/app/{appCode}/magazineissue/{issueCode}")
    fun putIssue(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("issueCode") issueCode: String): Observable<IssueResult>

    @GET("user/{userId}/app/{appCode}/magazineissue/{issueCode}")
    fun getIssue(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("issueCode") issueCode: String): Observable<IssueResult>

    /**
     * Book counterpart of putIssue, on the book/ segment.
     */
    @PUT("user/{userId}/app/{appCode}/book/{issueCode}")
    fun putBookIssue(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("issueCode") issueCode: String): Observable<IssueResult>

    /**
     * Book counterpart of getIssue.
     */
    @GET("user/{userId}/app/{appCode}/book/{issueCode}")
    fun getBookIssue(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("issueCode") issueCode: String): Observable<IssueResult>

    /**
     * Exchanges a TokenRequest for a UserIdResponse. The trailing slash is part of the relative
     * path, and meauth/ sits directly under the base URL rather than under user/.
     */
    @POST("meauth/accesstoken/")
    fun postToken(@Body body: TokenRequest): Observable<UserIdResponse>

    /**
     * One product for the user, by product code.
     */
    @GET("user/{userId}/app/{appCode}/product/{productCode}")
    fun getProduct(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("productCode") productCode: String): Observable<ProductResult>

    /**
     * The user's shelf in the app.
     */
    @GET("user/{userId}/app/{appCode}/shelf")
    fun getShelf(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<ShelfResult>

    /**
     * A POST with no body, so the magazine code in the path is the whole payload; it answers
     * ActionResult.
     */
    @POST("user/{userId}/app/{appCode}/magazine/{magazineCode}")
    fun postMagazine(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("magazineCode") magazineCode: String): Observable<ActionResult>

    /**
     * addToLibrary is sent as a query flag next to the ClaimInfo body.
     */
    @POST("user/{userId}/app/{appCode}/claim")
    fun postClaim(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Query("addToLibrary") addToLibrary: Boolean, @Body body: ClaimInfo): Observable<ClaimResult>

    /**
     * The library is read in three calls: books, audios, and magazines through getOtherLibrary.
     */
    @GET("user/{userId}/app/{appCode}/library/books")
    fun getBookLibrary(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<LibraryCore>

    @GET("user/{userId}/app/{appCode}/library/audios")
    fun getAudioLibrary(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<LibraryCore>

    @GET("user/{userId}/app/{appCode}/library/magazines")
    fun getOtherLibrary(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<LibraryCore>

    /**
     * A PUT and GET pair on a magazine's issue list; the segment after magazine/ is filled from
     * issueCode.
     */
    @PUT("user/{userId}/app/{appCode}/magazine/{issueCode}/issues")
    fun putIssues(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("issueCode") issueCode: String): Observable<IssueListResult>

    @GET("user/{userId}/app/{appCode}/magazine/{issueCode}/issues")
    fun getIssues(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("issueCode") issueCode: String): Observable<IssueListResult>

    /**
     * The categories for the user in the app.
     */
    @GET("user/{userId}/app/{appCode}/categories")
    fun getCategories(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<CategoryResult>

    /**
     * Unlike postMagazine, this PUT carries a MagazineRequest body and answers MagazineResult.
     */
    @PUT("user/{userId}/app/{appCode}/magazine/{magazineCode}")
    fun updateMagazine(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("magazineCode") magazineCode: String, @Body body: MagazineRequest): Observable<MagazineResult>

    /**
     * Sends a RedeemRequest and answers only an ActionResult.
     */
    @POST("user/{userId}/app/{appCode}/redeem")
    fun redeem(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Body body: RedeemRequest): Observable<ActionResult>

    /**
     * The user's purchases in the app.
     */
    @GET("user/{userId}/app/{appCode}/purchases")
    fun getPurchases(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<PurchaseResult>

    /**
     * The plans open to the user.
     */
    @GET("user/{userId}/app/{appCode}/plans")
    fun getPlans(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<PlanResult>

    /**
     * The user's subscription status.
     */
    @GET("user/{userId}/app/{appCode}/subscription")
    fun getSubscription(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<SubscriptionStatusResponse>

    /**
     * Token refresh under meauth/, like postToken; it takes no user id, only the RefreshRequest
     * body.
     */
    @POST("meauth/refresh")
    fun postRefreshToken(@Body body: RefreshRequest): Observable<AuthRefreshResponse>

    /**
     * Answers a bare JSON boolean, which Gson parses to Boolean.
     */
    @GET("user/{userId}/app/{appCode}/magazine/{magazineCode}/isPaid")
    fun checkMagazine(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("magazineCode") magazineCode: String): Observable<Boolean>

    /**
     * The four playback calls (audio, book, magazine issue, video) are POSTs with the same
     * AudioRequest body and PlaybackResult answer, differing only in the kind segment.
     */
    @POST("user/{userId}/app/{appCode}/audio/{audioId}/playback")
    fun getAudioPlayback(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("audioId") audioId: String, @Body body: AudioRequest): Observable<PlaybackResult>

    @POST("user/{userId}/app/{appCode}/book/{bookId}/playback")
    fun getBookPlayback(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("bookId") bookId: String, @Body body: AudioRequest): Observable<PlaybackResult>

    /**
     * The user's settings for the app.
     */
    @GET("user/{userId}/app/{appCode}/settings")
    fun getSettings(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<SettingsResult>

    /**
     * The user's contents for the app.
     */
    @GET("user/{userId}/app/{appCode}/contents")
    fun getContents(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<ContentResponse>

    @POST("user/{userId}/app/{appCode}/magazineissue/{issueId}/playback")
    fun getIssuePlayback(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("issueId") issueId: String, @Body body: AudioRequest): Observable<PlaybackResult>

    /**
     * The user's permissions for the app.
     */
    @GET("user/{userId}/app/{appCode}/permissions")
    fun getPermissions(@Path("userId") userId: Int, @Path("appCode") appCode: String): Observable<PermissionResponse>

    @POST("user/{userId}/app/{appCode}/video/{videoId}/playback")
    fun getVideoPlayback(@Path("userId") userId: Int, @Path("appCode") appCode: String, @Path("videoId") videoId: String, @Body body: AudioRequest): Observable<PlaybackResult>
}
