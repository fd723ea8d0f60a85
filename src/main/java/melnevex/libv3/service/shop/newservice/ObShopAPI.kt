/*
 * Builds JSON request bodies for the shop service's book, magazine, widget, wish-list, follow,
 * promotion and review endpoints and sends them through the Retrofit interface ObShopRetro,
 * returning the Disposable from internallCall. Each public method stores the app code in an
 * instance field before making its call. Some also store the hide-mature flag, the token and the
 * token version. Every body except the review submission gets a token context built from the
 * current user session. getRequest receives the OkHttp interceptor chain, copies the original
 * request and adds headers through addVersionApp, which reads those same fields, so values set by
 * one call stay in effect for later requests from the same instance. initialService must run
 * before any request method, because service is lateinit.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import java.util.Locale
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import melnevex.lib.v3.utils.ApplicationSettings
import melnevex.libv3.service.shop.BookRequestResult
import melnevex.libv3.service.shop.GetPromotionRequestResult
import melnevex.libv3.service.shop.GetUserFollowRequestResult
import melnevex.libv3.service.shop.GetUserWishBookInfoResult
import melnevex.libv3.service.shop.GetUserWishMagazineInfoResult
import melnevex.libv3.service.shop.ItemReviewRequestResult
import melnevex.libv3.service.shop.MagazineIssueRequestResult
import melnevex.libv3.service.shop.MagazineRequestResult
import melnevex.libv3.service.shop.MetaBookRequestResult
import melnevex.libv3.service.shop.MetaMagazineIssueRequestResult
import melnevex.libv3.service.shop.ObIsUerWishRequestResult
import melnevex.libv3.service.shop.SubWidgetRequestResult
import melnevex.libv3.service.shop.WidgetListRequestResult
import melnevex.libv3.service.shop.WidgetRequestResult
import melnevex.libv3.service.shop.newservice.model.DataTokenContextInfo
import melnevex.libv3.service.shop.newservice.model.GetWidgetByIdInfoBody
import melnevex.libv3.service.shop.newservice.model.MessageBody
import melnevex.libv3.service.shop.newservice.model.MessageInfo
import melnevex.libv3.service.shop.newservice.model.ObBookInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObItemReviewRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMagazineInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMagazineIssueRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMetaBookRequestBody
import melnevex.libv3.service.shop.newservice.model.ObMetaMagazineIssueRequestBody
import melnevex.libv3.service.shop.newservice.model.ObRequestIsUserWishBookInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestIsUserWishMagazineInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestUserWishBookInfoBody
import melnevex.libv3.service.shop.newservice.model.ObRequestUserWishMagazineInfoBody
import melnevex.libv3.service.shop.newservice.model.ObSubWidgetInfoRequestBody
import melnevex.libv3.service.shop.newservice.model.ObserviceGetPromotionInfoBody
import melnevex.libv3.service.shop.newservice.model.ObserviceGetUserFollowInfoBody
import melnevex.libv3.service.shop.newservice.model.SubmitReviewBody
import melnevex.libv3.service.shop.newservice.model.SubmitReviewInfo
import melnevex.libv3.service.shop.newservice.model.WidgetBackIssueInfoBody
import retrofit2.Retrofit

/**
 * The context is kept in mContext only to read the parental control setting before widget and wish
 * requests.
 */
class ObShopAPI(context: Context) : BaseApiService(context) {

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }

    /**
     * Assigned in initialService; any request method called before that throws, because the
     * lateinit property is still uninitialized.
     */
    private lateinit var service: ObShopRetro
    /**
     * Holds the header value "true" or "false" once setHideMature has run; while it is null, the
     * HideMature header is left off.
     */
    private var mHideMature: String? = null
    /**
     * Reassigned from StorageUtil.folderName at the start of every request method, then read by
     * addVersionApp for the app code header.
     */
    private var mAppCode: String? = null
    private var mContext: Context? = context
    /**
     * Set by the two wish-list methods and sent as a token authorization header on every later
     * request; nothing in this class clears it.
     */
    private var mAuthorizeToken: String? = null
    private var mRestAPIKey: String? = null
    /**
     * Set only by the wish-list methods; addVersionApp sends it only when it is greater than zero.
     */
    private var tokenVersion: Int? = null

    private var authorize: AuthorInfo? = null

    /**
     * Adds the app code, hide-mature, authorization, version, API key, flag and user agent headers
     * to the builder in place and returns that same builder; restApiKey is supplied by getRequest.
     */
    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String) : Request.Builder {
        if (mAppCode != null)
            requestBuilder.addHeader("Melnevex-AppCode", mAppCode!!)
        if (mHideMature != null)
            requestBuilder.addHeader("HideMature", mHideMature!!)
        // When authorize holds an access token, that token also overwrites mAuthorizeToken, so it
        // is the one kept for later requests.
        authorize?.let {
            if (it.accessToken != null) {
                mAuthorizeToken = authorize?.accessToken
                requestBuilder.addHeader(authorizationHeader(), "Token token=\"${mAuthorizeToken}\"")
            }
        }
        if (mAuthorizeToken != null) {
            requestBuilder.addHeader(authorizationHeader(), "Token token=\"${mAuthorizeToken}\"")
        }
        requestBuilder.addHeader("Melnevex-Me-App-Version", AppConfig.instance.versionName)

        // true when the Me-app variants of the flag and user agent headers are sent
        var meHeader = AppConfig.instance.currentPackage == "ME_102" || AppConfig.instance.currentPackage == "AIS_102"
        // With no stored key, the app's encoded secret is sent instead, so exactly one API key
        // header is added either way.
        mRestAPIKey?.let {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", mRestAPIKey!!)
            if (mRestAPIKey == AppConfig.instance.encodedSecret)
                meHeader = true
        } ?:kotlin.run {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", AppConfig.instance.encodedSecret)
        }

        // getRequest passes AppConfig.instance.encodedSecret as restApiKey, so for requests built
        // there this comparison matches and the Me variants of the headers are chosen.
        if (restApiKey == AppConfig.instance.encodedSecret) {
            meHeader = true
        }

        // The flag "d" is sent only for sessions whose token is marked as global test; meHeader
        // decides which of the two header names carries it.
        if (UserSession2.getInstance().session.session.token.isGlobalTest) {
            if (meHeader)
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            else
                requestBuilder.addHeader("Melnevex-Flags", "d")
        }

        // Only the product prefix of the user agent changes; e.g. a versionName of 5.0 with
        // meHeader true gives "MelnevexMe/5.0/OkHttp Headers.java".
        if (meHeader) {
            requestBuilder.addHeader(userAgentHeader(), "MelnevexMe/" + AppConfig.instance.versionName + "/OkHttp Headers.java")
       } else {
            requestBuilder.addHeader(userAgentHeader(), "Melnevex/" + AppConfig.instance.versionName + "/OkHttp Headers.java")
        }

        // Null and zero both count as absent; e.g. a tokenVersion of 3 adds "TokenVersion: 3",
        // while 0 adds nothing.
        if ((tokenVersion ?: 0) > 0) {
            requestBuilder.addHeader("TokenVersion", tokenVersion.toString())
        }

        return requestBuilder
    }

    /**
     * Recomputed on each read, so each body carries the session state at the time it is built.
     * Unregistered users get tokenKey "Guest" and testUser false, and registered users get their
     * access token and test flag. The body's tokenVersion is fixed at 2, independent of the
     * tokenVersion field used for the header.
     */
    private val dataTokenContext: DataTokenContextInfo
        get() {
            var tokenKey = "Guest"
            var isTestUser = false
            val appCode = StorageUtil.folderName
            if (UserSession2.getInstance().session.isRegistered) {
                isTestUser = UserSession2.getInstance().session.session.token.isGlobalTest
                tokenKey = UserSession2.getInstance().session.session.token.accessToken
            }
            val tokenContextInfo = DataTokenContextInfo().apply {
                this.tokenKey = tokenKey
                this.testUser = isTestUser
                this.appCode = appCode
                this.tokenVersion = 2
            }

            return tokenContextInfo
        }

    /**
     * Read from ServiceUrls each time the property is accessed.
     */
    override val serviceUrl: String get() {
        return ServiceUrls.getUrlShopService()
    }

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObShopRetro::class.java)
    }

    /**
     * The language tag is AppConfig.pendingUrl when it is non-empty, else the device locale's
     * language; e.g. an empty pendingUrl on an English locale yields "Accept-Language: en;q=1".
     * The URL and tag of the original request are kept, so only the headers change.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {
        val language = if (TextUtils.isEmpty(AppConfig.instance.pendingUrl)) Locale.getDefault().language
        else AppConfig.instance.pendingUrl
        val mRestAPIKey = AppConfig.instance.encodedSecret
        val original = chain.request()
        // builder and requestBuilder are the same object, so the headers that addVersionApp adds
        // end up in the built request.
        val builder = original.newBuilder().url(original.url())
        val requestBuilder = builder
        // addVersionApp mutates the builder it is given, so its return value is not needed here.
        addVersionApp(requestBuilder, mRestAPIKey)
        requestBuilder.addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(contentTypeHeader(), "application/json")
            .addHeader(acceptHeader(), "application/json")
            .tag(chain.request().tag())
        return requestBuilder.build()
    }


    /**
     * Wraps the single code in a one-element list and calls the same endpoint as the list overload
     * further down.
     */
    fun requestBookInfos(itemCode: String, listener: ApiCallback<BookRequestResult>): Disposable {
        mAppCode = StorageUtil.folderName
        val bookInfo = ArrayList<String>().apply {
            add(itemCode)
        }
        val requestBookInfo = ObBookInfoRequestBody().apply {
            this.tokenContext = dataTokenContext
            this.bookCodes = bookInfo
        }
        return internallCall(service.requestBookInfos(requestBookInfo), listener)
    }

    /**
     * Always asks for the first 50 back issues, starting at 0, with no optional parameters.
     */
    fun requestGetBackIssueByMagazineCode(code: String, listener : ApiCallback<WidgetListRequestResult>): Disposable {
        mAppCode = StorageUtil.folderName
        val requestWidgetInfo = WidgetBackIssueInfoBody().apply {
            this.tokenContext = dataTokenContext
            this.magazineCode = code
            this.optionalParams = null
            this.length = 50
            this.start = 0
        }
        return internallCall(service.requestGetBackIssueByMagazineCode(requestWidgetInfo), listener)
    }

    /**
     * Hide-mature is refreshed from parental control before the body is built, so the header
     * reflects the current setting.
     */
    fun requestGetIsUserWishInfo(type: Int, code: String, listener : ApiCallback<ObIsUerWishRequestResult>): Disposable {
        mAppCode = StorageUtil.folderName

        setHideMature(ApplicationSettings.isParentalControlEnabled(mContext))
        // Book, novel and cartoon codes go to the book wish check as bookCode; any other type
        // value, magazine included, is sent as issueCode to the magazine wish check.
        if (type == ContentType.BOOK.intValue ||
            type == ContentType.NOVEL.intValue ||
            type == ContentType.CARTOON.intValue) {
            val requestWidgetInfo = ObRequestIsUserWishBookInfoBody().apply {
                this.tokenContext = dataTokenContext
                this.bookCode = code
            }
            return internallCall(service.requestGetIsUserWishBookInfo(requestWidgetInfo), listener = listener)
        }
        val requestWidgetInfo = ObRequestIsUserWishMagazineInfoBody().apply {
            this.tokenContext = dataTokenContext
            this.issueCode = code
        }
        return internallCall(service.requestGetIsUserWishMagazineInfo(requestWidgetInfo), listener = listener)
    }

    /**
     * id is sent as sortId, while start and length are passed through unchanged.
     */
    fun requestGetPromotionInfo(id: String, start: Int, length: Int, listener : ApiCallback<GetPromotionRequestResult>): Disposable {
        mAppCode = StorageUtil.folderName
        val requestInfo = ObserviceGetPromotionInfoBody().apply {
            this.tokenContext = dataTokenContext
            this.sortId = id
            this.start = start
            this.length = length
        }
        return internallCall(service.requestGetPromotionInfo(requestInfo), listener)
    }

    /**
     * Reads the parental control setting and stores it through setHideMature before the body is
     * built.
     */
    fun requestGetSubWidgetInfo(idCode: String, start:Int, length: Int, listener : ApiCallback<SubWidgetRequestResult>): Disposable {
        val mHideMature = ApplicationSettings.isParentalControlEnabled(mContext)
        mAppCode = StorageUtil.folderName
        setHideMature(mHideMature)
        val requestWidgetInfo = ObSubWidgetInfoRequestBody().apply {
            this.tokenContext = dataTokenContext
            this.id = idCode
            this.start = start
            this.length = length
        }
        return internallCall(service.requestGetSubWidgetInfo(requestWidgetInfo), listener)
    }

    /**
     * The byte list is sent unchanged as the body's type.
     */
    fun requestGetUserFollowInfo(type: List<Byte>, listener : ApiCallback<GetUserFollowRequestResult>): Disposable {
        mAppCode = StorageUtil.folderName
        val requestInfo = ObserviceGetUserFollowInfoBody().apply {
            this.tokenContext = dataTokenContext
            this.type = type
        }
        return internallCall(service.requestGetUserFollowInfo(requestInfo), listener)
    }

    /**
     * Stores the caller's token, token version and hide-mature choice in fields before building
     * the body. addVersionApp reads them when the request passes through the interceptor, and they
     * stay set for every later request from this instance.
     */
    fun requestGetUserWishBookInfo(
        start: Int, length: Int, token: String, tokenVersion: Int, hidemature: Boolean, listener : ApiCallback<GetUserWishBookInfoResult>): Disposable {
        mAppCode = StorageUtil.folderName
        mAuthorizeToken = token
        this.tokenVersion = tokenVersion
        setHideMature(hidemature)
        val requestWidgetInfo = ObRequestUserWishBookInfoBody().apply {
            this.tokenContext = dataTokenContext
            this.start = start
            this.length = length
        }
        return internallCall(service.requestGetUserWishBookInfo(requestWidgetInfo), listener)
    }

    /**
     * Makes the same field updates as the book wish-list method, then calls the magazine wish-list
     * endpoint.
     */
    fun requestGetUserWishMagazineInfo(start: Int, length: Int, token: String, tokenVersion: Int, hidemature: Boolean, listener : ApiCallback<GetUserWishMagazineInfoResult>): Disposable {
        mAppCode = StorageUtil.folderName
        mAuthorizeToken = token
        this.tokenVersion = tokenVersion
        setHideMature(hidemature)
        val requestWidgetInfo = ObRequestUserWishMagazineInfoBody().apply {
            this.tokenContext = dataTokenContext
            this.start = start
            this.length = length
        }
        return internallCall(service.requestGetUserWishMagazineInfo(requestWidgetInfo), listener)
    }

    /**
     * Applies parental control the same way as requestGetIsUserWishInfo, then requests a single
     * widget by id.
     */
    fun requestGetWidgetByID(id: String, listener : ApiCallback<WidgetRequestResult>): Disposable {
        mAppCode = StorageUtil.folderName
        setHideMature(ApplicationSettings.isParentalControlEnabled(mContext))
        val getWidgetByIdInfoBody = GetWidgetByIdInfoBody().apply {
            this.tokenContext = dataTokenContext
            this.id = id
        }
        return internallCall(service.requestGetWidgetByID(getWidgetByIdInfoBody), listener)
    }

    fun requestItemReview(itemCode: String, start: Int, length: Int, type: Int, listener : ApiCallback<ItemReviewRequestResult>): Disposable {
        mAppCode = StorageUtil.folderName
        val requestReviewInfo = ObItemReviewRequestBody().apply {
            this.tokenContext = dataTokenContext
            this.start = start
            this.length = length
            // The item id is the code with a prefix; e.g. itemCode "A1" with MAGAZINE becomes
            // "magazinecode_A1", and every other type becomes "bookcode_A1".
            if (type == ContentType.MAGAZINE.intValue) {
                this.itemId = "magazinecode_$itemCode"
            } else {
                this.itemId = "bookcode_$itemCode"
            }
        }
        return internallCall(service.requestItemReview(requestReviewInfo), listener)
    }

    /**
     * Sends the single magazine code as a one-element list.
     */
    fun requestMagazineInfo(itemCode: String, listener : ApiCallback<MagazineRequestResult>): Disposable {
        mAppCode = StorageUtil.folderName
        val magazineInfo = ArrayList<String>().apply {
            add(itemCode)
        }
        val requestMagazinInfo = ObMagazineInfoRequestBody().apply {
            this.tokenContext = dataTokenContext
            this.magazineCodes = magazineInfo
        }
        return internallCall(service.requestMagazineInfo(requestMagazinInfo), listener)
    }

    /**
     * Single-code form of the magazine issue lookup; the list overload further down calls the same
     * endpoint.
     */
    fun requestMagazineIssueInfo(itemCode: String, listener: ApiCallback<MagazineIssueRequestResult>): Disposable {
        mAppCode = StorageUtil.folderName
        val magazineIssueInfo =  ArrayList<String>().apply {
            add(itemCode)
        }
        val requestMagazineIssueInfo = ObMagazineIssueRequestBody().apply {
            this.tokenContext = dataTokenContext
            this.magazineIssueCodes = magazineIssueInfo
        }
        return internallCall(service.requestMagazineIssueInfo(requestMagazineIssueInfo), listener)
    }

    /**
     * Searches with itemCode as the keyword in category "_All", paged by start and length.
     */
    fun requestMetaBook(itemCode: String, start: Int, length: Int, listener : ApiCallback<MetaBookRequestResult>): Disposable {
        mAppCode = StorageUtil.folderName
        val requestMetaBookBody = ObMetaBookRequestBody().apply {
            this.tokenContext = dataTokenContext
            this.categoryCode = "_All"
            this.keyword = itemCode
            this.start = start
            this.length = length
        }

        return internallCall(service.requestMetaBook(requestMetaBookBody), listener)
    }

    /**
     * magazineType is fixed at 2, and itemCode is sent as magazineCode.
     */
    fun requestMetaMagazineIssue(itemCode: String, start: Int, length: Int, listener: ApiCallback<MetaMagazineIssueRequestResult>): Disposable {
        mAppCode = StorageUtil.folderName
        val requestMetaMagazineIssue = ObMetaMagazineIssueRequestBody().apply {
            this.tokenContext = dataTokenContext
            this.magazineType = 2
            this.magazineCode = itemCode
            this.start = start
            this.length = length
        }
        return internallCall(service.requestMetaMagazineIssue(requestMetaMagazineIssue), listener)
    }

    /**
     * userId is sent as messager, and the subject and text go into the MessageInfo.
     */
    fun requestObSubmitChat(
          type: Int, itemCode: String, userId: String, textChat: String, subject: String, listener: ApiCallback<Any>): Disposable {
        mAppCode = StorageUtil.folderName
        val messageInfo = MessageInfo().apply {
            this.messageText = textChat
            this.messager = userId
            this.subject = subject
        }

        val submitReviewBody = MessageBody().apply {
            this.message = messageInfo
            this.tokenContext = dataTokenContext
            // The four book-like types get the "bookcode_" prefix; everything else, magazines
            // included, gets "issuecode_". requestItemReview and requestObSubmitReview use
            // "magazinecode_" for that case instead.
            if (type == ContentType.BOOK.intValue ||
                type == ContentType.DISNEYBOOK.intValue ||
                type == ContentType.NOVEL.intValue ||
                type == ContentType.CARTOON.intValue) {
                this.itemId = "bookcode_$itemCode"
            } else {
                this.itemId = "issuecode_$itemCode"
            }
        }
        return internallCall(service.requestObSubmitChat(submitReviewBody), listener)
    }

    /**
     * reviewer is whatever value the caller passes, while userId is read from the current session
     * token, so the two are set independently.
     */
    fun requestObSubmitReview(
                              type: Int, itemCode: String, reviewer: String, reviewText: String, rating: Int, subject: String, listener: ApiCallback<Any>): Disposable {
        mAppCode = StorageUtil.folderName
        val userId = UserSession2.getInstance().session.session.token.userId
        val reviewInfo = SubmitReviewInfo().apply {
            this.reviewer = reviewer
            this.reviewText = reviewText
            this.rating = rating
            this.userId = userId
            this.subject = subject
        }

        // No tokenContext is set on this body; the only user identity it carries is the userId
        // inside SubmitReviewInfo.
        val submitReviewBody = SubmitReviewBody().apply {
            this.review = reviewInfo
            // Uses the same four book-like types as requestObSubmitChat; any other type becomes a
            // "magazinecode_" item.
            if (type == ContentType.BOOK.intValue ||
                type == ContentType.DISNEYBOOK.intValue ||
                type == ContentType.NOVEL.intValue ||
                type == ContentType.CARTOON.intValue) {
                this.itemId = "bookcode_$itemCode"
            } else {
                this.itemId = "magazinecode_$itemCode"
            }
        }
        return internallCall(service.requestObSubmitReview(submitReviewBody), listener)
    }

    /**
     * Stores the flag as the literal string "true" or "false" for the HideMature header; the value
     * persists until the next call.
     */
    fun setHideMature(hideMature: Boolean) {
        mHideMature = "false"
        if (hideMature) mHideMature = "true"
    }

    /**
     * Copies the caller's list into a new ArrayList, so later changes to that list do not alter
     * the body; an empty list sends empty bookCodes.
     */
    fun requestBookInfos(itemCode: List<String>, listener: ApiCallback<BookRequestResult>): Disposable {
        mAppCode = StorageUtil.folderName
        val bookInfo = ArrayList<String>().apply {
            addAll(itemCode)
        }
        val requestBookInfo = ObBookInfoRequestBody().apply {
            this.tokenContext = dataTokenContext
            this.bookCodes = bookInfo
        }
        return internallCall(service.requestBookInfos(requestBookInfo), listener)
    }

    /**
     * List version of requestMagazineIssueInfo, which copies the codes into a new list the same
     * way.
     */
    fun requestMagazineIssueInfo(itemCode: List<String>, listener: ApiCallback<MagazineIssueRequestResult>): Disposable {
        mAppCode = StorageUtil.folderName
        val magazineIssueInfo =  ArrayList<String>().apply {
            addAll(itemCode)
        }
        val requestMagazineIssueInfo = ObMagazineIssueRequestBody().apply {
            this.tokenContext = dataTokenContext
            this.magazineIssueCodes = magazineIssueInfo
        }
        return internallCall(service.requestMagazineIssueInfo(requestMagazineIssueInfo), listener = listener)
    }
}
