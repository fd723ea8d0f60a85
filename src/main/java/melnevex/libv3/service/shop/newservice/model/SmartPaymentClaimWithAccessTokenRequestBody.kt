package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of a smart payment claim made with an access token (in the URL): the price and the items.
 */
class SmartPaymentClaimWithAccessTokenRequestBody {
    @SerializedName("price")
    var price: String? = null
    @SerializedName("items")
    var items: List<PaymentPayRequestInfo>? = null
}
