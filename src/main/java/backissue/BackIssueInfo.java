package backissue;

import melnevex.libv3.service.shop.WidgetInfo;

/**
 * A related book or magazine from a shop widget, shown in the back-issue row: the widget's title
 * and cover.
 */
public class BackIssueInfo implements BackIssueModel {

    private final WidgetInfo widget;

    public BackIssueInfo(WidgetInfo widget) {
        this.widget = widget;
    }

    @Override
    public String getIssueName() {
        return widget.getTitle();
    }

    @Override
    public String getCoverUrl() {
        return widget.getCoverUrl();
    }
}
