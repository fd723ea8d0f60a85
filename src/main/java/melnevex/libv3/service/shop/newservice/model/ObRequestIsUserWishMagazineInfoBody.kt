package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of IsUserWishmagazine: whether a magazine issue is on the user's wish list.
 */
class ObRequestIsUserWishMagazineInfoBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("IssueCode")
    var issueCode: String? = null
}
