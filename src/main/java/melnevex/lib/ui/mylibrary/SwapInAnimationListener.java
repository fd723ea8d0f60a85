package melnevex.lib.ui.mylibrary;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;

class SwapInAnimationListener implements Animator.AnimatorListener {
    final ViewUpdater updater;
    SwapInAnimationListener(ViewUpdater updater) {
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
                .withListener(new SwapInZoomInListener(SwapInAnimationListener.this))
                .playOn(BaseSelectListFragment.peekCloseIcon(SwapInAnimationListener.this.updater.fragment));

        YoYo.with(Techniques.SlideInRight).h(200L)
                .withListener(new SwapInSlideListener(SwapInAnimationListener.this))
                .playOn(BaseSelectListFragment.peekSearchField(SwapInAnimationListener.this.updater.fragment));
    }
}
