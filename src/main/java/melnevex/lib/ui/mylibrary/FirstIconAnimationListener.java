/*
 * Listens to the zoom-out that the sort icon plays. When that ends, it plays a 200 ms zoom-in on
 * the same icon; the start, cancel and repeat callbacks do nothing.
 */
package melnevex.lib.ui.mylibrary;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

/**
 * Ends the hint on the sort icon: once it has zoomed out, it zooms back in.
 */
class FirstIconAnimationListener implements Animator.AnimatorListener {
    final ViewRefresher refresher;

    FirstIconAnimationListener(ViewRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A cancelled zoom-out gets no zoom-in. The icon is looked up from the fragment here
        // rather than held by this listener.
        YoYo.with(Techniques.ZoomIn).duration(200L).playOn(LibraryFragment.getSortIconOf(refresher.fragment));
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
