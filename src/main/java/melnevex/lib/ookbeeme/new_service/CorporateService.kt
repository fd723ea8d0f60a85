package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import corporate.CorpDataResult
import io.reactivex.disposables.Disposable
import java.util.Locale
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

/**
 * The corporate partner service: after a sign-in or a session sync finds that the user belongs to
 * a corporate (partner) account, the app hands that corporate record back under the user, so the
 * partner sees the account as one of its members.
 */
class CorporateService(context: Context) : BaseApiService(context) {

    private lateinit var service: CorporateApi

    /** The access token of the last request, sent as its Authorization header. */
    private var mAuthorizeToken: String? = null

    override val serviceUrl: String
        get() = ServiceUrls.getCorporatePartnerUrl()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(CorporateApi::class.java)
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

    /** Sends the session's corporate record (the one the settings call stored) as the token's user. */
    fun updateCorporateData(authorInfo: AuthorInfo, listener: ApiCallback<CorpDataResult>): Disposable {
        mAuthorizeToken = authorInfo.accessToken
        val corporate = UserSession2.getInstance().session.session.corporateInfo
        return internallCall(service.updateCorporateData(StorageUtil.folderName, authorInfo.userId, corporate), listener)
    }
}
