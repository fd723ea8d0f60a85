/*
 * Keeps the fragment's selected-item list in step with a row's checkbox: checking adds the row's
 * item and unchecking removes it. Checking a row with children instead replaces the fragment's
 * list with those children. In RESTORE mode, while the count label exists, the label is rewritten
 * after each change.
 */
package melnevex.lib.ui.mylibrary;

import android.widget.CompoundButton;

import model.ProgressItem;
import melnevex.lib.AppResources.LibStringIds;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter.ItemViewHolder;
import melnevex.lib.ui.mylibrary.LibraryFragment.SelectionMode;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final BindItemRunnable bindItemRunnable;

    CheckedChangeListener(BindItemRunnable bindItemRunnable) {
        this.bindItemRunnable = bindItemRunnable;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // With an empty list there is no item at the holder's position, so the event is ignored.
        if (!ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).isEmpty()) {
            if (isChecked) {
                // Checking a parent row does not select it. It loads the parent's children into
                // the fragment, sorted by the current sort option, and returns before the count
                // label is updated.
                if (ItemViewHolder.hasChild(this.bindItemRunnable.holder)) {
                    LibraryFragment.setOriginalItemsOf(this.bindItemRunnable.holder.adapter.fragment, this.bindItemRunnable.holder.adapter.fragment.getChildItems(((ProgressItem)ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.bindItemRunnable.holder))).getItem()));
                    LibraryFragment.loadItemsOf(this.bindItemRunnable.holder.adapter.fragment, LibraryFragment.getOriginalItemsOf(this.bindItemRunnable.holder.adapter.fragment), (SortOption)this.bindItemRunnable.holder.adapter.fragment.getSortOptions().get(this.bindItemRunnable.holder.adapter.fragment.getSortIndex()));
                    return;
                }

                ItemViewHolder.setItemChecked(this.bindItemRunnable.holder, true);
                // The contains test keeps the item from being added twice. SingleClickListener
                // toggles this checkbox and then runs the same add, so both paths reach the list
                // for one tap.
                if (!LibraryFragment.getSelectedItemsOf(this.bindItemRunnable.holder.adapter.fragment).contains(ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.bindItemRunnable.holder)))) {
                    LibraryFragment.getSelectedItemsOf(this.bindItemRunnable.holder.adapter.fragment).remove(ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.bindItemRunnable.holder)));
                    LibraryFragment.getSelectedItemsOf(this.bindItemRunnable.holder.adapter.fragment).add((ProgressItem)ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.bindItemRunnable.holder)));
                }
            } else {
                LibraryFragment.getSelectedItemsOf(this.bindItemRunnable.holder.adapter.fragment).remove(ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.bindItemRunnable.holder)));
                ItemViewHolder.setItemChecked(this.bindItemRunnable.holder, false);
            }

            // The label is the selected count, a space, then the suffix string. For example, three
            // selected items give "3 " followed by the suffix.
            if (LibraryFragment.getCountTextOf(this.bindItemRunnable.holder.adapter.fragment) != null && this.bindItemRunnable.holder.adapter.fragment.getSelectionMode() == SelectionMode.RESTORE) {
                LibraryFragment.getCountTextOf(this.bindItemRunnable.holder.adapter.fragment).setText(LibraryFragment.getSelectedItemsOf(this.bindItemRunnable.holder.adapter.fragment).size() + " " + this.bindItemRunnable.holder.adapter.fragment.getString(LibStringIds.selected_items_suffix));
            }
        }

    }
}
