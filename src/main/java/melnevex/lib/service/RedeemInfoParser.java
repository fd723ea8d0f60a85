/*
 * Builds RedeemInfo from the response's "d" object; getJSONObject throws JSONException when that
 * object is missing.
 */
package melnevex.lib.service;

import melnevex.lib.data.RedeemInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RedeemInfoParser extends JsonConverter<RedeemInfo> {

	@Override
	protected RedeemInfo parseCore(JSONObject json) throws JSONException {
		return new RedeemInfo(json.getJSONObject("d"));

	}

}
