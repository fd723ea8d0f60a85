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
import melnevex.libv3.service.shop.ObMeFreeRequestResult
import melnevex.libv3.service.shop.newservice.model.DataTokenContextInfo
import melnevex.libv3.service.shop.newservice.model.ObMeFreeRequestBody
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit

/**
 * The store service's catalog lookups of the Me offer: whether a book, an audio book or another
 * item (a magazine issue) is free to read under the Me offer a user key names, answered with the
 * item's catalog entry (its permission level among it). Like the other store operations, each
 * body says who asks.
 */
class ObCatalogAPI(context: Context) : BaseApiService(context) {

    private lateinit var service: ObCatalogRetro

    override val serviceUrl: String
        get() = ServiceUrls.getUrlShopService()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObCatalogRetro::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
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
            var tokenKey = "Guest"
            var isTestUser = false
            if (UserSession2.getInstance().session.isRegistered) {
                isTestUser = UserSession2.getInstance().session.session.token.isGlobalTest
                tokenKey = UserSession2.getInstance().session.session.token.accessToken
            }
            return DataTokenContextInfo().apply {
                this.tokenKey = tokenKey
                this.testUser = isTestUser
                this.appCode = StorageUtil.folderName
            }
        }

    private fun body(itemCode: String, userKey: String) = ObMeFreeRequestBody().apply {
        this.tokenContext = dataTokenContext
        this.itemCode = itemCode
        this.userKey = userKey
    }

    fun requestMelnevexMeFreeForBook(bookCode: String, userKey: String, listener: ApiCallback<ObMeFreeRequestResult>): Disposable {
        return internallCall(service.requestMelnevexMeFreeForBook(body(bookCode, userKey)), listener)
    }

    fun requestMelnevexMeFreeForAudio(audioCode: String, userKey: String, listener: ApiCallback<ObMeFreeRequestResult>): Disposable {
        return internallCall(service.requestMelnevexMeFreeForAudio(body(audioCode, userKey)), listener)
    }

    fun requestGetMelnevexMeFree(issueCode: String, userKey: String, listener: ApiCallback<ObMeFreeRequestResult>): Disposable {
        return internallCall(service.requestGetMelnevexMeFree(body(issueCode, userKey)), listener)
    }
}
