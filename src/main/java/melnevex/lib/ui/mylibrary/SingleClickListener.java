/*
 * Handles a debounced tap on a row. In SINGLE mode, a parent row drills into its children and a
 * leaf row opens through the fragment's onItemClick. In other modes, a parent still drills in,
 * while a leaf toggles its checkbox and its place in the selected list. Nothing happens unless the
 * fragment reports items shown and the position lies inside the filtered list.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

import logging.Logger;
import model.ProgressItem;
import melnevex.lib.ui.listener.DebouncedClickListener;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter.ItemViewHolder;
import melnevex.lib.ui.mylibrary.LibraryFragment.SelectionMode;

class SingleClickListener extends DebouncedClickListener {
    final BindItemRunnable bindItemRunnable;

    SingleClickListener(BindItemRunnable bindItemRunnable) {
        this.bindItemRunnable = bindItemRunnable;
    }

    @Override
    public void onSingleClick(View view) {
        // The bound check uses the filtered list, while items are read from the adapter's list at
        // the same position.
        if (this.bindItemRunnable.holder.adapter.fragment.isShowItems() && ItemViewHolder.getPosition(this.bindItemRunnable.holder) < this.bindItemRunnable.holder.adapter.fragment.getFilteredItems().size()) {
            if (this.bindItemRunnable.holder.adapter.fragment.getSelectionMode() == SelectionMode.SINGLE) {
                if (ItemViewHolder.hasChild(this.bindItemRunnable.holder)) {
                    Logger.log("MyLibraryFragment", "onSingleClick: has child");
                    // The tapped position is pushed on the fragment before the list is replaced by
                    // the parent's children.
                    LibraryFragment.pushViewModeOf(this.bindItemRunnable.holder.adapter.fragment, ItemViewHolder.getPosition(this.bindItemRunnable.holder));
                    LibraryFragment.setOriginalItemsOf(this.bindItemRunnable.holder.adapter.fragment, this.bindItemRunnable.holder.adapter.fragment.getChildItems(((ProgressItem)ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.bindItemRunnable.holder))).getItem()));
                    // Drilling in from SINGLE mode always sorts by date through
                    // SortOrder.SORT_DATE. The drill-in path below uses the fragment's current
                    // sort index instead.
                    LibraryFragment.loadItemsOf(this.bindItemRunnable.holder.adapter.fragment, LibraryFragment.getOriginalItemsOf(this.bindItemRunnable.holder.adapter.fragment), (SortOption)this.bindItemRunnable.holder.adapter.fragment.getSortOptions().get(SortOrder.SORT_DATE.getOrder()));
                } else {
                    Logger.log("MyLibraryFragment", "onSingleClick: don't have child");
                    this.bindItemRunnable.holder.adapter.fragment.onItemClick(view, ItemViewHolder.getPosition(this.bindItemRunnable.holder), (ProgressItem)ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.bindItemRunnable.holder)));
                }
            } else if (ItemViewHolder.hasChild(this.bindItemRunnable.holder)) {
                LibraryFragment.setOriginalItemsOf(this.bindItemRunnable.holder.adapter.fragment, this.bindItemRunnable.holder.adapter.fragment.getChildItems(((ProgressItem)ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.bindItemRunnable.holder))).getItem()));
                LibraryFragment.loadItemsOf(this.bindItemRunnable.holder.adapter.fragment, LibraryFragment.getOriginalItemsOf(this.bindItemRunnable.holder.adapter.fragment), (SortOption)this.bindItemRunnable.holder.adapter.fragment.getSortOptions().get(this.bindItemRunnable.holder.adapter.fragment.getSortIndex()));
            } else {
                // The toggle goes through setChecked, which fires the CheckedChangeListener
                // attached by the binder because the state changes. That listener updates the
                // selected list first, so the contains check below finds the item already there
                // and does not add it twice.
                ItemViewHolder.getCheckBox(this.bindItemRunnable.holder).setChecked(!ItemViewHolder.getCheckBox(this.bindItemRunnable.holder).isChecked());
                if (ItemViewHolder.getCheckBox(this.bindItemRunnable.holder).isChecked()) {
                    if (!LibraryFragment.getSelectedItemsOf(this.bindItemRunnable.holder.adapter.fragment).contains(ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.bindItemRunnable.holder)))) {
                        LibraryFragment.getSelectedItemsOf(this.bindItemRunnable.holder.adapter.fragment).remove(ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.bindItemRunnable.holder)));
                        LibraryFragment.getSelectedItemsOf(this.bindItemRunnable.holder.adapter.fragment).add((ProgressItem)ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.bindItemRunnable.holder)));
                    }

                    // The row's checked flag is set after the list update, matching the checkbox
                    // state read just above.
                    ItemViewHolder.setItemChecked(this.bindItemRunnable.holder, true);
                } else {
                    LibraryFragment.getSelectedItemsOf(this.bindItemRunnable.holder.adapter.fragment).remove(ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.bindItemRunnable.holder)));
                    ItemViewHolder.setItemChecked(this.bindItemRunnable.holder, false);
                }
            }
        }

    }
}
