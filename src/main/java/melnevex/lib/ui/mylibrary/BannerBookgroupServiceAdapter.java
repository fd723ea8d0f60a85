package melnevex.lib.ui.mylibrary;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.Key;

import java.util.List;

import model.ProgressItem;

/**
 * What a library list asks of its delegate: the shelves and the bulk actions it offers, what each
 * row shows for an item, which items a shelf holds, and what happens when the user opens, sorts,
 * removes or files items. LibraryFragment is its own delegate unless another one is set.
 */
public interface BannerBookgroupServiceAdapter<T> {

    /** The user's own shelves, which the move, copy and manage dialogs list. */
    List<String> getShelfNames();

    /** Every shelf the shelf chooser offers, the built-in ones first. */
    List<String> getVisibleShelves();

    /** Whether the shelves can be chosen and edited; custom shelves belong to the tablet layout. */
    boolean isTabletMode();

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

    String getGroupTitle(T item);

    String getSubtitle(T item);

    String getSecondaryText(T item);

    String getDateLabel(T item);

    String getCoverUrl(T item);

    Key getCacheSignature(T item);

    int getStatusIcon(T item);

    boolean isItemLocked(T item);

    boolean isGroupedItem(T item);

    /** A sample gets the sample badge on its cover. */
    boolean isSampleItem(T item);

    /** A downloaded item gets the downloaded badge on its cover. */
    boolean isFileAvailable(T item);

    boolean isSkillLaneItem(T item);

    boolean canSelect(T item);

    /** Whether the list keeps the order it was given instead of sorting it. */
    boolean isSkipSort();

    boolean shouldSaveUsage();

    List<T> getChildItems(T item);

    /** Opens the item at the position. */
    void onItemClick(int position, ProgressItem<T> item);

    /** Handles a tap on the row of the item. */
    void onItemClick(View view, int position, ProgressItem<T> item);

    /** Opens the store page of the item. */
    void openItemLink(int position, ProgressItem<T> item);

    /** Stops the downloads of the item. */
    void onRemoveItem(ProgressItem<T> item);

}
