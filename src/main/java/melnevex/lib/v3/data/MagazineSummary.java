/*
 * Carries one magazine's code, name and count of remaining issues, read from and written to JSON
 * under the same three keys.
 */
package melnevex.lib.v3.data;

import org.json.JSONException;
import org.json.JSONObject;

public class MagazineSummary {
    private static final String MAGAZINE_CODE_KEY = "MagazineCode";
    private static final String MAGAZINE_NAME_KEY = "MagazineName";
    private static final String REMAINING_ISSUE_COUNT_KEY = "RemainingIssueCount";

    private String magazineCode;
    private String magazineName;
    private int remainingIssueCount;

    /**
     * Keys are read in order and a JSONException is swallowed, so a missing MagazineName leaves
     * the name null and the count 0 even if RemainingIssueCount is present.
     */
    public MagazineSummary(JSONObject obj) {
        try {
            magazineCode = obj.getString(MAGAZINE_CODE_KEY);
            magazineName = obj.getString(MAGAZINE_NAME_KEY);
            remainingIssueCount = obj.getInt(REMAINING_ISSUE_COUNT_KEY);
        } catch (JSONException e) {

        }

    }

    /**
     * A null code or name is left out of the object, as put with a null value removes the key.
     */
    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(MAGAZINE_CODE_KEY, magazineCode);
            obj.put(MAGAZINE_NAME_KEY, magazineName);
            obj.put(REMAINING_ISSUE_COUNT_KEY, remainingIssueCount);
        } catch (JSONException e) {

        }
        return obj;
    }

    public String getMagazineCode() {
        return magazineCode;
    }

    public String getMagazineName() {
        return magazineName;
    }

    public int getRemainingIssueCount() {
        return remainingIssueCount;
    }
}
