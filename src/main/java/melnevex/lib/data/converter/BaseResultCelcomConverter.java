package melnevex.lib.data.converter;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.data.CelcomInfo;
import melnevex.lib.service.JsonConverter;

/**
 * Reads a CelcomInfo from the Celcom account service's answer, whose fields sit at its top level.
 */
public class BaseResultCelcomConverter extends JsonConverter<CelcomInfo> {

    @Override
    protected CelcomInfo parseCore(JSONObject json) throws JSONException {
        return new CelcomInfo(json);
    }
}
