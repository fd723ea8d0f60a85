/*
 * Pairs an AuthToken with a UserProfile and converts both to and from one JSONObject under the
 * "token" and "profile" keys.
 */
package dalrarel.account;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSession {

    private static final String KEY_TOKEN = "token";
    private static final String KEY_PROFILE = "profile";

    private AuthToken authToken;
    private UserProfile profile;

    public AccountSession(AuthToken authToken, UserProfile profile) {
        this.authToken = authToken;
        this.profile = profile;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (authToken != null) {
                // The token key is omitted when no token is held, so a signed-out session
                // serializes only its profile.
                json.put(KEY_TOKEN, authToken.toJson());
            }
            json.put(KEY_PROFILE, profile.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public AccountSession(JSONObject json) {
        // Each nested object read here is passed straight to the JSON constructors of AuthToken
        // and UserProfile.
        authToken = new AuthToken(json.optJSONObject(KEY_TOKEN));
        profile = new UserProfile(json.optJSONObject(KEY_PROFILE));
    }

    public AuthToken getAuthToken() {
        return authToken;
    }

    public UserProfile getProfile() {
        return profile;
    }

    public void setAuthToken(AuthToken authToken) {
        this.authToken = authToken;
    }
}
