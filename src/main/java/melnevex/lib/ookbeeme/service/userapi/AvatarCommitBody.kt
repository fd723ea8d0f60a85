package melnevex.lib.ookbeeme.service.userapi

/**
 * Body that commits an uploaded avatar image by the key of its upload.
 */
class AvatarCommitBody {
    var uploadKey: String? = null
}
