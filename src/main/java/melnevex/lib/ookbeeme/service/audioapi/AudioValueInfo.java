package melnevex.lib.ookbeeme.service.audioapi;

import java.io.Serializable;

/**
 * @name      AudioValueInfo 
 */

public class AudioValueInfo implements Serializable {
	/**
	 * Serialised name "value", given through the k5.c_2 annotation rather than JsonProperty.
	 */
	@k5.c_2("value")
	private boolean value;

	public boolean isValue() {
		return value;
	}
}
