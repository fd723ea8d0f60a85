package melnevex.lib.data.converter;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.data.ExternalAuthenInfo;
import melnevex.lib.service.JsonConverter;

/**
 * Reads a ExternalAuthenInfo from the Celcom account service's answer, whose fields sit at its top level.
 */
public class ExternalAuthenConverter extends JsonConverter<ExternalAuthenInfo> {

    @Override
    protected ExternalAuthenInfo parseCore(JSONObject json) throws JSONException {
        return new ExternalAuthenInfo(json);
    }
}
