package melnevex.libv3.service.shop.newservice

import android.content.Context
import config.AppConfig

/**
 * Hands the screens the clients of the store service: ObShopAPI (book and magazine infos,
 * widgets, wish lists, reviews), ObServicePaymentAPI (shopping-cart payments, smart-payment
 * claims), ObAudioAPI (the audio store's widgets and audio books), ObBookAPI (the Google Play
 * can-purchase check), ObUserLibraryAPI (a user's can-purchase check, one-price preparation), HelpShiftAPI (the help screens' problem reports),
 * ObSkillLaneAPI (the profile's SkillLane connection) and ObCatalogAPI (whether an item is free under the Me offer). Each client is created on first use with the application context
 * and kept, so its stored headers carry over between calls as the clients expect.
 */
class NewObService private constructor(context: Context) {

    val obShopAPI: ObShopAPI by lazy { ObShopAPI(context) }

    val obServicePaymentAPI: ObServicePaymentAPI by lazy { ObServicePaymentAPI(context) }

    val obAudioAPI: ObAudioAPI by lazy { ObAudioAPI(context) }

    val obBookAPI: ObBookAPI by lazy { ObBookAPI(context) }

    val obUserLibraryAPI: ObUserLibraryAPI by lazy { ObUserLibraryAPI(context) }

    val helpShiftAPI: HelpShiftAPI by lazy { HelpShiftAPI(context) }

    val obSkillLaneAPI: ObSkillLaneAPI by lazy { ObSkillLaneAPI(context) }

    val obCatalogAPI: ObCatalogAPI by lazy { ObCatalogAPI(context) }

    companion object {
        @Volatile
        private var instance: NewObService? = null

        fun getInstance(): NewObService {
            return instance ?: synchronized(this) {
                instance ?: NewObService(AppConfig.getInstance().context).also { instance = it }
            }
        }
    }
}
