package melnevex.lib.data.converter;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.data.RegisterCelcomInfo;
import melnevex.lib.service.JsonConverter;

/**
 * Reads a RegisterCelcomInfo from the Celcom account service's answer, whose fields sit at its top level.
 */
public class RegisterCelcomConverter extends JsonConverter<RegisterCelcomInfo> {

    @Override
    protected RegisterCelcomInfo parseCore(JSONObject json) throws JSONException {
        return new RegisterCelcomInfo(json);
    }
}
