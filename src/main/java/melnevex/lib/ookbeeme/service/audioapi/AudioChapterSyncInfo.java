/*
 * Carries one audio sync entry under the capitalised JSON keys IsRemove, TimeStamp and AudioId: a
 * remove flag, a timestamp kept as a string and an audio id. The constructor sets all three at
 * once, and setters change them later.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * @name      AudioChapterSyncInfo 
 */

public class AudioChapterSyncInfo {
	@JsonProperty("IsRemove")
	private boolean isRemove;
	@JsonProperty("TimeStamp")
	private String timeStamp;
	@JsonProperty("AudioId")
	private int audioId;

	public AudioChapterSyncInfo(boolean _isRemove, String _timeStamp, int _audioId) {
		isRemove = _isRemove;
		timeStamp = _timeStamp;
		audioId = _audioId;
	}

	public int getAudioId() {
		return audioId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public boolean isRemove() {
		return isRemove;
	}

	public void setAudioId(int audioid) {
		audioId = audioid;
	}

	public void setRemove(boolean remove) {
		isRemove = remove;
	}

	public void setTimeStamp(String timestamp) {
		timeStamp = timestamp;
	}
}
