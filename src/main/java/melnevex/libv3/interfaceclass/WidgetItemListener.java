/*
 * Selection and deselection callbacks for a WidgetInfo. The action and long-action callbacks also
 * pass a tracker source code and a position.
 */
package melnevex.libv3.interfaceclass;

import melnevex.libv3.service.shop.WidgetInfo;

public interface WidgetItemListener {
    void onItemSelected(WidgetInfo item);
    void onItemDeselected(WidgetInfo item);
    void onItemAction(int trackerSourceCode, WidgetInfo item, int position);
    void onItemLongAction(int trackerSourceCode, WidgetInfo item, int position);
}
