package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of GetSubWidgetInfo: one page of a widget's sub-widgets.
 */
class ObSubWidgetInfoRequestBody {
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("Id")
    var id: String? = null
    @SerializedName("Start")
    var start: Int = 0
    @SerializedName("Length")
    var length: Int = 0
}
