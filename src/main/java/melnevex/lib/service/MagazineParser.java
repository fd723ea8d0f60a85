/*
 * Builds a MagazineInfo from a JSON object through its constructor, letting JSONException reach
 * the JsonConverter base.
 */
package melnevex.lib.service;

import melnevex.lib.data.MagazineInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MagazineParser extends JsonConverter<MagazineInfo> {

    @Override
    protected MagazineInfo parseCore(JSONObject json) throws JSONException {
        return new MagazineInfo(json);
    }


}
