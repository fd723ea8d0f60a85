package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetWidgetBackIssueMagazine: one page of a magazine's back issues.
 */
class WidgetBackIssueInfoBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("MagazineCode")
    var magazineCode: String? = null
    @SerializedName("OptionalParams")
    var optionalParams: List<Map<String, String>>? = null
    @SerializedName("Start")
    var start: Int = 0
    @SerializedName("Length")
    var length: Int = 0
}
