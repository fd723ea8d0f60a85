package melnevex.libv3.servicev4.newservice

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.ActionResult
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PurchaseOptionsRetro {

    @GET("app/{appCode}/book/{issueCode}/purchaseoptions")
    fun requestGetBookPurchaseOptions(
        @Path("appCode") appCode: String,
        @Path("issueCode") issueCode: String
    ): Observable<PurchaseOptionsCore>

    @GET("app/{appCode}/magazine/{headCode}/issue/{issueCode}/purchaseoptions")
    fun requestGetMagazinePurchaseOptions(
        @Path("appCode") appCode: String,
        @Path("headCode") headCode: String,
        @Path("issueCode") issueCode: String
    ): Observable<PurchaseOptionsCore>

    @GET("app/{appCode}/audio/{issueCode}/purchaseoptions")
    fun requestGetAudioBookPurchaseOptions(
        @Path("appCode") appCode: String,
        @Path("issueCode") issueCode: String
    ): Observable<PurchaseOptionsCore>

    @GET("app/{appCode}/skilllane/{courseId}/purchaseoptions")
    fun requestGetSkillanePurchaseOptions(
        @Path("appCode") appCode: String,
        @Path("courseId") courseId: String
    ): Observable<PurchaseOptionsCore>

    @GET("app/{appCode}/magazine/{headCode}/subscription/purchaseoptions")
    fun requestGetMagazineSubscriptionOptions(
        @Path("appCode") appCode: String,
        @Path("headCode") headCode: String
    ): Observable<PurchaseSubscriptionOptionsCore>

    @POST("app/{appCode}/user/{userId}/purchaselog")
    fun requestUserPurchaseLog(
        @Path("appCode") appCode: String,
        @Path("userId") userId: Int,
        @Body log: UserPurchaseLogInfo
    ): Observable<ActionResult>
}
