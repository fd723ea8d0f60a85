/*
 * Wraps the JSON "widgets" array of AudioCatalogWidgetInfo entries as the ListHolder list. It
 * starts empty, and setList stores the caller's list itself rather than a copy.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * @name      WidgetHolderList 
 */

public class WidgetHolderList implements ListHolder<AudioCatalogWidgetInfo> {
	@JsonProperty("widgets")
	private List<AudioCatalogWidgetInfo> widgets = new ArrayList<AudioCatalogWidgetInfo>();

	@Override
	public List<AudioCatalogWidgetInfo> getList() {
		return widgets;
	}

	@Override
	public void setList(List<AudioCatalogWidgetInfo> list) {
		this.widgets = list;
	}
}
