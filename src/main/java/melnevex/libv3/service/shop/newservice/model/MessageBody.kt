package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of SubmitItemMessage: a message about an item; itemId is "bookcode_" or "issuecode_" and the code.
 */
class MessageBody {
    @SerializedName("Message")
    var message: MessageInfo? = null
    @SerializedName("TokenContext")
    var tokenContext: DataTokenContextInfo? = null
    @SerializedName("ItemId")
    var itemId: String? = null
}
