package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import java.util.Locale
import melnevex.lib.ookbeeme.service.ActionResult
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

/**
 * The log service: the app sends it what it wants support to see about a user, such as the
 * purchases a restore found, under the signed-in user.
 */
class LogService(context: Context) : BaseApiService(context) {

    private lateinit var service: LogApi

    /** The access token of the last request, sent as its Authorization header. */
    private var mAuthorizeToken: String? = null

    override val serviceUrl: String
        get() = ServiceUrls.getLogUrl()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(LogApi::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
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

    /** Sends one encoded message as the user the token belongs to. */
    fun sendLog(message: String, authorInfo: AuthorInfo, listener: ApiCallback<ActionResult>): Disposable {
        mAuthorizeToken = authorInfo.accessToken
        return internallCall(service.sendLog(StorageUtil.folderName, authorInfo.userId, LogBody(message)), listener)
    }
}
