/*
 * Mirror of SwapInAnimationListener for leaving search: when the earlier animation ends, the
 * search icon zooms in and the search field slides out to the right, each for 200 ms and side by
 * side. SwapOutZoomInListener swaps the icon visibility back, and SwapOutSlideListener hides the
 * field and then the keyboard.
 */
package melnevex.lib.ui.mylibrary;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

class SwapOutAnimationListener implements Animator.AnimatorListener {
    final ViewUpdater updater;

    SwapOutAnimationListener(ViewUpdater updater) {
        this.updater = updater;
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
    public void onAnimationEnd(Animator listener) {
        // Both animations start together, so the search icon returns while the field is sliding
        // away.
        YoYo.with(Techniques.ZoomIn).duration(200L)
                .withListener(new SwapOutZoomInListener(SwapOutAnimationListener.this))
                .playOn(BaseSelectListFragment.peekSearchIcon(SwapOutAnimationListener.this.updater.fragment));

        YoYo.with(Techniques.SlideOutRight).duration(200L)
                .withListener(new SwapOutSlideListener(SwapOutAnimationListener.this))
                .playOn(BaseSelectListFragment.peekSearchField(SwapOutAnimationListener.this.updater.fragment));
    }
}
