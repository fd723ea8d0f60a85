/*
 * Refreshes the fragment's list row at the callback's position; LibraryLoadCallback posts it to
 * the UI thread after resetting the row's loading state.
 */
package melnevex.libv3.ui.base.maintab.mylibrary;

class ApplyPositionRunnable implements Runnable {

    private final LibraryLoadCallback loadCallback;

    ApplyPositionRunnable(LibraryLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        this.loadCallback.fragment.refreshItem(this.loadCallback.position);
    }
}
