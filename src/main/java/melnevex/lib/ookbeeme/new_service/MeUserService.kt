/*
 * Wraps a Retrofit user API for the Me app and attaches a shared set of request headers to every
 * request. Most public calls first store the caller's AuthorInfo in authorize. They then call the
 * matching repository method, usually with the author's userId, the fixed APP_CODE_ME and any
 * request body. Each passes the result and the listener to internallCall and returns its
 * Disposable. getRequest rebuilds the chain's request through addVersionApp, which reads authorize
 * and tokenVersion, so the Authorization header carries whichever author was stored last.
 * initialService must run before any public call, because service is lateinit.
 */
package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import apimodel.IssueListResult
import apimodel.IssueResult
import issue.RedeemRequest
import request.AudioRequest
import claim.ClaimInfo
import claim.ClaimResult
import request.IssueMethod
import request.MagazineRequest
import request.RefreshRequest
import authservice.TokenRequest
import category.CategoryResult
import product.ProductResult
import app.magazine.MagazineResult
import io.reactivex.disposables.Disposable
import okhttp3.Interceptor
import okhttp3.Request
import melnevex.lib.data.type.ContentType
import melnevex.lib.ookbeeme.service.ActionResult
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryCore
import melnevex.lib.ookbeeme.service.userapi.AuthRefreshResponse
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.ookbeeme.service.userapi.SubscriptionStatusResponse
import melnevex.lib.ookbeeme.service.userapi.ContentResponse
import melnevex.lib.ookbeeme.service.userapi.ExternalResponse
import melnevex.lib.ookbeeme.service.userapi.PermissionResponse
import melnevex.lib.ookbeeme.service.userapi.UserIdResponse
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import retrofit2.Retrofit
import app.subscription.ShelfResult
import playback.PlaybackResult
import settings.SettingsResult
import app.points.PlanResult
import app.points.PurchaseResult
import java.util.Locale

class MeUserService(context: Context) : BaseApiService(context) {

  /**
   * Set only by initialService; using it before that throws UninitializedPropertyAccessException.
   */
  private lateinit var service: MeClientUserAPIRepo
  /**
   * Overwritten by every public call except refreshAccessToken. While it is null, addVersionApp
   * adds no Authorization header.
   */
  private var authorize: AuthorInfo? = null
  /**
   * Not assigned anywhere in this class. Null counts as 0, and the TokenVersion header is only
   * sent when the value is above 0.
   */
  private var tokenVersion: Int? = null

  /**
   * Appends headers to the builder in a fixed order: authorization, app version, REST API key, the
   * optional test flag, user agent, then token version. isMe becomes true if the current package
   * is ME_102 or AIS_102, or if restApiKey equals encodedSecret. getRequest passes encodedSecret
   * itself, so on that path isMe is always true. Example: version name 5.1 with isMe true gives
   * the user agent MelnevexMe/5.1; with isMe false it would be Melnevex/5.1.
   */
  private fun addVersionApp(requestBuilder: Request.Builder, restApiKey: String): Request.Builder {
    authorize?.let {
      // The value wraps the access token in quotes, giving the form Token token="<accessToken>".
      requestBuilder.addHeader(authorizationHeader(), "Token token=\"" + it.accessToken + "\"")
    }
    requestBuilder.addHeader("Melnevex-Me-App-Version", AppConfig.instance.versionName)
    // The "Me" headers are used for the Me packages or when the Me REST API key is passed
    var isMe = false
    if (AppConfig.instance.currentPackage == "ME_102" || AppConfig.instance.currentPackage == "AIS_102") {
      isMe = true
    }

    // This header is added on every request, whatever isMe turns out to be.
    requestBuilder.addHeader("Melnevex-Me-Rest-API-Key", AppConfig.instance.encodedSecret)
    if (restApiKey == AppConfig.instance.encodedSecret) {
      isMe = true
    }

    // The flag value d is sent only when the current session token is marked as a global test.
    // isMe decides whether it goes under the Me-prefixed header name or the plain one.
    if (UserSession2.getInstance().session.session.token.isGlobalTest) {
      if (isMe) {
        requestBuilder.addHeader("Melnevex-Me-Flags", "d")
      } else {
        requestBuilder.addHeader("Melnevex-Flags", "d")
      }
    }
    if (isMe) {
      requestBuilder.addHeader(userAgentHeader(), "MelnevexMe/" + AppConfig.instance.versionName)
    } else {
      requestBuilder.addHeader(userAgentHeader(), "Melnevex/" + AppConfig.instance.versionName)
    }

    // Example: a tokenVersion of null or 0 adds nothing, while 3 adds TokenVersion: 3.
    if ((tokenVersion ?: 0) > 0) {
      requestBuilder.addHeader("TokenVersion", "$tokenVersion")
    }

    return requestBuilder
  }

  override fun getRequest(chain: Interceptor.Chain): Request {
    // A non-empty pendingUrl is used as the language value. Otherwise the device's default
    // language code is used, so en becomes en;q=1 below.
    val local = if (TextUtils.isEmpty(AppConfig.instance.pendingUrl)) Locale.getDefault().language else AppConfig.instance.pendingUrl

    // Keeps the original URL and tag and adds headers with addHeader. A header of the same name
    // already on the incoming request is therefore appended to, not replaced.
    return addVersionApp(chain.request().newBuilder().url(chain.request().url()), AppConfig.instance.encodedSecret)
      .addHeader(acceptLanguageHeader(), "$local;q=1")
      .addHeader(contentTypeHeader(), "application/json")
      .addHeader(acceptHeader(), "application/json")
      .tag(chain.request().tag())
      .build()
  }

  /**
   * Read again on every access rather than cached.
   */
  override val serviceUrl: String get() {
    return ServiceUrls.getUrlUserApiService()
  }

  override fun initialService(retrofit: Retrofit) {
    service = retrofit.create(MeClientUserAPIRepo::class.java)
  }

  fun getExternalInfo(author: AuthorInfo, listener: ApiCallback<ExternalResponse>): Disposable {
    this.authorize = author
    return internallCall(service.getExternalInfo(author.userId, APP_CODE_ME), listener)
  }

  /**
   * Picks one of four endpoints. Types other than BOOK and DISNEYBOOK use the issue endpoints, and
   * those two use the book-issue endpoints. Within each pair, PUT selects the put variant and
   * every other method selects the get variant. Example: BOOK with PUT goes to putBookIssue; AUDIO
   * with any non-PUT method goes to getIssue.
   */
  fun requestIssue(author: AuthorInfo, method: IssueMethod, issueCode: String, type: Int, listener: ApiCallback<IssueResult>): Disposable {
    this.authorize = author
    // Books use their own endpoints
    if (type != ContentType.BOOK.intValue && type != ContentType.DISNEYBOOK.intValue) {
      when (method) {
        IssueMethod.PUT -> return internallCall(service.putIssue(author.userId, APP_CODE_ME, issueCode), listener)
        else -> return internallCall(service.getIssue(author.userId, APP_CODE_ME, issueCode), listener)
      }
    } else {
      when (method) {
        IssueMethod.PUT -> return internallCall(service.putBookIssue(author.userId, APP_CODE_ME, issueCode), listener)
        else -> return internallCall(service.getBookIssue(author.userId, APP_CODE_ME, issueCode), listener)
      }
    }
  }

  /**
   * The userId is not sent here; the author is stored only so addVersionApp can add the
   * Authorization header. The access token travels in the POST body together with the app code.
   */
  fun requestUserId(author: AuthorInfo, accessToken: String, listener: ApiCallback<UserIdResponse>): Disposable {
    this.authorize = author
    val tokenRequest = TokenRequest()
    tokenRequest.accessToken = accessToken
    // The device name is the prefix deva/ followed by StorageUtil.lastPath.
    tokenRequest.deviceName = "deva/" + StorageUtil.lastPath
    tokenRequest.appCode = APP_CODE_ME
    return internallCall(service.postToken(tokenRequest), listener)
  }

  fun getProduct(author: AuthorInfo, productCode: String, listener: ApiCallback<ProductResult>): Disposable {
    this.authorize = author
    return internallCall(service.getProduct(author.userId, APP_CODE_ME, productCode), listener)
  }

  fun getShelf(author: AuthorInfo, listener: ApiCallback<ShelfResult>): Disposable {
    this.authorize = author
    return internallCall(service.getShelf(author.userId, APP_CODE_ME), listener)
  }

  fun postMagazine(author: AuthorInfo, magazineCode: String, listener: ApiCallback<ActionResult>): Disposable {
    this.authorize = author
    return internallCall(service.postMagazine(author.userId, APP_CODE_ME, magazineCode), listener)
  }

  fun claim(author: AuthorInfo, claimInfo: ClaimInfo, listener: ApiCallback<ClaimResult>): Disposable {
    this.authorize = author
    // The repository receives a fixed true alongside the user id, app code and claim body.
    return internallCall(service.postClaim(author.userId, APP_CODE_ME, true, claimInfo), listener)
  }

  fun getLibrary(author: AuthorInfo, type: Int, listener: ApiCallback<LibraryCore>): Disposable {
    this.authorize = author
    // Only BOOK and AUDIO have their own library endpoints. Every other type, DISNEYBOOK included,
    // goes to getOtherLibrary.
    when {
      type == ContentType.BOOK.intValue -> {
        return internallCall(service.getBookLibrary(author.userId, APP_CODE_ME), listener)
      }
      type == ContentType.AUDIO.intValue -> {
        return internallCall(service.getAudioLibrary(author.userId, APP_CODE_ME), listener)
      }
      else -> return internallCall(service.getOtherLibrary(author.userId, APP_CODE_ME), listener)
    }
  }

  fun requestIssues(author: AuthorInfo, method: IssueMethod, issueCode: String, type: Int, listener: ApiCallback<IssueListResult>): Disposable {
    this.authorize = author
    // PUT selects putIssues and every other method selects getIssues, with issueCode passed
    // through unchanged.
    when (method) {
      IssueMethod.PUT -> return internallCall(service.putIssues(author.userId, APP_CODE_ME, issueCode), listener)
      else -> return internallCall(service.getIssues(author.userId, APP_CODE_ME, issueCode), listener)
    }
  }

  fun getCategories(author: AuthorInfo, listener: ApiCallback<CategoryResult>): Disposable {
    this.authorize = author
    return internallCall(service.getCategories(author.userId, APP_CODE_ME), listener)
  }

  fun updateMagazine(author: AuthorInfo, magazineCode: String, isSkipAddLibrary: Boolean, listener: ApiCallback<MagazineResult>): Disposable {
    this.authorize = author
    // The body carries only the skip-library flag; the magazine is identified by magazineCode in
    // the call.
    val magazineRequest = MagazineRequest()
    magazineRequest.isSkipAddLibrary = isSkipAddLibrary
    return internallCall(service.updateMagazine(author.userId, APP_CODE_ME, magazineCode, magazineRequest), listener)
  }

  fun redeem(author: AuthorInfo, machineId: String, redeemCode: String, listener: ApiCallback<ActionResult>): Disposable {
    this.authorize = author
    val redeemRequest = RedeemRequest()
    // The package name sent is previousPackage, not the currentPackage that addVersionApp checks.
    redeemRequest.packageName = AppConfig.instance.previousPackage
    redeemRequest.redeemCode = redeemCode
    redeemRequest.machineId = machineId
    return internallCall(service.redeem(author.userId, APP_CODE_ME, redeemRequest), listener)
  }

  fun getPurchases(author: AuthorInfo, listener: ApiCallback<PurchaseResult>): Disposable {
    this.authorize = author
    return internallCall(service.getPurchases(author.userId, APP_CODE_ME), listener)
  }

  fun getPlans(author: AuthorInfo, listener: ApiCallback<PlanResult>): Disposable {
    this.authorize = author
    return internallCall(service.getPlans(author.userId, APP_CODE_ME), listener)
  }

  /** The user's paid plan (subscription) status: the active plan, the product map and the picture-book access. */
  fun getUserSubscription(author: AuthorInfo, listener: ApiCallback<SubscriptionStatusResponse>): Disposable {
    this.authorize = author
    return internallCall(service.getSubscription(author.userId, APP_CODE_ME), listener)
  }

  /**
   * The accessToken argument is not put into the request; only the refresh token, pin and
   * additional value are sent (a null additional value is left out of the body). No author is stored here, so any earlier stored author still
   * supplies the authorization header.
   */
  fun refreshAccessToken(refreshToken: String, accessToken: String, clientPrivatePin: Int, additional: String?, listener: ApiCallback<AuthRefreshResponse>): Disposable {
    val refreshRequest = RefreshRequest()
    refreshRequest.refreshToken = refreshToken
    refreshRequest.clientPrivatePin = clientPrivatePin
    refreshRequest.additional = additional
    return internallCall(service.postRefreshToken(refreshRequest), listener)
  }

  fun checkMagazine(author: AuthorInfo, magazineCode: String, listener: ApiCallback<Boolean>): Disposable {
    this.authorize = author
    return internallCall(service.checkMagazine(author.userId, APP_CODE_ME, magazineCode), listener)
  }

  /**
   * The audio, book, issue and video playback calls all send an AudioRequest body holding only
   * secondsBeforeExpired. They differ only in which repository method gets the id.
   */
  fun getAudioPlayback(author: AuthorInfo, audioId: String, secondsBeforeExpired: Int, listener: ApiCallback<PlaybackResult>): Disposable {
    this.authorize = author
    val request = AudioRequest()
    request.secondsBeforeExpired = secondsBeforeExpired
    return internallCall(service.getAudioPlayback(author.userId, APP_CODE_ME, audioId, request), listener)
  }

  /**
   * Same body as the audio call, with bookId passed in its place.
   */
  fun getBookPlayback(author: AuthorInfo, bookId: String, secondsBeforeExpired: Int, listener: ApiCallback<PlaybackResult>): Disposable {
    this.authorize = author
    val request = AudioRequest()
    request.secondsBeforeExpired = secondsBeforeExpired
    return internallCall(service.getBookPlayback(author.userId, APP_CODE_ME, bookId, request), listener)
  }

  fun getSettings(author: AuthorInfo, listener: ApiCallback<SettingsResult>): Disposable {
    this.authorize = author
    return internallCall(service.getSettings(author.userId, APP_CODE_ME), listener)
  }

  fun getContents(author: AuthorInfo, listener: ApiCallback<ContentResponse>): Disposable {
    this.authorize = author
    return internallCall(service.getContents(author.userId, APP_CODE_ME), listener)
  }

  /**
   * Same body as the audio call, with issueId passed in its place.
   */
  fun getIssuePlayback(author: AuthorInfo, issueId: String, secondsBeforeExpired: Int, listener: ApiCallback<PlaybackResult>): Disposable {
    this.authorize = author
    val request = AudioRequest()
    request.secondsBeforeExpired = secondsBeforeExpired
    return internallCall(service.getIssuePlayback(author.userId, APP_CODE_ME, issueId, request), listener)
  }

  fun getPermissions(author: AuthorInfo, listener: ApiCallback<PermissionResponse>): Disposable {
    this.authorize = author
    return internallCall(service.getPermissions(author.userId, APP_CODE_ME), listener)
  }

  /**
   * Same body as the audio call, with videoId passed in its place.
   */
  fun getVideoPlayback(author: AuthorInfo, videoId: String, secondsBeforeExpired: Int, listener: ApiCallback<PlaybackResult>): Disposable {
    this.authorize = author
    val request = AudioRequest()
    request.secondsBeforeExpired = secondsBeforeExpired
    return internallCall(service.getVideoPlayback(author.userId, APP_CODE_ME, videoId, request), listener)
  }

  companion object {
    const val FB_7D_TRIAL = "trial-7d-prem.disney-fb"
  }
}
