/*
 * Shows the soft keyboard for the search field after the field has slid in. SwapInSlideListener
 * posts it when its animation ends.
 */
package melnevex.lib.ui.mylibrary;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
    /**
     * The fragment is reached through this SwapInSlideListener, its SwapInAnimationListener, then
     * that listener's ViewUpdater.
     */
    final SwapInSlideListener listener;

    ShowKeyboardRunnable(SwapInSlideListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final InputMethodManager imm = (InputMethodManager) listener.listener.updater.fragment.getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not explicitly made by the user.
        imm.showSoftInput(BaseSelectListFragment.peekSearchField(listener.listener.updater.fragment),
                InputMethodManager.SHOW_IMPLICIT);
    }
}
