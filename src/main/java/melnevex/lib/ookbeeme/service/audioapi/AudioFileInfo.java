/*
 * Describes one audio file from JSON: its number, file URL, a key read from "k1" and a content
 * revision that stays 0 when the response omits it.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * @name      AudioFileInfo
 */

public class AudioFileInfo {
	/**
	 * Package-private, unlike the other fields, so classes in this package can read it directly.
	 */
	@JsonProperty("no")
	int number;
	@JsonProperty("k1")
	private String key;
	@JsonProperty("fileUrl")
	private String fileUrl;
	@JsonProperty("contentRevision")
	private int contentRevision = 0;

	public int getContentRevision() {
		return contentRevision;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getKey() {
		return key;
	}

	public int getNumber() {
		return number;
	}

	public void setContentRevision(int contentRevision) {
		this.contentRevision = contentRevision;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setNumber(int number) {
		this.number = number;
	}
}
