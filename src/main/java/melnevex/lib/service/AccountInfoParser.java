/*
 * Builds an AccountInfo from the JSON object found under key "d" of a service response; a missing
 * "d" throws JSONException.
 */
package melnevex.lib.service;

import melnevex.lib.data.AccountInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoParser extends JsonConverter<AccountInfo> {

	@Override
	protected AccountInfo parseCore(JSONObject json) throws JSONException {
		json = json.getJSONObject("d");
		return new AccountInfo(json);
	}

}
