/*
 * Model class typed as a ModelBase over ActionResult, built from an app key, device id, token and
 * platform.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.ModelBase;

/**
 * @name      AudioBookBase 
 */

public class AudioBookBase extends ModelBase<ActionResult> {
	public AudioBookBase(String appKey, String deviceId, String token, int platform) {
		
	}
}
