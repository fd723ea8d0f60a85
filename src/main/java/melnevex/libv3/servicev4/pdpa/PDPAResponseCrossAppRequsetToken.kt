/*
 * Gson model holding the cross-app auth token read from a response.
 */
package melnevex.libv3.servicev4.pdpa

import com.google.gson.annotations.SerializedName

class PDPAResponseCrossAppRequsetToken (
    @SerializedName("crossAppAuthToken") val crossAppAuthToken : String?
)
