/*
 * Builds an AuthenUserInfo from the JSON object under key "d" of a service response; JSONException
 * is thrown when "d" is missing.
 */
package melnevex.lib.service;

import melnevex.lib.data.AuthenUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenUserInfoParser extends JsonConverter<AuthenUserInfo> {

	@Override
	protected AuthenUserInfo parseCore(JSONObject json) throws JSONException {
		json = json.getJSONObject("d");
		return new AuthenUserInfo(json);
	}

}
