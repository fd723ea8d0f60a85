/*
 * Describes one file's size, dimensions, URLs and two params; Gson maps the keys pp, ps and
 * fileUrl onto renamed fields and fills the rest by property name.
 */
package melnevex.lib.ookbeeme.service.userapi.newmodel

import com.google.gson.annotations.SerializedName

class FileInfo2 {
    var width = 0
    var height = 0
    var fileSize = 0

    @SerializedName("pp")
    var primaryParam: String? = null
        private set

    @SerializedName("ps")
    var secondParam: String? = null
        private set
    /**
     * Set only by the one-argument constructor; getFileId does not read it.
     */
    private var fileId: String? = null

    @SerializedName("fileUrl")
    var primaryUrl: String? = null
    var secondUrl: String? = null
    var filePath: String? = null

    constructor() {}
    constructor(fileId: String) {
        this.fileId = fileId
    }

    /**
     * The only way to change the two params from outside, since their setters are private; both
     * are always replaced together.
     */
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
