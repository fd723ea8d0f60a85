/*
 * Holds the eTag string that Jackson reads from the "eTag" key, with a matching getter and setter.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AudioEtagInfo {

	@JsonProperty("eTag")
	String eTag;

	public String getETag() {
		return eTag;
	}

	public void setETag(String eTag) {
		this.eTag = eTag;
	}

}
