package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * @name      AudioChapterResponse 
 */

public class AudioChapterResponse extends ApiResponse<AudioValueInfo> {
	
}
