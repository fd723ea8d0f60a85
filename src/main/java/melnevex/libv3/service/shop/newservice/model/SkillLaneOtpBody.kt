package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Body of confirming a SkillLane connection: the one-time code the SkillLane page handed back.
 */
class SkillLaneOtpBody {
    @SerializedName("otp")
    var otp: String? = null
}
