/*
 * Handles taps on a row's menu button or menu area. It builds a LibraryItemMenu for the tapped
 * item and stores it on the fragment. The menu's actions go to a StoragePermissionCallback that
 * holds that same item.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

import app.magazine2.IssueData;
import shelf.ShelfItem;
import model.ProgressItem;
import melnevex.lib.ui.LibraryItemMenu;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter.ItemViewHolder;

class ItemClickListener implements View.OnClickListener {
    final BindItemRunnable bindItemRunnable;

    ItemClickListener(BindItemRunnable bindItemRunnable) {
        this.bindItemRunnable = bindItemRunnable;
    }

    @Override
    public void onClick(View view) {
        // The bound check uses the adapter's list, but the item is read from the fragment's
        // filtered list at the same position. Both lists are expected to line up.
        if (ItemViewHolder.getPosition(this.bindItemRunnable.holder) < (ItemAdapter.getItemsOf(this.bindItemRunnable.holder.adapter)).size()) {
            final ProgressItem clickedItem = (ProgressItem)this.bindItemRunnable.holder.adapter.fragment.getFilteredItems().get(ItemViewHolder.getPosition(this.bindItemRunnable.holder));
            // The menu gets the login state at build time. The item's shelf data must be an
            // IssueData, or the cast fails with a ClassCastException.
            LibraryFragment.setConfigHelperOf(this.bindItemRunnable.holder.adapter.fragment, new LibraryItemMenu(this.bindItemRunnable.holder.adapter.fragment.getActivity(), view, (IssueData)((ShelfItem)clickedItem.getItem()).getData(), this.bindItemRunnable.holder.adapter.fragment.isLoggedIn()));
            LibraryFragment.getConfigHelperOf(this.bindItemRunnable.holder.adapter.fragment).setActionListener(new StoragePermissionCallback(this, clickedItem));
        }

    }
}
