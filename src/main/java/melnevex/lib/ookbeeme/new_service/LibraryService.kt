/*
 * Wraps a Retrofit library-sync API so callers can read and change a user's library, bookmarks,
 * last pages, courses, subscriptions and wish lists; each call reports to an ApiCallback and
 * returns a Disposable. Every public method first writes the token and related header values onto
 * shared fields, then builds the Retrofit Single and wraps it in withCredentials. withCredentials
 * snapshots those fields into a CallValues and, on subscription, stores the snapshot in a
 * ThreadLocal. When the request is built, getRequest calls addVersionApp, which reads that
 * snapshot and adds further headers from AppConfig and the session. initialService must run before
 * any call, because it creates the lateinit service the calls use.
 */
package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.ookbeeme.service.ActionResult
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.libraryapi.model.GetMagazineLibraryCore
import melnevex.lib.ookbeeme.service.libraryapi.model.InitSycLibraryBody
import melnevex.lib.ookbeeme.service.libraryapi.model.RemovedItemInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneChapterStreamingUrlResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SkillLaneCourseResult
import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookMarkRequestInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookmarkBody
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestBody
import melnevex.lib.ookbeeme.service.libraryapi.model.SyncLibraryRequestIncludeAudioInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.UpdateSyncBookmarkBody
import melnevex.lib.ookbeeme.service.libraryapi.model.UpdateSyncBookmarkRequestInfo
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkCore
import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageCore
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.ookbeeme.service.userapi.TestUserResponse
import melnevex.lib.service.ServiceUrls
import melnevex.lib.property.StorageUtil
import melnevex.lib.v3.utils.ApplicationSettings
import model.AudioBookResponse
import subscription.SubscribeResult
import wishremoval.RemoveWishResponse
import wishstatus.WishStatusResult
import retrofit2.Retrofit
import java.util.Locale

class LibraryService(context: Context) : BaseApiService(context) {

    /**
     * Created by initialService from the Retrofit instance; touching it earlier throws
     * UninitializedPropertyAccessException, so every public call depends on initialService having
     * run.
     */
    private lateinit var service: LibrarySyncService
    /**
     * Null until getCourseDetail stores one; while null, addVersionApp adds no app-code header.
     */
    private var appCode: String? = null
    /**
     * Most calls set this to 2, and some take it from the caller; addVersionApp sends it only when
     * it is above zero.
     */
    private var tokenVersion: Int? = null

    /**
     * Written by every public call before the request is built, and also overwritten by
     * addVersionApp when authorize carries a token, so it holds the token of the latest call or
     * request.
     */
    private var authorizeToken: String? = null
    /**
     * When non-null this field is sent as the Me API key header instead of AppConfig's
     * encodedSecret; inside addVersionApp a parameter of the same name shadows it, so the field is
     * reached through this@LibraryService.
     */
    private var restApiKey: String? = null

    /**
     * Read on every access, so the base URL is whatever ServiceUrls returns at that moment.
     */
    protected override val serviceUrl: String
        get() = ServiceUrls.getUrlUserLibraryService()
    /**
     * Checked before the per-call token in addVersionApp, so a non-null accessToken here overrides
     * the token each call stored.
     */
    private var authorize: AuthorInfo? = null

    /**
     * Null until setHideMature first runs, then exactly "true" or "false"; while null,
     * addVersionApp sends no HideMature header.
     */
    protected var hideMature: String? = null

    /** The values of the call whose request the interceptor is building on this thread. */
    private val sending = ThreadLocal<CallValues>()

    /**
     * Holds only the four per-call values; restApiKey, authorize and the AppConfig and session
     * values are read live when the request is built, not snapshotted.
     */
    private class CallValues(val appCode: String?, val hideMature: String?, val authorizeToken: String?, val tokenVersion: Int?)

    /**
     * Takes the values stored when the call is made and hands them to the interceptor on the
     * network thread that sends its request, so a call made meanwhile can't change them.
     */
    private fun <T : Any> withCredentials(call: Single<T>): Single<T> {
        // The snapshot is taken now, while the call is being made, not when the Single is
        // subscribed; a later call writing the shared fields cannot change it.
        val values = CallValues(appCode, hideMature, authorizeToken, tokenVersion)
        // defer runs this block on subscription, on the subscribing thread, so addVersionApp sees
        // these values only if the request is built on that same thread.
        return Single.defer { sending.set(values); call }
    }

    private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
        // Dereferenced without a null check, so this method needs sending to have been set on the
        // current thread, which withCredentials does.
        val values = sending.get()
        if (values.appCode != null) {
            requestBuilder.addHeader("Melnevex-AppCode", values.appCode)
        }

        if (values.hideMature != null) {
            requestBuilder.addHeader("HideMature", values.hideMature)
        }

        // A non-null accessToken on authorize wins and is copied into authorizeToken, so later
        // requests keep sending it even if authorize is cleared. Otherwise the token stored when
        // the call was made is used, and with neither there is no Authorization header.
        if (authorize?.accessToken != null) {
            authorizeToken = authorize?.accessToken
            requestBuilder.addHeader(BaseApiService.authorizationHeader(), "Token token=\"" + authorizeToken + "\"")

        } else if (values.authorizeToken != null) {
            requestBuilder.addHeader(BaseApiService.authorizationHeader(), "Token token=\"" + values.authorizeToken + "\"")
        }

        // The Me headers are used for the Me packages or whenever the Me API key is in use.
        var isMe = AppConfig.getInstance().currentPackage == "ME_102" || AppConfig.getInstance().currentPackage == "AIS_102"

        // Which key header value goes out: the field when set, otherwise AppConfig's
        // encodedSecret; the header is added in every case.
        if (this@LibraryService.restApiKey != null) {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", this@LibraryService.restApiKey!!)
            if (this@LibraryService.restApiKey == AppConfig.getInstance().encodedSecret)
                isMe = true
        } else {
            requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", AppConfig.getInstance().encodedSecret)
        }
        // getRequest passes encodedSecret as this parameter, so on that path isMe becomes true
        // whenever encodedSecret returns the same value on both reads.
        if (restApiKey == AppConfig.getInstance().encodedSecret)
            isMe = true
        if (isMe) {
            requestBuilder.addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
        }
        // For a global test session a flag header is added; its name depends on isMe, so it must
        // come after both isMe checks above.
        if (UserSession2.getInstance().session.session.token.isGlobalTest) {
            if (isMe) {
                requestBuilder.addHeader("Melnevex-Me-Flags", "d")
            } else {
                requestBuilder.addHeader("Melnevex-Flags", "d")
            }
        }

        // The User-Agent prefix follows the same isMe decision, with "MelnevexMe/" for Me requests
        // and "Melnevex/" otherwise.
        if (isMe) {
            requestBuilder.addHeader(BaseApiService.userAgentHeader(), "MelnevexMe/" + AppConfig.getInstance().versionName + "/OkHttp Headers.java")
        } else {
            requestBuilder.addHeader(BaseApiService.userAgentHeader(), "Melnevex/" + AppConfig.getInstance().versionName + "/OkHttp Headers.java")
        }

        // Elvis binds tighter than the comparison, so a null tokenVersion counts as 0 and, like 0
        // or a negative value, sends no header; a value of 2 sends TokenVersion: 2.
        if(values.tokenVersion?: 0 > 0) {
            requestBuilder.addHeader("TokenVersion",values.tokenVersion.toString())
        }

        return requestBuilder
    }


    /**
     * Initial the service for call to server.
     *
     * @param retrofit The Retrofit for initial the service.
     */
    override fun initialService(retrofit: Retrofit) {
        // Must run before any public call, because each of them uses service.
        service = retrofit.create(LibrarySyncService::class.java)
    }

    /**
     * Each public call writes authorizeToken, and some also write tokenVersion, appCode or
     * hideMature, on the shared instance. withCredentials takes these values when the call is
     * made, and addVersionApp sends those, so calls that overlap on one instance keep their own
     * headers.
     */
    fun getMagazineLibrary(userId: String, appCode: String, accessToken: String?, listener: ApiCallback<GetMagazineLibraryCore>): Disposable {
        // accessToken may be null here; the stored token is then null, and the Authorization
        // header comes only from authorize, if at all.
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        return internallCall(withCredentials(service.getMagazineLibrary(userId, appCode)), listener)
    }

    fun removeLibraryItems(userId: Int, appCode: String, listRemoved: List<RemovedItemInfo>, listener: ApiCallback<ValueBooleanCore>): Disposable {
        // Unlike the calls that take an accessToken parameter, this one reads the token from the
        // current UserSession2 session.
        this.authorizeToken = UserSession2.getInstance().session.session.token.accessToken
        this.tokenVersion = 2
        // The removed items are carried in the body of the initSyncLibrary request, together with
        // the appCode and userId path values.
        var data = InitSycLibraryBody()
        data.removedItems = listRemoved
        return internallCall(withCredentials(service.initSyncLibrary(appCode, userId.toString(), data)), listener)
    }

    /**
     * This is the only call that stores appCode, so the Melnevex-AppCode header is missing until it
     * has run once. After that the header keeps this value for later calls.
     */
    fun getCourseDetail(userId: Int, appCode: String, courseId: String, listener: ApiCallback<SkillLaneCourseResult>): Disposable {
        this.appCode = appCode
        if (AppConfig.getInstance().context != null) {
            // With parental control enabled, later requests send HideMature "true"; without a
            // context, hideMature keeps its earlier value, which may still be null.
            setHideMature(ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().context))
        }
        this.authorizeToken = UserSession2.getInstance().session.session.token.accessToken
        return internallCall(withCredentials(service.getSkillLaneCourse(appCode, userId.toString(), courseId)), listener)
    }

    /**
     * The request sent is redeemFreeCourse for this course, under the session token.
     */
    fun getCourse(userId: Int, appCode: String, courseId: String, listener: ApiCallback<ActionResult>): Disposable {
        this.authorizeToken = UserSession2.getInstance().session.session.token.accessToken
        return internallCall(withCredentials(service.redeemFreeCourse(appCode, userId.toString(), courseId)), listener)
    }

    /**
     * The request sent is canPurchaseCourse; the boolean answer arrives wrapped in
     * ValueBooleanCore.
     */
    fun getCourseStatus(userId: Int, appCode: String, courseId: String, listener: ApiCallback<ValueBooleanCore>): Disposable {
        this.authorizeToken = UserSession2.getInstance().session.session.token.accessToken
        return internallCall(withCredentials(service.canPurchaseCourse(appCode, userId.toString(), courseId)), listener)
    }

    /**
     * Sends the chapter request through the Retrofit route built from appCode, userId and
     * courseId, unlike getChapterStreamingUrl, which builds an absolute URL.
     */
    fun getChapterStream(userId: Int, appCode: String, courseId: String, chapterId: Int, listener: ApiCallback<SkillLaneChapterStreamingUrlResult>): Disposable {
        if (AppConfig.getInstance().context != null) {
            setHideMature(ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().context))
        }
        this.authorizeToken = UserSession2.getInstance().session.session.token.accessToken
        return internallCall(withCredentials(service.getChapterStreamingUrl(appCode, userId.toString(), courseId, chapterId.toString())), listener)
    }

    fun getChapterStreamingUrl(userId: Int, appCode: String, courseId: String, chapterId: Int, listener: ApiCallback<SkillLaneChapterStreamingUrlResult>): Disposable {
        if (AppConfig.getInstance().context != null) {
            setHideMature(ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().context))
        }
        this.authorizeToken = UserSession2.getInstance().session.session.token.accessToken

        // For courseId "c1" and chapterId 5 the path becomes app/<deviceId>/course/c1/chapter/5
        // under the base ServiceUrls.backendUrl returns; appendPath encodes each segment, so
        // reserved characters in courseId stay inside one segment.
        val url = Uri.parse(ServiceUrls.backendUrl("https://corporate-courses.example/")).buildUpon()
                .appendPath("app")
                .appendPath(AppConfig.getInstance().deviceId)
                .appendPath("course")
                .appendPath(courseId)
                .appendPath("chapter")
                .appendPath(chapterId.toString())
                .build().toString()

        // The full URL is passed to requestCorpSkillLaneStreamingUrl, and the headers still come
        // from getRequest, as with the other calls.
        return internallCall(withCredentials(service.requestCorpSkillLaneStreamingUrl(url)), listener)
    }

    fun getSkillLaneCourse(userId: Int, appCode: String, courseId: String, listener: ApiCallback<SkillLaneCourseResult>): Disposable {
        if (AppConfig.getInstance().context != null) {
            setHideMature(ApplicationSettings.isParentalControlEnabled(AppConfig.getInstance().context))
        }
        this.authorizeToken = UserSession2.getInstance().session.session.token.accessToken


        // Same path as in getChapterStreamingUrl but ending at the course segment, for example
        // app/<deviceId>/course/c1.
        val url = Uri.parse(ServiceUrls.backendUrl("https://corporate-courses.example/")).buildUpon()
                .appendPath("app")
                .appendPath(AppConfig.getInstance().deviceId)
                .appendPath("course")
                .appendPath(courseId)
                .build().toString()

        return internallCall(withCredentials(service.getCourseByUrl(url)), listener)
    }

    /**
     * The listRemoved items become the body's items for syncLibrary, and the session token is
     * used, not a parameter.
     */
    fun syncLibrary(userId: Int, appCode: String, listRemoved: List<SyncLibraryRequestIncludeAudioInfo>, listener: ApiCallback<ValueBooleanCore>): Disposable {
        this.authorizeToken = UserSession2.getInstance().session.session.token.accessToken
        this.tokenVersion = 2
        var data = SyncLibraryRequestBody()
        data.items = listRemoved
        return internallCall(withCredentials(service.syncLibrary(appCode, userId.toString(), data)), listener)
    }

    /**
     * The request sent is getUserFlags, so the profile answer comes from that endpoint.
     */
    fun getUserProfile(userId: String, appCode: String, accessToken: String, listener: ApiCallback<TestUserResponse>): Disposable{
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        return internallCall(withCredentials(service.getUserFlags(userId,appCode)), listener)
    }

    fun getUserSyncBookmark(userId: Int, appCode: String, accessToken: String, bookCode: String, listener: ApiCallback<UserSyncBookMarkCore>): Disposable{
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        return internallCall(withCredentials(service.getUserSyncBookmark(appCode,userId.toString(),bookCode)), listener)
    }

    /**
     * The Int bookCode is turned into its decimal string for the path, for example 42 becomes
     * "42".
     */
    fun deleteSyncBookmark(userId: Int, appCode: String, accessToken: String, bookCode: Int, listener: ApiCallback<ValueBooleanCore>) : Disposable{
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        return internallCall(withCredentials(service.deleteSyncBookmark(appCode,userId.toString(),bookCode.toString())), listener)
    }

    /**
     * Only markName and pageIndex are copied into the update body; other fields of requestInfo are
     * not sent.
     */
    fun updateSyncBookmark(userId: Int, appCode: String, accessToken: String, bookCode: String, requestInfo: UpdateSyncBookmarkRequestInfo, listener: ApiCallback<ValueBooleanCore>): Disposable {
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        var data = UpdateSyncBookmarkBody()
        data.markName = requestInfo.markName
        data.pageIndex = requestInfo.pageIndex
        return internallCall(withCredentials(service.updateSyncBookmark(appCode, userId.toString(), bookCode, data)), listener)
    }

    fun getSyncLastPage(userId: Int, appCode: String, accessToken: String, bookmarkId: String, listener: ApiCallback<UserSyncLastPageCore>): Disposable{
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        return internallCall(withCredentials(service.getUserSyncLastPage(appCode, userId.toString(), bookmarkId)), listener)
    }

    /**
     * Copies five fields of requestInfo into the submit body, so a field not copied here is not
     * sent.
     */
    fun submitSyncBookMark(userId: Int, appCode: String, accessToken: String, bookCode: String, requestInfo: SubmitSyncBookMarkRequestInfo, listener: ApiCallback<ValueBooleanCore>): Disposable{
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        var data = SubmitSyncBookmarkBody()
        data.markName = requestInfo.markName
        data.pageIndex = requestInfo.pageIndex
        data.chapterIndex = requestInfo.chapterIndex
        data.amountPage = requestInfo.amountPage
        data.type = requestInfo.type
        return internallCall(withCredentials(service.submitSyncBookmark(appCode, userId.toString(), bookCode, data)), listener)
    }

    /**
     * pageIndex travels as a string path or query value, for example 12 becomes "12".
     */
    fun saveSyncLastPage(userId: Int, appCode: String, accessToken: String, bookCode: String, type: String, pageIndex: Int, listener: ApiCallback<ActionResult>): Disposable{
        this.authorizeToken = accessToken
        this.tokenVersion = 2
        return internallCall(withCredentials(service.saveLastPage(appCode,userId.toString(),bookCode, type, pageIndex.toString())), listener)
    }

    /**
     * Adds an item (a free or claimed audio book, a purchased item) to the user's library of this
     * app, under the author's token.
     */
    fun addToLibrary(author: AuthorInfo, itemCode: String, tokenVersion: Int, listener: ApiCallback<ActionResult>): Disposable {
        this.authorizeToken = author.accessToken
        this.tokenVersion = tokenVersion
        // StorageUtil.folderName is passed where other calls pass appCode, and the user id comes
        // from the author.
        return internallCall(withCredentials(service.addToLibrary(StorageUtil.folderName, author.userId.toString(), itemCode)), listener)
    }

    /** Subscribes the user to a magazine; with addLatestIssue the latest issue also enters the library. */
    fun subscribe(author: AuthorInfo, headCode: String, addLatestIssue: Boolean, listener: ApiCallback<SubscribeResult>): Disposable {
        this.authorizeToken = author.accessToken
        this.tokenVersion = 2
        // addLatestIssue is passed straight through to the subscribe request.
        return internallCall(withCredentials(service.subscribe(StorageUtil.folderName, author.userId.toString(), headCode, addLatestIssue)), listener)
    }

    /** Ends the user's subscription to a magazine; the answer says whether one was ended. */
    fun unsubscribe(author: AuthorInfo, headCode: String, listener: ApiCallback<Boolean>): Disposable {
        this.authorizeToken = author.accessToken
        this.tokenVersion = 2
        return internallCall(withCredentials(service.unsubscribe(StorageUtil.folderName, author.userId.toString(), headCode)), listener)
    }

    /** The user's wish list (audio books) in one widget, without mature items when hideMature is set. */
    fun getWishList(accessToken: String, tokenVersion: Int, userId: Int, appCode: String, hideMature: Boolean, listener: ApiCallback<AudioBookResponse>): Disposable {
        this.authorizeToken = accessToken
        // setHideMature below also changes the HideMature header that later calls on this instance
        // send, not just this one.
        this.tokenVersion = tokenVersion
        setHideMature(hideMature)
        // The same flag goes out twice, as the hideMature argument and as the HideMature header.
        return internallCall(withCredentials(service.getWishList(appCode, userId.toString(), hideMature)), listener)
    }

    /** Whether one item is in the user's wish list. */
    fun checkWishList(accessToken: String, tokenVersion: Int, userId: Int, appCode: String, itemCode: String, listener: ApiCallback<WishStatusResult>): Disposable {
        // The caller's tokenVersion is used here instead of the fixed 2 that the bookmark calls
        // set.
        this.authorizeToken = accessToken
        this.tokenVersion = tokenVersion
        return internallCall(withCredentials(service.checkWishList(appCode, userId.toString(), itemCode)), listener)
    }

    fun addWish(accessToken: String, tokenVersion: Int, userId: Int, appCode: String, itemCode: Int, listener: ApiCallback<ActionResult>): Disposable {
        this.authorizeToken = accessToken
        this.tokenVersion = tokenVersion
        // itemCode is sent as its decimal string, for example 1001 becomes "1001".
        return internallCall(withCredentials(service.addWish(appCode, userId.toString(), itemCode.toString())), listener)
    }

    fun removeWish(accessToken: String, tokenVersion: Int, userId: Int, appCode: String, itemCode: Int, listener: ApiCallback<RemoveWishResponse>): Disposable {
        this.authorizeToken = accessToken
        this.tokenVersion = tokenVersion
        return internallCall(withCredentials(service.removeWish(appCode, userId.toString(), itemCode.toString())), listener)
    }

    /**
     * Resets to "false" first, so any call leaves the field at exactly "true" or "false".
     */
    fun setHideMature(HideMature: Boolean) {
        hideMature = "false"
        if (HideMature) {
            hideMature = "true"

        }
    }

    /**
     * Rebuilds the chain's request with the app, authorization and content headers.
     *
     * @param chain The interceptor chain holding the request.
     * @return The request with the headers added.
     */
    override fun getRequest(chain: Interceptor.Chain): Request {

        val locale: String
        // A non-empty pendingUrl wins; otherwise the default locale's language is used, for
        // example "en" gives Accept-Language "en;q=1".
        if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) {
            locale = Locale.getDefault().language
        } else {
            locale = AppConfig.getInstance().pendingUrl
        }
        val apiKey = AppConfig.getInstance().encodedSecret
        var request = chain.request()
        var builder = request.newBuilder()
                .url(request.url())
        // addVersionApp runs here on the thread building the request and needs the CallValues that
        // withCredentials set on that thread.
        builder = addVersionApp(builder, apiKey)
        // These headers are appended after those from addVersionApp, and the original request's
        // tag is copied onto the rebuilt request.
        builder.addHeader(BaseApiService.acceptLanguageHeader(), locale + ";q=1")
                .addHeader(BaseApiService.contentTypeHeader(), "application/json")
                .addHeader(BaseApiService.acceptHeader(), "application/json")
                .tag(chain.request().tag())

        return builder.build()
    }

    companion object {
        const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
    }

}
