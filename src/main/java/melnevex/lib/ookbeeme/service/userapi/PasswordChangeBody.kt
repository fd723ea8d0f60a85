package melnevex.lib.ookbeeme.service.userapi

/**
 * Body of a password change; type names how the change is proven ("oldpassword": by the old password).
 */
class PasswordChangeBody {
    var type: String? = null
    var oldPassword: String? = null
    var newPassword: String? = null
}
