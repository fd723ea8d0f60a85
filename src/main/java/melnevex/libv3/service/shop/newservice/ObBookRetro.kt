/*
 * Retrofit declaration of the store's check whether a product may be bought through Google Play.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import melnevex.libv3.service.shop.CanPurchaseProductGooglePlayRequestResult
import melnevex.libv3.service.shop.newservice.model.ObCanPurchaseProductGooglePlayBody
import retrofit2.http.Body
import retrofit2.http.POST

interface ObBookRetro {

    /**
     * Relative path, resolved against the creating Retrofit's base URL.
     */
    @POST("CanPurchaseProductGooglePlay")
    fun requestCanPurchaseProductGooglePlay(@Body body: ObCanPurchaseProductGooglePlayBody): Observable<CanPurchaseProductGooglePlayRequestResult>
}
