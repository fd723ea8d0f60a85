package melnevex.lib.ui.mylibrary;

import java.util.List;

/**
 * Describes the items of a select list: the texts, image, status and flags a row shows, the
 * section header an item falls under, and the filter options offered.
 */
public interface SelectDelegate<T> {
    String getItemTitle(T item);

    String getItemSubtitle(T item);

    String getItemLabel(T item);

    String getItemImageUrl(T item);

    int getItemStatusCode(T item);

    boolean isItemPrimary(T item);

    boolean isItemSingle(T item);

    boolean isItemSample(T item);

    boolean isItemComplete(T item);

    String getHeaderOf(T item);

    boolean hasFilterOptions();

    List<String> getFilterOptionLabels();
}
