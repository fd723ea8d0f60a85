package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetItemReview: one page of an item's reviews; itemId is "bookcode_" or "magazinecode_" and the code.
 */
class ObItemReviewRequestBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("ItemId")
    var itemId: String? = null
    @SerializedName("Start")
    var start: Int = 0
    @SerializedName("Length")
    var length: Int = 0
}
