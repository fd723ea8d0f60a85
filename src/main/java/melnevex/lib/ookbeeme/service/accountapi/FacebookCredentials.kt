package melnevex.lib.ookbeeme.service.accountapi

/**
 * The Facebook account and the device a connect request comes from.
 */
class FacebookCredentials {
    var appCode: String? = null
    var deviceId: String? = null
    var platform: String? = null
    var appId: String? = null
    var accessToken: String? = null
}
