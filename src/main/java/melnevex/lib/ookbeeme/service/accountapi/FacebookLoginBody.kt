package melnevex.lib.ookbeeme.service.accountapi

/**
 * Body of a Facebook sign-in (POST /auth/facebook). A null additionalAppCodes is left out of the JSON.
 */
class FacebookLoginBody {
    var facebookToken: String? = null
    var appId: String? = null
    var appCode: String? = null
    var clientInfo: String? = null
    var platform: String? = null
    var additionalAppCodes: List<String>? = null
}
