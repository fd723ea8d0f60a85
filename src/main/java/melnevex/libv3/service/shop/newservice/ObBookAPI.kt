/*
 * Builds the can-purchase body with the caller's token context and sends it through ObBookRetro,
 * while getRequest stamps every request with app code, app version, language and JSON headers.
 * Unlike HelpShiftAPI, no Authorization header is added, so the user's identity travels only
 * inside the body.
 */
package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import java.util.Locale
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.ookbeeme.service.UserSession2
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import melnevex.libv3.service.shop.CanPurchaseProductGooglePlayRequestResult
import melnevex.libv3.service.shop.newservice.model.DataTokenContextInfo
import melnevex.libv3.service.shop.newservice.model.ObCanPurchaseProductGooglePlayBody
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

/**
 * The store service's book operations a purchase needs: whether the signed-in user may buy a
 * product through Google Play. Like the other store operations, each body says who asks.
 */
class ObBookAPI(context: Context) : BaseApiService(context) {

    /**
     * Being lateinit, a request made before initialService has set it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: ObBookRetro

    override val serviceUrl: String
        get() = ServiceUrls.getUrlShopService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObBookRetro::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // A non-empty pendingUrl stands in for the device language, so an English device with an
        // empty pendingUrl sends "en;q=1".
        val language = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) Locale.getDefault().language
            else AppConfig.getInstance().pendingUrl
        return chain.request().newBuilder()
            .addHeader("Melnevex-AppCode", StorageUtil.folderName)
            .addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
            .addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(contentTypeHeader(), "application/json")
            .addHeader(acceptHeader(), "application/json")
            .build()
    }

    /** The signed-in user's access token ("Guest" when signed out), test flag and app code. */
    private val dataTokenContext: DataTokenContextInfo
        get() {
            // Signed-out defaults, and the session token is read only when isRegistered holds, so
            // a guest never touches it.
            var tokenKey = "Guest"
            var isTestUser = false
            if (UserSession2.getInstance().session.isRegistered) {
                isTestUser = UserSession2.getInstance().session.session.token.isGlobalTest
                tokenKey = UserSession2.getInstance().session.session.token.accessToken
            }
            // Built fresh on each read of the property, so every request carries the session as it
            // is at that moment, and the first call after sign-in already sends the new access
            // token.
            return DataTokenContextInfo().apply {
                this.tokenKey = tokenKey
                this.testUser = isTestUser
                this.appCode = StorageUtil.folderName
            }
        }

    fun requestCanPurchaseProductGooglePlay(purchaseCode: String, listener: ApiCallback<CanPurchaseProductGooglePlayRequestResult>): Disposable {
        val body = ObCanPurchaseProductGooglePlayBody().apply {
            this.tokenContext = dataTokenContext
            this.purchaseCode = purchaseCode
        }
        return internallCall(service.requestCanPurchaseProductGooglePlay(body), listener)
    }
}
