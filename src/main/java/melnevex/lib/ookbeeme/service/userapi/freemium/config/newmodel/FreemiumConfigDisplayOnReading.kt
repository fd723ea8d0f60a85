package melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel

import com.google.gson.annotations.SerializedName

/**
 * Whether the free reading message shows while a free-reading book is read.
 */
class FreemiumConfigDisplayOnReading {

    @SerializedName("isDisplay")
    var isDisplay: Boolean = false
}
