/*
 * Starts the second stage of the search swap-in once an earlier animation has ended. It plays two
 * 200 ms animations side by side: the close icon zooms in and the search field slides in from the
 * right. Each animation has its own listener: SwapInZoomInListener swaps the icon visibility, and
 * SwapInSlideListener shows the field and then the keyboard.
 */
package melnevex.lib.ui.mylibrary;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

class SwapInAnimationListener implements Animator.AnimatorListener {
    final ViewUpdater updater;
    SwapInAnimationListener(ViewUpdater updater) {
        this.updater = updater;
    }


    /**
     * Cancel, repeat and start are ignored; only the end moves the sequence on.
     */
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
    public void onAnimationEnd(Animator listener) {
        // Both YoYo animations start here without waiting on each other, so the icon swap and the
        // field slide overlap.
        YoYo.with(Techniques.ZoomIn).duration(200L)
                .withListener(new SwapInZoomInListener(SwapInAnimationListener.this))
                .playOn(BaseSelectListFragment.peekCloseIcon(SwapInAnimationListener.this.updater.fragment));

        YoYo.with(Techniques.SlideInRight).duration(200L)
                .withListener(new SwapInSlideListener(SwapInAnimationListener.this))
                .playOn(BaseSelectListFragment.peekSearchField(SwapInAnimationListener.this.updater.fragment));
    }
}
