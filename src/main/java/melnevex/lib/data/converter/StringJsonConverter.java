package melnevex.lib.data.converter;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.service.JsonConverter;

/**
 * Reads an answer that is a single text under the "d" wrapper.
 */
public class StringJsonConverter extends JsonConverter<String> {

    @Override
    protected String parseCore(JSONObject json) throws JSONException {
        return json.getString("d");
    }
}
