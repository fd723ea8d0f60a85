package melnevex.libv3.service.shop.newservice.model

import com.google.gson.annotations.SerializedName

/**
 * Who asks, as every store operation's body carries it: the access token ("Guest" when signed out), the test-user flag, the app code and the token version.
 */
class DataTokenContextInfo {
    @SerializedName("TokenKey")
    var tokenKey: String? = null
    @SerializedName("IsTestUser")
    var testUser: Boolean = false
    @SerializedName("AppCode")
    var appCode: String? = null
    @SerializedName("TokenVersion")
    var tokenVersion: Int = 0
}
