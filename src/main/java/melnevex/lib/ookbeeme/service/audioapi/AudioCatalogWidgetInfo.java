/*
 * A title and widget URL pair that Jackson fills from the "title" and "widgetUrl" keys; it has
 * getters only, and toString prints both values.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AudioCatalogWidgetInfo {

	@JsonProperty("title")
	String title;

	@JsonProperty("widgetUrl")
	String widgetUrl;

	public String getTitle() {
		return title;
	} 
	
	public String getWidgetUrl() {
		return widgetUrl;
	}

	@Override
	public String toString() {
		return "AudioCatalogWidgetInfo [title=" + title + ", widgetUrl=" + widgetUrl + "]";
	}
}
