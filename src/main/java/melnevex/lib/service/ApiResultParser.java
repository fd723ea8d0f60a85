/*
 * Turns an API JSON reply into a ResultWithCode, taking success and message from the nested "d"
 * object and an optional top-level ResultCode.
 */
package melnevex.lib.service;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiResultParser extends JsonConverter<ResultWithCode> {
	private static final int DEFAULT_ERROR_CODE = -33;

	@Override
	protected ResultWithCode parseCore(JSONObject input)  throws JSONException {
		JSONObject data = input.getJSONObject("d");
		boolean success = data.getBoolean("IsSuccess");
		String message = data.getString("Message");
		ResultWithCode result = new ResultWithCode(null, message, success);
		// Without a top-level ResultCode, the result keeps the int field's default of 0.
		if (input.has("ResultCode")) {
			result.setResultCode(input.getInt("ResultCode"));

		}
		return result;
	}

}
