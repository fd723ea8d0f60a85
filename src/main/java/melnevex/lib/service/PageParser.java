/*
 * Maps one JSON object to a PageInfo through its constructor; JSONException goes to the caller.
 */
package melnevex.lib.service;

import melnevex.lib.data.PageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class PageParser extends JsonConverter<PageInfo> {


    @Override
    protected PageInfo parseCore(JSONObject json) throws JSONException {
        return new PageInfo(json);
    }
}
