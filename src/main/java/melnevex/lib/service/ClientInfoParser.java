/*
 * Turns a response object into a MobileDetectClientInfo by unwrapping its "d" member;
 * getJSONObject throws JSONException when "d" is missing or is not an object.
 */
package melnevex.lib.service;

import melnevex.lib.data.MobileDetectClientInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientInfoParser extends JsonConverter<MobileDetectClientInfo> {

    @Override
    protected MobileDetectClientInfo parseCore(JSONObject json) throws JSONException {
        JSONObject payLoad = json.getJSONObject("d");
        return new MobileDetectClientInfo(payLoad);

    }

}
