/*
 * Handles the close icon's zoom-in during swap-in: the close icon appears as the zoom starts and
 * the search icon is hidden when it ends.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class SwapInZoomInListener implements Animator.AnimatorListener {
    final SwapInAnimationListener listener;
    SwapInZoomInListener(SwapInAnimationListener listener) {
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
        // The close icon becomes visible first, so the zoom-in can be seen.
        BaseSelectListFragment.peekCloseIcon(SwapInZoomInListener.this.listener.updater.fragment).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator listener) {
        // INVISIBLE hides the search icon but keeps its space in the layout; SwapOutZoomInListener
        // shows it again.
        BaseSelectListFragment.peekSearchIcon(SwapInZoomInListener.this.listener.updater.fragment).setVisibility(View.INVISIBLE);
    }
}
