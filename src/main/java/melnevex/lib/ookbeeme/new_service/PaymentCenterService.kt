/*
 * Sets up the payment center API client and decorates every outgoing request with login token,
 * language, content-type and app-identity headers. initialService builds the PaymentCenterAPIRepo
 * proxy, and loadChannels passes its channel call to internallCall with the caller's listener.
 * getRequest rebuilds each request and sends it through addVersionApp to add the version and
 * user-agent headers. initialService must run before loadChannels, because service is lateinit and
 * reading it earlier throws.
 */
package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import config.AppConfig
import callback.ApiCallback
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import model.ChannelResponse
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.service.ServiceUrls
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

class PaymentCenterService(context: Context) : BaseApiService(context) {

    private lateinit var service: PaymentCenterAPIRepo
    private lateinit var authorize: AuthorInfo
    private var tokenVersion: Int? = null

    /**
     * Mutates and returns the same builder, so getRequest can keep chaining on it; useMeHeaders
     * picks the Me or plain flag and user-agent variants.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        requestBuilder.header("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
        // True only for the ME_102 and AIS_102 packages.
        val isMelnevexContentProgram =
            AppConfig.getInstance().currentPackage == "ME_102" || AppConfig.getInstance().currentPackage == "AIS_102"

        // getRequest always passes encodedSecret here, so every request it builds gets the
        // MelnevexMe header set.
        val isFromLogin = restApiKey == AppConfig.getInstance().encodedSecret
        // Always sends encodedSecret, whatever restApiKey was passed in.
        requestBuilder.header("Melnevex-Me-Rest-API-Key", AppConfig.getInstance().encodedSecret)
        // The app's own rest API key is treated like the content program apps
        val useMeHeaders = isFromLogin || isMelnevexContentProgram

        // Only global-test tokens get a flags header; other sessions send none.
        if (UserSession2.getInstance().session.session.token.isGlobalTest) {
            if (useMeHeaders) {
                requestBuilder.header("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.header("Melnevex-Flags", "d")
            }
        }

        if (useMeHeaders) {
            requestBuilder.header(userAgentHeader(), "MelnevexMe/" + AppConfig.getInstance().versionName + "/OkHttp Headers.java")
        } else {
            requestBuilder.header(userAgentHeader(), "Melnevex/" + AppConfig.getInstance().versionName + "/OkHttp Headers.java")
        }
        return requestBuilder
    }

    /**
     * Keeps the original URL and tag; header() replaces any same-named value, so these headers
     * override whatever the call already set.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        // With an empty pendingUrl on an English-language device this gives "en", and
        // Accept-Language becomes "en;q=1".
        var currentLanType = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) Locale.getDefault().language else AppConfig.getInstance().pendingUrl
        // Read fresh on every request, so a changed session token is picked up without rebuilding
        // the client.
        val authorize = UserSession2.getInstance().session.session.token
        val apiKey = AppConfig.getInstance().encodedSecret
        return chain.request()
                .newBuilder()
                .url(chain.request().url())
                .run {
                    addVersionApp(this, apiKey)
                }
                .header(authorizationHeader(), "Token token=\"" + authorize.accessToken + "\"")
                .header(acceptLanguageHeader(), "$currentLanType;q=1")
                .header(contentTypeHeader(), "application/json")
                .header(acceptHeader(), "application/json")
                .header("TokenVersion", "2")
                .header("Melnevex-AppCode", AppConfig.getInstance().deviceId)
                .tag(chain.request().tag())
                .build()
    }

    fun loadChannels(listener: ApiCallback<ChannelResponse>): Disposable {
        return internallCall(service.getChannels(), listener)
    }

    override val serviceUrl: String get() {
        return ServiceUrls.getUrlPaymentCenterService()
    }

    override fun initialService(retrofit: Retrofit) {
        // The proxy stored here backs loadChannels.
        service = retrofit.create(PaymentCenterAPIRepo::class.java)
    }
}
