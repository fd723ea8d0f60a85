/*
 * Binds ApiResponse to LaneAssetUrl elements and declares nothing else.
 */
package lane.asset;

import melnevex.lib.ookbeeme.service.ApiResponse;

public class LaneAssetUrlList extends ApiResponse<LaneAssetUrl> {


}
