package melnevex.lib.data.converter;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.data.AuthenticationMethodInfo;
import melnevex.lib.service.JsonConverter;

public class AuthenticationMethodConverter extends JsonConverter<AuthenticationMethodInfo> {

    @Override
    protected AuthenticationMethodInfo parseCore(JSONObject json) throws JSONException {
        // The method fields sit under the "d" wrapper object; a missing "d" throws JSONException.
        return new AuthenticationMethodInfo(json.getJSONObject("d"));
    }
}
