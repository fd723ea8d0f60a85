/*
 * Unwraps the object under key "d" into a SubscriptionInfo, throwing JSONException when "d" is
 * absent.
 */
package dalrarel.account;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.service.JsonConverter;

public class SubscriptionParser extends JsonConverter<SubscriptionInfo> {

    @Override
    protected SubscriptionInfo parseCore(JSONObject object) throws JSONException {
        JSONObject jo = object.getJSONObject("d");
        return new SubscriptionInfo(jo);
    }
}
