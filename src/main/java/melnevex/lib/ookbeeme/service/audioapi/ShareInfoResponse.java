package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * @name      ShareInfoResponse 
 */

public class ShareInfoResponse extends ApiResponse<ShareInfo> {
	
}
