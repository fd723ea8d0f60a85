package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetMetaBookInfos: one page of books of a category matching a keyword.
 */
class ObMetaBookRequestBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("CategoryCode")
    var categoryCode: String? = null
    @SerializedName("Keyword")
    var keyword: String? = null
    @SerializedName("Start")
    var start: Int = 0
    @SerializedName("Length")
    var length: Int = 0
}
