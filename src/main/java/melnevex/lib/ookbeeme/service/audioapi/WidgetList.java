/*
 * Wraps the JSON "widgets" array of shop WidgetInfo entries as the ListHolder list. It starts
 * empty, and setList stores the caller's list itself rather than a copy.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;
import melnevex.libv3.service.shop.WidgetInfo;

/**
 * @name      WidgetList
 */

public class WidgetList implements ListHolder<WidgetInfo> {
	@JsonProperty("widgets")
	private List<WidgetInfo> widgets = new ArrayList<WidgetInfo>();

	@Override
	public List<WidgetInfo> getList() {
		return widgets;
	}

	@Override
	public void setList(List<WidgetInfo> list) {
		widgets = list;
	}
}
