/*
 * Carries out the item menu's actions for one tapped item. Read first makes sure storage access
 * exists, then hands the issue to the open check with an ActionPointCallback that opens the row
 * once the check allows it. Download replays the row's own click, stop removes the item through
 * the fragment, and detail opens the item's link.
 */
package melnevex.lib.ui.mylibrary;

import android.os.Build;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import app.magazine2.IssueData;
import app.magazine2.IssueInfo;
import shelf.ShelfItem;
import model.ProgressItem;
import melnevex.lib.AppResources.LibStringIds;
import melnevex.lib.runtime.permission.RuntimePermissionRequest;
import melnevex.lib.ui.LibraryItemMenu;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter;
import melnevex.lib.ui.mylibrary.LibraryFragment.ItemAdapter.ItemViewHolder;
import melnevex.lib.v3.utils.BaseLibraryUtils;

class StoragePermissionCallback implements LibraryItemMenu.MenuActionListener {
    final ItemClickListener itemClickListener;
    /**
     * The item captured when the menu was built. Download and read use it, while stop and detail
     * read the item at the holder's current position.
     */
    final ProgressItem item;

    StoragePermissionCallback(ItemClickListener itemClickListener, ProgressItem item) {
        this.itemClickListener = itemClickListener;
        this.item = item;
    }

    @Override
    public void onDownload() {
        ((IssueData)((ShelfItem)this.item.getItem()).getData()).setIsFromActionPoint(true);
        // Replaying the row click means the row's click listener decides what happens next, as if
        // the row had been tapped.
        this.itemClickListener.bindItemRunnable.holder.rootView.performClick();
    }

    @Override
    public void onRead() {
        // The request object is built before the version check but is only consulted below API 30.
        RuntimePermissionRequest permissionRequest = new RuntimePermissionRequest(this.itemClickListener.bindItemRunnable.holder.adapter.fragment.getContext(), this.itemClickListener.bindItemRunnable.holder.adapter.fragment.getString(LibStringIds.storage_permission_message), RuntimePermissionRequest.STORAGE_PERMISSIONS);
        // API 30+ needs all-files access; older versions need the write permission
        if (Build.VERSION.SDK_INT >= 30) {
            // Without all-files access, the fragment shows its dialog and the open stops here;
            // nothing in this method retries it.
            if (!Environment.isExternalStorageManager()) {
                this.itemClickListener.bindItemRunnable.holder.adapter.fragment.showAllFilesAccessDialog();
                return;
            }
        } else if (!permissionRequest.hasPermissions()) {
            // Below API 30, missing permissions trigger a system request for the write permission
            // and return. The result goes to the activity's permission callback under this request
            // code, not back here.
            ActivityCompat.requestPermissions(this.itemClickListener.bindItemRunnable.holder.adapter.fragment.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 123321);
            return;
        }

        // The same data is cast to IssueInfo here, while the other paths cast it to IssueData.
        BaseLibraryUtils.getInstance().checkBeforeOpen((IssueInfo)((ShelfItem)this.item.getItem()).getData(), new ActionPointCallback(this));
    }

    @Override
    public void onStopDownload() {
        // Removal happens only for a logged-in user; otherwise the tap does nothing.
        if (this.itemClickListener.bindItemRunnable.holder.adapter.fragment.isLoggedIn()) {
            this.itemClickListener.bindItemRunnable.holder.adapter.fragment.onRemoveItem((ProgressItem)ItemAdapter.getItemsOf(this.itemClickListener.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.itemClickListener.bindItemRunnable.holder)));
        }

    }

    @Override
    public void onViewDetail() {
        this.itemClickListener.bindItemRunnable.holder.adapter.fragment.openItemLink(ItemViewHolder.getPosition(this.itemClickListener.bindItemRunnable.holder), (ProgressItem)ItemAdapter.getItemsOf(this.itemClickListener.bindItemRunnable.holder.adapter).get(ItemViewHolder.getPosition(this.itemClickListener.bindItemRunnable.holder)));
    }
}
