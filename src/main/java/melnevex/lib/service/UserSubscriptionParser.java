/*
 * Converts one JSON object into a UserSubscriptionInfo; UserSubscriptionLoader uses its
 * listConverter to parse the cached list.
 */
package melnevex.lib.service;

import melnevex.lib.data.UserSubscriptionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSubscriptionParser extends JsonConverter<UserSubscriptionInfo> {


    @Override
    protected UserSubscriptionInfo parseCore(JSONObject json) throws JSONException {
        return new UserSubscriptionInfo(json);
    }
}
