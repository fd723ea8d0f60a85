/*
 * Builds a MagazineIssueInfo from one JSON object through its constructor, letting any
 * JSONException pass to the caller.
 */
package melnevex.lib.service;

import melnevex.lib.v3.data.MagazineIssueInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MagazineIssueParser extends JsonConverter<MagazineIssueInfo> {

    @Override
    protected MagazineIssueInfo parseCore(JSONObject json) throws JSONException {
        return new MagazineIssueInfo(json);
    }
}
