package melnevex.lib.v3.data;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The prices of an issue, in the order the server lists them.
 */
public class PriceList {

    private final List<PriceEntry> entries = new ArrayList<>();

    /**
     * One entry per array element; an element that is not a valid price rejects the whole list.
     */
    public PriceList(JSONArray array) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            entries.add(new PriceEntry(array.getJSONObject(i)));
        }
    }

    public List<PriceEntry> getEntries() {
        return entries;
    }

    public JSONArray toJson() {
        JSONArray array = new JSONArray();
        for (PriceEntry entry : entries) {
            array.put(entry.toJson());
        }
        return array;
    }
}
