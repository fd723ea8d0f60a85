/*
 * Makes AIS purchase calls: starting a purchase, confirming it by OTP, purchasing by phone and
 * listing purchasable items. Each call sends StorageUtil.appCode, goes through internallCall with
 * the caller's callback and returns a Disposable. getRequest adds headers to every request. The
 * Authorization header comes from the UserSession2 token, read at the moment the request is sent,
 * and the Accept-Language and JSON headers are added alongside it. initialService must run first,
 * because it alone creates the lateinit Retrofit interface.
 */
package melnevex.lib.ookbeeme.service.payment.ais

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.payment.PurchasableItemListRequest
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import retrofit2.Retrofit
import java.util.Locale

class AisPurchaseService(context: Context) : BaseApiService(context) {

    /**
     * Set only by initialService, and every request method relies on it.
     */
    private lateinit var service: AisPurchaseApi

    override val serviceUrl: String get() {
        return ServiceUrls.getUrlNewAISPurchaseService()
    }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(AisPurchaseApi::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // The same language rule applies: an empty pendingUrl falls back to the device language,
        // which is sent as "<lang>;q=1".
        var lang = AppConfig.getInstance().pendingUrl
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().language
        }
        // The token is read for each request, so a session change between calls shows up in the
        // next header.
        val oldAuthor = UserSession2.getInstance().session.session.token
        val request = chain.request()
        val requestBuilder = request.newBuilder().url(request.url())
        requestBuilder.addHeader(BaseApiService.authorizationHeader(),
                "Token token=\"" + oldAuthor.getAccessToken() + "\"")
        return requestBuilder
                .addHeader(BaseApiService.acceptLanguageHeader(), "$lang;q=1")
                .addHeader(BaseApiService.contentTypeHeader(), "application/json")
                .addHeader(BaseApiService.acceptHeader(), "application/json")
                .tag(chain.request().tag())
                .build()
    }


    fun requestPurchase(purchaseCode: String, listener: ApiCallback<AisPurchaseResult>): Disposable {
        return internallCall(service.requestPurchase(StorageUtil.appCode, purchaseCode), listener)
    }

    fun confirmOtp(transactionId: String, otp: String, listener: ApiCallback<AisChargeRequest>): Disposable {
        // The OTP travels in a request body object, while the transaction id goes separately as
        // its own argument.
        val otpRequest = OtpRequest()
        otpRequest.otp = otp
        return internallCall(service.confirmOtp(StorageUtil.appCode, transactionId, otpRequest), listener)
    }

    fun requestPurchaseByPhone(purchaseCode: String, melnevexNumbericId: Int, currentPhone: String, listener: ApiCallback<AisChargeRequest>): Disposable {
        // The arguments reach the API in a different order from this method's: app code, numeric
        // id, phone, then purchase code.
        return internallCall(service.requestPurchaseByPhone(StorageUtil.appCode, melnevexNumbericId, currentPhone, purchaseCode), listener)
    }

    /** The web prices of the products, one purchasable item per product code the service knows. */
    fun getPurchasableItems(productCodes: List<String>, listener: ApiCallback<PurchasableItemListRequest>): Disposable {
        return internallCall(service.getPurchasableItems(StorageUtil.appCode, productCodes), listener)
    }
}
