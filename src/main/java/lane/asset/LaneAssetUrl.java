/*
 * Holds one asset URL that Jackson fills from the "assetUrl" key.
 */
package lane.asset;

import com.fasterxml.jackson.annotation.JsonProperty;

public class LaneAssetUrl {

    @JsonProperty("assetUrl")
    private String assetUrl;

    public String getAssetUrl() {
        return assetUrl;
    }

}
