/*
 * Wraps the JSON "items" array of AudioRetrieveLibraryInfo entries as the ListHolder list. It
 * starts empty, and setList stores the caller's list itself rather than a copy.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * @name      TrackList 
 */

public class TrackList implements ListHolder<AudioRetrieveLibraryInfo> {
	@JsonProperty("items")
	private List<AudioRetrieveLibraryInfo> items = new ArrayList<AudioRetrieveLibraryInfo>();

	@Override
	public List<AudioRetrieveLibraryInfo> getList() {
		return items;
	}

	@Override
	public void setList(List<AudioRetrieveLibraryInfo> list) {
		items = list;
	}
}
