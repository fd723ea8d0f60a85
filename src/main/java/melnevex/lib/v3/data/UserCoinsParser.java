/*
 * Fills the UserCoins given at construction from each response through parseResponse and returns
 * that same instance, so repeated parses overwrite one object.
 */
package melnevex.lib.v3.data;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.v3.converter.core.JsonConverter;

public class UserCoinsParser extends JsonConverter<UserCoins> {
    private UserCoins coins;

    public UserCoinsParser(UserCoins coins) {
        this.coins = coins;
    }

    @Override
    protected UserCoins parseObject(JSONObject object) throws JSONException {
        coins.parseResponse(object);
        return coins;
    }
}
