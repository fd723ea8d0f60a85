/*
 * Every field of the registration body starts null, so the caller sets each one it needs before
 * the body is sent.
 */
package melnevex.lib.ookbeeme.service.accountapi

/**
 * Body of a registration (POST /register).
 */
class RegisterBody {
    var username: String? = null
    var email: String? = null
    var password: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var appCode: String? = null
    var machineId: String? = null
    var gender: String? = null
    var birthDay: String? = null
}
