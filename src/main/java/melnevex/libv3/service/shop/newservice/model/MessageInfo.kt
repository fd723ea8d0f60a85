package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * A chat message about an item as SubmitItemMessage takes it: its text, who sent it, its subject.
 */
class MessageInfo {
    @SerializedName("MessageText")
    var messageText: String? = null
    @SerializedName("Messager")
    var messager: String? = null
    @SerializedName("Subject")
    var subject: String? = null
}
