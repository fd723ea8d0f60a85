package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetUserWishBookInfo: one page of the user's wished books.
 */
class ObRequestUserWishBookInfoBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("Start")
    var start: Int = 0
    @SerializedName("Length")
    var length: Int = 0
}
