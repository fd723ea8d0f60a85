/*
 * Handles the search icon's zoom-in during swap-out: the search icon appears as the zoom starts
 * and the close icon is hidden when it ends, undoing SwapInZoomInListener.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class SwapOutZoomInListener implements Animator.AnimatorListener {
    final SwapOutAnimationListener listener;

    SwapOutZoomInListener(SwapOutAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAnimationCancel(Animator listener) {

    }

    @Override
    public void onAnimationRepeat(Animator listener) {

    }

    @Override
    public void onAnimationStart(Animator listener) {
        // Visible first, so the zoom-in of the search icon can be seen.
        BaseSelectListFragment.peekSearchIcon(SwapOutZoomInListener.this.listener.updater.fragment).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator listener) {
        // The close icon goes INVISIBLE only after the search icon has fully zoomed in.
        BaseSelectListFragment.peekCloseIcon(SwapOutZoomInListener.this.listener.updater.fragment).setVisibility(View.INVISIBLE);
    }
}
