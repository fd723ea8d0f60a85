/*
 * Opens a library row once the open check succeeds. It marks the item's issue data as coming from
 * an action point and then opens the row through the fragment's onItemClick. It reaches the
 * fragment through the chain of references from StoragePermissionCallback to ItemClickListener,
 * BindItemRunnable, the holder and its adapter. The cancel and close callbacks need no action.
 */
package melnevex.lib.ui.mylibrary;

import app.magazine2.IssueData;
import shelf.ShelfItem;
import model.ProgressItem;
import melnevex.lib.ui.listener.StartListener;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter.ItemViewHolder;

class ActionPointCallback implements StartListener {
    final StoragePermissionCallback storagePermissionCallback;

    ActionPointCallback(StoragePermissionCallback storagePermissionCallback) {
        this.storagePermissionCallback = storagePermissionCallback;
    }

    @Override
    public void onOpen() {
        // Nothing opens for a user who is not logged in. The row position is read from the holder
        // when this callback fires, not when the menu was built.
        if (this.storagePermissionCallback.itemClickListener.bindItemRunnable.holder.adapter.fragment.isLoggedIn()) {
            ((IssueData)((ShelfItem)this.storagePermissionCallback.item.getItem()).getData()).setIsFromActionPoint(true);
            this.storagePermissionCallback.itemClickListener.bindItemRunnable.holder.adapter.fragment.onItemClick(ItemViewHolder.getPosition(this.storagePermissionCallback.itemClickListener.bindItemRunnable.holder), (ProgressItem)ItemAdapter.getItemsOf(this.storagePermissionCallback.itemClickListener.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.storagePermissionCallback.itemClickListener.bindItemRunnable.holder)));
        }

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onClose() {
    }
}
