/*
 * Click and long-click callbacks for widget items. Each carries a source code, the book position,
 * the widget and the widget position. Separate callbacks cover more and refresh.
 */
package melnevex.libv3.interfaceclass;

import melnevex.libv3.service.shop.WidgetInfo;

public interface WidgetClickListener {
    void onItemClick(int sourceCode, int positionBook, WidgetInfo widgetInfo, int positionWidget);

    void onItemLongClick(int sourceCode, int positionBook, WidgetInfo widgetInfo, int positionWidget);

    void onMoreClick();

    void onRefresh();
}
