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
    public void a(Animator listener) {
    }

    @Override
    public void b(Animator listener) {
    }

    @Override
    public void c(Animator listener) {
    }

    @Override
    public void d(Animator listener) {
        YoYo.with(Techniques.ZoomIn).h(200L)
                .withListener(new SwapOutZoomInListener(SwapOutAnimationListener.this))
                .playOn(BaseSelectListFragment.peekSearchIcon(SwapOutAnimationListener.this.updater.fragment));

        YoYo.with(Techniques.SlideOutRight).h(200L)
                .withListener(new SwapOutSlideListener(SwapOutAnimationListener.this))
                .playOn(BaseSelectListFragment.peekSearchField(SwapOutAnimationListener.this.updater.fragment));
    }
}
