package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import app.config.MelnevexConfig
import io.reactivex.disposables.c
import model.MeResponse
import okhttp3.a0
import okhttp3.g0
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
    private lateinit var service: MeApi
    private var authorize: AuthorInfo? = null
    private var tokenVersion: Int? = null

    override fun getServiceUrl(): String {
        return ServiceUrls.getUrlAnalyticApiProduct()
    }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(MeApi::class.java)
    }

    override fun getRequest(chain: a0.a): g0 {
        var lang = MelnevexConfig.getInstance().pendingUrl
        // An empty language setting falls back to the device language, so a request always carries
        // a language tag.
        if (TextUtils.isEmpty(lang)) {
            lang = Locale.getDefault().language
        }
        val oldRestApi = MelnevexConfig.getInstance().encodedSecret
        val request = chain.g()
        // The request is rebuilt from its own URL and method/body, so only headers are added.
        val requestBuilder = request.h().i(request.e())
        return addVersionApp(requestBuilder, oldRestApi)
                .a(BaseApiService.getACCEPT_LANGUAGE(), "$lang;q=1")
                .a(BaseApiService.getCONTENT_TYPE(), "application/json")
                .a(BaseApiService.getACCEPT(), "application/json")
                .s(chain.g().k())
                .b()
    }

    private fun addVersionApp(requestBuilder: g0.a, restApiKey: String): g0.a {
        // No Authorization header until requestMe has stored an author; later requests reuse that
        // author's token.
        if (authorize != null) {
            requestBuilder.a(BaseApiService.getAUTHORIZATION(), "Token token=\"" + authorize!!.getAccessToken() + "\"")
        }
        requestBuilder.a("Melnevex-Me-App-Version", MelnevexConfig.getInstance().versionName)
        var isMePackage = MelnevexConfig.getInstance().currentPackage == "ME_102"
                || MelnevexConfig.getInstance().currentPackage == "AIS_102"
        requestBuilder.a("Melnevex-Me-Rest-API-Key", MelnevexConfig.getInstance().encodedSecret)
        // A request carrying the configured rest API key always identifies as Melnevex Me
        isMePackage = restApiKey == MelnevexConfig.getInstance().encodedSecret || isMePackage
        // The flags header name follows the package: Me packages use the Me-prefixed name.
        if (UserSession2.getInstance().session.account.author.isFlagEnabled) {
            if (isMePackage) {
                requestBuilder.a("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.a("Melnevex-Flags", "d")
            }
        }
        var userAgent: String?
        if (isMePackage) {
            userAgent = "MelnevexMe/" + MelnevexConfig.getInstance().versionName
            requestBuilder.a(BaseApiService.getUSER_AGENT(), userAgent)
        } else {
            userAgent = "Melnevex/" + MelnevexConfig.getInstance().versionName
            requestBuilder.a(BaseApiService.getUSER_AGENT(), userAgent)
        }
        // A null or non-positive tokenVersion sends no TokenVersion header.
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.a("TokenVersion", tokenVersion.toString())
        }
        return requestBuilder
    }

    fun requestMe(author: AuthorInfo, listener: ApiCallback<MeResponse>): c {
        // Stored before the call so the header step sees this author's token.
        this.authorize = author
        return internallCall(service.getMe(author.getMelnevexNumericId().toString()), listener)
    }

}
