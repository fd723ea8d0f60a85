/*
 * Searches the shop catalog backend and adds auth, app and client headers to each request it
 * sends. Each public search method writes the app code, access token and token version into
 * instance fields, builds an absolute URL and hands the Retrofit call and listener to
 * internallCall. getRequest later reads those same fields through addVersionApp, so the values
 * from the most recent search call are the ones applied to outgoing requests. initialService must
 * run before any search method, because every search method calls the Retrofit proxy it creates.
 */
package melnevex.libv3.servicev4.newservice

import android.content.Context
import android.net.Uri
import android.text.TextUtils

import config.AppConfig

import logging.Logger

import callback.ApiCallback

import io.reactivex.disposables.Disposable

import java.util.Locale

import okhttp3.Interceptor
import okhttp3.Request

import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.service.ServiceUrls
import melnevex.libv3.buffet.datacontainer.CatalogStore
import melnevex.lib.v3.utils.ApplicationSettings
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetAudioResult
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetMagResult
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetSkillLaneResult

import retrofit2.Retrofit

class BuffetShopAPI(context: Context) : BaseApiService(context) {

    private var mRestAPIKey: String? = null
    /**
     * Selects between the Me and plain variants of the version, flag and user agent headers in
     * addVersionApp.
     */
    private var isMe: Boolean? = null
    private var mAppCode: String? = null
    private var authorize: AuthorInfo? = null
    private var mAuthorizeToken: String? = null
    private var tokenVersion: Int? = null
    private var deviceId: String? = null
    private var mHideMature: String? = null


    /**
     * Reading this before initialService has run throws UninitializedPropertyAccessException.
     */
    private lateinit var service: BuffetShopRetro

    protected override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(BuffetShopRetro::class.java)
    }

    /**
     * The Authorization value comes from mAuthorizeToken when set and falls back to the session
     * access token only when the field is null; a token abc becomes Token token="abc".
     */
    private fun addVersionApp(requestBuilder: Request.Builder): Request.Builder {
        if (mAuthorizeToken != null) {
            requestBuilder.addHeader(authorizationHeader(), "Token token=\"" + mAuthorizeToken + "\"")
        } else {
            if (UserSession2.getInstance().session.session.token.accessToken != null) {
                requestBuilder.addHeader(authorizationHeader(), "Token token=\"" + UserSession2.getInstance().session.session.token.accessToken + "\"")
            }
        }
        if (mAppCode != null) {
            requestBuilder.addHeader("Melnevex-AppCode", mAppCode!!)
        }
        // Elvis binds tighter than the comparison, so this reads (tokenVersion ?: 0) > 0: null is
        // treated as 0 and the header is omitted, while the search methods' value of 2 is sent as
        // "2".
        if (tokenVersion ?: 0 > 0) {
            requestBuilder.addHeader("TokenVersion", tokenVersion.toString())
        }
        if (deviceId != null) {
            requestBuilder.addHeader("DeviceId", deviceId!!)
        }
        if (mHideMature != null) {
            requestBuilder.addHeader("HideMature", mHideMature!!)
        }

        // The caller counts as Me when its app code matches the current package or the app id, or
        // when ApplicationSettings reports an app id of 0.
        val isCurrentPackage = AppConfig.getInstance().currentPackage == mAppCode
        val isAppId = mAppCode == AppConfig.getInstance().appId
        val isDefaultApp = ApplicationSettings.getCurrentAppId(null, 2) == 0
        // isMe is only ever switched on, never reset
        if (isCurrentPackage || isAppId || isDefaultApp) {
            isMe = true
        }
        if (mRestAPIKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            // A REST key equal to AppConfig's encodedSecret also marks the caller as Me, even if
            // none of the three checks above matched.
            if (mRestAPIKey == AppConfig.getInstance().encodedSecret) {
                isMe = true
            }
        }

        if (isMe == true) {
            requestBuilder.addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
        }

        // In global test sessions the flag value d goes under the Me or the plain flag header,
        // depending on isMe.
        if (UserSession2.getInstance().session.session.token.isGlobalTest) {
            if (isMe == true) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }

        // With versionName 5.1, a Me caller sends ShelfPlus/5.1/OkHttp Headers.java and any other
        // caller sends Shelf/5.1/OkHttp Headers.java.
        if (isMe == true) {
            requestBuilder.addHeader(userAgentHeader(), "ShelfPlus/" + AppConfig.getInstance().versionName + "/OkHttp Headers.java")
        } else {
            requestBuilder.addHeader(userAgentHeader(), "Shelf/" + AppConfig.getInstance().versionName + "/OkHttp Headers.java")
        }

        return requestBuilder
    }

    /**
     * Rebuilds the chain's request with its original URL and tag plus the headers above. A
     * non-empty pendingUrl is used as the language; otherwise the device locale's language is
     * used, so "en" yields "en;q=1".
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val current: String = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl))
            Locale.getDefault().language
        else
            AppConfig.getInstance().pendingUrl

        val original = chain.request()

        // Request customization: add request headers
        val requestBuilder = original.newBuilder()
                .url(original.url())

        return addVersionApp(requestBuilder)
                .addHeader(acceptLanguageHeader(), "$current;q=1")
                .addHeader(acceptHeader(), "application/json")
                .addHeader(contentTypeHeader(), "application/json")
                .tag(chain.request().tag())
                .build()
    }

    /**
     * Searches audio items by keyword, with paging from start and length, and URL-encodes the
     * keyword so that spaces and symbols stay inside the query parameter.
     */
    fun requestGetSearchShopInfoByAudioType(type: ContentType, hideMatureContent: Boolean, keyword: String, start: Int, length: Int, appCode: String, accessToken: String, listener: ApiCallback<SearchBuffetAudioResult>): Disposable {
        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2

        val url = ServiceUrls.backendUrl("https://catalog.shop.example/app/${AppConfig.getInstance().currentPackage}/audios/search/keyword?start=$start&length=$length&hideMature=$hideMatureContent&query=${Uri.encode(keyword)}")

        return internallCall(service.requestGetSearchShopInfoByAudioType(url), listener)
    }

    /**
     * Requests the magazine meta endpoint for the current package and logs the resolved URL under
     * the shopdebug tag.
     */
    fun requestGetSearchShopInfoByMag(type: ContentType, hideMatureContent: Boolean, keyword: String, start: Int, length: Int, appCode: String, accessToken: String, listener: ApiCallback<SearchBuffetMagResult>): Disposable {
        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2

        val url = ServiceUrls.backendUrl("https://catalog.shop.example/app/${AppConfig.getInstance().currentPackage}/magazines/meta?")

        Logger.log("shopdebug", "meta url $url")

        return internallCall(service.requestGetSearchShopInfoByMag(url), listener)
    }


    fun requestGetSearchShopInfoByType(type: ContentType, hideMatureContent: Boolean, keyword: String, start: Int, length: Int, appCode: String, accessToken: String, listener: ApiCallback<SearchBuffetResult>): Disposable {
        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2

        var url = ""

        // AUDIO and DISNEYBOOK use their own keyword search paths, and MAGAZINE uses the selected
        // catalog's repository URL as is, without backendUrl. Every other type falls through to
        // the book search.
        if (type == ContentType.AUDIO) {
            url = ServiceUrls.backendUrl("https://catalog.shop.example/app/${AppConfig.getInstance().currentPackage}/audios/search/keyword?start=$start&length=$length&hideMature=$hideMatureContent&query=${Uri.encode(keyword)}")
        } else if (type == ContentType.DISNEYBOOK) {
            url = ServiceUrls.backendUrl("https://catalog.shop.example/app/${AppConfig.getInstance().currentPackage}/disney/search/keyword?start=$start&length=$length&hideMature=$hideMatureContent&query=${Uri.encode(keyword)}")
        } else if (type == ContentType.MAGAZINE) {
            url = CatalogStore.getInstance().selectedCatalog.magazineItemRepositoryUrll
        } else {
            url = ServiceUrls.backendUrl("https://catalog.shop.example/app/${AppConfig.getInstance().currentPackage}/books/search/keyword?start=$start&length=$length&hideMature=$hideMatureContent&query=${Uri.encode(keyword)}")
        }

        return internallCall(service.requestGetSearchShopInfoByType(url), listener)
    }


    /**
     * Course widget search; unlike the other searches, it puts the keyword first and start last in
     * the query string.
     */
    fun requestGetSearchShopInfoBySkillLaneType(hideMatureContent: Boolean, keyword: String, start: Int, length: Int
                                                , appCode: String, accessToken: String, listener: ApiCallback<SearchBuffetSkillLaneResult>): Disposable {
        mAppCode = appCode
        mAuthorizeToken = accessToken
        tokenVersion = 2
        var url = ""

        val isHttps = ServiceUrls.useHttps
        url = ServiceUrls.backendUrl("https://courses.shop.example//app/${AppConfig.getInstance().currentPackage}/widgets/search?keyword=${Uri.encode(keyword)}&length=$length&start=$start")

        return internallCall(service.requestGetSearchShopInfoBySkillLaneType(url), listener)
    }

    /**
     * Recomputed from ServiceUrls on every read instead of being stored.
     */
    override val serviceUrl: String get() {
        return ServiceUrls.getUrlShopv4Service()
    }

}
