/*
 * Retrofit declarations of ObUserLibraryAPI's calls to the user-library service: the can-purchase
 * check, preparing a one-price Google Play purchase, and listing subscriptions. The first two are
 * scoped by app code and user key, the last by numeric user id and app code.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.libv3.service.shop.payment.PaymentResultCore
import melnevex.libv3.service.shop.payment.PreparePurchaseOnePriceGooglePlayRequest
import model.SubscriptionListResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The user key is a path of its own ("me/<id>", with "/skilllane" for courses), so it is passed
 * as it is, not encoded.
 */
interface ObUserLibraryRetro {

    /**
     * appCode and purchaseCode are encoded as usual, so a slash in either would be escaped, unlike
     * in meKey.
     */
    @GET("app/{appCode}/{meKey}/product/{purchaseCode}/canpurchase")
    fun requestCanPurchaseProduct(
        @Path("appCode") appCode: String,
        @Path(value = "meKey", encoded = true) meKey: String,
        @Path("purchaseCode") purchaseCode: String
    ): Observable<PaymentResultCore>

    @POST("app/{appCode}/{meKey}/googleplay/oneprice/prepare")
    fun requestPreparePurchaseOnePriceGooglePlay(
        @Path("appCode") appCode: String,
        @Path(value = "meKey", encoded = true) meKey: String,
        @Body body: PreparePurchaseOnePriceGooglePlayRequest
    ): Observable<ValueBooleanCore>

    /**
     * Keyed by the numeric user id, so no user-key path segment is involved.
     */
    @GET("user/{userId}/app/{appCode}/subscriptions")
    fun requestSubscriptionList(
        @Path("userId") userId: Int,
        @Path("appCode") appCode: String
    ): Observable<SubscriptionListResponse>
}
