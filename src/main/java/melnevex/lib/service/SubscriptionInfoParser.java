package melnevex.lib.service;

import melnevex.lib.data.SubscriptionInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a SubscriptionInfo directly from the JSON object.
 */
public class SubscriptionInfoParser extends JsonConverter<SubscriptionInfo> {

	@Override
	protected SubscriptionInfo parseCore(JSONObject json) throws JSONException {
		return new SubscriptionInfo(json);
	}
}
