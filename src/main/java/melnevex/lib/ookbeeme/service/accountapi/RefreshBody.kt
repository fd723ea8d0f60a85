package melnevex.lib.ookbeeme.service.accountapi

/**
 * Body of a token refresh (POST /auth/refresh).
 */
class RefreshBody {
    var refreshToken: String? = null
    var appCode: String? = null
    var clientInfo: String? = null
    var deviceName: String? = null
}
