package app.widget;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Wraps the "GetWidgetInfoResult" object of a widget info reply.
 */
public class WidgetInfoResponse {
    @JsonProperty("GetWidgetInfoResult")
    private WidgetInfo2 mWidgetInfoResult;

    public WidgetInfo2 getWidgetInfoResult() {
        return this.mWidgetInfoResult;
    }
}
