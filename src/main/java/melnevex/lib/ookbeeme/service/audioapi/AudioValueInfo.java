package melnevex.lib.ookbeeme.service.audioapi;

import java.io.Serializable;

/**
 * @name      AudioValueInfo 
 */

public class AudioValueInfo implements Serializable {
	/**
	 * Serialised name "value", given through the com.google.gson.annotations.SerializedName annotation rather than JsonProperty.
	 */
	@com.google.gson.annotations.SerializedName("value")
	private boolean value;

	public boolean isValue() {
		return value;
	}
}
