/*
 * Turns a JSON object into a MetaMagazineIssueInfo by reading its code, hash, revision and sort
 * index.
 */
package melnevex.lib.service;

import melnevex.lib.data.MetaMagazineIssueInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MagazineIssueMetaParser extends JsonConverter<MetaMagazineIssueInfo> {

    @Override
    protected MetaMagazineIssueInfo parseCore(JSONObject json) throws JSONException {
        String code = json.getString("Code");
        // Only Hash is optional; the other reads throw JSONException when their key is missing or
        // of the wrong type.
        String hashCode = json.optString("Hash");
        int revision = json.getInt("Revision");
        int sortIndex = json.getInt("SortIndex");
        // The hash is passed last, after the sort index.
        return new MetaMagazineIssueInfo(code, revision, sortIndex, hashCode);
    }

}
