package melnevex.lib.ookbeeme.new_service

import android.content.Context
import android.text.TextUtils
import callback.ApiCallback
import config.AppConfig
import io.reactivex.disposables.Disposable
import melnevex.lib.ookbeeme.service.libraryapi.model.CollectionLibraryCore
import melnevex.lib.property.StorageUtil
import melnevex.lib.service.ServiceUrls
import melnevex.lib.v3.data.adapter.mylibrary.UserMatchingLibraryInfo
import okhttp3.Interceptor
import okhttp3.Request
import retrofit2.Retrofit
import java.util.Locale

/**
 * The user's collections (the shelves of My Library) on the collection service: the shelves the
 * server holds with their book codes, and the sync of the shelves changed on the device. Each
 * call carries the user's access token and the app's user agent.
 */
class CollectionService(context: Context) : BaseApiService(context) {

    private lateinit var service: CollectionApi

    override val serviceUrl: String
        get() = ServiceUrls.getCollectionServiceUrl()

    override fun initialService(retrofit: Retrofit) {
        service = retrofit.create(CollectionApi::class.java)
    }

    override fun getRequest(chain: Interceptor.Chain): Request {
        val language = if (TextUtils.isEmpty(AppConfig.getInstance().pendingUrl)) Locale.getDefault().language
            else AppConfig.getInstance().pendingUrl
        return chain.request().newBuilder()
            .addHeader("Melnevex-Me-Rest-API-Key", AppConfig.getInstance().encodedSecret)
            .addHeader(acceptLanguageHeader(), "$language;q=1")
            .addHeader(acceptHeader(), "application/json")
            .build()
    }

    fun fetchCollection(userId: Int, userAgent: String, accessToken: String, listener: ApiCallback<CollectionLibraryCore>): Disposable {
        return internallCall(service.getCollections(StorageUtil.folderName, userId, authorization(accessToken), userAgent), listener)
    }

    /**
     * Sends the changed shelves as actions: each its collection id and name, the time of the
     * change, the action (the shelf's status value as text: add, delete, rename...) and the book
     * codes it holds. The answer is the server's list after the actions.
     */
    fun syncCollection(userId: Int, userAgent: String, accessToken: String, collections: List<UserMatchingLibraryInfo>,
                       listener: ApiCallback<CollectionLibraryCore>): Disposable {
        val actions = collections.map { info ->
            // Key names mix cases ("CollectionId", "BookCodes" next to "collectionName") as the service reads them.
            mapOf<String, Any>(
                "CollectionId" to (info.collectionId ?: ""),
                "collectionName" to (info.shelfName ?: ""),
                "actionTimeUtc" to (info.syncTimeUtc ?: ""),
                "action" to info.status.value.toString(),
                "BookCodes" to (info.collectionDetailInfoList ?: emptyList()).map { it.issueCode })
        }
        return internallCall(service.syncCollections(StorageUtil.folderName, userId, authorization(accessToken), userAgent, actions), listener)
    }

    private fun authorization(accessToken: String): String = "Token token=\"$accessToken\""
}
