package melnevex.lib.ui.mylibrary;

import app.magazine2.IssueData;
import model.ItemData;
import model.ProgressItem;
import melnevex.lib.ui.listener.StartListener;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter.ItemViewHolder;

/**
 * Runs when the pre-open check passes; the book opens only for a logged-in user and is flagged as
 * coming from the action point.
 */
class ActionPointCallback implements StartListener {
    final StoragePermissionCallback storagePermissionCallback;

    ActionPointCallback(StoragePermissionCallback storagePermissionCallback) {
        this.storagePermissionCallback = storagePermissionCallback;
    }

    @Override
    public void onStart() {
        if (this.storagePermissionCallback.itemClickListener.bindItemRunnable.holder.adapter.fragment.isLoggedIn()) {
            ((IssueData)((ItemData)this.storagePermissionCallback.item.getData()).getIssue()).setIsFromActionPoint(true);
            // The position is read again at call time, so the book that opens is whatever item the
            // holder shows now.
            this.storagePermissionCallback.itemClickListener.bindItemRunnable.holder.adapter.fragment.openBook(ItemViewHolder.getPosition(this.storagePermissionCallback.itemClickListener.bindItemRunnable.holder), (ProgressItem)ItemAdapter.getItemsOf(this.storagePermissionCallback.itemClickListener.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.storagePermissionCallback.itemClickListener.bindItemRunnable.holder)));
        }

    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onFinish() {
    }
}
