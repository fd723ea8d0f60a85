/*
 * Builds and sends requests to the account service. Each public method fills a request body or
 * path arguments, passes the service call and the caller's listener to internallCall, and returns
 * the Disposable it gives back. Methods that take an AuthorInfo first store it in authorize.
 * getRequest, which rebuilds each request from the interceptor chain, reads that field through
 * addVersionApp to attach the token header, so the author must be stored before the call goes out.
 * The service proxy exists only after initialService has run.
 */
package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import java.util.Locale
import app.model.ProfileResult
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.CacheFileUtils
import melnevex.lib.ookbeeme.service.ActionResult
import melnevex.lib.ookbeeme.service.StatusResponse
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.accountapi.AccountIdsResponse
import melnevex.lib.ookbeeme.service.accountapi.FacebookConnectBody
import melnevex.lib.ookbeeme.service.accountapi.FacebookCredentials
import melnevex.lib.ookbeeme.service.accountapi.FacebookLoginBody
import melnevex.lib.ookbeeme.service.accountapi.GlobalTesterResponse
import melnevex.lib.ookbeeme.service.accountapi.LoginBody
import melnevex.lib.ookbeeme.service.accountapi.RefreshBody
import melnevex.lib.ookbeeme.service.accountapi.RegisterBody
import melnevex.lib.ookbeeme.service.accountapi.SignOutBody
import melnevex.lib.ookbeeme.service.userapi.AuthRefreshResponse
import melnevex.lib.ookbeeme.service.userapi.AuthResponse
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.ookbeeme.service.userapi.AvatarCommitBody
import melnevex.lib.ookbeeme.service.userapi.PasswordChangeBody
import melnevex.lib.ookbeeme.service.userapi.ProfileDetailInfo
import melnevex.lib.ookbeeme.service.userapi.ProfileResponse
import melnevex.lib.ookbeeme.service.userapi.SuccessResponse
import melnevex.lib.ookbeeme.service.userapi.UploadUrlResponse
import melnevex.lib.ookbeeme.service.userapi.account.AccountRequestResult
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import melnevex.lib.v3.utils.AppHelper
import retrofit2.Retrofit

class AccountApiClient(context: Context) : BaseApiService(context) {
    /**
     * Assigned only in initialService; any request method used before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: AccountClientRepo
    /**
     * State shared across calls and never reset here: author-taking methods overwrite it, and
     * calls that take no author (logins, refresh, sign-out) still send the token of the most
     * recently stored author, or none if no author has been stored yet.
     */
    private var authorize: AuthorInfo? = null
    private var tokenVersion: Int? = null
    /**
     * Adds the token, version, API-key, flag and user-agent headers, then returns the same builder
     * so getRequest can chain more headers onto it.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        authorize?.run {
            // An access token of abc gives the value Token token="abc"; with no stored author the
            // header is left out.
            requestBuilder.addHeader(authorizationHeader(), "Token token=\"$accessToken\"")
        }
        requestBuilder.addHeader("Melnevex-Auth-App-Version", AppConfig.getInstance().getVersionName())
            .addHeader("Melnevex-Auth-Rest-Api-Key", restApiKey)
        // The "Me" build uses its own flag header and user agent prefix
        val isMe = AppConfig.getInstance().currentPackage == "ME_102"
        // The flag header is sent only while the session config is enabled; the build picks the
        // header name, but the value is the same either way.
        if (UserSession2.getInstance().session.session.config.isEnabled) {
            if (isMe) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }

        // For a version name V this sends ReaderPlus/V for the ME_102 package and Reader/V
        // otherwise.
        if (isMe) {
            requestBuilder.addHeader(
                userAgentHeader(),
                "ReaderPlus/" + AppConfig.getInstance().getVersionName()
            )
        } else {
            requestBuilder.addHeader(
                userAgentHeader(),
                "Reader/" + AppConfig.getInstance().getVersionName()
            )
        }
        return requestBuilder
    }

    /**
     * Commits the given upload key as the avatar of the author's numeric id, authorized by that
     * author's token.
     */
    fun requestUpload(author: AuthorInfo, uploadKey: String, listener: ApiCallback<SuccessResponse>): Disposable {
        authorize = author
        return internallCall(service.commitAvatar(author.getMelnevexNumericId(), AvatarCommitBody().apply {
            this.uploadKey = uploadKey
        }), listener)
    }

    /**
     * Requests an upload URL for the author's avatar; uploadTarget is passed through unchanged.
     */
    fun requestUploadTarget(author: AuthorInfo, uploadTarget: String, listener: ApiCallback<UploadUrlResponse>): Disposable {
        authorize = author
        tokenVersion = 2
        return internallCall(service.getAvatarUploadTarget(author.getMelnevexNumericId(), uploadTarget), listener)
    }

    /**
     * The queried id comes from the parameter, not from author, so the token's owner and the
     * queried account may differ.
     */
    fun fetchAccountInfo(author: AuthorInfo, melnevexNumericId: Int, listener: ApiCallback<GlobalTesterResponse>): Disposable {
        authorize = author
        return internallCall(service.getFlags(melnevexNumericId), listener)
    }

    fun changePassword(author: AuthorInfo, oldPassword: String, newPassword: String, listener: ApiCallback<ActionResult>): Disposable {
        authorize = author
        tokenVersion = 2
        // The type is fixed to oldpassword, and the body carries both the current and the new
        // password.
        return internallCall(service.changePassword(author.getMelnevexNumericId(), PasswordChangeBody().apply {
            this.type = "oldpassword"
            this.oldPassword = oldPassword
            this.newPassword = newPassword
        }), listener)
    }

    fun fetchProfile(author: AuthorInfo, listener: ApiCallback<ProfileResponse>): Disposable {
        authorize = author
        tokenVersion = 2
        return internallCall(service.getProfile(author.getMelnevexNumericId()), listener)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // A null or empty pendingUrl falls back to the device locale's language code, because
        // TextUtils.isEmpty treats null as empty.
        val language: String = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) {
            Locale.getDefault().language
        } else {
            AppConfig.getInstance().pendingUrl
        }
        val restApiKey = AppConfig.getInstance().locale
        val original = chain.request()
        // newBuilder keeps the original headers, body and method; url re-sets the same address.
        val newBuilder = original.newBuilder()
            .url(original.url())
        // addHeader appends rather than replaces, so these headers sit alongside any the original
        // request had. A language of en gives Accept-Language en;q=1.
        val mRequestBuilder = addVersionApp(newBuilder, restApiKey)
            .addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(contentTypeHeader(), "application/json")
            .addHeader(acceptHeader(), "application/json")
            .tag(chain.request().tag())

        return mRequestBuilder.build()
    }

    /**
     * autoConnect goes to the service method as its own argument, not inside the body; clientInfo
     * is deva/ followed by StorageUtil.lastPath.
     */
    fun loginWithFacebook(facebookToken: String, appId: String, platform: String, appCode: String, autoConnect: Boolean, additionalAppCodes: List<String>, listener: ApiCallback<AuthResponse>): Disposable {
        return internallCall(service.loginWithFacebook(FacebookLoginBody().apply {
            this.facebookToken = facebookToken
            this.appId = appId
            this.appCode = appCode
            this.clientInfo = "deva/" + StorageUtil.lastPath
            this.platform = platform
            // An empty list leaves additionalAppCodes at the body's default instead of setting an
            // empty list.
            if (!additionalAppCodes.isEmpty()) {
                this.additionalAppCodes = additionalAppCodes
            }
        }, autoConnect), listener)
    }

    /**
     * Same as loginWithFacebook, except that clientInfo is a fixed website string instead of the
     * device path.
     */
    fun loginWithFacebookWeb(facebookToken: String, appId: String, platform: String, appCode: String, autoConnect: Boolean, additionalAppCodes: List<String>, listener: ApiCallback<AuthResponse>): Disposable {
        return internallCall(service.loginWithFacebook(FacebookLoginBody().apply {
            this.facebookToken = facebookToken
            this.appId = appId
            this.appCode = appCode
            this.clientInfo = "website/portal.example"
            this.platform = platform
            if (!additionalAppCodes.isEmpty()) {
                this.additionalAppCodes = additionalAppCodes
            }
        }, autoConnect), listener)
    }

    /**
     * The app code is always the class's APP_CODE rather than a caller value, and clientInfo
     * embeds the given deviceId.
     */
    fun loginWithUsername(username: String, password: String, deviceId: String, platform: String, additionalAppCodes: List<String>, listener: ApiCallback<AuthResponse>): Disposable {
        return internallCall(service.login(LoginBody().apply {
            this.username = username
            this.password = password
            this.clientInfo = "deva/$deviceId"
            this.appCode = APP_CODE
            this.platform = platform
            if (!additionalAppCodes.isEmpty()) {
                this.additionalAppCodes = additionalAppCodes
            }
        }), listener)
    }

    /**
     * Web variant of loginWithUsername: it takes no device id, and clientInfo is the same fixed
     * website string that loginWithFacebookWeb uses.
     */
    fun loginWithUsernameWeb(username: String, password: String, platform: String, additionalAppCodes: List<String>, listener: ApiCallback<AuthResponse>): Disposable {
        return internallCall(service.login(LoginBody().apply {
            this.username = username
            this.password = password
            this.clientInfo = "website/portal.example"
            this.appCode = APP_CODE
            this.platform = platform
            if (!additionalAppCodes.isEmpty()) {
                this.additionalAppCodes = additionalAppCodes
            }
        }), listener)
    }

    /**
     * Recomputed from ServiceUrls on every read; nothing is cached here.
     */
    override val serviceUrl: String
        get() = ServiceUrls.getUrlAccountService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(AccountClientRepo::class.java)
    }

    /**
     * Ends the session named by the refresh token; authorize is left as it is.
     */
    fun signOut(refreshToken: String, listener: ApiCallback<AccountRequestResult>): Disposable {
        return internallCall(service.signOut(SignOutBody().apply {
            this.refreshToken = refreshToken
        }), listener)
    }

    /**
     * The email is handed to the service method as given, with no check here.
     */
    fun requestPasswordReset(email: String, listener: ApiCallback<ActionResult>): Disposable {
        return internallCall(service.requestPasswordReset(email), listener)
    }

    /**
     * This call connects Facebook to an existing session, identified by refreshToken. Platform is
     * fixed to "Android", and deviceId comes from CacheFileUtils.getDevaPrefix().
     */
    fun loginWithFacebookToken(facebookAccessToken: String, facebookAppId: String, refreshToken: String, listener: ApiCallback<AccountIdsResponse>): Disposable {
        val body = FacebookConnectBody()
        body.credentials = FacebookCredentials().apply {
            this.appCode = APP_CODE
            this.deviceId = CacheFileUtils.getDevaPrefix()
            this.platform = "Android"
            this.appId = facebookAppId
            this.accessToken = facebookAccessToken
        }
        // The refresh token is set on the outer body, next to the credentials rather than inside
        // them.
        body.refreshToken = refreshToken
        return internallCall(service.connectFacebook(body), listener)
    }

    /**
     * Requests the authorized devices for the given numeric id under APP_CODE; the response is
     * delivered to the listener as a ProfileResult.
     */
    fun fetchWallet(author: AuthorInfo, melnevexNumericId: Int, listener: ApiCallback<ProfileResult>): Disposable {
        authorize = author
        return internallCall(service.getAuthorizedDevices(melnevexNumericId, APP_CODE), listener)
    }

    /**
     * The same melnevexId is sent as both username and email, so it must be a valid email address.
     */
    fun register(melnevexId: String, password: String, firstName: String, lastName: String, appCode: String, machineId: String, gender: String?, birthDay: String, listener: ApiCallback<StatusResponse>): Disposable {
        // gender may be null and is passed as it is; all the other fields are non-null strings.
        return internallCall(service.register(RegisterBody().apply {
            this.username = melnevexId
            this.email = melnevexId
            this.password = password
            this.firstName = firstName
            this.lastName = lastName
            this.appCode = appCode
            this.machineId = machineId
            this.gender = gender
            this.birthDay = birthDay
        }), listener)
    }

    fun registerDevice(author: AuthorInfo, melnevexNumericId: Int, deviceClass: String, deviceId: String, listener: ApiCallback<Boolean>): Disposable {
        authorize = author
        // Calls removeAuthorizedDevice with StorageUtil.APPCODE rather than the class's APP_CODE,
        // passing the device class and id.
        return internallCall(service.removeAuthorizedDevice(melnevexNumericId, StorageUtil.APPCODE, deviceClass, deviceId), listener)
    }

    fun updateProfile(author: AuthorInfo, firstName: String, lastName: String, gender: String, dateOfBirth: String, mobilePhoneNumber: String, listener: ApiCallback<ActionResult>): Disposable {
        authorize = author
        tokenVersion = 2
        // Every profile field is sent on each call, so a caller changing one field must pass the
        // current values of the others.
        return internallCall(service.updateProfile(author.getMelnevexNumericId(), ProfileDetailInfo().apply {
            this.firstName = firstName
            this.lastName = lastName
            this.gender = gender
            this.dateOfBirth = dateOfBirth
            this.mobilePhoneNumber = mobilePhoneNumber
        }), listener)
    }

    fun refreshSession(refreshToken: String, listener: ApiCallback<AuthRefreshResponse>): Disposable {
        // Renews the session from a refresh token under APP_CODE; clientInfo is built the same way
        // as in loginWithFacebook, and the device name comes from AppHelper.
        return internallCall(service.refreshAuth(RefreshBody().apply {
            this.refreshToken = refreshToken
            this.appCode = APP_CODE
            this.clientInfo = "deva/" + StorageUtil.lastPath
            this.deviceName = AppHelper.getDeviceName()
        }), listener)
    }
}
