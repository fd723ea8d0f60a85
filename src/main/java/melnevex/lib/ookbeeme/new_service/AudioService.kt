package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import melnevex.lib.ookbeeme.service.audioapi.AudioCanPurchaseResponse
import melnevex.lib.ookbeeme.service.audioapi.AudioResponse
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

/**
 * An audio book of the audio catalog with its sample file, as the store screens load it before
 * playing the sample or opening the book.
 */
class AudioService(context: Context) : BaseApiService(context) {

    private lateinit var service: AudioApi

    override val serviceUrl: String
        get() = ServiceUrls.getAudioCatalogServiceUrl()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(AudioApi::class.java)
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

    fun getAudioSample(appCode: String, audioId: String, listener: ApiCallback<AudioResponse>): Disposable {
        return internallCall(service.getAudioSample(appCode, audioId), listener)
    }

    /** Whether the signed-in user may buy the audio book; false once it is in the user's library. */
    fun canPurchase(authorInfo: AuthorInfo, audioId: String, listener: ApiCallback<AudioCanPurchaseResponse>): Disposable {
        return internallCall(service.canPurchase(StorageUtil.folderName, authorInfo.userId, audioId), listener)
    }
}
