package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import java.util.Locale
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.ookbeeme.service.libraryapi.model.ValueBooleanCore
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import melnevex.libv3.service.shop.payment.PaymentResultCore
import melnevex.libv3.service.shop.payment.PreparePurchaseOnePriceGooglePlayRequest
import model.SubscriptionListResponse
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

/**
 * The user-library service's purchase checks: whether the user may buy a product (the web and
 * carrier payments), and preparing a one-price Google Play purchase of an issue before the store
 * sheet opens; and the magazines a user subscribes to, as the settings list them.
 */
class ObUserLibraryAPI(context: Context) : BaseApiService(context) {

    private lateinit var service: ObUserLibraryRetro

    /** The access token of the last request, sent as its Authorization header. */
    private var mAuthorizeToken: String? = null

    override val serviceUrl: String
        get() = ServiceUrls.getUrlUserLibraryService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObUserLibraryRetro::class.java)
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

    /** Whether the user (by user key) may buy the product in the market (the store's app code). */
    fun requestCanPurchaseProduct(purchaseCode: String, meKey: String, market: String, accessToken: String?, listener: ApiCallback<PaymentResultCore>): Disposable {
        mAuthorizeToken = accessToken
        return internallCall(service.requestCanPurchaseProduct(market, meKey, purchaseCode), listener)
    }

    /** Prepares the Google Play one-price purchase of the issue for the user key; true when it may go ahead. */
    fun requestPreparePurchaseOnePriceGooglePlay(meKey: String, purchaseCode: String, issueCode: String, listener: ApiCallback<ValueBooleanCore>): Disposable {
        mAuthorizeToken = UserSession2.getInstance().session.session.token.accessToken
        val appCode = StorageUtil.folderName
        val body = PreparePurchaseOnePriceGooglePlayRequest(appCode, mAuthorizeToken, purchaseCode, issueCode)
        return internallCall(service.requestPreparePurchaseOnePriceGooglePlay(appCode, meKey, body), listener)
    }

    /** The magazines the user subscribes to in the app. */
    fun requestSubscriptionList(userId: Int, appCode: String, accessToken: String, listener: ApiCallback<SubscriptionListResponse>): Disposable {
        mAuthorizeToken = accessToken
        return internallCall(service.requestSubscriptionList(userId, appCode), listener)
    }
}
