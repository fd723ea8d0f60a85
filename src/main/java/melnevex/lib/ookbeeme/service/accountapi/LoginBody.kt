package melnevex.lib.ookbeeme.service.accountapi

/**
 * Body of a username sign-in (POST /auth). A null additionalAppCodes is left out of the JSON.
 */
class LoginBody {
    var username: String? = null
    var password: String? = null
    var clientInfo: String? = null
    var appCode: String? = null
    var platform: String? = null
    var additionalAppCodes: List<String>? = null
}
