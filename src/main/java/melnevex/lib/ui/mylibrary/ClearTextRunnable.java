/*
 * Runnable that empties the search field; ClearTextClickListener posts it after starting the clear
 * animation.
 */
package melnevex.lib.ui.mylibrary;

class ClearTextRunnable implements Runnable {
    final ClearTextClickListener listener;
    ClearTextRunnable(ClearTextClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Reaches the fragment through the listener's ViewUpdater and sets the text to an empty
        // string.
        BaseSelectListFragment.peekSearchField(listener.updater.fragment).setText("");
    }
}
