/*
 * Reads an external sign-in reply into account fields with opt reads, so a missing key gives
 * false, 0 or an empty string rather than an error. The email is not read from the JSON and stays
 * null until setEmail is called. Nothing here writes the fields back out.
 */
package melnevex.lib.data;

import org.json.JSONObject;

public class ExternalAuthenInfo {
    private boolean _isSucess;
    private String _message;
    private int _accountId;
    private boolean _requestUpldateLibrary;
    private boolean _isTestAccount;
    private boolean _isAppleAccount;
    private String _accessKey;
    private String _email;
    private int _publisherId;
    private int _expire;
    private int _registServer;

    /**
     * Each key text, spelling included, must match the reply exactly, or the field quietly takes
     * its default.
     */
    public ExternalAuthenInfo(JSONObject json) {
        _isSucess = json.optBoolean("IsSuccess");
        _message = json.optString("Message", "");
        _accountId = json.optInt("AccountId", 0);
        _requestUpldateLibrary = json.optBoolean("RequestUpldateLibrary");
        _isTestAccount = json.optBoolean("IsTestAccount");
        _isAppleAccount = json.optBoolean("IsAppleAccount");
        _publisherId = json.optInt("PublisherId");
        _accessKey = json.optString("AccessKey");
        _expire = json.optInt("Expire");
        _registServer = json.optInt("RegistServer");
    }

    public String getAccessKey() {
        return _accessKey;
    }

    public int getAccountId() {
        return _accountId;
    }

    public String getEmail() {
        return _email;
    }

    public int getExpire() {
        return _expire;
    }

    public String getMessage() {
        return _message;
    }

    public int getPublisherId() {
        return _publisherId;
    }

    public int getRegisServer() {
        return _registServer;
    }

    public boolean isAppleAccount() {
        return _isAppleAccount;
    }

    public boolean isRequestUpdateLibrary() {
        return _requestUpldateLibrary;
    }

    public boolean isSucess() {
        return _isSucess;
    }

    public boolean isTestAcccout() {
        return _isTestAccount;
    }

    public void setEmail(String email) {
        this._email = email;
    }

}
