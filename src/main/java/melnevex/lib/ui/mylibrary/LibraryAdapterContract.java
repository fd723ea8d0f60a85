/*
 * Contract for a library list adapter whose items of type T are wrapped in ProgressItem. It covers
 * editing items by position, setting up the RecyclerView and binding item views, selection and
 * string keys, and drag, enabled and collapsed state. It also covers text and grouping for each
 * item, decorations that may be null, sorting through a SortOption, matching a search query, and
 * checks for dropping items.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import decoration.DecorationConfig;
import model.ProgressItem;

public interface LibraryAdapterContract<T> {
    void addItem(int pos, ProgressItem<T> item);
    void removeItem(ProgressItem<T> item);
    void insertItem(int pos, ProgressItem<T> item);

    int getItemCount();
    int getHeaderCount();

    void setupRecyclerView(RecyclerView recyclerView, RecyclerView.OnScrollListener listener);
    void bindItemView(View view, int position, ProgressItem<T> item);

    boolean hasSelection();
    boolean isMultiSelectEnabled();

    /**
     * Selected, visible and all items are each given as lists of string keys, the same keys
     * getViewForKey accepts.
     */
    List<String> getSelectedKeys();
    List<String> getVisibleKeys();
    List<String> getAllKeys();

    View getViewForKey(String key);
    int getItemPosition(T item);

    boolean isDragEnabled();
    boolean isDraggable(T item);
    boolean isItemEnabled(T item);
    boolean isCollapsed(T item);

    void promptAction(final LibraryFragment.ItemAction action, String label, String key);

    /**
     * Returns null when an item has no decoration.
     */
    @Nullable
    DecorationConfig getDecoration(T item);

    List<T> getChildren(T item);

    String getItemId(T item);
    String getItemTitle(T item);
    String getItemSubtitle(T item);
    String getItemGroup(T item);
    String getItemLabel(T item);

    /**
     * Takes the same SortOption type that SortTask sorts with.
     */
    void setItemComparator(SortOption<ProgressItem<T>> comparator);
    boolean matchesQuery(T item, String query);

    /**
     * Takes a label and the current item list and answers whether a drop is allowed there.
     */
    boolean canDropKeys(String label, List<ProgressItem<T>> currentList);
    boolean isVisible(T item);
    boolean isEditable(T item);
    boolean isChecked(T item);

}
