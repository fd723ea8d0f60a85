/*
 * Reads the nested "d" object of an API reply into a StringResult with the message key and
 * message, counting ResultCode 0 as success.
 */
package melnevex.lib.service;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageKeyParser extends JsonConverter<StringResult> {
	
	@Override
	protected StringResult parseCore(JSONObject input) throws JSONException {
		JSONObject toParse = input.getJSONObject("d");
		int resultCode = toParse.getInt("ResultCode");
		String messageKey = toParse.getString("MessageKey");
		String message = toParse.getString("Message");
		return new StringResult(messageKey, message, resultCode == 0);
	}

}
