package melnevex.libv3.servicev4.shop.feature.model.newmodel

import app.feed.model.AudioBookInfo
import k5.c_2
import melnevex.libv3.ApiResult

class ObAudioWidgetCoreRequestResult : ApiResult<AudioBookInfo>() {

    /**
     * Filled from the "data" field of the response and returned by getResult().
     */
    @c_2("data")
    private var _result: AudioBookInfo? = null

    @c_2("apiVersion")
    var apiVersion : String? = null
        private set

    override fun getResult(): AudioBookInfo? {
        return _result
    }

}
