/*
 * Converts a JSON object into a PriceInfo by handing the whole object to its constructor.
 */
package melnevex.lib.service;

import melnevex.lib.data.PriceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceInfoParser extends JsonConverter<PriceInfo> {

    @Override
    protected PriceInfo parseCore(JSONObject json) throws JSONException {
        return new PriceInfo(json);
    }

}
