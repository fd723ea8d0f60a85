/*
 * Wraps the WidgetInfo deserialized from the GetWidgetInfoResult JSON field.
 */
package app.widget;

import com.fasterxml.jackson.annotation.JsonProperty;

public class WidgetInfoResponse {
    @JsonProperty("GetWidgetInfoResult")
    private WidgetInfo mWidgetInfoResult;

    public WidgetInfo getWidgetInfoResult() {
        return this.mWidgetInfoResult;
    }
}
