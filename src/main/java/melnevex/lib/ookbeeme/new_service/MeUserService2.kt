/*
 * Sends the Me profile request and ad-event logs through Retrofit, and adds headers to each
 * request as it is intercepted. initialService builds both Retrofit interfaces from one Retrofit
 * instance, so both calls use the base URL from serviceUrl and the headers from getRequest.
 * requestMe stores its author before it makes the call, and getRequest reads that stored author to
 * add the Authorization header. sendAdsLog then reuses whichever author the last requestMe stored.
 * initialService must run before either call, because it alone sets the lateinit interfaces.
 */
package melnevex.lib.ookbeeme.new_service

import adslog.AdsLogBody
import adslog.AdsLogResult
import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import model.MeResponse
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.service.ServiceUrls
import retrofit2.Retrofit
import java.util.Locale

/**
 * Builds Melnevex Me API requests, adding language, JSON, version, user-agent and optional auth,
 * flag and token-version headers to every call.
 */
class MeUserService2(context: Context) : BaseApiService(context) {
    /**
     * Set only in initialService, so calling requestMe or sendAdsLog before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: MeApi
    private lateinit var adsService: AdsService
    /**
     * Null until the first requestMe, and while null no Authorization header is sent. Once set, it
     * stays for every later request, ad logs included.
     */
    private var authorize: AuthorInfo? = null
    /**
     * Null and zero are treated alike, so either one leaves out the TokenVersion header.
     */
    private var tokenVersion: Int? = null

    override val serviceUrl: String get() {
        return ServiceUrls.getUrlAnalyticApiProduct()
    }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(MeApi::class.java)
        adsService = retrofit.create(AdsService::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // The language code is read from pendingUrl. When that is null or empty, the device
        // language is used instead, so "th" is sent as "th;q=1".
        var lang = AppConfig.getInstance().pendingUrl
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().language
        }
        val oldRestApi = AppConfig.getInstance().encodedSecret
        val request = chain.request()
        // newBuilder keeps the method, body and URL of the intercepted request, so this step only
        // adds headers to it.
        val requestBuilder = request.newBuilder().url(request.url())
        // addHeader appends rather than replaces, so a header already on the incoming request
        // would be sent twice.
        return addVersionApp(requestBuilder, oldRestApi)
                .addHeader(BaseApiService.acceptLanguageHeader(), "$lang;q=1")
                .addHeader(BaseApiService.contentTypeHeader(), "application/json")
                .addHeader(BaseApiService.acceptHeader(), "application/json")
                .tag(chain.request().tag())
                .build()
    }

    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        if (authorize != null) {
            requestBuilder.addHeader(BaseApiService.authorizationHeader(), "Token token=\"" + authorize!!.getAccessToken() + "\"")
        }
        requestBuilder.addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
        // Only the currentPackage values "ME_102" and "AIS_102" count as the Me package here.
        var isMePackage = AppConfig.getInstance().currentPackage == "ME_102"
                || AppConfig.getInstance().currentPackage == "AIS_102"
        requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", AppConfig.getInstance().encodedSecret)
        // A request carrying the configured rest API key always identifies as Melnevex Me
        isMePackage = restApiKey == AppConfig.getInstance().encodedSecret || isMePackage
        // For a global-test session the value "d" is sent, under the Me header name or the plain
        // one depending on isMePackage.
        if (UserSession2.getInstance().session.session.token.isGlobalTest) {
            if (isMePackage) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }
        // With versionName "5.1" the user agent is "MelnevexMe/5.1" for the Me package and
        // "Melnevex/5.1" otherwise.
        var userAgent: String?
        if (isMePackage) {
            userAgent = "MelnevexMe/" + AppConfig.getInstance().versionName
            requestBuilder.addHeader(BaseApiService.userAgentHeader(), userAgent)
        } else {
            userAgent = "Melnevex/" + AppConfig.getInstance().versionName
            requestBuilder.addHeader(BaseApiService.userAgentHeader(), userAgent)
        }
        // A token version of 3 adds the header "TokenVersion: 3".
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.addHeader("TokenVersion", tokenVersion.toString())
        }
        return requestBuilder
    }

    fun requestMe(author: AuthorInfo, listener: ApiCallback<MeResponse>): Disposable {
        // The author is stored before the call is built, so the interceptor sees it when it adds
        // the Authorization header.
        this.authorize = author
        return internallCall(service.getMe(author.getMelnevexNumericId().toString()), listener)
    }

    /**
     * Logs an ad event (shown, clicked, extended reading...) of an app. The request carries the
     * configured rest API key as every request of this client does; the restApiKey argument is the
     * same key as the caller holds it.
     */
    fun sendAdsLog(appCode: String, restApiKey: String, log: AdsLogBody, listener: ApiCallback<AdsLogResult>): Disposable {
        // Goes through the same interceptor, so it carries the author last stored by requestMe.
        return internallCall(adsService.logAds(appCode, log), listener)
    }
}
