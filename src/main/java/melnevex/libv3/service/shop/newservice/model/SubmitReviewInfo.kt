/*
 * Gson serializes this review under the capitalized JSON names given by @SerializedName.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * A review as SubmitItemReview takes it.
 */
class SubmitReviewInfo {
    @SerializedName("Reviewer")
    var reviewer: String? = null
    @SerializedName("ReviewText")
    var reviewText: String? = null
    /**
     * Rating and UserId are plain Ints, so an unset one is sent as 0 rather than left out.
     */
    @SerializedName("Rating")
    var rating: Int = 0
    @SerializedName("UserId")
    var userId: Int = 0
    @SerializedName("Subject")
    var subject: String? = null
}
