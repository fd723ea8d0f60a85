/*
 * Reports widget item events with an event code, and page scroll or page change positions with a
 * tracker index.
 */
package melnevex.libv3.interfaceclass;

import melnevex.libv3.service.shop.WidgetInfo;

public interface WidgetEventListener {
    void onWidgetEvent(WidgetInfo item, int itemSelected, int position, int eventCode);
    void onPageScrolled(int position, int trackerIndex);
    void onPageChanged(int position, int trackerIndex);
}
