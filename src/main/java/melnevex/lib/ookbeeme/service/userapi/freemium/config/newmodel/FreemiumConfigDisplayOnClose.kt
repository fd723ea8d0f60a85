package melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel

import com.google.gson.annotations.SerializedName

/**
 * Whether the free reading message shows when a free-reading book is closed.
 */
class FreemiumConfigDisplayOnClose {

    @SerializedName("isDisplay")
    var isDisplay: Boolean = false
}
