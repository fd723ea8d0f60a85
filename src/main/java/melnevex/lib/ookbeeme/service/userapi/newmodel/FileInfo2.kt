package melnevex.lib.ookbeeme.service.userapi.newmodel

import k5.c_2

class FileInfo2 {
    var width = 0
    var height = 0
    var fileSize = 0

    /**
     * Serialized under the short keys "pp" and "ps"; only setParams changes them from outside.
     */
    @c_2("pp")
    var primaryParam: String? = null
        private set

    @c_2("ps")
    var secondParam: String? = null
        private set
    private var fileId: String? = null

    @c_2("fileUrl")
    var primaryUrl: String? = null
    /**
     * Only primaryUrl is mapped to a serialized key ("fileUrl"); the other fields have no
     * annotation.
     */
    var secondUrl: String? = null
    var filePath: String? = null

    constructor() {}
    constructor(fileId: String) {
        this.fileId = fileId
    }

    fun setParams(pp: String, ps: String) {
        primaryParam = pp
        secondParam = ps
    }

    // Always reports "0"; the id given to the constructor is not returned here
    fun getFileId(): String {
        return "0"
    }

    var requestId: String? = null
    var magazineIssueCode: String? = null
}
