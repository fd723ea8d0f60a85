/*
 * Handles taps on the sample button: it checks connectivity, storage access and screen-size setup,
 * then opens the book in sample mode. claimSample launches the reader for book details, records a
 * preview event, refreshes the book actions and rebinds the view to SampleClickDelegate. After the
 * rebinding, later taps call claimSample directly.
 */
package melnevex.libv3.ui.v4.detail.ui.common.header;

import android.Manifest;
import android.os.Build;
import android.os.Environment;
import android.view.View;

import androidx.core.app.ActivityCompat;

import config.AppConfig;

import melnevex.lib.LibResources;
import melnevex.lib.runtime.permission.RuntimePermissionRequest;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.buffet.reader.BuffetLauncher;
import melnevex.libv3.servicev4.shop.detail.book.model.BookDetailInfo;
import melnevex.libv3.utilities.LibraryUtils;

class SampleDownloadClickListener implements View.OnClickListener {

    final HeaderDetailFragment fragment;

    SampleDownloadClickListener(HeaderDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only BookDetailInfo data opens the reader, but the view is rebound in every case.
     */
    void claimSample(View view) {
        if (fragment.detailModel.getData() instanceof BookDetailInfo) {
            BuffetLauncher buffetLauncher = new BuffetLauncher();
            UserLibraryInfo info = fragment.resolveLibraryInfo();
            // The library info from the fragment is marked as a sample before the reader starts,
            // so the reader opens it as a sample.
            info.setSample(true);
            buffetLauncher.startReader(AppConfig.getInstance().getActivity(), info);
            fragment.getAnalytics().preview(fragment.getActivity());
        }
        setupSampleClick(view);
    }

    private void setupSampleClick(View view) {
        fragment.setupBookAction();
        view.setOnClickListener(new SampleClickDelegate(this));
    }

    @Override
    public void onClick(View view) {
        if (LibraryUtils.checkInternetConnection(fragment.getActivity())) {
            // Built on every tap but consulted only on the pre-Android-11 path.
            RuntimePermissionRequest readRequest = new RuntimePermissionRequest(AppConfig.getInstance().getActivity(), AppConfig.getInstance().getActivity().getResources().getString(LibResources.StringIds.storagePermissionMessage), RuntimePermissionRequest.STORAGE_PERMISSIONS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    // On Android 11 and later, all-files access is requested instead; this tap
                    // ends here and the sample is not opened.
                    fragment.requestManageStoragePermission();
                    return;
                }
            } else if (!readRequest.hasPermissions()) {
                ActivityCompat.requestPermissions(fragment.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123321);
                return;
            }
            // A false result from screen-size setup stops the tap before any sample is opened.
            if (!AppConfig.getInstance().initScreenSize(AppConfig.getInstance().getActivity(), -1)) return;
            claimSample(view);
        }
    }
}
