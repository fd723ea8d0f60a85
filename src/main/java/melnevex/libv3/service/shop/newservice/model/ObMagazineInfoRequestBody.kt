package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetMagazineInfosEx: the magazines asked for by code.
 */
class ObMagazineInfoRequestBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("MagazineCodes")
    var magazineCodes: List<String>? = null
}
