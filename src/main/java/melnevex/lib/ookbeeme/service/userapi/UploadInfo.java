/*
 * Upload target with a post URL and an upload key, filled by Gson or by the JSONObject
 * constructor.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class UploadInfo {
    @SerializedName("uploadPostUrl")
    private String uploadPostUrl;
    @SerializedName("uploadKey")
    private String uploadKey;

    public UploadInfo(){

    }

    /**
     * Missing keys become "" here, whereas Gson leaves absent fields null.
     */
    public UploadInfo(JSONObject jObr){
        uploadPostUrl = jObr.optString("uploadPostUrl","");
        uploadKey      =  jObr.optString("uploadKey","");
    }

    public String getUploadKey() {
        return uploadKey;
    }


    public String getUploadPostUrl() {
        return uploadPostUrl;
    }
}
