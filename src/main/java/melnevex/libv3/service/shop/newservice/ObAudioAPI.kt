package melnevex.libv3.service.shop.newservice

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import melnevex.lib.ookbeeme.new_service.BaseApiService
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import melnevex.lib.v3.utils.ApplicationSettings
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

/**
 * The audio store's widgets and audio books from the shop service: a widget by id with its
 * sub-widgets (paged when start and length are given) and one audio book's detail. Mature items
 * are left out while parental control is on.
 */
class ObAudioAPI(private val context: Context) : BaseApiService(context) {

    private lateinit var service: ObAudioRetro

    override val serviceUrl: String
        get() = ServiceUrls.getUrlShopv4Service()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(ObAudioRetro::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        // A non-empty pendingUrl replaces the device language in Accept-Language.
        val language = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) Locale.getDefault().language
            else AppConfig.getInstance().pendingUrl
        return chain.request().newBuilder()
            .addHeader("Melnevex-AppCode", StorageUtil.folderName)
            .addHeader("HideMature", ApplicationSettings.isParentalControlEnabled(context).toString())
            .addHeader("Melnevex-Me-App-Version", AppConfig.getInstance().versionName)
            .addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(acceptHeader(), "application/json")
            .build()
    }

    @JvmOverloads
    fun requestAudioWidget(widgetId: String, start: Int? = null, length: Int? = null,
                           listener: ApiCallback<ObAudioWidgetCoreRequestResult>): Disposable {
        return internallCall(service.requestAudioWidget(StorageUtil.folderName, widgetId, start, length), listener)
    }

    fun requestAudioWidgetDetail(audioId: String, listener: ApiCallback<AudioResponse>): Disposable {
        return internallCall(service.requestAudioWidgetDetail(StorageUtil.folderName, audioId), listener)
    }
}
