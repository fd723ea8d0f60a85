/*
 * Holds a single count read by Jackson; the count stays 0 when it is not set.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AudioQuotaInfo {

	@JsonProperty
	private int count = 0;

	public int getCount() {
		return count;
	}
}
