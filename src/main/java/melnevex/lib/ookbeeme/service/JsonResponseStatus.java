package melnevex.lib.ookbeeme.service;

import org.json.JSONObject;

public class JsonResponseStatus {
    @k5.c_2("userMessage")
    private String userMessage;
    @k5.c_2("isSuccess")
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
}
