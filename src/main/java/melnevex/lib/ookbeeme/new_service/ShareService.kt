package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import melnevex.lib.ookbeeme.service.audioapi.ShareInfoResponse
import melnevex.lib.service.ServiceUrls
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

/**
 * What an item is shared with (its title and link), from the shop service; the share screens ask
 * it by the item's code.
 */
class ShareService(context: Context) : BaseApiService(context) {

    private lateinit var service: ShareApi

    override val serviceUrl: String
        get() = ServiceUrls.getUrlShopv4Service()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ShareApi::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // A non-empty pendingUrl replaces the device language in Accept-Language.
        val language = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) Locale.getDefault().language
            else AppConfig.getInstance().pendingUrl
        return chain.request().newBuilder()
            .addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
            .addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(acceptHeader(), "application/json")
            .build()
    }

    fun getShareInfo(code: String, appCode: String, listener: ApiCallback<ShareInfoResponse>): Disposable {
        return internallCall(service.getShareInfo(appCode, code), listener)
    }
}
