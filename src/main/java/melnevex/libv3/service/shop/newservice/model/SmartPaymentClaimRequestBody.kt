package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of a smart payment claim: the token and the transaction it claims.
 */
class SmartPaymentClaimRequestBody {
    @SerializedName("token")
    var token: String? = null
    @SerializedName("transactionId")
    var transactionId: String? = null
}
