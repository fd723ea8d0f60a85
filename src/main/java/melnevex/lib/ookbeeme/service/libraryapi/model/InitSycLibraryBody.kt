package melnevex.lib.ookbeeme.service.libraryapi.model

/**
 * Body of a library init sync (POST .../initsync): the items to remove from the user's library.
 */
class InitSycLibraryBody {
    var removedItems: List<RemovedItemInfo>? = null
}
