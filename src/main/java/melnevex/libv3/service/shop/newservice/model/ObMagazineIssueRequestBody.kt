package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetMagazineIssueInfos: the magazine issues asked for by code.
 */
class ObMagazineIssueRequestBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("MagazineIssueCodes")
    var magazineIssueCodes: List<String>? = null
}
