package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import java.util.Locale
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import melnevex.libv3.servicev4.profile.DefaultValueSkillLaneRequestResultServiceV4
import melnevex.libv3.servicev4.profile.ProfileSkillLaneRequestResultServiceV4
import melnevex.libv3.service.shop.newservice.model.SkillLaneOtpBody
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

/**
 * The user service's link between a Melnevex account and its SkillLane account, as the profile
 * screen shows and changes it: whether the account is connected (and under which email), the
 * web page that starts connecting, the one-time code that confirms it, and disconnecting. Each
 * call is made for the account's numeric id with its access token.
 */
class ObSkillLaneAPI(context: Context) : BaseApiService(context) {

    private lateinit var service: ObSkillLaneRetro

    private var mAuthorizeToken: String? = null

    override val serviceUrl: String
        get() = ServiceUrls.getUserApiServiceUrl()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObSkillLaneRetro::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        val language = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) Locale.getDefault().language
            else AppConfig.getInstance().pendingUrl
        val builder = chain.request().newBuilder()
            .addHeader("Melnevex-AppCode", StorageUtil.folderName)
            .addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
            .addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(contentTypeHeader(), "application/json")
            .addHeader(acceptHeader(), "application/json")
        mAuthorizeToken?.let { builder.addHeader(authorizationHeader(), "Token token=\"$it\"") }
        return builder.build()
    }

    fun requestCheckSkillLaneConnected(melnevexId: Int, accessToken: String, listener: ApiCallback<ProfileSkillLaneRequestResultServiceV4>): Disposable {
        mAuthorizeToken = accessToken
        return internallCall(service.requestConnection(melnevexId), listener)
    }

    /** The answer's value is the URL of the page where the user signs in to SkillLane. */
    fun requestConnectSkillLane(melnevexId: Int, accessToken: String, listener: ApiCallback<DefaultValueSkillLaneRequestResultServiceV4>): Disposable {
        mAuthorizeToken = accessToken
        return internallCall(service.requestConnect(melnevexId), listener)
    }

    /** The answer's value is "true" when the code confirmed the connection. */
    fun requestConfirmConnectSkillLane(melnevexId: Int, accessToken: String, otp: String, listener: ApiCallback<DefaultValueSkillLaneRequestResultServiceV4>): Disposable {
        mAuthorizeToken = accessToken
        val body = SkillLaneOtpBody().apply {
            this.otp = otp
        }
        return internallCall(service.requestConfirmConnect(melnevexId, body), listener)
    }

    /** The answer's value is "true" when the accounts were disconnected. */
    fun requestDisconnectSkillLane(melnevexId: Int, accessToken: String, listener: ApiCallback<DefaultValueSkillLaneRequestResultServiceV4>): Disposable {
        mAuthorizeToken = accessToken
        return internallCall(service.requestDisconnect(melnevexId), listener)
    }
}
