package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the store's free-for-Me lookups: who asks, the item's code and the key of the Me offer
 * (the app's user key) the item is looked up under.
 */
class ObMeFreeRequestBody {
    @SerializedName("tokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("itemCode")
    var itemCode: String? = null
    @SerializedName("userKey")
    var userKey: String? = null
}
