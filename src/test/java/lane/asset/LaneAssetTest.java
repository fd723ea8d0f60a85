/*
 * Checks that a LaneAsset parsed from JSON keeps its isbn and URL through toJson, and that a JSON
 * without assetUrl leaves the URL null.
 */
package lane.asset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LaneAssetTest {
    @Test
    public void anAssetReadBackFromItsJsonKeepsIsbnAndUrl() {
        LaneAsset asset = new LaneAsset("{\"laneIsbn\":\"9781234567897\",\"assetUrl\":\"http://assets.example/lane.zip\"}");

        // Parses the asset's own JSON output again, so the field names written must match those
        // read.
        LaneAsset copy = new LaneAsset(asset.toJson().toString());

        assertEquals("9781234567897", copy.getLaneIsbn());
        assertEquals("http://assets.example/lane.zip", copy.getAssetUrl());
    }

    @Test
    public void aMissingUrlLeavesItUnset() {
        LaneAsset asset = new LaneAsset("{\"laneIsbn\":\"9781234567897\"}");

        assertEquals("9781234567897", asset.getLaneIsbn());
        assertNull(asset.getAssetUrl());
    }
}
