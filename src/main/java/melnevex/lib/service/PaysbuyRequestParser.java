/*
 * Reads a payment request outcome from the "d" object: Success, ReferencCode and ApproveCode are
 * required and throw JSONException when missing.
 */
package melnevex.lib.service;

import melnevex.lib.data.PaysbuyRequestInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PaysbuyRequestParser extends JsonConverter<PaysbuyRequestInfo> {

	@Override
	protected PaysbuyRequestInfo parseCore(JSONObject json) throws JSONException {
		json = json.getJSONObject("d");
		boolean success = json.getBoolean("Success");
		String referencCode = json.getString("ReferencCode");
		String approveCode = json.getString("ApproveCode");
		String errorMessage = null;
		// ErrorMessage is optional; when the key is absent, errorMessage stays null.
		if(json.has("ErrorMessage")){
			errorMessage = json.optString("ErrorMessage", null);
		}
		PaysbuyRequestInfo info = new PaysbuyRequestInfo(success);
		info.setApproveCode(approveCode);
		info.setReferrencCode(referencCode);
		info.setErrorMessage(errorMessage);
		return info;
	}
	 
}
