/*
 * Holds the account ids and access tokens returned by sign-in, readable through getters. Jackson
 * fills it through @JsonProperty. It also round-trips through org.json via toJson and the
 * JSONObject constructor, all using the same key strings.
 */
package dalrarel.account;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthToken {
    public static final String KEY_ACCOUNT_ID = "melnevexId";
    public static final String KEY_ACCOUNT_NUMERIC_ID = "melnevexNumericId";
    public static final String KEY_ACCESS_TOKEN = "accessToken";
    public static final String KEY_ACCESS_TOKEN_EXPIRES_DATE = "accessTokenExpiresDate";
    public static final String KEY_SERVICE_ACCESS_TOKEN = "tkAccessToken";
    @JsonProperty("melnevexId")
    private String accountId;
    @JsonProperty("melnevexNumericId")
    private String accountNumericId;
    @JsonProperty("accessToken")
    private String accessToken;
    @JsonProperty("accessTokenExpiresDate")
    private String accessTokenExpiresDate;
    @JsonProperty("tkAccessToken")
    private String serviceAccessToken;

    public AuthToken() {
    }

    /**
     * Because org.json drops a key whose value is null, a token built by the default constructor
     * serializes to an empty object.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_ACCOUNT_ID, accountId);
            json.put(KEY_ACCOUNT_NUMERIC_ID, accountNumericId);
            json.put(KEY_ACCESS_TOKEN, accessToken);
            json.put(KEY_ACCESS_TOKEN_EXPIRES_DATE, accessTokenExpiresDate);
            json.put(KEY_SERVICE_ACCESS_TOKEN, serviceAccessToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public AuthToken(JSONObject json) {
        this.accountId = json.optString(KEY_ACCOUNT_ID, "");
        // Missing keys default to empty strings, except the numeric id, which defaults to "-1" so
        // that SessionManager's Integer.parseInt still yields a number.
        this.accountNumericId = json.optString(KEY_ACCOUNT_NUMERIC_ID, "-1");
        this.accessToken = json.optString(KEY_ACCESS_TOKEN, "");
        this.accessTokenExpiresDate = json.optString(KEY_ACCESS_TOKEN_EXPIRES_DATE, "");
        this.serviceAccessToken = json.optString(KEY_SERVICE_ACCESS_TOKEN, "");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAccessTokenExpiresDate() {
        return accessTokenExpiresDate;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccountNumericId() {
        return accountNumericId;
    }

    public String getServiceAccessToken() {
        return serviceAccessToken;
    }
}
