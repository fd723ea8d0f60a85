package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ModelBase;

/**
 * @name      AudioFileListBase
 */

public class AudioFileListBase extends ModelBase<AudioFileListResponse> {
	
}
