package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * @name      AudioFileListResponse 
 */

public class AudioFileListResponse extends ApiResponse<AudioFileList> {
	
}
