/*
 * Wraps the JSON "items" array of chapter entries as the ListHolder list; it starts empty, and
 * setList stores the caller's list itself rather than a copy.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * @name      AudioChapterList 
 */

public class AudioChapterList implements ListHolder<AudioChapterInfo> {
	@JsonProperty("items")
	private List<AudioChapterInfo> items = new ArrayList<AudioChapterInfo>();

	@Override
	public List<AudioChapterInfo> getList() {
		return items;
	}

	@Override
	public void setList(List<AudioChapterInfo> list) {
		items = list;
	}
}
