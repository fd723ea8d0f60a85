/*
 * Callbacks for showing all entries from a URL or opening one widget at a position.
 */
package melnevex.libv3.interfaceclass;

import melnevex.libv3.service.shop.WidgetInfo;

public interface WidgetListener {
    void onShowAll(String url);
    void onWidgetOpen(WidgetInfo widgetInfo, int positionItem);
}
