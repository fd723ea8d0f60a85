package model;

import org.json.JSONException;
import org.json.JSONObject;

import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

/**
 * The data of one library list entry: the issue it shows, read from the entry's JSON (an issue
 * record, as MagazineIssueInfo reads it).
 */
public class ItemData {

    private final UserLibraryInfo issue;

    public ItemData(JSONObject object) throws JSONException {
        this.issue = new UserLibraryInfo(new MagazineIssueInfo(object), false);
    }

    public UserLibraryInfo getIssue() {
        return issue;
    }
}
