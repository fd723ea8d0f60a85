package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of a local payment request for the shopping cart: the account, the amount, the items, the
 * app and where the payment page returns to.
 */
class PaymentJsonRequestBody {
    @SerializedName("accountName")
    var accountName: String? = null
    @SerializedName("amount")
    var amount: String? = null
    @SerializedName("items")
    var items: List<PaymentPayRequestInfo>? = null
    @SerializedName("appCode")
    var appCode: String? = null
    @SerializedName("redirectUrl")
    var redirectUrl: String? = null
}
