package melnevex.lib.data;

import org.json.JSONObject;

/**
 * Answer of redeeming a code, a receipt or a carrier charge: whether the item was granted and the message for the user.
 */
public class RedeemInfo {
    private boolean _isSuccess;
    private String _message;

    /**
     * Reads the "d" object of the answer; a missing field gives false or an empty message.
     */
    public RedeemInfo(JSONObject json) {
        _isSuccess = json.optBoolean("IsSuccess");
        _message = json.optString("Message", "");
    }

    public boolean isSuccess() {
        return _isSuccess;
    }

    public String getMessage() {
        return _message;
    }
}
