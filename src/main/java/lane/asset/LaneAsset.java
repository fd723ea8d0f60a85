/*
 * Carries a lane ISBN and an asset URL. Jackson fills the annotated fields, the String constructor
 * parses them with org.json, and toJson writes them back under the same keys.
 */
package lane.asset;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.json.JSONException;
import org.json.JSONObject;

public class LaneAsset {
    private static final String KEY_LANE_ISBN = "laneIsbn";
    private static final String KEY_ASSET_URL = "assetUrl";


    @JsonProperty(KEY_LANE_ISBN)
    private String laneIsbn;

    @JsonProperty(KEY_ASSET_URL)
    private String assetUrl;

    public LaneAsset() {

    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(KEY_LANE_ISBN, this.laneIsbn);
            jsonObject.put(KEY_ASSET_URL, this.assetUrl);
        } catch (JSONException e) {

        }
        return jsonObject;
    }


    /**
     * A malformed string leaves both fields null. A missing assetUrl key leaves laneIsbn set and
     * assetUrl null, because getString throws at the first missing key and the rest of the block
     * is skipped.
     */
    public LaneAsset(String jsonObject) {
        try {
            JSONObject jsonObj = new JSONObject(jsonObject);
            this.laneIsbn = jsonObj.getString(KEY_LANE_ISBN);
            this.assetUrl = jsonObj.getString(KEY_ASSET_URL);
        } catch (JSONException jse) {

        }
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public String getLaneIsbn() {
        return laneIsbn;
    }
}
