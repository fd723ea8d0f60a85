package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of a problem report: the form's title, name, email, phone and details, the URLs of the
 * uploaded attachments, and the device and app version it was sent from.
 */
class SupportReportBody {
    @SerializedName("title")
    var title: String? = null
    @SerializedName("name")
    var name: String? = null
    @SerializedName("email")
    var email: String? = null
    @SerializedName("phone")
    var phone: String? = null
    @SerializedName("detail")
    var detail: String? = null
    @SerializedName("attachments")
    var attachments: List<String> = emptyList()
    @SerializedName("device")
    var device: String? = null
    @SerializedName("appVersion")
    var appVersion: String? = null
}
