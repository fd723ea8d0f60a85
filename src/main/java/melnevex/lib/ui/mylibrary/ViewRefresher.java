/*
 * Rebuilds the library fragment's header controls and list state each time it runs. run picks a
 * default filter, updates the sort label and select icon, then hands off to one of three builders
 * chosen by the selection mode: multiple selection, restore, or default. Each builder resets
 * visibility, tint and click listeners on the fragment's views and may post a 200 ms zoom-out of
 * the sort or filter icon through a Handler. The search watcher field is the only state kept
 * between runs.
 */
package melnevex.lib.ui.mylibrary;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.List;

import melnevex.lib.R;

class ViewRefresher implements Runnable {
    final LibraryFragment<?> fragment;
    /**
     * The last watcher added by showRestoreMode, kept so the next restore refresh can remove it.
     */
    private SearchTextWatcher searchWatcher;

    /**
     * Must run on a thread with a Looper, since the mode builders create a Handler on the current
     * thread.
     */
    public void run() {
        List<String> filters = fragment.getDelegate().getFilterOptionLabels();
        // fall back to the first filter while none is selected
        if (fragment.getCurrentFilter().equals(LibraryFragment.NONE_LABEL) && filters != null && filters.size() > 0) {
            LibraryFragment.setCurrentFilterOf(fragment, (String) fragment.getDelegate().getFilterOptionLabels().get(0));
        }
        fragment.getFilteredItems().size();
        // The sort label shows the index letter the fragment derives from the current sort
        // option's key; getSortIndex must be a valid index into getSortOptions.
        if (LibraryFragment.getSortLabelOf(fragment) != null) {
            TextView access$100 = LibraryFragment.getSortLabelOf(fragment);
            LibraryFragment<?> libraryFragment = fragment;
            access$100.setText(LibraryFragment.getIndexLetterOf(libraryFragment, ((SortOption) libraryFragment.getSortOptions().get(fragment.getSortIndex())).getKey()));
        }
        if (LibraryFragment.getSelectIconOf(fragment) != null) {
            // The select icon is hidden when sorting by title; the key is compared, ignoring case,
            // with the title label captured when SortOrder loaded.
            if (((SortOption) fragment.getSortOptions().get(fragment.getSortIndex())).getKey().equalsIgnoreCase(SortOrder.SORT_TITLE.getValue())) {
                LibraryFragment.getSelectIconOf(fragment).setVisibility(View.INVISIBLE);
            } else {
                LibraryFragment.getSelectIconOf(fragment).setVisibility(View.VISIBLE);
            }
        }
        // Exactly one builder runs per refresh; any mode other than MULTIPLE or RESTORE gets the
        // default layout.
        if (fragment.getSelectionMode() == LibraryFragment.SelectionMode.MULTIPLE) {
            showMultipleSelection();
        } else if (fragment.getSelectionMode() == LibraryFragment.SelectionMode.RESTORE) {
            showRestoreMode();
        } else {
            showDefaultMode();
        }
        // the empty view is only shown for an empty, refreshable and initialized library
        if (fragment.getFilteredItems().size() != 0 || !fragment.isRefreshEnabled() || !fragment.initialized) {
            fragment.hideEmptyView();
        } else {
            fragment.showEmptyView();
        }
        // The adapter is notified on every refresh, including when the filtered list is empty.
        if (LibraryFragment.getAdapterOf(fragment) != null) {
            fragment.notifyAdapterChanged();
        }
    }

    /**
     * Static entry point so other classes in this package can start the sort icon's zoom-out; the
     * private method does the work.
     */
    static void startFirstAnimation(ViewRefresher refresher) {
        refresher.animateFirstIcon();
    }

    private void animateFirstIcon() {
        // ZoomOut plays for 200 ms on the sort icon, and FirstIconAnimationListener receives its
        // callbacks.
        YoYo.with(Techniques.ZoomOut).duration(200).withListener(new FirstIconAnimationListener(this)).playOn(LibraryFragment.getSortIconOf(fragment));
    }

    static void startSecondAnimation(ViewRefresher refresher) {
        refresher.animateSecondIcon();
    }

    private void animateSecondIcon() {
        YoYo.with(Techniques.ZoomOut).duration(200).withListener(new SecondIconAnimationListener(this)).playOn(LibraryFragment.getFilterIconOf(fragment));
    }

    /**
     * Shows the sort layout when isShowSortButton is true and removes it from layout otherwise.
     */
    private void toggleClearButton() {
        if (fragment.isShowSortButton()) {
            LibraryFragment.getSortLayoutOf(fragment).setVisibility(View.VISIBLE);
        } else {
            LibraryFragment.getSortLayoutOf(fragment).setVisibility(View.GONE);
        }
    }

    private void showMultipleSelection() {
        int padding;
        int margin;
        LinearLayout.LayoutParams params;
        // Hides the count text and drops its listener, so taps on it do nothing in this mode.
        LibraryFragment.getCountTextOf(fragment).setVisibility(View.GONE);
        LibraryFragment.getCountTextOf(fragment).setOnClickListener(null);
        LibraryFragment.getSelectIconOf(fragment).setColorFilter(R.ColorRes.ACCENT);
        LibraryFragment.getSelectIconOf(fragment).setOnClickListener(LibraryFragment.getSelectAllListenerOf(fragment));
        // The bar is emptied before icons are added, so each refresh rebuilds it from the current
        // bulk actions instead of appending duplicates.
        LibraryFragment.getMultiSelectBarOf(fragment).removeAllViews();
        if (fragment.getBulkActions().size() > 0) {
            // One LayoutParams object is shared by every icon; each loop iteration sets the same
            // margins on it.
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // one icon button per available action
            for (String mode : fragment.getBulkActions()) {
                padding = (int) fragment.getResources().getDimension(R.DimenRes.ITEM_PADDING);
                margin = (int) fragment.getResources().getDimension(R.DimenRes.ITEM_MARGIN);
                ImageView image = new ImageView(fragment.getActivity());
                image.setClickable(true);
                image.setPadding(padding, padding, padding, padding);
                params.setMargins(margin, margin, margin, margin);
                image.setLayoutParams(params);
                image.setBackgroundResource(R.DrawableRes.ITEM_BACKGROUND);
                // Remove and delete share the delete icon; an action matching none of the four
                // labels still gets a clickable background and listener, but no image.
                if (mode.equals(LibraryFragment.REMOVE_LABEL) || mode.equals(LibraryFragment.DELETE_LABEL)) {
                    image.setImageResource(R.DrawableRes.DELETE_ICON);
                }
                if (mode.equals(LibraryFragment.MOVE_LABEL)) {
                    image.setImageResource(R.DrawableRes.MOVE_ICON);
                }
                if (mode.equals(LibraryFragment.COPY_LABEL)) {
                    image.setImageResource(R.DrawableRes.COPY_ICON);
                }
                image.setOnClickListener(new MultipleSelectionItemClickListener(this, mode));
                LibraryFragment.getMultiSelectBarOf(fragment).addView(image);
            }
        }
        // selectAllButton gets a listener in this mode whether or not any bulk actions exist.
        fragment.selectAllButton.setOnClickListener(new SelectAllClickListener(this));
        // The sort icon animation is posted only when more than one item exists; posting defers it
        // to a later turn of this thread's message queue.
        if (fragment.getItemCount() > 1) {
            new Handler().post(new FirstAnimationRunnable(this));
        }
    }

    private void showRestoreMode() {
        // Restore mode shows the count text and, unlike multiple selection, wires up the
        // collection, search, filter and sort controls.
        LibraryFragment.getCountTextOf(fragment).setVisibility(View.VISIBLE);
        LibraryFragment.getSelectIconOf(fragment).setColorFilter(R.ColorRes.ACCENT);
        LibraryFragment.getCollectionTextOf(fragment).setText(fragment.getCurrentFilter());
        LibraryFragment.getSelectIconOf(fragment).setOnClickListener(LibraryFragment.getSelectAllListenerOf(fragment));
        // With filter options the collection button is shown and showCollectionPopup is called;
        // without them the button is removed from layout.
        if (fragment.getDelegate().hasFilterOptions()) {
            fragment.collectionButton.setVisibility(View.VISIBLE);
            fragment.showCollectionPopup();
        } else {
            fragment.collectionButton.setVisibility(View.GONE);
        }
        // The dropdown arrow at the end of the collection text and the button's click listener
        // both depend on isShowSearchButton, not on the filter check above.
        if (fragment.isShowSearchButton()) {
            fragment.collectionButton.setOnClickListener(LibraryFragment.getClickListenerOf(fragment));
            LibraryFragment.getCollectionTextOf(fragment).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.DrawableRes.DROPDOWN_ICON, 0);
        } else {
            fragment.collectionButton.setOnClickListener(null);
            LibraryFragment.getCollectionTextOf(fragment).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // The previous watcher is removed before a new one is added, so repeated refreshes do not
        // stack watchers on the same input.
        if (searchWatcher != null) {
            LibraryFragment.getSearchInputOf(fragment).removeTextChangedListener(searchWatcher);
        }
        searchWatcher = new SearchTextWatcher(this);
        LibraryFragment.getSearchInputOf(fragment).addTextChangedListener(searchWatcher);
        // The filter, sort and count controls get fresh listeners on each refresh, each holding
        // this refresher.
        LibraryFragment.getFilterIconOf(fragment).setColorFilter(R.ColorRes.ACCENT);
        LibraryFragment.getFilterIconOf(fragment).setOnClickListener(new FilterIconClickListener(this));
        LibraryFragment.getSortIconOf(fragment).setColorFilter(R.ColorRes.ACCENT);
        LibraryFragment.getSortIconOf(fragment).setOnClickListener(new SortIconClickListener(this));
        LibraryFragment.getCountTextOf(fragment).setOnClickListener(new CountClickListener(this));
        fragment.clearSelectedItems();
    }

    private void showDefaultMode() {
        LibraryFragment.setSortIndexOf(fragment, fragment.getSavedSortIndex());
        LibraryFragment.getCountTextOf(fragment).setVisibility(View.GONE);
        LibraryFragment.getCountTextOf(fragment).setOnClickListener(null);
        LibraryFragment.getCollectionTextOf(fragment).setText(fragment.getCurrentFilter());
        // The view toggle icon follows isShowFilterButton, but it always gets a listener, even
        // while hidden.
        if (fragment.isShowFilterButton()) {
            LibraryFragment.getViewToggleIconOf(fragment).setVisibility(View.VISIBLE);
        } else {
            LibraryFragment.getViewToggleIconOf(fragment).setVisibility(View.GONE);
        }
        LibraryFragment.getViewToggleIconOf(fragment).setOnClickListener(new ViewToggleClickListener(this));
        toggleClearButton();
        LibraryFragment.getSortLayoutOf(fragment).setOnClickListener(new SortLayoutClickListener(this));
        // With more than one item, the single-select button replaces the collection text and sort
        // layout, and the filter icon animation is posted; the GONE here overrides what
        // toggleClearButton set just above. Otherwise the collection text returns and the sort
        // layout follows isShowSortButton again.
        if (fragment.getItemCount() > 1) {
            fragment.singleSelectButton.setVisibility(View.VISIBLE);
            LibraryFragment.getCollectionTextOf(fragment).setVisibility(View.GONE);
            LibraryFragment.getSortLayoutOf(fragment).setVisibility(View.GONE);
            new Handler().post(new SecondAnimationRunnable(this));
        } else {
            fragment.singleSelectButton.setVisibility(View.GONE);
            LibraryFragment.getCollectionTextOf(fragment).setVisibility(View.VISIBLE);
            toggleClearButton();
        }
        fragment.singleSelectButton.setOnClickListener(new SingleSelectClickListener(this));
        // sortButtonView is cast to TextView to show the collection name, so it must be a TextView
        // whenever a name is set.
        if (LibraryFragment.getCollectionNameOf(fragment) != null) {
            ((TextView) fragment.sortButtonView).setText(LibraryFragment.getCollectionNameOf(fragment));
        }
        if (fragment.isShowCollectionButton()) {
            fragment.sortButtonView.setVisibility(View.VISIBLE);
        } else {
            fragment.sortButtonView.setVisibility(View.GONE);
        }
        fragment.sortButtonView.setOnClickListener(new SortButtonClickListener(this));
        if (fragment.getDelegate().hasFilterOptions()) {
            fragment.collectionButton.setVisibility(View.VISIBLE);
            fragment.showCollectionPopup();
        } else {
            fragment.collectionButton.setVisibility(View.GONE);
        }
        if (fragment.isShowSearchButton()) {
            fragment.collectionButton.setOnClickListener(LibraryFragment.getClickListenerOf(fragment));
            LibraryFragment.getCollectionTextOf(fragment).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.DrawableRes.DROPDOWN_ICON, 0);
        } else {
            fragment.collectionButton.setOnClickListener(null);
            LibraryFragment.getCollectionTextOf(fragment).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        // the toggle shows the icon of the next layout in the cycle
        LibraryFragment.getViewToggleIconOf(fragment).setImageResource(((Integer) LibraryFragment.getLayoutTitleIdsOf(fragment).get((LibraryFragment.getLayoutIndexOf(fragment) + 1) % LibraryFragment.getLayoutTitleIdsOf(fragment).size())).intValue());
    }

    /**
     * Takes the fragment it refreshes; the watcher starts null, so the first restore refresh has
     * nothing to remove.
     */
    ViewRefresher(LibraryFragment<?> fragment) {
        this.fragment = fragment;
    }
}
