package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of a smart payment transaction (one-time or regular): the price, the items and where the
 * authorization page returns to.
 */
class SmartPaymentTransactionRequestBody {
    @SerializedName("price")
    var price: String? = null
    @SerializedName("items")
    var items: List<PaymentPayRequestInfo>? = null
    @SerializedName("redirectUrl")
    var redirectUrl: String? = null
}
