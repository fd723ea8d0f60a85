/*
 * Success flag and message of an API reply, filled by Gson annotations or from a JSONObject.
 */
package dalrarel.account;

import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class ApiResult {

    @SerializedName("isSuccess")
    private boolean success;
    @SerializedName("message")
    private String message;

    public ApiResult() {
    }

    public String getMessage() {
        // A null message is replaced by "Unknown error" and kept, so later calls return the same
        // text.
        if (message == null) {
            message = "Unknown error";
        }
        return message;
    }

    public ApiResult(JSONObject json) {
        // Missing keys give success false and a null message.
        this.success = json.optBoolean("isSuccess", false);
        this.message = json.optString("message", null);
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
