package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the store's Google Play can-purchase check: who asks and the purchase code of the
 * option the user picked.
 */
class ObCanPurchaseProductGooglePlayBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("purchaseCode")
    var purchaseCode: String? = null
}
