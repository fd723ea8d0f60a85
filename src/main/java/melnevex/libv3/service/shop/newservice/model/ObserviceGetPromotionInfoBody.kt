package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetPromotionInfo: one page of a promotion's items.
 */
class ObserviceGetPromotionInfoBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("SortId")
    var sortId: String? = null
    @SerializedName("Start")
    var start: Int = 0
    @SerializedName("Length")
    var length: Int = 0
}
