/*
 * Reads a message and a numeric result code from a JSON reply and sorts the code into a result
 * kind for the caller.
 */
package melnevex.lib.data;

import org.json.JSONObject;

public class CelcomInfo {
    private String _message;
    private int _resultCode;

    public CelcomInfo(JSONObject json) {
        _message = json.optString("Message");

        _resultCode = json.optInt("ResultCode", -1);
    }

    /**
     * 0, 200 and 111 each map to their own value. Every other code is Fail, including the -1 used
     * when ResultCode is missing. The no-argument constructor leaves the code at 0 and so reports
     * Success.
     */
    public ResultType isSucces() {
        if (_resultCode == 0) {
            return ResultType.Success;
        } else if (_resultCode == 200) {
            return ResultType.WaitServer;
        } else if (_resultCode == 111) {
            return ResultType.NULL;
        }
        return ResultType.Fail;
    }

    // 0: response success
    // 200: wait API server response

    public CelcomInfo() {
    }

    public enum ResultType {
        Success, WaitServer, Fail, NULL

    }

    public String getMessage() {
        return _message;
    }

    public int getResultCode() {
        return _resultCode;
    }

}
