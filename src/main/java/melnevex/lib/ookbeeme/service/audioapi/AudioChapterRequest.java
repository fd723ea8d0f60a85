/*
 * REST API call typed to yield an AudioChapterResult, built from an app key.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.BaseRestApi;

/**
 * @name      AudioChapterRequest 
 */

public class AudioChapterRequest extends BaseRestApi<AudioChapterResult> {
	public AudioChapterRequest(String appKey) {
		
	}
}
