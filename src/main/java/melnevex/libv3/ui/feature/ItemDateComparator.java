package melnevex.libv3.ui.feature;

import java.util.Comparator;

import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

/**
 * Orders the widgets of a feature page by their position on the page (OrderWidget), lowest first;
 * widgets with the same position keep their order.
 */
public class ItemDateComparator implements Comparator<WidgetInfoServiceV4> {

    @Override
    public int compare(WidgetInfoServiceV4 first, WidgetInfoServiceV4 second) {
        return Integer.compare(first.getOrderWidget(), second.getOrderWidget());
    }
}
