package melnevex.lib.ui.mylibrary;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Key;

import java.util.List;

import model.ProgressItem;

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

    // A library list (LibraryFragment) also asks its delegate for the user's shelves and bulk
    // actions, which shelf holds an item, and what happens when the user opens, sorts, removes or
    // files items; the list is its own delegate unless another one is set.

    /** The user's own shelves, which the move, copy and manage dialogs list. */
    List<String> getShelfNames();

    List<String> getBulkActions();

    /**
     * Runs a bulk action on the selected items; false when nothing was done.
     */
    boolean onBulkAction(String action, List<ProgressItem<T>> selectedItems);

    void onShelfAction(LibraryFragment.ItemAction action, String oldName, String newName);

    void onSortSelected(SortOption<ProgressItem<T>> sortOption);

    int getSavedSortIndex();

    /** The gravity the shelf popup is shown with. */
    int getRequestCode();

    boolean isItemInShelf(T item, String shelfName);

    /** The view shown for a shelf with nothing on it, or null for none. */
    View createEmptyView(String filter);

    void onBindRecyclerView(RecyclerView recyclerView, RecyclerView.OnScrollListener listener);

    String getSecondaryText(T item);

    Key getCacheSignature(T item);

    boolean isItemLocked(T item);

    boolean isGroupedItem(T item);

    List<T> getChildItems(T item);

    /** Opens the item at the position. */
    void onItemClick(int position, ProgressItem<T> item);

    /** Handles a tap on the row of the item. */
    void onItemClick(View view, int position, ProgressItem<T> item);

    /** Opens the store page of the item. */
    void openItemLink(int position, ProgressItem<T> item);

    /** Stops the downloads of the item. */
    void onRemoveItem(ProgressItem<T> item);

    boolean isSkillLaneItem(T item);

    boolean canSelect(T item);

    /** Whether the list keeps the order it was given instead of sorting it. */
    boolean isSkipSort();

    boolean shouldSaveUsage();
}
