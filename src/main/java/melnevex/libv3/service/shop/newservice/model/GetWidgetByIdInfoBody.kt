package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetWidgetInfo: one widget by id.
 */
class GetWidgetByIdInfoBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("Id")
    var id: String? = null
}
