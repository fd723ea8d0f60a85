package chartmenu;

import java.util.ArrayList;
import java.util.List;

import chart.ChartItem;
import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuData;

/**
 * A top chart menu entry from the service's menu: its link is its id; its nested widgets, when the
 * answer includes them, are its children.
 */
public class PaymentChartItem implements ChartItem {

    private final TopchartPaymentMenuData data;

    public PaymentChartItem(TopchartPaymentMenuData data) {
        this.data = data;
    }

    @Override
    public String getId() {
        return data.getLinkUrl();
    }

    @Override
    public String getTitle() {
        return data.getTitle();
    }

    @Override
    public boolean hasChildren() {
        return data.isWidgetsIncluded() && data.getWidgets() != null;
    }

    /** The nested widgets as entries, in the service's order; empty when there are none. */
    @Override
    public List<ChartItem> getChildren() {
        List<ChartItem> children = new ArrayList<>();
        if (data.getWidgets() != null) {
            for (TopchartPaymentMenuData child : data.getWidgets()) {
                children.add(new PaymentChartItem(child));
            }
        }
        return children;
    }
}
