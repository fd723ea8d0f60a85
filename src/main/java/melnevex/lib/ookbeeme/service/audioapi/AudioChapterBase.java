/*
 * ModelBase typed over AudioChapterResponse, built from an app key, device id, token and audio id.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ModelBase;

/**
 * @name      AudioChapterBase 
 */

public class AudioChapterBase extends ModelBase<AudioChapterResponse> {
	public AudioChapterBase(String appKey, String deviceId, String token, int audioId) {
		
	}
}
