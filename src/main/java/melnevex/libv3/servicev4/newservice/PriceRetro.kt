/*
 * Retrofit interface for price lookups; each method POSTs a body to a URL given per call and
 * returns the response as an RxJava Observable.
 */
package melnevex.libv3.servicev4.newservice

import io.reactivex.Observable

import java.util.ArrayList

import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchRequestInfo
import melnevex.libv3.servicev4.price.paysbuy.model.PaysbuyPriceFetchResponseResult
import melnevex.libv3.servicev4.price.paysbuy.model.RequestPriceDiscountBody
import melnevex.libv3.servicev4.purchase.request.discount.DiscountPaymentRespondResult

import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface PriceRetro {

    /**
     * Sends one discount request body.
     */
    @POST
    fun requestPriceDiscount(
        @Url url: String,
        @Body body: RequestPriceDiscountBody
    ): Observable<DiscountPaymentRespondResult>

    /**
     * Sends a batch of item price requests as a single list body.
     */
    @POST
    fun requestItemsPrice(
        @Url url: String,
        @Body requestInfo: ArrayList<PaysbuyPriceFetchRequestInfo>
    ): Observable<PaysbuyPriceFetchResponseResult>

}
