package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of handing back an uploaded report attachment: the signed URL it was uploaded to.
 */
class SupportAttachmentBody {
    @SerializedName("uploadUrl")
    var uploadUrl: String? = null
}
