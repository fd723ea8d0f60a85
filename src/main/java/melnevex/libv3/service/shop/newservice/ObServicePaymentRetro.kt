/*
 * Declares the smart-payment and local-payment gateway calls: getting an access token from an
 * authorization code, opening one-time-click or regular transactions, paying a shopping cart, and
 * claiming a transaction either with a token or with an access token. Each method pairs a request
 * body type with the result type its JSON answer is parsed into.
 */
package melnevex.libv3.service.shop.newservice

import io.reactivex.Observable
import melnevex.libv3.service.shop.newservice.model.PaymentJsonRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentAccessTokenRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentClaimRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentClaimWithAccessTokenRequestBody
import melnevex.libv3.service.shop.newservice.model.SmartPaymentTransactionRequestBody
import melnevex.libv3.service.shop.payment.PaymentResultCore
import melnevex.libv3.service.shop.payment.SmartClaimCore
import melnevex.libv3.service.shop.payment.SmartPaymentAccessTokenCore
import melnevex.libv3.service.shop.payment.SmartPaymentTransactionCore
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * Retrofit interface of ObServicePaymentAPI. Every call is a POST of a JSON body to the full
 * payment gateway URL ObServicePaymentAPI builds, so no path is written here.
 */
interface ObServicePaymentRetro {

    @POST
    fun requestAccessToken(@Url url: String, @Body body: SmartPaymentAccessTokenRequestBody): Observable<SmartPaymentAccessTokenCore>

    @POST
    fun requestPaymentOneTimeClickShoppingCart(@Url url: String, @Body body: SmartPaymentTransactionRequestBody): Observable<SmartPaymentTransactionCore>

    /**
     * Same body and result type as the one-time-click transaction; only the URL the caller passes
     * tells the two apart.
     */
    @POST
    fun requestPaymentRegularShoppingCart(@Url url: String, @Body body: SmartPaymentTransactionRequestBody): Observable<SmartPaymentTransactionCore>

    @POST
    fun requestPaymentShoppingCart(@Url url: String, @Body body: PaymentJsonRequestBody): Observable<PaymentResultCore>

    @POST
    fun requestSmartClaimWithAccessToken(@Url url: String, @Body body: SmartPaymentClaimWithAccessTokenRequestBody): Observable<SmartClaimCore>

    @POST
    fun requestSmartClaim(@Url url: String, @Body body: SmartPaymentClaimRequestBody): Observable<SmartClaimCore>
}
