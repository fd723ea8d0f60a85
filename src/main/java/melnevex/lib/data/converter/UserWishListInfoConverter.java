package melnevex.lib.data.converter;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.data.UserWishListInfo;
import melnevex.lib.service.JsonConverter;

public class UserWishListInfoConverter extends JsonConverter<UserWishListInfo> {

    @Override
    protected UserWishListInfo parseCore(JSONObject json) throws JSONException {
        // The result sits under the "d" wrapper object; a missing "d" throws JSONException.
        return new UserWishListInfo(json.getJSONObject("d"));
    }
}
