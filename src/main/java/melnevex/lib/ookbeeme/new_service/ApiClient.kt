package melnevex.lib.ookbeeme.new_service

import android.content.Context
import config.AppConfig
import melnevex.lib.ookbeeme.service.payment.ais.AisPurchaseService

/**
 * Hands the screens the API clients of the user-facing services. Each client is created on first
 * use with the application context and kept, so its stored author and headers carry over between
 * calls as the clients expect.
 */
class ApiClient private constructor(context: Context) {

    /** The account service (AccountApiClient): sign-in, token refresh, profile, devices, sign-out, registration. */
    val userService: AccountApiClient by lazy { AccountApiClient(context) }

    /** The Me user service (MeUserService): library entries, playback access, settings, permissions, claims. */
    @get:JvmName("userService")
    val meUserService: MeUserService by lazy { MeUserService(context) }

    /** The content service (ContentApiService): issue files and details, audio chapters, samples, item access, freemium config. */
    val freemiumService: ContentApiService by lazy { ContentApiService(context) }

    /** The library service (LibraryService): magazine library, courses, library sync, bookmarks. */
    val libraryService: LibraryService by lazy { LibraryService(context) }

    /** The collection service (CollectionService): the user's shelves of My Library and their sync. */
    val collectionApi: CollectionService by lazy { CollectionService(context) }

    /** The message service (MessageService): app and user messages, notifications, read marks. */
    val messageApi: MessageService by lazy { MessageService(context) }

    /** The Google Play purchase service (PaymentGooglePlayApi): redeems and restores store purchases. */
    val settingService: PaymentGooglePlayApi by lazy { PaymentGooglePlayApi(context) }

    /** The carrier purchase service (AisPurchaseService): purchase status, charge by phone, OTP confirmation. */
    val paymentService: AisPurchaseService by lazy { AisPurchaseService(context) }

    /** The share service (ShareService): an item's share title and link. */
    val shareService: ShareService by lazy { ShareService(context) }

    /** The catalog service (CatalogService): explore lists, book, audio and picture-book lists, magazines, searches. */
    val catalogService: CatalogService by lazy { CatalogService(context) }

    /** The audio service (AudioService): an audio book with its sample. */
    val audioService: AudioService by lazy { AudioService(context) }

    /** The log service (LogService): messages the app leaves for support, such as restored purchases. */
    val logService: LogService by lazy { LogService(context) }

    /** The Me analytics service (MeUserService2): the signed-in user's analytic profile. */
    val analyticService: MeUserService2 by lazy { MeUserService2(context) }

    /** The corporate partner service (CorporateService): hands a partner account's record back under the user. */
    val corporateService: CorporateService by lazy { CorporateService(context) }

    companion object Instance {
        @Volatile
        private var instance: ApiClient? = null

        @JvmStatic
        fun getInstance(): ApiClient {
            return instance ?: synchronized(this) {
                instance ?: ApiClient(AppConfig.getInstance().context).also { instance = it }
            }
        }
    }
}
