package melnevex.libv3.servicev4.newservice

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import java.util.Locale
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.ookbeeme.service.ActionResult
import melnevex.lib.service.ServiceUrls
import melnevex.libv3.servicev4.purchase.model.PurchaseOptionsCore
import melnevex.libv3.servicev4.purchase.model.PurchaseSubscriptionOptionsCore
import melnevex.libv3.servicev4.purchase.model.UserPurchaseLogInfo
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

/**
 * The a-la-carte store's purchase options: the ways one item (book, magazine or newspaper issue,
 * audio book, course) can be bought, a magazine's subscription options, and the purchase steps a
 * user's flow logs. Each request names the store (app code) and sends the user's access token.
 */
class PurchaseOptionsAPI(context: Context) : BaseApiService(context) {

    private lateinit var service: PurchaseOptionsRetro

    /** The access token of the last request, sent as its Authorization header. */
    private var mAuthorizeToken: String? = null

    override val serviceUrl: String
        get() = ServiceUrls.getUrlShopv4Service()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(PurchaseOptionsRetro::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // A non-empty pendingUrl replaces the device language in Accept-Language.
        val language = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) Locale.getDefault().language
            else AppConfig.getInstance().pendingUrl
        val requestBuilder = chain.request().newBuilder()
            .addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
            .addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(contentTypeHeader(), "application/json")
            .addHeader(acceptHeader(), "application/json")
        if (mAuthorizeToken != null) {
            requestBuilder.addHeader(authorizationHeader(), "Token token=\"$mAuthorizeToken\"")
        }
        return requestBuilder.build()
    }

    fun requestGetBookPurchaseOptions(issueCode: String, appCode: String, accessToken: String?, listener: ApiCallback<PurchaseOptionsCore>): Disposable {
        mAuthorizeToken = accessToken
        return internallCall(service.requestGetBookPurchaseOptions(appCode, issueCode), listener)
    }

    fun requestGetMagazinePurchaseOptions(headCode: String, issueCode: String, appCode: String, accessToken: String?, listener: ApiCallback<PurchaseOptionsCore>): Disposable {
        mAuthorizeToken = accessToken
        return internallCall(service.requestGetMagazinePurchaseOptions(appCode, headCode, issueCode), listener)
    }

    fun requestGetAudioBookPurchaseOptions(issueCode: String, appCode: String, accessToken: String?, listener: ApiCallback<PurchaseOptionsCore>): Disposable {
        mAuthorizeToken = accessToken
        return internallCall(service.requestGetAudioBookPurchaseOptions(appCode, issueCode), listener)
    }

    fun requestGetSkillanePurchaseOptions(courseId: String, appCode: String, accessToken: String?, listener: ApiCallback<PurchaseOptionsCore>): Disposable {
        mAuthorizeToken = accessToken
        return internallCall(service.requestGetSkillanePurchaseOptions(appCode, courseId), listener)
    }

    fun requestGetMagazineSubscriptionOptions(headCode: String, appCode: String, accessToken: String?, listener: ApiCallback<PurchaseSubscriptionOptionsCore>): Disposable {
        mAuthorizeToken = accessToken
        return internallCall(service.requestGetMagazineSubscriptionOptions(appCode, headCode), listener)
    }

    /** Sends one logged purchase step of the user to the store. */
    fun requestUserPurchaseLog(log: UserPurchaseLogInfo, appCode: String, userId: Int, listener: ApiCallback<ActionResult>): Disposable {
        return internallCall(service.requestUserPurchaseLog(appCode, userId, log), listener)
    }
}
