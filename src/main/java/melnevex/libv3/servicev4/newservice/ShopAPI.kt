/*
 * Builds the shop service's request URLs for detail pages, widgets, categories, top charts,
 * search, ratings, reviews and SkillLane streams, sends them through the Retrofit interface
 * ShopAPIRetro, and hands each result to an ApiCallback through internallCall. Each request method
 * first writes some of the shared fields mAppCode, mAuthorizeToken, tokenVersion and mHideMature,
 * then builds a URL with Uri.Builder or by joining strings, and then wraps the Retrofit observable
 * in withCredentials. withCredentials copies the fields into a CallValues snapshot and puts that
 * snapshot into a thread-local when the observable is subscribed. The interceptor hook getRequest
 * reads the snapshot through addVersionApp and adds the app code, hide-mature, authorization,
 * version, user agent and flag headers, followed by the language and JSON headers. A field that a
 * method does not write keeps the value the previous call left, so the headers of one call depend
 * on the calls made before it.
 */
package melnevex.libv3.servicev4.newservice

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import melnevex.lib.v3.utils.ApplicationSettings
import melnevex.libv3.servicev4.shop.category.CategoryRequestResult
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson
import melnevex.libv3.servicev4.shop.checker.parentcodevalue.json.BundleCheckerJson
import melnevex.libv3.servicev4.shop.detail.audio.model.AudioDetailJson
import melnevex.libv3.servicev4.shop.detail.backissue.model.DetailBackIssueResult
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfoResult
import melnevex.libv3.servicev4.shop.detail.magazine.model.MagazineDetailInfoResult
import melnevex.libv3.servicev4.shop.detail.otherissues.model.DetailOtherIssueResult
import melnevex.libv3.servicev4.shop.detail.rating.model.DetailRatingJson
import melnevex.libv3.servicev4.shop.detail.review.model.DetailReviewResult
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult
import melnevex.libv3.servicev4.shop.freemium.FreemiumRequestResult
import melnevex.libv3.servicev4.shop.publisher.PublisherCategoryJson
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult
import melnevex.libv3.servicev4.shop.skillane.model.DetailSkillLaneRequestResultServiceV4
import melnevex.libv3.servicev4.shop.topchart.TopchartCategoriesMenuRequestResult
import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuRequestResult
import melnevex.libv3.servicev4.shop.topchart.TopchartWidgetJson
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4
import melnevex.libv3.servicev4.shop.widget.model.freemium.FreemiumRequestResultServiceV4
import callback.ApiCallback
import config.AppConfig
import retrofit2.Retrofit

class ShopAPI(context: Context) : BaseApiService(context) {
    private var mContext: Context
    private var authorize: AuthorInfo? = null
    /**
     * These are the values for the type query parameter that requestGetSearchShopInfoByType
     * chooses. NEWSPAPER shares the magazine value, and any type with no case of its own, such as
     * BOOK or NOVEL, falls back to book.
     */
    private val TYPE_SEARCH_BOOK = "book"
    private val TYPE_SEARCH_MAGAZINE = "magazine"
    private val TYPE_SEARCH_AUDIO = "audio"
    private val TYPE_SEARCH_DISNEY = "disney"
    private val TYPE_SEARCH_SKILLLANE = "skilllane"
    private val TYPE_SEARCH_ALL = "all"
    /**
     * The value starts with '&', so setHideMatureContent can only append it to a URL that already
     * holds a '?' and perhaps other parameters.
     */
    private val QUERY_PARAM_HIDEMATURE = "&hideMature="
    /**
     * This is set only by initialService. Every request method reads it, so calling any of them
     * before initialService throws for an uninitialized lateinit property.
     */
    private lateinit var service: ShopAPIRetro

    init {
        mContext = context
    }

    /**
     * This holds the HideMature header value, either "true" or "false", as written by
     * setHideMature. It stays null until the first setHideMature call, and a null value sends no
     * header. Methods that never call setHideMature send whatever value an earlier call left here.
     */
    private var mHideMature: String? = null

    /**
     * These header fields are shared by every request method. A method overwrites only the fields
     * it needs. withCredentials copies all of them at the moment it is called, so they must be
     * assigned before that line in each method.
     */
    private var mAppCode: String? = null
    private var mAuthorizeToken: String? = null
    private var mRestAPIKey: String? = null
    /**
     * A value of 2 sends a TokenVersion header. A value of 0 or null sends none. A value of 0 set
     * by requestWidgetInfo or requestFreemiumInfo also carries into later calls that leave this
     * field alone.
     */
    private var tokenVersion: Int? = null

    /** The values of the call whose request the interceptor is building on this thread. */
    private val sending = ThreadLocal<CallValues>()

    /**
     * This is an immutable copy of the four header fields, taken for one call. Fields written by
     * later calls cannot change a request that was already snapshotted.
     */
    private class CallValues(val appCode: String?, val hideMature: String?, val authorizeToken: String?, val tokenVersion: Int?)

    /**
     * Takes the values stored when the call is made and hands them to the interceptor on the
     * network thread that sends its request, so a call made meanwhile can't change them.
     */
    private fun <T : Any> withCredentials(call: Observable<T>): Observable<T> {
        // The snapshot is taken when withCredentials is evaluated, which is after the calling
        // method has written the fields and before the Observable is handed to internallCall.
        val values = CallValues(mAppCode, mHideMature, mAuthorizeToken, tokenVersion)
        // defer runs its block on every subscription, so a resubscribe sets the same snapshot
        // again. The value goes on the thread that subscribes and is never cleared, so that thread
        // keeps these values until another deferred call replaces them.
        return Observable.defer { sending.set(values); call }
    }

    /**
     * This adds headers to the given builder in place and returns the same builder. It takes the
     * app code, hide-mature, token and token version from the thread-local snapshot. It reads
     * mRestAPIKey directly from the field, and it reads the version name, package and global-test
     * flag from their singletons at build time.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        // Every request built here must come from an Observable wrapped by withCredentials and
        // subscribed on the same thread, because the call values come only from this thread-local.
        val values = sending.get()
        if (values.appCode != null) requestBuilder.addHeader("Melnevex-AppCode", values.appCode)
        if (values.hideMature != null) requestBuilder.addHeader("HideMature", values.hideMature)
        // For a token abc, the header value becomes Token token="abc", including the quotes. The
        // header name comes from the base class.
        if (values.authorizeToken != null) requestBuilder.addHeader(authorizationHeader(), "Token token=\"${values.authorizeToken}\"")
        requestBuilder.addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
        // isMe starts out true only for the two package names checked here. The key checks below
        // can also turn it on, but they never turn it off.
        var isMe = AppConfig.getInstance().currentPackage == "ME_102" || AppConfig.getInstance().currentPackage == "AIS_102"
        // add parameter for handle secret key api
        if (mRestAPIKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            // A stored key that equals encodedSecret marks the request as Me, the same way the
            // package check does. When no key is stored, encodedSecret itself is sent as the key.
            if (mRestAPIKey == AppConfig.getInstance().encodedSecret) {
                isMe = true
            }
        } else
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", AppConfig.getInstance().encodedSecret)

        // getRequest always passes the encoded secret here, so isMe is true on every request it
        // builds and the ReaderPlus agent and Melnevex-Me-Flags header apply.
        if (restApiKey == AppConfig.getInstance().encodedSecret)
            isMe = true


        // This runs only for a global-test session token. The same flag value goes under the Me
        // header name when isMe is true, and under the plain Melnevex-Flags name otherwise.
        if (UserSession2.getInstance().session.session.token.isGlobalTest) {
            if (isMe) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d");
            }
        }

        // For a versionName v, the user agent is ReaderPlus/v when isMe is true and Reader/v
        // otherwise.
        if (isMe) {
            requestBuilder.addHeader(userAgentHeader(), "ReaderPlus/" + AppConfig.getInstance().versionName)
        } else {
            requestBuilder.addHeader(userAgentHeader(), "Reader/" + AppConfig.getInstance().versionName)
        }

        // The elvis operator treats a null tokenVersion as 0, so only a positive value adds the
        // header. For example, 2 gives TokenVersion: 2.
        if ((values.tokenVersion ?: 0) > 0) {
            requestBuilder.addHeader("TokenVersion", values.tokenVersion.toString())
        }
        // getRequest ignores this return value, because the builder passed in has already been
        // changed.
        return requestBuilder
    }

    /**
     * Builds every outgoing request, so headers reflect the fields as they were when its request
     * method was called.
     */
    protected override fun getRequest(chain: Interceptor.Chain): Request {
        // A non-empty pendingUrl from AppConfig replaces the device locale as the language value.
        // Otherwise, a device locale of English gives en, which becomes the header value en;q=1
        // below.
        val language = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) {
            val localize = Locale.getDefault()
            localize.language
        } else AppConfig.getInstance().pendingUrl
        val old: Request = chain.request();
        // The new builder keeps the original URL, method and existing headers. Only headers are
        // added here.
        val requestBuilder: Request.Builder = old.newBuilder()
            .url(old.url())

        // Because this is always encodedSecret, the check against restApiKey in addVersionApp
        // always passes for requests built here.
        var restApiKey = AppConfig.getInstance().encodedSecret
        this.addVersionApp(requestBuilder, restApiKey)
        // addHeader appends rather than replaces, and this runs after addVersionApp, so the
        // language and JSON headers follow the version and credential headers on every request.
        requestBuilder
            .addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(contentTypeHeader(), "application/json")
            .addHeader(acceptHeader(), "application/json")
            .tag(chain.request().tag())
        return requestBuilder
            .build()

    }

    /**
     * This is the only method that builds its URL from the article service base instead of
     * serviceUrl. It does not write the token or tokenVersion, so the request carries whatever
     * values an earlier call left in those fields.
     */
    fun requestArticleFeature(listener: ApiCallback<WidgetRequestResultServiceV4>): Disposable {
        mAppCode = StorageUtil.APPCODE
        // With app code X, the path ends in app/X/widget/feature. No hideMature query parameter is
        // added, so only the header carries the parental setting.
        val urlListArticle = Uri.parse(ServiceUrls.getArticleServiceUrl())
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("widget")
            .appendPath("feature")
            .build()
            .toString()
        // The header gets the current parental control setting, read through isHideMature.
        setHideMature(isHideMature)
        return internallCall(
            withCredentials(service.requestArticleFeature(urlListArticle)),
            listener
        )
    }

    /**
     * Sets token, app code and TokenVersion 2 before the call, since withCredentials takes them
     * for its request.
     */
    fun requestAudioDetail(issueCode: String, listener: ApiCallback<AudioDetailJson>): Disposable {

        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        mAppCode = StorageUtil.APPCODE
        tokenVersion = 2

        // For issue code A1 and app code X, the URL becomes the service base followed by
        // app/X/audio/A1?hideMature=true or false. Uri.Builder encodes each path segment.
        val urlDetailInfo = Uri.parse(this.serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("audio")
            .appendPath(issueCode)
            .appendQueryParameter("hideMature", isHideMature.toString())
            .build()
            .toString()

        // This method never calls setHideMature, so the HideMature header keeps the value from the
        // last method that did, while the query parameter reflects the current setting.
        return internallCall(
            withCredentials(service.requestAudioDetail(urlDetailInfo)),
            listener
        )
    }

    /**
     * The link URL is sent unchanged. It gets no hideMature query parameter, so any parental
     * filtering has to come from the link itself or from the header left by an earlier call.
     */
    fun requestAudioDetailInfoWithLinkUrl(
        linkUrl: String,
        listener: ApiCallback<AudioDetailJson>
    ): Disposable {
        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        mAppCode = StorageUtil.APPCODE
        tokenVersion = 2
        return internallCall(
            withCredentials(service.requestAudioDetailInfoWithLinkUrl(linkUrl)),
            listener
        )
    }

    fun requestBackIssue(
        headCode: String,
        start: Int,
        length: Int,
        listener: ApiCallback<DetailBackIssueResult>
    ): Disposable {

        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken

        mAppCode = StorageUtil.APPCODE
        tokenVersion = 2
        // For head code H, start 0 and length 20, the URL becomes
        // app/X/magazine/H/backissue?start=0&length=20&hideMature=false. The start and length
        // values are passed through unchecked.
        val urlBackIssue = Uri.parse(this.serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("magazine")
            .appendPath(headCode)
            .appendPath("backissue")
            .appendQueryParameter("start", start.toString())
            .appendQueryParameter("length", length.toString())
            .appendQueryParameter("hideMature", isHideMature.toString())
            .build()
            .toString()


        return internallCall(
            withCredentials(service.requestBackIssue(urlBackIssue)),
            listener
        )

    }

    fun requestBookDetail(issueCode: String, listener: ApiCallback<BookDetailInfoResult>): Disposable {
        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        mAppCode = StorageUtil.APPCODE
        tokenVersion = 2



        // This follows the same pattern as requestAudioDetail, with the path segment book instead
        // of audio.
        val urlDetailInfo = Uri.parse(serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("book")
            .appendPath(issueCode)
            .appendQueryParameter("hideMature", isHideMature.toString())
            .build()
            .toString()


        return internallCall(
            withCredentials(service.requestBookDetail(urlDetailInfo)),
            listener
        )

    }


    fun requestBookDetailInfoWithLinkUrl(
        linkUrl: String,
        listener: ApiCallback<BookDetailInfoResult>
    ): Disposable {
        // As with the audio and magazine link variants, the token, app code and TokenVersion 2 are
        // written before the snapshot, and the URL is used as given.
        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        mAppCode = StorageUtil.APPCODE
        tokenVersion = 2
        return internallCall(
            withCredentials(service.requestBookDetailInfoWithLinkUrl(linkUrl)),
            listener
        )
    }


    fun requestBookDetailUserAlsoBought(
        bookCode: String,
        hideMatureContent: Boolean,
        listener: ApiCallback<DetailOtherIssueResult>
    ): Disposable {

        // Only the app code is written here, so the token and tokenVersion are whatever the
        // previous call left.
        mAppCode = StorageUtil.APPCODE
        // This joins strings without Uri.Builder, so serviceUrl must end with a slash and bookCode
        // is not encoded. For book B and a hide value of true, the result ends in
        // app/X/book/B/alsoBought?&hideMature=true.
        val url = setHideMatureContent(serviceUrl + "app/" + mAppCode + "/book/" + bookCode + "/alsoBought?", hideMatureContent)

        return internallCall(withCredentials(service.requestBookDetailUserAlsoBought(url)), listener)
    }


    fun requestBundleParentCode(
        appCode: String,
        issueCode: String,
        accessToken: String,
        listener: ApiCallback<BundleCheckerJson>
    ): Disposable {
        // The token and app code come from the caller instead of the session and StorageUtil.
        // Because they stay in the fields, later methods that write only some fields send them
        // too.
        mAuthorizeToken = accessToken
        mAppCode = appCode
        tokenVersion = 2

        val urlBundleCheckerJson = Uri.parse(this.serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("bundle")
            .appendPath(issueCode)
            .build()
            .toString()

        return internallCall(
            withCredentials(service.requestBundleParentCode(urlBundleCheckerJson)),
            listener
        )
    }

    fun requestCategoryByLinkUrl(
        linkUrl: String,
        listener: ApiCallback<CategoryRequestResult>
    ): Disposable {
        mAppCode = StorageUtil.APPCODE
        // The hideMature parameter is appended to whatever query the link URL already holds, and
        // the header is set to the same current setting.
        val urlinkGenre = Uri.parse(linkUrl).buildUpon()
            .appendQueryParameter("hideMature", isHideMature.toString())
            .build().toString()
        setHideMature(isHideMature)
        return internallCall(
            withCredentials(service.requestCategoryByLinkUrl(urlinkGenre)),
            listener
        )
    }

    fun requestCategoryPublisher(
        contentType: ContentType,
        listener: ApiCallback<PublisherCategoryJson>
    ): Disposable {

        mAppCode = StorageUtil.APPCODE
        // This stays false when AppConfig has no context, while isHideMature below reads the
        // setting without that check. The query value and the header value therefore come from
        // separate reads of the same setting.
        var isParentalControlEnabled = false
        if (AppConfig.getInstance().context != null) isParentalControlEnabled =
            ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().context)


        val url = Uri.parse(serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("widgets")

        // The plural segments books, magazines and newspapers differ from the singular ones used
        // by requestFeature. Any other content type adds no segment, so the path goes straight
        // from widgets to newpublisher.
        when (contentType) {
            ContentType.BOOK -> {
                url.appendPath("books")
            }
            ContentType.MAGAZINE -> {
                url.appendPath("magazines")
            }
            ContentType.NEWSPAPER -> {
                url.appendPath("newspapers")
            }
            ContentType.NOVEL -> {
                url.appendPath("novel")
            }
            ContentType.DISNEYBOOK -> {
                url.appendPath("disney")
            }
            ContentType.AUDIO -> {
                url.appendPath("audio")
            }
            ContentType.SKILLLANE -> {
                url.appendPath("skilllane")
            }
            else -> {

            }

        }
        url.appendPath("newpublisher")
        url.appendQueryParameter("hideMature", isHideMature.toString())
        // The header uses the context-checked local value, while the query parameter used
        // isHideMature. With a context present, both hold the same setting.
        setHideMature(isParentalControlEnabled)
        return internallCall(
            withCredentials(service.requestCategoryPublisher(url.build().toString())),
            listener
        )
    }

    fun requestCategorySortMenuJson(
        linkUrl: String,
        hideMature: Boolean,
        listener: ApiCallback<CategorySortMenuJson>
    ): Disposable {

        mAppCode = StorageUtil.APPCODE
        // The caller's flag sets both the query parameter and the header, so the current parental
        // setting is not consulted here.
        val url = Uri.parse(linkUrl).buildUpon()
            .appendQueryParameter("hideMature", hideMature.toString())
            .build().toString()

        setHideMature(hideMature)
        return internallCall(
            withCredentials(service.requestCategorySortMenuJson(url)),
            listener
        )
    }


    fun requestCorpSkillLaneStreamingUrl(
        appCode: String,
        courseId: String,
        chapterId: Int,
        listener: ApiCallback<SkillLaneChapterStreamingUrlResult>
    ): Disposable {

        // The caller's app code goes only into the header. The path carries the device ID from
        // AppConfig in its place.
        mAppCode = appCode
        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken

        val isSecret = ServiceUrls.useHttps
        // The base comes from ServiceUrls.backendUrl rather than serviceUrl, and the resulting
        // path is app/deviceId/course/courseId/chapter/chapterId.
        val corporateSkillUrl = ServiceUrls.backendUrl("https://learning.example/")
        val urlSkillLaneStreaming = Uri.parse(corporateSkillUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath("${AppConfig.getInstance().deviceId}")
            .appendPath("course")
            .appendPath(courseId)
            .appendPath("chapter")
            .appendPath(chapterId.toString())
            .build()
            .toString()
        setHideMature(isHideMature)
        return internallCall(
            withCredentials(service.requestCorpSkillLaneStreamingUrl(urlSkillLaneStreaming)),
            listener
        )
    }

    fun requestFeature(
        contentType: Int, isFree: Boolean,
        listener: ApiCallback<ObAudioWidgetCoreRequestResult>
    ): Disposable {
        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        mAppCode = StorageUtil.APPCODE
        tokenVersion = 2
        val url = Uri.parse(this.serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(StorageUtil.APPCODE)

        url.appendPath("widgets")
        // contentType is compared against the int values of ContentType. Any value not matched,
        // including BOOK and SKILLLANE, gives book. For example, the AUDIO value with isFree set
        // gives app/X/widgets/audio/free?hideMature=false.
        if (contentType == ContentType.MAGAZINE.intValue) {
            url.appendPath("magazine")
        } else if (contentType == ContentType.NEWSPAPER.intValue) {
            url.appendPath("newspaper")
        } else if (contentType == ContentType.AUDIO.intValue) {
            url.appendPath("audio")
        } else if (contentType == ContentType.DISNEYBOOK.intValue) {
            url.appendPath("disney")
        } else if (contentType == ContentType.NOVEL.intValue) {
            url.appendPath("novel")
        } else {
            url.appendPath("book")
        }

        if (isFree) {
            url.appendPath("free")
        } else url.appendPath("feature")

        url.appendQueryParameter("hideMature", isHideMature.toString())

        return internallCall(
            withCredentials(service.requestFeature(url.build().toString())),
            listener
        )
    }


    fun requestFreemium(listener: ApiCallback<FreemiumRequestResult>): Disposable {

        // This follows the same credential pattern as the detail methods. The path is fixed at
        // widgets/freemium/feature, and the only query parameter is hideMature.
        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        mAppCode = StorageUtil.APPCODE
        tokenVersion = 2

        val urlFreemium = Uri.parse(this.serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("widgets")
            .appendPath("freemium")
            .appendPath("feature")
            .appendQueryParameter("hideMature", isHideMature.toString())
            .build()
            .toString()
        return internallCall(
            withCredentials(service.requestFreemium(urlFreemium)),
            listener
        )
    }

    fun requestFreemiumInfo(
        linkUrl: String,
        start: Int,
        length: Int,
        hideMature: Boolean,
        listener: ApiCallback<FreemiumRequestResultServiceV4>
    ): Disposable {
        mAppCode = StorageUtil.APPCODE
        // Setting tokenVersion to 0 drops the TokenVersion header for this call and for every
        // later call that does not write the field again.
        tokenVersion = 0
        setHideMature(hideMature)

        // The caller's hideMature value goes into both the query and the header. Its parameter
        // comes first, followed by start and length.
        val urlFreemiumInfo = Uri.parse(linkUrl)
            .buildUpon()
            .appendQueryParameter("hideMature", hideMature.toString())
            .appendQueryParameter("start", start.toString())
            .appendQueryParameter("length", length.toString())
            .build()
            .toString()
        return internallCall(
            withCredentials(service.requestFreemiumInfo(urlFreemiumInfo)),
            listener
        )
    }


    fun requestGetSearchShopInfoByType(
        type: ContentType,
        hideMatureContent: Boolean,
        keyword: String,
        start: Int,
        length: Int,
        appCode: String,
        accessToken: String,
        listener: ApiCallback<SearchShopResult>
    ): Disposable {
        mAuthorizeToken = accessToken
        mAppCode = appCode
        tokenVersion = 2
        // The URL is joined by hand, so serviceUrl must end with a slash. Only the keyword is
        // encoded with Uri.encode.
        val urlSearchByAuthor = serviceUrl + "app/" + appCode + "/widget/search?" +
                "keyword=" + Uri.encode(keyword) + "&start=" + start + "&length=" + length
        // For keyword a b, start 0, length 20, the AUDIO type and a hide value of true, the final
        // URL ends in widget/search?keyword=a%20b&start=0&length=20&type=audio&hideMature=true
        // once setHideMatureContent has run.
        val urlSearchShop = when (type) {
            ContentType.NONE -> {
                urlSearchByAuthor + "&type=" + TYPE_SEARCH_ALL
            }

            ContentType.MAGAZINE, ContentType.NEWSPAPER -> {
                urlSearchByAuthor + "&type=" + TYPE_SEARCH_MAGAZINE
            }
            ContentType.AUDIO -> {
                urlSearchByAuthor + "&type=" + TYPE_SEARCH_AUDIO
            }
            ContentType.DISNEYBOOK -> {
                urlSearchByAuthor + "&type=" + TYPE_SEARCH_DISNEY
            }
            ContentType.SKILLLANE -> {
                urlSearchByAuthor + "&type=" + TYPE_SEARCH_SKILLLANE
            }
            else -> {
                urlSearchByAuthor + "&type=" + TYPE_SEARCH_BOOK
            }
        }

        // The caller's flag goes only into the query. setHideMature is not called, so the header
        // keeps its earlier value.
        val urlSearchWithMature = setHideMatureContent(urlSearchShop, hideMatureContent)

        return internallCall(
            withCredentials(service.requestGetSearchShopInfoByType(urlSearchWithMature)),
            listener
        )
    }

    fun requestIssueByAuthor(
        issueCode: String,
        authorId: Int,
        type: ContentType,
        listener: ApiCallback<DetailOtherIssueResult>
    ): Disposable {

        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        mAppCode = StorageUtil.APPCODE
        tokenVersion = 2
        val url = Uri.parse(this.serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
        // Only DISNEYBOOK changes the segment. Every other type, including audio and magazine,
        // uses book before the issue code, giving book/I/author/N.
        if (type == ContentType.DISNEYBOOK) {
            url.appendPath("disney")
                .appendPath(issueCode)
        } else {
            url.appendPath("book")
                .appendPath(issueCode)
        }
        url.appendPath("author")
            .appendPath(authorId.toString())
            .appendQueryParameter("hideMature", isHideMature.toString())
        return internallCall(
            withCredentials(service.requestIssueByAuthor(url.build().toString())),
            listener
        )
    }

    fun requestMagazineDetail(
        issueCode: String,
        listener: ApiCallback<MagazineDetailInfoResult>
    ): Disposable {

        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        mAppCode = StorageUtil.APPCODE
        tokenVersion = 2

        // An issue lookup uses the magazineissue segment, while requestMagazineDetailByHeadCode
        // below uses magazine followed by the head code.
        val urlDetailInfo = Uri.parse(this.serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("magazineissue")
            .appendPath(issueCode)
            .appendQueryParameter("hideMature", isHideMature.toString())
            .build()
            .toString()

        return internallCall(
            withCredentials(service.requestMagazineDetail(urlDetailInfo)),
            listener
        )
    }

    fun requestMagazineDetailByHeadCode(
        headCode: String,
        listener: ApiCallback<MagazineDetailInfoResult>
    ): Disposable {

        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        mAppCode = StorageUtil.APPCODE
        tokenVersion = 2
        val urlDetailInfo = Uri.parse(this.serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("magazine")
            .appendPath(headCode)
            .appendQueryParameter("hideMature", isHideMature.toString())
            .build()
            .toString()

        return internallCall(
            withCredentials(service.requestMagazineDetailByHeadCode(urlDetailInfo)),
            listener
        )
    }

    fun requestMagazineDetailInfoWithLinkUrl(
        linkUrl: String,
        listener: ApiCallback<MagazineDetailInfoResult>
    ): Disposable {
        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        mAppCode = StorageUtil.APPCODE
        tokenVersion = 2
        // The link URL is sent as given, with no hideMature parameter added.
        return internallCall(
            withCredentials(service.requestMagazineDetailInfoWithLinkUrl(linkUrl)),
            listener
        )
    }

    fun requestMagazineUserAlsoBought(
        headCode: String,
        bookCode: String,
        hideMatureContent: Boolean,
        contentType: ContentType,
        listener: ApiCallback<DetailOtherIssueResult>
    ): Disposable {

        mAppCode = StorageUtil.APPCODE
        val urlBook = Uri.parse(this.serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
        // Any content type other than MAGAZINE or NEWSPAPER adds no segment, giving
        // app/X/H/issue/B.
        if (contentType === ContentType.MAGAZINE) {
            urlBook.appendPath("magazine")
        } else if (contentType === ContentType.NEWSPAPER) {
            urlBook.appendPath("newspaper")
        }
        urlBook.appendPath(headCode)
        urlBook.appendPath("issue")
            .appendPath(bookCode)
        // The caller's flag is used only in the query. The token, tokenVersion and header fields
        // keep their earlier values.
        urlBook.appendQueryParameter("hideMature", hideMatureContent.toString())
        return internallCall(
            withCredentials(service.requestMagazineUserAlsoBought(urlBook.build().toString())),
            listener
        )
    }


    fun requestNewCategory(
        contentType: ContentType,
        listener: ApiCallback<CategoryRequestResult>
    ): Disposable {
        mAppCode = StorageUtil.APPCODE
        var isParentalControlEnabled = false
        if (AppConfig.getInstance().context != null) isParentalControlEnabled =
            ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().context)


        val url = Uri.parse(serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("widgets")

        // This uses the same content-type segment mapping as requestCategoryPublisher and
        // requestTopchartMenu. Any other type adds no segment before newcategories.
        when (contentType) {
            ContentType.BOOK -> {
                url.appendPath("books")
            }
            ContentType.MAGAZINE -> {
                url.appendPath("magazines")
            }
            ContentType.NEWSPAPER -> {
                url.appendPath("newspapers")
            }
            ContentType.NOVEL -> {
                url.appendPath("novel")
            }
            ContentType.DISNEYBOOK -> {
                url.appendPath("disney")
            }
            ContentType.AUDIO -> {
                url.appendPath("audio")
            }
            ContentType.SKILLLANE -> {
                url.appendPath("skilllane")
            }
            else -> {
            }
        }
        url.appendPath("newcategories")
        url.appendQueryParameter("hideMature", isHideMature.toString())
        // As in requestCategoryPublisher, the header uses the context-checked value, while the
        // query parameter used isHideMature.
        setHideMature(isParentalControlEnabled)
        return internallCall(
            withCredentials(service.requestNewCategory(url.build().toString())),
            listener
        )
    }


    fun requestRatingByHeadcode(
        headCode: String,
        contentType: ContentType,
        listener: ApiCallback<DetailRatingJson>
    ): Disposable {
        // No header field is written here, so the app code header may differ from the APPCODE
        // placed in the path if an earlier call stored another code.
        val url = Uri.parse(serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(StorageUtil.APPCODE)

        // Only magazines and newspapers get a type segment. Any other type gives app/X/H/rating.
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            url.appendPath("magazine")
        }
        url.appendPath(headCode)
        url.appendPath("rating")
        url.appendQueryParameter("hideMature", isHideMature.toString())
        return internallCall(
            withCredentials(service.requestRatingByHeadcode(url.build().toString())),
            listener
        )
    }

    fun requestRatingByIssueCode(
        issueCode: String,
        contentType: ContentType,
        listener: ApiCallback<DetailRatingJson>
    ): Disposable {
        val url = Uri.parse(serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(StorageUtil.APPCODE)

        // Magazines and newspapers use magazineissue, AUDIO uses audio, and every other type uses
        // book.
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            url.appendPath("magazineissue")
        } else {
            if (contentType == ContentType.AUDIO) url.appendPath("audio")
            else url.appendPath("book")
        }
        url.appendPath(issueCode)
        url.appendPath("rating")
        url.appendQueryParameter("hideMature", isHideMature.toString())
        return internallCall(
            withCredentials(service.requestRatingByIssueCode(url.build().toString())),
            listener
        )
    }

    fun requestRelatedBook(
        issueCode: String,
        listener: ApiCallback<DetailOtherIssueResult>
    ): Disposable {
        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        mAppCode = StorageUtil.APPCODE
        tokenVersion = 2

        // For issue I, the path is app/X/book/I/relate with the current hideMature value.
        val urlRelatedBook = Uri.parse(this.serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("book")
            .appendPath(issueCode)
            .appendPath("relate")
            .appendQueryParameter("hideMature", isHideMature.toString())
            .build()
            .toString()

        return internallCall(
            withCredentials(service.requestRelatedBook(urlRelatedBook)),
            listener
        )
    }


    fun requestReview(
        contentType: ContentType,
        issueCode: String,
        listener: ApiCallback<DetailReviewResult>
    ): Disposable {
        var isParentalControlEnabled = false
        if (AppConfig.getInstance().context != null) isParentalControlEnabled =
            ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().context)


        val url = Uri.parse(serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(StorageUtil.APPCODE)

        // Here AUDIO falls to book, unlike requestRatingByIssueCode, which gives audio its own
        // segment.
        if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
            url.appendPath("magazineissue")
        } else {
            url.appendPath("book")
        }
        url.appendPath(issueCode)
            .appendPath("review")
        // The query uses the context-checked setting, which is false without a context.
        // setHideMature is not called, so the header keeps its earlier value.
        url.appendQueryParameter("hideMature", isParentalControlEnabled.toString())
        return internallCall(
            withCredentials(service.requestReview(url.build().toString())),
            listener
        )
    }

    fun requestSkillLaneDetail(
        linkUrl: String,
        listener: ApiCallback<DetailSkillLaneRequestResultServiceV4>
    ): Disposable {
        mAppCode = StorageUtil.APPCODE
        var isParentalControlEnabled = false
        if (AppConfig.getInstance().context != null) isParentalControlEnabled =
            ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().context)
        // Only the header reflects the parental setting. The link URL is sent unchanged, with no
        // query parameter added.
        setHideMature(isParentalControlEnabled)
        return internallCall(
            withCredentials(service.requestSkillLaneDetail(linkUrl)),
            listener
        )
    }

    fun requestSkillLaneFeature(
        isFree: Boolean,
        lietener: ApiCallback<WidgetRequestResultServiceV4>
    ): Disposable {
        mAppCode = StorageUtil.APPCODE
        val args = Uri.parse(serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("widgets")
            .appendPath("skilllane")
            .appendPath("highlight")
        // The isfree parameter is added only when true, so a non-free request carries no isfree
        // parameter and no hideMature query, only the header.
        if (isFree) {
            args.appendQueryParameter("isfree", "true")
        }
        setHideMature(isHideMature)
        return internallCall(
            withCredentials(service.requestSkillLaneFeature(args.build().toString())),
            lietener
        )
    }

    /**
     * melnevexNumbericId is not placed in the URL.
     */
    fun requestSkillLaneStreamingUrl(
        appCode: String,
        courseId: String,
        chapterId: Int,
        melnevexNumbericId: Int,
        listener: ApiCallback<SkillLaneChapterStreamingUrlResult>
    ): Disposable {
        mAppCode = appCode
        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken.toString()
        // Unlike requestCorpSkillLaneStreamingUrl, this path uses the caller's app code and
        // serviceUrl, giving app/A/skilllane/course/C/chapter/N.
        val urlSkilllaneStreaming = Uri.parse(serviceUrl).buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("skilllane")
            .appendPath("course")
            .appendPath(courseId)
            .appendPath("chapter")
            .appendPath(chapterId.toString())
            .build()
            .toString()
        setHideMature(isHideMature)
        return internallCall(
            withCredentials(service.requestSkillLaneStreamingUrl(
                urlSkilllaneStreaming
            )),
            listener
        )
    }

    fun requestTopchartMenu(
        contentType: ContentType,
        start: Int,
        length: Int,
        kindOfSelectionTap: Int,
        listener: ApiCallback<TopchartCategoriesMenuRequestResult>
    ): Disposable? {
        // When serviceUrl is empty, this returns null without sending anything, so callers must
        // handle a null Disposable.
        if (TextUtils.isEmpty(serviceUrl) || Uri.parse(
                serviceUrl
            ) == null
        ) return null

        mAppCode = StorageUtil.APPCODE
        var isParentalControlEnabled = false
        if (AppConfig.getInstance().context != null) isParentalControlEnabled =
            ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().context)

        val url = Uri.parse(serviceUrl)
            .buildUpon()
            .appendPath("app")
            .appendPath(mAppCode)
            .appendPath("widgets")

        when (contentType) {
            ContentType.BOOK -> {
                url.appendPath("books")
            }
            ContentType.MAGAZINE -> {
                url.appendPath("magazines")
            }
            ContentType.NEWSPAPER -> {
                url.appendPath("newspapers")
            }
            ContentType.NOVEL -> {
                url.appendPath("novel")
            }
            ContentType.DISNEYBOOK -> {
                url.appendPath("disney")
            }
            ContentType.AUDIO -> {
                url.appendPath("audio")
            }
            ContentType.SKILLLANE -> {
                url.appendPath("skilllane")
            }
            else -> {
            }
        }

        // A tap kind of 0 gives topchart and 1 gives newarrival. Any other value adds no final
        // segment, so the URL ends at the content-type segment, or at widgets if the type has no
        // segment.
        when (kindOfSelectionTap) {
            0 -> {
                url.appendPath("topchart")
            }
            1 -> {
                url.appendPath("newarrival")
            }
        }
        // The request carries no hideMature query parameter, so the parental setting travels only
        // in the header.
        setHideMature(isParentalControlEnabled)
        return internallCall(
            withCredentials(service.requestTopchartMenu(url.build().toString())),
            listener
        )
    }


    fun requestTopchartMenuInfo(
        linkUrl: String,
        listener: ApiCallback<TopchartPaymentMenuRequestResult>
    ): Disposable {
        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        mAppCode = StorageUtil.APPCODE

        var isParentalControlEnabled = false
        if (AppConfig.getInstance().context != null) isParentalControlEnabled =
            ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().context)
        // The query and the header use the same context-checked value. The token is written here
        // but tokenVersion is not, so its previous value applies.
        val url = Uri.parse(linkUrl)
            .buildUpon()
            .appendQueryParameter("hideMature", isParentalControlEnabled.toString())
        setHideMature(isParentalControlEnabled)
        return internallCall(
            withCredentials(service.requestTopchartMenuInfo(url.build().toString())),
            listener
        )
    }

    fun requestTopchartWidgetInfo(
        linkUrl: String,
        start: Int,
        length: Int,
        listener: ApiCallback<TopchartWidgetJson>
    ): Disposable? {
        // When the parse check fails, this returns null and writes no fields. Otherwise, the token
        // and app code are written before the snapshot.
        if (Uri.parse(linkUrl) == null) return null
        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        mAppCode = StorageUtil.APPCODE

        // For start 0 and length 10, this appends start=0&length=10&hideMature=false to any query
        // the link already has.
        val url = Uri.parse(linkUrl)
            .buildUpon()
            .appendQueryParameter("start", start.toString())
            .appendQueryParameter("length", length.toString())
            .appendQueryParameter("hideMature", isHideMature.toString())
        setHideMature(isHideMature)
        return internallCall(
            withCredentials(service.requestTopchartWidgetInfo(url.build().toString())),
            listener
        )
    }

    fun requestWidgetInfo(
        linkUrl: String,
        start: Int,
        length: Int,
        hideMature: Boolean,
        listener: ApiCallback<WidgetRequestResultServiceV4>
    ): Disposable {
        mAppCode = StorageUtil.APPCODE
        // Like requestFreemiumInfo, this clears tokenVersion, uses the caller's flag for both the
        // query and the header, and places hideMature before start and length.
        tokenVersion = 0
        setHideMature(hideMature)

        val url = Uri.parse(linkUrl)
            .buildUpon()
            .appendQueryParameter("hideMature", hideMature.toString())
            .appendQueryParameter("start", start.toString())
            .appendQueryParameter("length", length.toString())
            .build()
            .toString()
        return internallCall(
            withCredentials(service.requestWidgetInfo(url)),
            listener
        )
    }

    /**
     * This always writes "true" or "false", so after its first call the HideMature header is
     * present on every later snapshot. It is public, so outside callers can also change the header
     * for later requests.
     */
    fun setHideMature(HideMature: Boolean) {
        this.mHideMature = "false";
        if (HideMature)
            this.mHideMature = "true";
    }


    /**
     * This reads the parental control setting on every access, so each URL gets the value current
     * at that moment. Unlike the local checks in the request methods, it does not test whether
     * AppConfig has a context.
     */
    private val isHideMature: Boolean
        private get() {

            var isParentalControlEnabled = false
            isParentalControlEnabled =
                ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().context)
            return isParentalControlEnabled
        }


    private fun setHideMatureContent(urlSearchByAuthor: String, hideMatrue: Boolean): String {
        var urlSearchWithMature =
            urlSearchByAuthor + QUERY_PARAM_HIDEMATURE + hideMatrue
        return urlSearchWithMature
    }

    /**
     * Read on every access, so a change in ServiceUrls applies to the next URL built.
     */
    protected override val serviceUrl: String
        protected get() {
            return ServiceUrls.getUrlShopv4Service()
        }

    /**
     * This assigns the lateinit service. It must run before any request method, since each of them
     * calls through service.
     */
    protected override fun initialService(retrofit: Retrofit) {
        this.service =
            retrofit.create(
                ShopAPIRetro::class.java
            )
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }
}
