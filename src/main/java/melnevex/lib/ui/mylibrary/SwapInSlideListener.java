/*
 * Follows the search field's slide-in: it makes the field visible as the slide starts and asks for
 * the keyboard once the slide ends.
 */
package melnevex.lib.ui.mylibrary;

import android.os.Handler;
import android.view.View;

import com.nineoldandroids.animation.Animator;

class SwapInSlideListener implements Animator.AnimatorListener {
    final SwapInAnimationListener listener;
    SwapInSlideListener(SwapInAnimationListener listener) {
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
        // The field is made visible at the start, so the slide can be seen on screen.
        BaseSelectListFragment.peekSearchField(SwapInSlideListener.this.listener.updater.fragment).setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        final Handler handler = new Handler();
        // The keyboard request goes through a Handler on the calling thread's Looper, so it runs
        // after this animation callback returns.
        handler.post(new ShowKeyboardRunnable(SwapInSlideListener.this));
    }
}
