/*
 * Returns the row to idle when run; LibraryLoadCallback.onError queues it after either starting
 * playback or showing an error.
 */
package melnevex.libv3.ui.base.maintab.mylibrary;

class FinishLoadRunnable implements Runnable {

    final LibraryLoadCallback loadCallback;

    FinishLoadRunnable(LibraryLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void run() {
        LibraryLoadCallback.resetFromInner(this.loadCallback);
    }
}
