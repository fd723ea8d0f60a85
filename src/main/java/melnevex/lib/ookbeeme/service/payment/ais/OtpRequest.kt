package melnevex.lib.ookbeeme.service.payment.ais

import com.google.gson.annotations.SerializedName

/**
 * Body of the one-time-password confirmation of an operator purchase.
 */
class OtpRequest {
    @SerializedName("otp")
    var otp: String? = null
}
