/*
 * Declares Retrofit endpoints for submitting and claiming purchases. Three methods post to the
 * same melnevex submitpurchase URL and differ only in the query parameters they add and whether
 * the body is a SubmitPurchaseRequest or a raw String. Another submit targets a user id path
 * instead. Claims use a playstore path. The caller picks the variant, and Retrofit builds each
 * request from the annotations alone.
 */
package melnevex.lib.ookbeeme.new_service

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.userapi.PurchaseRequest
import melnevex.lib.ookbeeme.service.userapi.SettingsResponse
import melnevex.lib.ookbeeme.service.userapi.SubmitPurchaseRequest
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit endpoints for submitting and claiming purchases. Each call returns a Observable that emits the
 * parsed SettingsResponse for one request.
 */
interface PurchaseApi {

    // android/purchase
    @POST("android/app/{appCode}/me/{userId}/submitpurchase")
    fun submitPurchaseByUser(@Path("appCode") appCode: String,  @Path("userId") userId: Int, @Body body: SubmitPurchaseRequest): Observable<SettingsResponse>
    /**
     * Adds only vendorCode as a query, giving …/submitpurchase?vendorCode=X, with no productcode
     * sent.
     */
    @POST("android/app/{appCode}/melnevex/{melnevexNumbericId}/submitpurchase")
    fun submitPurchaseVendor(@Path("appCode") appCode: String, @Path("melnevexNumbericId") melnevexNumbericId: Int, @Query("vendorCode")vendorCode: String, @Body body: SubmitPurchaseRequest): Observable<SettingsResponse>
    /**
     * Same URL as submitPurchaseVendor plus productcode, e.g. ?vendorCode=A&productcode=B.
     */
    @POST("android/app/{appCode}/melnevex/{melnevexNumbericId}/submitpurchase")
    fun submitPurchaseProduct(@Path("appCode") appCode: String, @Path("melnevexNumbericId") melnevexNumbericId: Int, @Query("vendorCode")vendorCode: String, @Query("productcode")productcode: String, @Body body: SubmitPurchaseRequest): Observable<SettingsResponse>
    /**
     * The body is a plain String, so its encoding depends on the converter registered with
     * Retrofit, not on this interface.
     */
    @POST("android/app/{appCode}/melnevex/{melnevexNumbericId}/submitpurchase")
    fun submitPurchaseWithProductText(@Path("appCode") appCode: String, @Path("melnevexNumbericId") melnevexNumbericId: Int, @Query("vendorCode")vendorCode: String, @Query("productcode")productcode: String, @Body body: String): Observable<SettingsResponse>

    // android/claims
    @POST("playstore/app/{appCode}/melnevex/{melnevexNumbericId}/claim")
    fun claimMelnevex(@Path("appCode") appCode: String, @Path("melnevexNumbericId") melnevexNumbericId: Int, @Body body: PurchaseRequest): Observable<SettingsResponse>
    /**
     * Same claim URL as claimMelnevex with vendorCode added as a query parameter.
     */
    @POST("playstore/app/{appCode}/melnevex/{melnevexNumbericId}/claim")
    fun claimVendorMelnevex(@Path("appCode") appCode: String, @Path("melnevexNumbericId") melnevexNumbericId: Int, @Query("vendorCode")vendorCode: String, @Body body: PurchaseRequest): Observable<SettingsResponse>

    /**
     * The id goes inside the "melnevex-" segment prefix, so 42 yields "melnevex-42". This path has no
     * appCode.
     */
    @POST("vendor/ob/recipient/melnevex-{melnevexNumbericId}/product/{productcode}")
    fun submitRecipientProduct(@Path("melnevexNumbericId") melnevexNumbericId: Int, @Path("productcode") productcode: String, @Body body: SubmitPurchaseRequest): Observable<SettingsResponse>

}
