package melnevex.lib.ookbeeme.service.accountapi

/**
 * Body that connects a Facebook account to the session of refreshToken (POST /auth/facebook/connect).
 */
class FacebookConnectBody {
    var credentials: FacebookCredentials? = null
    var refreshToken: String? = null
}
