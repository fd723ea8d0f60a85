package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of the smart payment access-token request: the authorization code the payment page gave
 * and its transaction.
 */
class SmartPaymentAccessTokenRequestBody {
    @SerializedName("authorizeCode")
    var authorizeCode: String? = null
    @SerializedName("transactionId")
    var transactionId: String? = null
}
