/*
 * A result wrapper that binds the JSON "data" object to an AudioBookInfo and "apiVersion" to a
 * string.
 */
package melnevex.libv3.servicev4.shop.feature.model;

import app.feed.model.AudioBookInfo;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.ApiResult;

public class ObAudioWidgetCoreRequestResult extends ApiResult<AudioBookInfo> {
    @SerializedName("apiVersion")
    private String _apiVersion;

    @SerializedName("data")
    private AudioBookInfo _result;

    /**
     * Overrides the ApiResult accessor to return the Gson-bound data field.
     */
    @Override
    public AudioBookInfo getResult() {
        return _result;
    }

    public String getApiVersion() {
        return _apiVersion;
    }
}
