package melnevex.lib.ookbeeme.service;

import org.json.JSONObject;

public class JsonResponseStatus {
    @com.google.gson.annotations.SerializedName("userMessage")
    private String userMessage;
    @com.google.gson.annotations.SerializedName("isSuccess")
    private boolean success;

    public JsonResponseStatus() {

    }

    /**
     * Missing keys fall back to an empty message and false.
     */
    public JsonResponseStatus(JSONObject json) {
        userMessage = json.optString("userMessage");
        success = json.optBoolean("isSuccess");
    }

    public String getUserMessage() {
        return userMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }

    /** Whether the service recorded what was sent (a purchase log): the action's success. */
    public boolean isLogged() {
        return success;
    }

    /** Whether the service accepted what was sent: the action's success. */
    public boolean isValid() {
        return success;
    }

    public boolean getStatus() {
        return success;
    }
}
