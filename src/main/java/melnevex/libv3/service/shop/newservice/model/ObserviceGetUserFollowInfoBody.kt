package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetUserFollowInfo: what the user follows, of the given types.
 */
class ObserviceGetUserFollowInfoBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("Type")
    var type: List<Byte>? = null
}
