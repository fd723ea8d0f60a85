/*
 * Holds one success flag, read by Gson from "isSuccess" or by the JSONObject constructor.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class SuccessInfo {
    @SerializedName("isSuccess")
    private boolean success;

    public SuccessInfo(){

    }

    /**
     * A missing or unreadable "isSuccess" gives false, and a null jsonObject throws
     * NullPointerException.
     */
    public SuccessInfo(JSONObject jsonObject){
        success = jsonObject.optBoolean("isSuccess");
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
