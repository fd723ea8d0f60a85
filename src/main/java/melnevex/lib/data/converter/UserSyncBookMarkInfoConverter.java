package melnevex.lib.data.converter;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncBookMarkInfo;
import melnevex.lib.service.JsonConverter;

/**
 * Reads one bookmark; the service's list of them is read through listConverter().
 */
public class UserSyncBookMarkInfoConverter extends JsonConverter<UserSyncBookMarkInfo> {

    @Override
    protected UserSyncBookMarkInfo parseCore(JSONObject json) throws JSONException {
        return new UserSyncBookMarkInfo(json);
    }
}
