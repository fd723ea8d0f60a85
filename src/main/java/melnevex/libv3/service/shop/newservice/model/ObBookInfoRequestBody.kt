package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetBookInfos: the books asked for by code.
 */
class ObBookInfoRequestBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("BookCodes")
    var bookCodes: List<String>? = null
}
