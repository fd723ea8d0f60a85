/*
 * Adapts JsonConverter so that parsing a response updates and returns the single VTCProfileInfo
 * passed to the constructor instead of creating a new object. Each parse overwrites that same
 * instance's coins, message and result code.
 */
package melnevex.lib.data;

import melnevex.lib.service.JsonConverter;

import org.json.JSONException;
import org.json.JSONObject;

public class VTCProfileJsonConverter extends JsonConverter<VTCProfileInfo> {
	private VTCProfileInfo _profile;

	public VTCProfileJsonConverter(VTCProfileInfo pVtcProfile) {
		_profile = pVtcProfile;
	}

	@Override
	protected VTCProfileInfo parseCore(JSONObject pData) throws JSONException {
		_profile.setLastedRequest(pData);
		return _profile;
	}

}
