/*
 * Reads a payment reply's nested result object into a success flag, a message and a URL. A missing
 * or mistyped key is swallowed: fields read before it keep their values, and the rest stay false
 * or null.
 */
package melnevex.lib.data;

import org.json.JSONException;
import org.json.JSONObject;

public class BuquPaymentInfo {
    private boolean _isSuccess;
    private String _message;
    private String _url;

    public BuquPaymentInfo(JSONObject json) {
        try {
            JSONObject jobj = json.getJSONObject("PayWithDragonpayResult");
            this._isSuccess = jobj.getBoolean("IsSuccess");
            this._message = jobj.getString("Message");
            this._url = jobj.getString("URL");
        } catch (JSONException e) {
        }
    }

    public String getMessage() {
        return _message;
    }

    public String getURL() {
        return _url;
    }

    public boolean isSuccess() {
        return _isSuccess;
    }
}
