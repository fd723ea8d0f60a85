package melnevex.libv3.ui.base.maintab.mylibrary;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * The library in one of two uses: the reading tab, which opens on the shelf of what the user has
 * been reading, and the restore page of the settings, where purchased items are picked to be
 * restored to the device.
 */
public class MyLibraryFragment extends AllMyLibraryFragment {

    public enum LibraryMode {
        READING,
        RESTORE
    }

    private LibraryMode mode = LibraryMode.READING;

    public MyLibraryFragment() {
    }

    public MyLibraryFragment(LibraryMode mode, Activity activity) {
        super(activity);
        this.mode = mode;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mode == LibraryMode.RESTORE) {
            setSelectionMode(SelectionMode.RESTORE);
        } else {
            setCurrentFilter(historyShelfName);
        }
    }

    /**
     * Shows the shelf whose label is the page; a page that names no shelf keeps the current one.
     */
    public void selectTab(String page) {
        if (page != null) {
            onFilterSelected(page);
        }
    }
}
