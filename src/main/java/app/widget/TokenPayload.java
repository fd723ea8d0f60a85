/*
 * Holds a token key, a test-user flag and an app code, and renders them under the same three keys
 * either as an org.json object or as a plain map.
 */
package app.widget;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenPayload {
    private static final String APP_CODE = "AppCode";
    private static final String IS_TEST_USER = "IsTestUser";
    private static final String TOKEN_KEY = "TokenKey";
    private String appCode;
    private boolean isTestUser;
    private String tokenKey;

    public TokenPayload(String tokenKey, boolean isTestUser, String appCode) {
        this.tokenKey = tokenKey;
        this.isTestUser = isTestUser;
        this.appCode = appCode;
    }

    public JSONObject toJson() {
        JSONObject tokenInfo = new JSONObject();
        try {
            tokenInfo.put(TOKEN_KEY, this.tokenKey);
            tokenInfo.put(IS_TEST_USER, this.isTestUser);
            tokenInfo.put(APP_CODE, this.appCode);
        } catch (JSONException e) {
        }
        return tokenInfo;
    }

    public Map<String, Object> toMap() {
        HashMap<String, Object> result = new HashMap<>();
        result.put(TOKEN_KEY, this.tokenKey);
        // Boxed so the map holds an Object; toJson stores the same flag directly.
        result.put(IS_TEST_USER, Boolean.valueOf(this.isTestUser));
        result.put(APP_CODE, this.appCode);
        return result;
    }

    public String getAppCode() {
        return this.appCode;
    }

    public String getTokenKey() {
        return this.tokenKey;
    }

    public boolean isTestUser() {
        return this.isTestUser;
    }
}
