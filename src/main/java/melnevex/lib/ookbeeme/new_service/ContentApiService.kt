/*
 * Builds requests to the content API. Each public method stores the caller's app code, REST key,
 * authorization info or token version on the instance, chooses path parts such as an item type
 * name or a page range, and passes the ContentApi observable through withCredentials.
 * withCredentials copies the stored values into a Credentials snapshot and puts it in a
 * ThreadLocal when the observable is subscribed. getRequest then reads that snapshot through
 * addVersionApp to add the app-code, token, key, flag, user-agent and token-version headers.
 * Fields must be assigned before withCredentials is called, because the snapshot is taken at that
 * moment.
 */
package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import config.AppConfig
import apimodel.IssueResult
import app.feed.model.ItemInfoResult
import app.feed.model.ItemResult
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfigResult
import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueDetailResponse
import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueInfoResponse
import melnevex.lib.ookbeeme.service.userapi.newmodel.IssueItemsResponse
import melnevex.lib.ookbeeme.service.userapi.BookDataResponse
import melnevex.lib.service.ServiceUrls
import callback.ApiCallback
import model.ItemAccessResult
import response.MagazineIssueResult
import timeextend.CatalogResult
import promotion.PromotionResult
import result.BuffetStatusResult
import melnevex.lib.property.StorageUtil
import retrofit2.Retrofit
import java.util.Locale

class ContentApiService: BaseApiService {
    /**
     * Stores no credentials, so the headers use whatever earlier calls left on the instance. Only
     * the type path segment is chosen here: audio for AUDIO and book for every other content type.
     */
    fun fetchIssueByType(contentType: ContentType, issueCode : String, listener: ApiCallback<IssueResult>): Disposable {
        var type : String = "book"
        if(contentType == ContentType.AUDIO) {
            type = "audio"

        }
        return internallCall(withCredentials(service.isAlacarte(type, issueCode)), listener)
    }

    fun fetchItemsByIds(appCode : String, restAPIKey: String,
                        issueCode : String, id: List<String>, authorizeInfo: AuthorInfo, listener: ApiCallback<IssueItemsResponse>): Disposable {
        // The credentials are stored on the instance, where withCredentials takes them for this
        // call's request; they stay set for later calls that do not overwrite them.
        this.appCode = appCode
        this.authorizeInfo = authorizeInfo
        this.restApiKey  = restAPIKey
        return internallCall(withCredentials(service.getContentAssetUrls(issueCode, joinIds(id))), listener)
    }

    /**
     * Sends the same request as fetchItemsByIds but returns it unsubscribed. The credentials are
     * captured when this method runs, not when the caller later subscribes.
     */
    fun observeItemsByIds(appCode : String, restAPIKey: String,
                        issueCode : String, id: List<String>, authorizeInfo: AuthorInfo): Observable<IssueItemsResponse> {
        this.appCode = appCode
        this.authorizeInfo = authorizeInfo
        this.restApiKey  = restAPIKey
        return observeCall(withCredentials(service.getContentAssetUrls(issueCode, joinIds(id))))
    }

    /**
     * The appCode field is left unchanged here, so the Melnevex-AppCode header carries whatever an
     * earlier call stored, or is absent if none did.
     */
    fun observeIssue(author: AuthorInfo, restAPIKey: String,
                          appCode: String, issueCode: String) : Observable<IssueItemsResponse> {
        this.authorizeInfo = author
        this.restApiKey = restAPIKey
        return observeCall(withCredentials(service.getSampleContentAssets(appCode, issueCode)))
    }

    fun observeIssueRange(appCode: String, restAPIKey: String,
                          authorizeInfo: AuthorInfo, issueCode : String, fromIndex : Int, toIndex : Int) : Observable<IssueItemsResponse> {
        // The range has an exclusive end: fromIndex 3 and toIndex 7 give "3-6", while equal
        // indices such as 5 and 5 give just "5".
        var range = "" + fromIndex
        if(fromIndex != toIndex) {
            range = "" + fromIndex + "-" + (toIndex - 1)
        }
        // appCode goes only into the path here, so the stored appCode field keeps its earlier
        // value for the header.
        this.restApiKey = restAPIKey
        this.authorizeInfo = authorizeInfo
        return observeCall(withCredentials(service.getPagePdfUrls(appCode, issueCode, range)))
    }

    /**
     * All three credentials are stored before withCredentials so that its snapshot holds them. The
     * id is sent as its decimal string.
     */
    fun fetchEntryById(author: AuthorInfo, id: Int,
                       restApiKey: String, appCode: String, listener: ApiCallback<ItemResult>): Disposable {
        this.appCode = appCode
        this.restApiKey = restApiKey
        this.authorizeInfo = author
        return internallCall(withCredentials(service.getAudioChapters(appCode, id.toString())), listener)
    }

    fun fetchItemById(id: Int, author: AuthorInfo, restApiKey: String,
                      appCode: String, listener: ApiCallback<ItemInfoResult>): Disposable {
        this.appCode = appCode
        this.restApiKey = restApiKey
        this.authorizeInfo = author
        return internallCall(withCredentials(service.downloadAudio(appCode, id.toString())), listener)

    }

    /**
     * fetchItemById for a buffet item, whose request also carries the token version.
     */
    fun requestBuffetChapterInfos(appCode: String, restApiKey: String, author: AuthorInfo, id: Int,
                                  tokenVersion: Int, listener: ApiCallback<ItemInfoResult>): Disposable {
        this.tokenVersion = tokenVersion
        return fetchItemById(id, author, restApiKey, appCode, listener)
    }

    /**
     * fetchEntryById for a buffet item, whose request also carries the token version.
     */
    fun requestBuffetChapters(appCode: String, restApiKey: String, author: AuthorInfo, id: Int,
                              tokenVersion: Int, listener: ApiCallback<ItemResult>): Disposable {
        this.tokenVersion = tokenVersion
        return fetchEntryById(author, id, restApiKey, appCode, listener)
    }

    /**
     * Stores all three credentials first, then asks for the issue by app code and issue code in
     * the path.
     */
    fun fetchIssueDetail(appCode: String, restApiKey: String, author: AuthorInfo,
                         issueCode: String, listener: ApiCallback<IssueDetailResponse>): Disposable {
        this.appCode = appCode
        this.restApiKey = restApiKey
        this.authorizeInfo = author
        return internallCall(withCredentials(service.downloadIssuePdf(appCode, issueCode)), listener)
    }

    fun fetchIssueInfo(appCode: String, restApiKey: String, authorize: AuthorInfo,
                       issueCode: String, listener: ApiCallback<IssueInfoResponse>): Disposable {
        this.appCode = appCode
        this.restApiKey = restApiKey
        this.authorizeInfo = authorize
        return internallCall(withCredentials(service.downloadIssueEpub(appCode, issueCode)), listener)
    }

    /**
     * The appCode field is not stored here; it goes only into the path, and the Melnevex-AppCode
     * header keeps any value set earlier.
     */
    fun fetchFreemiumConfig(appCode: String, restAPIKey: String,
                            authorizeInfo: AuthorInfo, listener: ApiCallback<FreemiumConfigResult>): Disposable {
        this.authorizeInfo = authorizeInfo
        this.restApiKey = restAPIKey
        return internallCall(withCredentials(service.getFreemiumConfig(appCode)), listener)
    }

    /**
     * As in fetchFreemiumConfig, only the authorization and key are stored; appCode appears only
     * in the path.
     */
    fun fetchCatalog(appCode: String, restAPIKey: String, authorizeInfo: AuthorInfo, listener: ApiCallback<CatalogResult>): Disposable {
        this.authorizeInfo = authorizeInfo
        this.restApiKey = restAPIKey
        return internallCall(withCredentials(service.extendFreemiumTime(appCode)), listener)
    }

    fun fetchPromotion(appCode: String, restAPIKey: String, authorizeInfo: AuthorInfo,listener: ApiCallback<PromotionResult>): Disposable {
        this.authorizeInfo = authorizeInfo
        this.restApiKey = restAPIKey
        return internallCall(withCredentials(service.startFreemiumRead(appCode)), listener)
    }

    /**
     * Stores only authorizeInfo. The path uses effectiveAppCode, while the app-code and key
     * headers come from values stored by earlier calls.
     */
    fun fetchItemAccess(authorizeInfo: AuthorInfo, effectiveAppCode: String, itemType: Int,
                        itemCode: String, listener: ApiCallback<ItemAccessResult>): Disposable {
        this.authorizeInfo = authorizeInfo

        // Any itemType not matched below, including unknown integers, stays magazineissue. For
        // example, the AUDIO int value gives audio and the SKILLLANE value gives skilllane.
        var itemTypeName = "magazineissue"

        if (itemType == ContentType.BOOK.intValue || itemType == ContentType.DISNEYBOOK.intValue
                || itemType == ContentType.NOVEL.intValue || itemType == ContentType.CARTOON.intValue) {
            itemTypeName = "book"
        } else if (itemType == ContentType.AUDIO.intValue) {
            itemTypeName = "audio"
        } else if (itemType == ContentType.SKILLLANE.intValue) {
            itemTypeName = "skilllane"
        }

        return internallCall(withCredentials(service.getItemUrl(effectiveAppCode, itemTypeName, itemCode)), listener)
    }

    /**
     * Whether an item is in the all-you-can-read (buffet) offer of this app: books, picture books,
     * novels and cartoons are asked as books, audio books as audio, the rest as magazine issues.
     */
    fun checkAvailability(contentType: ContentType, itemCode: String, listener: ApiCallback<BuffetStatusResult>): Disposable {
        val itemTypeName = when (contentType) {
            ContentType.BOOK, ContentType.DISNEYBOOK, ContentType.NOVEL, ContentType.CARTOON -> "book"
            ContentType.AUDIO -> "audio"
            else -> "magazineissue"
        }
        // StorageUtil.folderName fills the app-code slot of the path. No credentials are stored,
        // so the headers come from earlier calls.
        return internallCall(withCredentials(service.getBuffetAvailability(StorageUtil.folderName, itemTypeName, itemCode)), listener)
    }

    fun fetchSamplePdf(issueCode: String, appCode: String, listener: ApiCallback<BookDataResponse>): Disposable {
        // For issueCode ABC the path becomes ABC/download/pdf/sample.
        val samplePdf = String.format("%s/download/pdf/sample", issueCode)
        return internallCall(withCredentials(service.getBookByPath(appCode, samplePdf)), listener)
    }

    /***
     * private functions
     */

    private fun joinIds(fileIds: List<String>) : String {
        // Joins the ids with commas and no trailing separator: ["a","b","c"] gives "a,b,c", a
        // single id gives just that id, and an empty list gives an empty string.
        var result = ""
        var isFirst = true
        fileIds.forEach {
            if (isFirst) {
                isFirst = false
                result += it
            } else {
                result += ",$it"
            }
        }
        return result
    }
    companion object {
        const val fbTrialCode: String = "trial-7d-prem.disney-fb"
    }

    /**
     * Credentials written by the public methods and copied by withCredentials. They persist until
     * overwritten, so one call's values reach any later call that does not set them.
     */
    private var authorizeInfo: AuthorInfo? = null
    private var restApiKey: String? = null
    private var appCode: String? = null
    private var tokenVersion : Int? = null
    /**
     * Assigned in initialService; any fetch before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: ContentApi

    /** The credentials of the call whose request the interceptor is building on this thread. */
    private val sending = ThreadLocal<Credentials>()

    /**
     * An immutable snapshot, so later writes to the fields do not alter a request that has already
     * been prepared.
     */
    private class Credentials(val appCode: String?, val authorizeInfo: AuthorInfo?, val restApiKey: String?, val tokenVersion: Int?)

    /**
     * Takes the credentials stored when the call is made and hands them to the interceptor on the
     * network thread that sends its request, so a call made meanwhile can't change them.
     */
    private fun <T : Any> withCredentials(call: Observable<T>): Observable<T> {
        val credentials = Credentials(appCode, authorizeInfo, restApiKey, tokenVersion)
        // defer delays the ThreadLocal write until subscription, so the snapshot sits on the
        // subscribing thread. getRequest reads it from there through addVersionApp.
        return Observable.defer { sending.set(credentials); call }
    }

    constructor(context: Context) : super(context)

    override val serviceUrl: String
        get() = ServiceUrls.getUrlContentApiService()

    /**
     * Creates the ContentApi implementation that every public method calls through the service
     * field.
     */
    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ContentApi::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // Uses pendingUrl as the language when it is non-empty, otherwise the default locale's
        // language. For example, an English locale yields the header value en;q=1.
        val language: String? = if (TextUtils.isEmpty(AppConfig.instance.pendingUrl))
            Locale.getDefault().language
        else
            AppConfig.instance.pendingUrl
        val apiKey = AppConfig.instance.getEncodedSecret()
        val original: Request = chain.request()
        val requestBuilder: Request.Builder = original.newBuilder()
                .url(original.url())

        // Headers are added to a copy of the original request that keeps its URL and tag. The
        // encoded secret goes into addVersionApp as its restApiKey parameter.
        return addVersionApp(requestBuilder, apiKey)
                .addHeader(acceptLanguageHeader(), language + ";q=1")
                .addHeader(contentTypeHeader(), "application/json")
                .addHeader(acceptHeader(), "application/json")
                .tag(chain.request().tag())
                .build()
    }

    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        // Reads the snapshot that withCredentials placed on this thread for the current call.
        val credentials = sending.get()
        val appCode = credentials.appCode
        // A null stored app code adds no app-code header at all.
        if (appCode != null) {
            requestBuilder.addHeader("Melnevex-AppCode", appCode)
        }
        var accessToken: String? = null
        val authorizeInfo = credentials.authorizeInfo
        if (authorizeInfo != null) {
            accessToken = authorizeInfo.accessToken
        }

        // A missing or blank token sends no authorization header. A token abc is sent as Token
        // token="abc".
        if (accessToken != null && !accessToken.isBlank()) {
            requestBuilder.addHeader(authorizationHeader(), "Token token=\"$accessToken\"")
        }
        requestBuilder.addHeader("Melnevex-Me-App-Version", AppConfig.instance.versionName)
        // isMeApp starts true only for these two package codes; it is also switched on below when
        // a key matches the encoded secret.
        var isMeApp = AppConfig.instance.currentPackage == "ME_102" || AppConfig.instance.currentPackage == "AIS_102"
        // The stored key is the one this instance held when the call was made.
        val savedRestApiKey = credentials.restApiKey
        if (savedRestApiKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", savedRestApiKey)
            if (savedRestApiKey == AppConfig.instance.getEncodedSecret()) {
                isMeApp = true
            }
        } else {
            // When no key was stored, the encoded secret is sent as the REST key.
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", AppConfig.instance.getEncodedSecret())
        }
        if (restApiKey == AppConfig.instance.getEncodedSecret()) {
            isMeApp = true
        }

        // In a global test session a flag d is sent, under the Me-specific header name when
        // isMeApp holds and the general one otherwise.
        if (UserSession2.getInstance().session.session.token.isGlobalTest) {
            if (isMeApp) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }
        // The user-agent prefix depends on isMeApp and is followed by the version name and a fixed
        // suffix.
        if (isMeApp) {
            requestBuilder.addHeader(userAgentHeader(), "MelnevexMe/" + AppConfig.instance.versionName
                    + "/OkHttp Headers.java")
        } else {
            requestBuilder.addHeader(userAgentHeader(), "Melnevex/" + AppConfig.instance.versionName
                    + "/OkHttp Headers.java")
        }
        // A null or non-positive tokenVersion adds no header. The buffet chapter requests set it,
        // and it stays set for the calls after them.
        if ((credentials.tokenVersion ?: 0) > 0) {
            // The header value is the number as text, so a tokenVersion of 3 sends 3.
            requestBuilder.addHeader("TokenVersion", "${credentials.tokenVersion}")
        }

        return requestBuilder
    }

    fun fetchMagazineIssue(appCode: String, magazineIssue: String,
                           listener: ApiCallback<MagazineIssueResult>): Disposable {
        // Sets no credentials, so the request carries whatever the fields held from the last call
        // that set them.
        return internallCall(withCredentials(service.getPreviewUrls(appCode, magazineIssue)), listener)
    }

}
