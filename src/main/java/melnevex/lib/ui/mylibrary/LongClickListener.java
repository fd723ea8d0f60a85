/*
 * Turns a long press into either select-all or a switch of the fragment's selection mode, then
 * updates this row to match. It returns true on every path, so the press is consumed.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

import model.ProgressItem;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter.ItemViewHolder;
import melnevex.lib.ui.mylibrary.LibraryFragment.SelectionMode;

class LongClickListener implements View.OnLongClickListener {
    final BindItemRunnable bindItemRunnable;

    LongClickListener(BindItemRunnable bindItemRunnable) {
        this.bindItemRunnable = bindItemRunnable;
    }

    @Override
    public boolean onLongClick(View view) {
        // In MULTIPLE mode with the select-all button on screen, the press acts as a tap on that
        // button and the mode is left as it is.
        if (this.bindItemRunnable.holder.adapter.fragment.getSelectionMode() == SelectionMode.MULTIPLE && this.bindItemRunnable.holder.adapter.fragment.selectAllButton.isShown()) {
            this.bindItemRunnable.holder.adapter.fragment.selectAllButton.performClick();
            return true;
        } else {
            // The mode returned by toggleSelectionMode picks the branch. Back in SINGLE, this row
            // regains its menu, loses its checkbox, and every selection is cleared through
            // deselectAll.
            if (this.bindItemRunnable.holder.adapter.fragment.toggleSelectionMode() == SelectionMode.SINGLE) {
                ItemViewHolder.getCheckBox(this.bindItemRunnable.holder).setVisibility(View.INVISIBLE);
                ItemViewHolder.getMenuButton(this.bindItemRunnable.holder).setVisibility(View.VISIBLE);
                ItemViewHolder.getMenuContainer(this.bindItemRunnable.holder).setVisibility(View.VISIBLE);
                this.bindItemRunnable.holder.adapter.fragment.deselectAll();
            } else if (ItemViewHolder.hasChild(this.bindItemRunnable.holder)) {
                LibraryFragment.setOriginalItemsOf(this.bindItemRunnable.holder.adapter.fragment, this.bindItemRunnable.holder.adapter.fragment.getChildItems(((ProgressItem)ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.bindItemRunnable.holder))).getItem()));
                LibraryFragment.loadItemsOf(this.bindItemRunnable.holder.adapter.fragment, LibraryFragment.getOriginalItemsOf(this.bindItemRunnable.holder.adapter.fragment), (SortOption)this.bindItemRunnable.holder.adapter.fragment.getSortOptions().get(this.bindItemRunnable.holder.adapter.fragment.getSortIndex()));
            } else {
                // Other rows show an unchecked checkbox and drop the menu with GONE. Only this row
                // is changed here; other rows take the new mode when they are bound again.
                ItemViewHolder.getCheckBox(this.bindItemRunnable.holder).setVisibility(View.VISIBLE);
                ItemViewHolder.setItemChecked(this.bindItemRunnable.holder, false);
                ItemViewHolder.getMenuButton(this.bindItemRunnable.holder).setVisibility(View.GONE);
                ItemViewHolder.getMenuContainer(this.bindItemRunnable.holder).setVisibility(View.GONE);
            }

            return true;
        }
    }
}
