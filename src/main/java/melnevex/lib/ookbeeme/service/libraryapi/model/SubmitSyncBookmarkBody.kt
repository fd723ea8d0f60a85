package melnevex.lib.ookbeeme.service.libraryapi.model

/**
 * Body of a new synced bookmark (POST .../usersync/bookmark/{bookCode}/sync).
 */
class SubmitSyncBookmarkBody {
    var markName: String? = null
    var pageIndex: Int = 0
    var chapterIndex: Int = 0
    var amountPage: Int = 0
    var type: String? = null
}
