/*
 * Holds a list of Magazine objects behind ListHolder, either built from a JSON array or filled by
 * Gson under the "items" key.
 */
package app.magazine;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;

public class MagazineListResponse implements ListHolder<Magazine> {
    @SerializedName("items")
    private List<Magazine> magazines  = new ArrayList<Magazine>();

    /**
     * Adds one Magazine parsed from each array element, so the list size equals arr.length().
     */
    public MagazineListResponse(JSONArray arr) {
        for (int j = 0; j < arr.length(); j++) {
            JSONObject obj = arr.optJSONObject(j);
            // optJSONObject returns null for an element that is not an object, which becomes an
            // empty Magazine so positions still match the array.
            Magazine magazine = obj != null ? new Magazine(obj) : new Magazine();
            magazines.add(magazine);
        }
    }

    public MagazineListResponse() {
        super();
    }


    @Override
    public List<Magazine> getList() {
        // Returns the live list, not a copy, and setList stores the caller's list itself, so later
        // edits on either side are shared.
        return magazines;
    }

    @Override
    public void setList(List<Magazine> list) {
        this.magazines = list;
    }
}
