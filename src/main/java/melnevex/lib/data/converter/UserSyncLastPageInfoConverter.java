package melnevex.lib.data.converter;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageInfo;
import melnevex.lib.service.JsonConverter;

public class UserSyncLastPageInfoConverter extends JsonConverter<UserSyncLastPageInfo> {

    @Override
    protected UserSyncLastPageInfo parseCore(JSONObject json) throws JSONException {
        // The last page sits under the "d" wrapper object; a missing "d" throws JSONException.
        return new UserSyncLastPageInfo(json.getJSONObject("d"));
    }
}
