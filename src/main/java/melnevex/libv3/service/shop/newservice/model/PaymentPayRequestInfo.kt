package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * One item of a payment body: what is bought, how many issues, and its product type. The smart
 * payment bodies carry the purchase code as purchaseCode, the local payment body as code.
 */
class PaymentPayRequestInfo {
    @SerializedName("purchaseCode")
    var purchaseCode: String? = null
    @SerializedName("code")
    var code: String? = null
    @SerializedName("issueCount")
    var issueCount: String? = null
    @SerializedName("productType")
    var productType: String? = null
}
