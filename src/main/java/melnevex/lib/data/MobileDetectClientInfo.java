package melnevex.lib.data;

import org.json.JSONObject;

/**
 * The mobile line the operator detected for this client; an empty MSISDN means no line was
 * detected.
 */
public class MobileDetectClientInfo {
    private boolean _isSuccess;
    private String _message;
    private String _msisdn;
    private String _operator;

    public MobileDetectClientInfo(JSONObject json) {
        _isSuccess = json.optBoolean("IsSuccess");
        _message = json.optString("Message", "");
        _msisdn = json.optString("MSISDN", "");
        _operator = json.optString("Operator", "");
    }

    public boolean isSuccess() {
        return _isSuccess;
    }

    public String getMessage() {
        return _message;
    }

    public String getMSISDN() {
        return _msisdn;
    }

    public String getOperator() {
        return _operator;
    }
}
