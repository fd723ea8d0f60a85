package melnevex.libv3.servicev4.newservice

import android.content.Context
import config.AppConfig

/**
 * Hands the screens the shop clients of the a-la-carte store: ShopAPI (shop v4 widgets, details,
 * charts, search), BuffetShopAPI (the buffet catalog's searches), PurchaseOptionsAPI (an item's
 * purchase and subscription options, purchase logs) and PriceAPI (web-payment and discount prices). Each client is created on
 * first use with the application context and kept, so its stored headers carry over between
 * calls as the clients expect.
 */
class NewAlacarteClientService private constructor(context: Context) {

    val shopAPI: ShopAPI by lazy { ShopAPI(context) }

    val buffetShopAPI: BuffetShopAPI by lazy { BuffetShopAPI(context) }

    val purchaseOptionsAPI: PurchaseOptionsAPI by lazy { PurchaseOptionsAPI(context) }

    val priceAPI: PriceAPI by lazy { PriceAPI(context) }

    companion object {
        @Volatile
        private var instance: NewAlacarteClientService? = null

        fun getInstance(): NewAlacarteClientService {
            return instance ?: synchronized(this) {
                instance ?: NewAlacarteClientService(AppConfig.getInstance().context).also { instance = it }
            }
        }
    }
}
