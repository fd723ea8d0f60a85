package melnevex.lib.ookbeeme.service.libraryapi.model

/**
 * Body of a library sync (POST .../sync/library): the library items that changed on this device.
 */
class SyncLibraryRequestBody {
    var items: List<SyncLibraryRequestIncludeAudioInfo>? = null
}
