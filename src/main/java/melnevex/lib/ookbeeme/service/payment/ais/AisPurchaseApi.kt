package melnevex.lib.ookbeeme.service.payment.ais

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.payment.PurchasableItemListRequest
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit interface of AisPurchaseService: the operator's carrier-billing purchase, per app
 * (ais/app/{appCode}/...): start a purchase, confirm it with the one-time password, or charge the
 * user's phone. Paths are relative, so they resolve against the operator purchase service URL.
 */
interface AisPurchaseApi {

    @POST("ais/app/{appCode}/purchase")
    fun requestPurchase(@Path("appCode") appCode: String, @Query("purchaseCode") purchaseCode: String): Observable<AisPurchaseResult>

    @POST("ais/app/{appCode}/transaction/{transactionId}/otp")
    fun confirmOtp(@Path("appCode") appCode: String, @Path("transactionId") transactionId: String, @Body body: OtpRequest): Observable<AisChargeRequest>

    @POST("ais/app/{appCode}/user/{melnevexNumericId}/msisdn/{phone}/purchase")
    fun requestPurchaseByPhone(@Path("appCode") appCode: String, @Path("melnevexNumericId") melnevexNumericId: Int,
                               @Path("phone") phone: String, @Query("purchaseCode") purchaseCode: String): Observable<AisChargeRequest>

    @POST("ais/app/{appCode}/purchasableitems")
    fun getPurchasableItems(@Path("appCode") appCode: String, @Body productCodes: List<String>): Observable<PurchasableItemListRequest>
}
