/*
 * Gson-serialized request body; each property's JSON name comes from its @SerializedName, not from
 * the Kotlin name.
 */
package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetMetaMagazineIssueInfos: one page of a magazine's issues.
 */
class ObMetaMagazineIssueRequestBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("MagazineType")
    var magazineType: Int = 0
    @SerializedName("MagazineCode")
    var magazineCode: String? = null
    /**
     * Start and Length page the issue list; both are 0 until the caller sets them.
     */
    @SerializedName("Start")
    var start: Int = 0
    @SerializedName("Length")
    var length: Int = 0
}
