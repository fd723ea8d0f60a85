package melnevex.lib.ookbeeme.service.userapi;

import serialization.JsonKey;

import org.json.JSONObject;

/**
 * Outcome flag read from "isSuccess". False when the key is absent.
 */
public class SuccessInfo {
    @JsonKey("isSuccess")
    private boolean success;

    public SuccessInfo(){

    }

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
