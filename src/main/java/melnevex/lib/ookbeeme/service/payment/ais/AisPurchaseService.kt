package melnevex.lib.ookbeeme.service.payment.ais

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import app.config.MelnevexConfig
import io.reactivex.disposables.c
import okhttp3.a0
import okhttp3.g0
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import retrofit2.Retrofit
import java.util.Locale

/**
 * AIS purchase calls; every request is authorised with the session author's token, read again per
 * request.
 */
class AisPurchaseService(context: Context) : BaseApiService(context) {

    private lateinit var service: AisPurchaseApi

    override fun getServiceUrl(): String {
        return ServiceUrls.getUrlNewAISPurchaseService()
    }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(AisPurchaseApi::class.java)
    }

    override fun getRequest(chain: a0.a): g0 {
        var lang = MelnevexConfig.getInstance().pendingUrl
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().language
        }
        val oldAuthor = UserSession2.getInstance().session.account.author
        val request = chain.g()
        val requestBuilder = request.h().i(request.e())
        // The token is read when each request is built, so a session change applies to the next
        // call.
        requestBuilder.a(BaseApiService.getAUTHORIZATION(),
                "Token token=\"" + oldAuthor.getAccessToken() + "\"")
        return requestBuilder
                .a(BaseApiService.getACCEPT_LANGUAGE(), "$lang;q=1")
                .a(BaseApiService.getCONTENT_TYPE(), "application/json")
                .a(BaseApiService.getACCEPT(), "application/json")
                .s(chain.g().k())
                .b()
    }


    fun requestPurchase(purchaseCode: String, listener: ApiCallback<AisPurchaseResult>): c {
        // Every AIS call is scoped by StorageUtil.appCode as its first argument.
        return internallCall(service.requestPurchase(StorageUtil.appCode, purchaseCode), listener)
    }

    fun confirmOtp(transactionId: String, otp: String, listener: ApiCallback<AisChargeRequest>): c {
        // The OTP goes in a request body object rather than the URL.
        val otpRequest = OtpRequest()
        otpRequest.otp = otp
        return internallCall(service.confirmOtp(StorageUtil.appCode, transactionId, otpRequest), listener)
    }

    fun requestPurchaseByPhone(purchaseCode: String, melnevexNumbericId: Int, currentPhone: String, listener: ApiCallback<AisChargeRequest>): c {
        return internallCall(service.requestPurchaseByPhone(StorageUtil.appCode, melnevexNumbericId, currentPhone, purchaseCode), listener)
    }
}
