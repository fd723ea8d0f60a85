/*
 * Holds the outcome of a sign-in request: a success flag, a message and a test-account flag.
 * Values come from constructor arguments, from JSON, or from the two setters. A static empty
 * instance, created when the class loads, is what getInstantUser returns.
 */
package melnevex.lib.data;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenUserInfo {

    /**
     * Built with the empty constructor, so its flags start false and its message null until the
     * setters change them.
     */
    private static AuthenUserInfo _self = new AuthenUserInfo();

    private String _fname;
    private String _lname;
    private String _result;
    private boolean _success;
    private String _message;
    private boolean _test;

    public AuthenUserInfo() {
    }

    public AuthenUserInfo(boolean success, String message, boolean isTest) {
        _success = success;
        _message = message;
        _test = isTest;
    }

    /**
     * Uses the strict getters, so a missing or mistyped IsSuccess, Message or IsTestAccount throws
     * JSONException to the caller.
     */
    public AuthenUserInfo(JSONObject json) throws JSONException {
        _success = json.getBoolean("IsSuccess");
        _message = json.getString("Message");
        _test = json.getBoolean("IsTestAccount");
    }

    public static AuthenUserInfo getInstantUser() {
        return _self;
    }

    public boolean IsSuccess() {
        return _success;
    }

    public String getFirstName() {
        return _fname;
    }

    public String getLastName() {
        return _lname;
    }

    public String getMessage() {
        return _message;
    }

    public String getResulte() {
        return _result;
    }

    public boolean isUserTest() {
        return _test;
    }

    public void setIsSuccess(boolean result) {
        _success = result;
    }

    public void setMessage(String msg) {
        _message = msg;
    }
}
