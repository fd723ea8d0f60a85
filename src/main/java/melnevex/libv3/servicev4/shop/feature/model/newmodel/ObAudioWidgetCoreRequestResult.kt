/*
 * Gson-mapped API result whose "data" field becomes the AudioBookInfo returned by getResult, with
 * apiVersion settable only in the class or by Gson's reflection.
 */
package melnevex.libv3.servicev4.shop.feature.model.newmodel

import app.feed.model.AudioBookInfo
import com.google.gson.annotations.SerializedName
import melnevex.libv3.ApiResult

class ObAudioWidgetCoreRequestResult : ApiResult<AudioBookInfo>() {

    @SerializedName("data")
    private var _result: AudioBookInfo? = null

    @SerializedName("apiVersion")
    var apiVersion : String? = null
        private set

    override fun getResult(): AudioBookInfo? {
        return _result
    }

}
