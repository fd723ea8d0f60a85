/*
 * Sends item-return and borrow-extension calls through Retrofit and adds key, token, language and
 * JSON headers to every outgoing request. The base class passes Retrofit to initialService, which
 * must run before returnItem or extendBorrow use the lateinit service. Each call builds a full
 * URL, hands the call and listener to internallCall, and returns its Disposable.
 */
package dalrarel.account.newservice

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.service.ServiceUrls
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import response.ReturnItemResponse
import retrofit2.Retrofit
import dalrarel.SessionManager
import dalrarel.account.UpdateResultService

class TkAccountApi(context: Context) : BaseApiService(context) {

    private lateinit var service: NewTkAccountRetro

    private var authorize: AuthorInfo? = null
    private var mAppCode: String? = null
    private var tokenVersion: Int? = null
    private var mAuthorizeToken: String? = null
    private var mRestAPIKey: String? = null
    // A getter, not a field: BaseApiService reads serviceUrl while this class is still being built.
    private val TK_URL get() = "https://tkpark-user.obapi.io/"
    private var mHideMature: String? = null
    private var mContext: Context
    private val PATH_USER = "user/"
    private val PATH_RETURN = "/return"
    private val PATH_EXTEND_BORROW = "/borrow/extend"
    private val PATH_ITEM_CODE = "itemCode/"
    /**
     * Built once per instance from the current package, so package p gives "/app/p/".
     */
    private val PATH_APP = "/app/" + AppConfig.getInstance().currentPackage + "/"

    init {
        this.mContext = context
    }

    // Adds the REST API key and, when a session author exists, its access token.
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String?): Request.Builder {


        if (restApiKey != null) {

            requestBuilder.addHeader("Melnevex-TK-Rest-API-Key", restApiKey)
        }

        // The token header is added only when the session has an auth token; without one the
        // request carries just the key header.
        if (SessionManager.getInstance().session.getAuthToken() != null) {
            requestBuilder.addHeader("Authorization",
                "Token token=\"" + SessionManager.getInstance().session.getAuthToken().getAccessToken() + "\"")
        }


        return requestBuilder
    }

    override val serviceUrl: String
        get() = ServiceUrls.backendUrl(TK_URL)

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(NewTkAccountRetro::class.java)
    }

    fun returnItem(userId: String, itemCode: String, listener: ApiCallback<ReturnItemResponse>): Disposable {
        val url = serviceUrl + PATH_USER + userId + PATH_APP + PATH_ITEM_CODE + itemCode + PATH_RETURN
        return internallCall(service.returnItem(url), listener)
    }

    fun extendBorrow(
        userId: String,
        itemCode: String,
        listener: ApiCallback<UpdateResultService>,
    ): Disposable {
        // Same URL as returnItem except for the trailing "/borrow/extend" segment.
        val url = serviceUrl + PATH_USER + userId + PATH_APP + PATH_ITEM_CODE + itemCode + PATH_EXTEND_BORROW
        return internallCall(service.extendBorrow(url), listener)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // Uses the device locale language unless the configured pendingUrl value is non-empty, in
        // which case that value is sent instead.
        val language =
            (if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) Locale.getDefault()
                .language else AppConfig.getInstance().pendingUrl)
        val restApiKey = AppConfig.getInstance().locale

        val original = chain.request()
        val request = original.newBuilder().url(original.url())
        // Headers are appended, not replaced, so any already on the original request stay
        // alongside these.
        addVersionApp(request, restApiKey).addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(contentTypeHeader(), "application/json")
            .addHeader(acceptHeader(), "application/json")
            .tag(chain.request().tag())
        return request.build()
    }


    fun setHideMature(HideMature: Boolean) {
        // Defaults to "false" and switches to "true" only when the flag is set.
        mHideMature = "false"
        if(HideMature) {
            mHideMature = "true"
        }
    }
}
