package melnevex.lib.ookbeeme.service.libraryapi.model

/**
 * Body of a bookmark update (POST .../usersync/bookmark/{bookCode}/update): its new name and page.
 */
class UpdateSyncBookmarkBody {
    var markName: String? = null
    var pageIndex: Int = 0
}
