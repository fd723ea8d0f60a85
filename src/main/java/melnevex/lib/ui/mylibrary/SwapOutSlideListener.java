/*
 * Follows the search field's slide-out: when it ends, the field is hidden and a keyboard-hide
 * request is queued.
 */
package melnevex.lib.ui.mylibrary;

import android.os.Handler;
import android.view.View;

import com.nineoldandroids.animation.Animator;

class SwapOutSlideListener implements Animator.AnimatorListener {
    final SwapOutAnimationListener listener;

    SwapOutSlideListener(SwapOutAnimationListener listener) {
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

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // The field must be hidden only after the slide, or the slide-out would not be seen;
        // INVISIBLE keeps the view attached, so its window token is still there for
        // HideKeyboardRunnable.
        BaseSelectListFragment.peekSearchField(SwapOutSlideListener.this.listener.updater.fragment).setVisibility(View.INVISIBLE);
        // Posting defers hiding the keyboard until after this callback returns, on the calling
        // thread's Looper.
        final Handler hander = new Handler();
        hander.post(new HideKeyboardRunnable(SwapOutSlideListener.this));
    }
}
