/*
 * Wraps the JSON "items" array of audio file entries as the ListHolder list; it starts empty, and
 * setList swaps in the caller's list without copying.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * @name      AudioFileList 
 */

public class AudioFileList implements ListHolder<AudioFileInfo> {
	@JsonProperty("items")
	private List<AudioFileInfo> items = new ArrayList<AudioFileInfo>();

	@Override
	public List<AudioFileInfo> getList() {
		return items;
	}

	@Override
	public void setList(List<AudioFileInfo> list) {
		this.items = list;
	}
}
