package melnevex.libv3.utilities;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

import melnevex.lib.PreferenceHelper;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * Keeps, in the user's preferences, which magazine and newspaper issues the user's library holds
 * in each group (magazine): the group's name with its issue codes.
 */
public class LibraryStorageHelper {

    private static final String KEY_MAGAZINE_USAGE = "key_magazine_usage";

    /**
     * Replaces the stored groups with these: for each group, the issue codes of its issues.
     */
    public void saveUsage(Context context, Map<String, Map<String, UserLibraryInfo>> magazineMap, int numericId) {
        JSONObject groups = new JSONObject();
        for (Map.Entry<String, Map<String, UserLibraryInfo>> group : magazineMap.entrySet()) {
            JSONArray issueCodes = new JSONArray();
            for (String issueCode : group.getValue().keySet()) {
                issueCodes.put(issueCode);
            }
            try {
                groups.put(group.getKey(), issueCodes);
            } catch (JSONException e) {
                // only a group without a name is refused; it is left out
            }
        }
        PreferenceHelper.getUserPreferences(context, String.valueOf(numericId)).edit()
                .putString(KEY_MAGAZINE_USAGE, groups.toString()).apply();
    }
}
