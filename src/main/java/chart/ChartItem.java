package chart;

import java.util.List;

/**
 * An entry of the top chart's filter menus: its title, the link of the chart it selects (its id),
 * and the entries under it, if any.
 */
public interface ChartItem {

    String getId();

    String getTitle();

    boolean hasChildren();

    List<ChartItem> getChildren();
}
