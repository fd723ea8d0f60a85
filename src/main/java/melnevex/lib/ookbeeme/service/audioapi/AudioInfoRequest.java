/*
 * ModelBase typed over ActionResult, built with an audio id, which it keeps, plus an app key,
 * device id, token and platform.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.ModelBase;

/**
 * @name      AudioInfoRequest 
 */

public class AudioInfoRequest extends ModelBase<ActionResult> {
	private String audioId;
	public AudioInfoRequest(String audioId, String appKey, String deviceId, String token, int platform) {
		this.audioId = audioId;
	}
}
