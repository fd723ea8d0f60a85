package chart;

import java.util.List;

/**
 * The entry heading a submenu of the top chart's filter: it stands for the level above, so
 * picking it shows that level's entries again. It has no title or chart of its own.
 */
public class ChartGroup implements ChartItem {

    private final List<ChartItem> items;

    public ChartGroup(List<ChartItem> items) {
        this.items = items;
    }

    /** The entries of the level above. */
    public List<ChartItem> getItems() {
        return items;
    }

    @Override
    public String getId() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public boolean hasChildren() {
        return !items.isEmpty();
    }

    @Override
    public List<ChartItem> getChildren() {
        return items;
    }
}
