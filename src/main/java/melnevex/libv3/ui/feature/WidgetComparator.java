package melnevex.libv3.ui.feature;

import java.util.Comparator;

import melnevex.libv3.service.shop.WidgetInfo;

/**
 * Orders shop widgets by their position on the page (OrderWidget), lowest first; widgets with the
 * same position keep their order.
 */
public class WidgetComparator implements Comparator<WidgetInfo> {

    @Override
    public int compare(WidgetInfo first, WidgetInfo second) {
        return Integer.compare(first.getOrderWidget(), second.getOrderWidget());
    }
}
