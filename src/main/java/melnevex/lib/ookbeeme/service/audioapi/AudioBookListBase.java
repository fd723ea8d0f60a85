/*
 * ModelBase typed over AudioChapterResponse, built from an app key, device id, token and platform.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ModelBase;

/**
 * @name      AudioBookListBase 
 */

public class AudioBookListBase extends ModelBase<AudioChapterResponse> {
	public AudioBookListBase(String appKey, String deviceId, String token, int platform) {
		
	}
}
