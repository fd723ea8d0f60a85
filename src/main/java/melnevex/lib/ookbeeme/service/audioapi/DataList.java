/*
 * Wraps the JSON "data" array of AudioRetrievePackagesInfo entries as the ListHolder list. It
 * starts empty, and setList replaces it with the caller's list rather than a copy.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * @name      DataList 
 */

public class DataList implements ListHolder<AudioRetrievePackagesInfo> {
	@JsonProperty("data")
	private List<AudioRetrievePackagesInfo> data = new ArrayList<AudioRetrievePackagesInfo>();

	@Override
	public List<AudioRetrievePackagesInfo> getList() {
		return data;
	}

	@Override
	public void setList(List<AudioRetrievePackagesInfo> list) {
		this.data = list;
	}
}
