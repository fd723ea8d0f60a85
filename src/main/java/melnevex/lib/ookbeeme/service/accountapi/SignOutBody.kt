package melnevex.lib.ookbeeme.service.accountapi

/**
 * Body of a sign-out (POST /auth/melnevex/signout): the session's refresh token.
 */
class SignOutBody {
    var refreshToken: String? = null
}
