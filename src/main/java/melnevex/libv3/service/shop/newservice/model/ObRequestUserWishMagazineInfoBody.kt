package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetUserWishMagazineInfo: one page of the user's wished magazines.
 */
class ObRequestUserWishMagazineInfoBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("Start")
    var start: Int = 0
    @SerializedName("Length")
    var length: Int = 0
}
