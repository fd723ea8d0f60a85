package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ModelBase;

/**
 * @name      AudioChapterListBase 
 */

public class AudioChapterListBase extends ModelBase<AudioChapterListResponse> {
	
}
