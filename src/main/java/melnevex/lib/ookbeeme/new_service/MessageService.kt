/*
 * Wraps a Retrofit message API: each public method stores per-call values (app code, device id,
 * access token, token version) on the instance, then starts one call through internallCall and
 * returns its Disposable. getRequest rebuilds every outgoing request from that state. It adds
 * language and JSON headers, and through addVersionApp it adds the app code, mature filter,
 * authorization, device id, version, REST key, debug flag, user agent and token version headers.
 * Headers are read from fields, not passed with each call, so the values set when getRequest runs
 * are the ones sent.
 */
package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import config.AppConfig
import callback.ApiCallback
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.CacheFileUtils
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.ookbeeme.services.message.GetCountNewMessageCore
import melnevex.lib.ookbeeme.services.message.GetMessageCore
import melnevex.lib.ookbeeme.services.message.GetNotificationsCore
import melnevex.lib.ookbeeme.services.message.SubmitMessageReadCore
import melnevex.lib.service.ServiceUrls
import retrofit2.Retrofit
import java.util.Locale

class MessageService(context: Context) : BaseApiService(context) {
    /**
     * When non-null, this value is sent as the REST key header instead of encodedSecret.
     */
    private var restApiKey: String? = null

    protected var deviceId: String? = null
    protected var hideMature: String? = null
    /**
     * Holds the token from the last request method. It is sent only when authorize has no access
     * token, and is overwritten by that access token when authorize has one.
     */
    private var authorizeToken: String? = null
    private var authorize: AuthorInfo? = null
    private var appCode: String? = null
    /**
     * Because this is lateinit, initialService must have run before any request method, or reading
     * it throws.
     */
    private lateinit var service: MessageAPIRepo
    /**
     * A null, zero or negative value leaves out the TokenVersion header.
     */
    private var tokenVersion: Int? = null

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(MessageAPIRepo::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        val requestBuilder: Request.Builder
        // An empty or null pendingUrl falls back to the device locale language, such as "en".
        // Otherwise the pendingUrl value itself becomes the language tag.
        var language = if (TextUtils.isEmpty(AppConfig.instance.pendingUrl)) {
            Locale.getDefault().language
        } else {
            AppConfig.instance.pendingUrl
        }
        // This local shadows the restApiKey field. addVersionApp gets this AppConfig value as its
        // parameter and reads the field on its own.
        val restApiKey = AppConfig.instance.encodedSecret
        // The builder starts from the incoming request and keeps its URL and tag, so only headers
        // are added. addHeader appends values and replaces nothing already present.
        requestBuilder = chain.request().newBuilder().url(chain.request().url())
        addVersionApp(requestBuilder, restApiKey)
        // For a language of "en", the Accept-Language value is "en;q=1".
        val request = requestBuilder
            .addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(
                contentTypeHeader(), "application/json"
            )
            .addHeader(acceptHeader(), "application/json")
            .tag(chain.request().tag())
            .build()
        return request

    }

    /**
     * Each header is added only when its source value is present, except the app version, REST key
     * and user agent headers, which are always added.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        if (this.appCode != null) {
            requestBuilder.addHeader("Melnevex-AppCode", appCode)
        }
        if (this.hideMature != null) {
            requestBuilder.addHeader("HideMature", this.hideMature)
        }
        // Caches the authorize access token into authorizeToken, so later requests keep sending it
        // even if authorize loses the token.
        if (this.authorize?.accessToken != null) {
            authorizeToken = authorize?.accessToken
            requestBuilder.addHeader(
                authorizationHeader(),
                "Token token=\"$authorizeToken\""
            )
        } else {
            // A request method that passes a null accessToken clears authorizeToken, so no
            // Authorization header is sent unless authorize supplies one.
            if (authorizeToken != null) {
                requestBuilder.addHeader(
                    authorizationHeader(),
                    "Token token=\"$authorizeToken\""
                )
            }
        }
        if (this.deviceId != null) {
            requestBuilder.addHeader("DeviceId", this.deviceId)
        }
        requestBuilder.addHeader(
            "Melnevex-Me-App-Version",
            AppConfig.instance.versionName
        )
        // Me-branded packages or the Me REST key select the MelnevexMe header variants
        var isMelnevexMe =
            (AppConfig.instance.currentPackage == "ME_102" || AppConfig.instance.currentPackage == "AIS_102")
		// The Me REST key header is always sent: this.restApiKey when set, else the encodedSecret
		// from AppConfig, so the server never receives a request without it.
		if (this.restApiKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", this.restApiKey)
            if (this.restApiKey == AppConfig.instance.encodedSecret) {
                isMelnevexMe = true
            }
        } else {
            requestBuilder.addHeader(
                "Melnevex-Me-Rest-API-Key",
                AppConfig.instance.encodedSecret
            )
        }
        // This compares the local parameter, not the field; getRequest always passes
        // encodedSecret, so this branch always runs and every request from this service takes the
        // MelnevexMe header variants.
        if (restApiKey == AppConfig.instance.encodedSecret) {
            isMelnevexMe = true
        }
		// The debug flag header name follows isMelnevexMe, so the isMelnevexMe checks above must run
		// before this block.
		if (UserSession2.getInstance().session.session.token.isGlobalTest) {
            if (isMelnevexMe) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }
        // With versionName "5.1", the user agent is "MelnevexMe/5.1/OkHttp Headers.java", or
        // "Melnevex/5.1/..." otherwise.
        if (isMelnevexMe) {
            requestBuilder.addHeader(
                userAgentHeader(),
                "MelnevexMe/" + AppConfig.instance.versionName + "/OkHttp Headers.java"
            )
        } else {
            requestBuilder.addHeader(
                userAgentHeader(),
                "Melnevex/" + AppConfig.instance.versionName + "/OkHttp Headers.java"
            )
        }
        // With tokenVersion 3, this sends "TokenVersion: 3". The two calls that reset it to 0 send
        // no such header.
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.addHeader(
                "TokenVersion",
                tokenVersion.toString()
            )
        }
		return requestBuilder
    }

    override val serviceUrl: String get() {
        return ServiceUrls.getUrlMessageapiProduct()
    }
	/**
	 * The stored id is read by getRequest for the DeviceId header of each later request.
	 */
	fun updateDeviceId(mDeviceId: String) {
        this.deviceId = mDeviceId
    }

    /**
     * This sets tokenVersion to 0 but leaves authorizeToken as the previous call left it, so a
     * token stored earlier is still sent.
     */
    fun getNewMessageCount(appCode: String, appMessageId: Int, listener: ApiCallback<GetCountNewMessageCore>): Disposable {
        val deviceId = CacheFileUtils.getDevaPrefix()
        updateDeviceId(deviceId)
        tokenVersion = 0
        this.appCode = appCode
        return internallCall(service.countNewMessages(appCode, appMessageId.toString()), listener)
    }

    fun getMessages(
        appCode: String,
        fromId: String,
        toId: String,
        length: Int,
        autoDisplayOnly: Boolean,
        listener: ApiCallback<GetMessageCore>
    ): Disposable {
        // The from and to ids are joined with a comma, so "10" and "20" become "10,20" and go to
        // fetchMessages as its user id argument.
        val userId = "$fromId,$toId"
        val deviceId = CacheFileUtils.getDevaPrefix()
        updateDeviceId(deviceId)
        tokenVersion = 0
        this.appCode = appCode
        return internallCall(
            service.fetchMessages(appCode, userId, length.toString(), autoDisplayOnly.toString()),
            listener
        )
    }

    /**
     * This turns the flag into the string "true" or "false" for the HideMature header. Until it is
     * first called, hideMature stays null and the header is left out.
     */
    fun setHideMature(HideMature: Boolean) {
        hideMature = "false"
        if (HideMature) {
            hideMature = "true"
        }
    }


    fun getMessagesWithToken(
        appCode: String,
        userId: Int,
        accessToken: String,
        fromId: String,
        toId: String,
        length: Int,
        tokenVersion: Int,
        autoDisplayOnly: Boolean,
        listener: ApiCallback<GetMessageCore>
    ): Disposable {
        // Here the comma-joined range is sent alongside the numeric userId, which goes as its own
        // string argument.
        val userIdWithMultipart = "$fromId,$toId"
        val deviceId = CacheFileUtils.getDevaPrefix()
        updateDeviceId(deviceId)
        // Every field is set before internallCall, so the Authorization and TokenVersion headers
        // for this call use these arguments.
        this.tokenVersion = tokenVersion
        this.authorizeToken = accessToken
        this.appCode = appCode
        return internallCall(service.fetchMessagesWithToken(
            appCode,
            userId.toString(),
            userIdWithMultipart,
            length.toString(),
            autoDisplayOnly.toString()
        ), listener)
    }

    fun getNotifications(
        appCode: String,
        userId: Long,
        accessToken: String,
        fromId: String,
        toId: String,
        length: Int,
        tokenVersion: Int,
        listener: ApiCallback<GetNotificationsCore>
    ): Disposable {
        // This works like getMessagesWithToken, but with a Long user id, no autoDisplayOnly flag,
        // and a result parsed as GetNotificationsCore.
        val userIdWithMultipart = "$fromId,$toId"
        val deviceId = CacheFileUtils.getDevaPrefix()
        updateDeviceId(deviceId)
        this.tokenVersion = tokenVersion
        this.authorizeToken = accessToken
        this.appCode = appCode
        return internallCall(
            service.fetchNotifications(appCode, userId.toString(), userIdWithMultipart, length.toString()),
            listener
        )
    }

    fun markAppMessageRead(
        appCode: String,
        accessToken: String?,
        userMessageId: Int,
        tokenVersion: Int,
        listener: ApiCallback<SubmitMessageReadCore>
    ): Disposable {
        val deviceId = CacheFileUtils.getDevaPrefix()
        updateDeviceId(deviceId)
        this.tokenVersion = tokenVersion
        // Because accessToken can be null here, this call can clear a token stored by an earlier
        // call.
        this.authorizeToken = accessToken
        this.appCode = appCode
        return internallCall(service.markAppMessageRead(appCode, userMessageId.toString()), listener)
    }

    fun markUserMessageRead(
        appCode: String,
        userId: Int,
        accessToken: String,
        userMessageId: Int,
        tokenVersion: Int,
        listener: ApiCallback<SubmitMessageReadCore>
    ): Disposable {
        // Same header setup as the other token methods. Only the ids change, passed as strings to
        // markUserMessageRead.
        val deviceId = CacheFileUtils.getDevaPrefix()
        updateDeviceId(deviceId)
        this.tokenVersion = tokenVersion
        this.authorizeToken = accessToken
        this.appCode = appCode
        return internallCall(
            service.markUserMessageRead(appCode, userId.toString(), userMessageId.toString()),
            listener
        )
    }

    fun getUserMessageCount(
        appCode: String,
        userId: Int,
        accessToken: String,
        userMessageId: Int,
        tokenVersion: Int,
        listener: ApiCallback<GetCountNewMessageCore>
    ): Disposable {
        // Stores the device id, token and version for the headers, then asks for a count from the
        // userId and userMessageId, both sent as strings.
        val deviceId = CacheFileUtils.getDevaPrefix()
        updateDeviceId(deviceId)
        this.tokenVersion = tokenVersion
        this.authorizeToken = accessToken
        this.appCode = appCode
        return internallCall(
            service.fetchUserMessageCount(appCode, userId.toString(), userMessageId.toString()),
            listener
        )
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }

}
