package melnevex.lib.data.converter;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.service.JsonConverter;

public class UserFollowInfoConverter extends JsonConverter<UserFollowInfo> {

    @Override
    protected UserFollowInfo parseCore(JSONObject json) throws JSONException {
        // The follow result sits under the "d" wrapper object; a missing "d" throws JSONException.
        return new UserFollowInfo(json.getJSONObject("d"));
    }
}
