/*
 * Holds one chapter of an audio book as read from JSON: its number, title, duration and file size,
 * with a getter and setter for each.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * @name      AudioChapterInfo 
 */

public class AudioChapterInfo {
	@JsonProperty("duration")
	private long duration;
	@JsonProperty("fileSize")
	private long fileSize;
	@JsonProperty("no")
	private int no;
	@JsonProperty("title")
	private String title;

	public long getDuration() {
		return duration;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getNo() {
		return no;
	}

	public String getTitle() {
		return title;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setFileSize(long filesize) {
		fileSize = filesize;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		// Labels the title as mName, listing number, title, duration and file size in that order.
		return "AudioChapterInfo [mNo=" + no + ", mName=" + title + ", mDuration=" + duration + ", mFileSize=" + fileSize + "]";
	}
}
