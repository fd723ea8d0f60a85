/*
 * Hides the soft keyboard after the search field has slid out. SwapOutSlideListener posts it once
 * the field is invisible.
 */
package melnevex.lib.ui.mylibrary;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardRunnable implements Runnable {
    /**
     * The fragment is reached through a chain: this SwapOutSlideListener, its
     * SwapOutAnimationListener, then that listener's ViewUpdater.
     */
    final SwapOutSlideListener listener;

    HideKeyboardRunnable(SwapOutSlideListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final InputMethodManager imm = (InputMethodManager) listener.listener.updater.fragment.getActivity()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The search field's window token names the window whose keyboard is dismissed; flags 0
        // asks for no special hide behavior.
        imm.hideSoftInputFromWindow(BaseSelectListFragment.peekSearchField(listener.listener.updater.fragment).getWindowToken(), 0);
    }
}
