package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of SubmitItemReview: a review of an item; itemId is "bookcode_" or "magazinecode_" and the code.
 */
class SubmitReviewBody {
    @SerializedName("Review")
    var review: SubmitReviewInfo? = null
    @SerializedName("ItemId")
    var itemId: String? = null
}
