package melnevex.libv3.servicev4

import melnevex.libv3.servicev4.price.PriceService
import melnevex.libv3.servicev4.shop.ShopService

/**
 * Hands out the a-la-carte store's shop and price services, each created on first use and kept
 * for the process (the shop service takes the app code current at that time).
 */
object AlacarteClientService {

    val shopApi: ShopService by lazy { ShopService() }

    val priceApi: PriceService by lazy { PriceService() }
}
