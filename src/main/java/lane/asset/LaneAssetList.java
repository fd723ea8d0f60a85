/*
 * Binds ApiResponse to LaneAsset elements and adds no members of its own.
 */
package lane.asset;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class LaneAssetList extends ApiResponse<LaneAsset> {
}
