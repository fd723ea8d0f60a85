package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of IsUserWishBook: whether a book is on the user's wish list.
 */
class ObRequestIsUserWishBookInfoBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("BookCode")
    var bookCode: String? = null
}
