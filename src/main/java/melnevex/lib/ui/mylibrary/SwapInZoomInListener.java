package melnevex.lib.ui.mylibrary;

import android.view.View;

import com.nineoldandroids.animation.Animator;

class SwapInZoomInListener implements Animator.AnimatorListener {
    final SwapInAnimationListener listener;
    SwapInZoomInListener(SwapInAnimationListener listener) {
        this.listener = listener;
    }
    @Override
    public void a(Animator listener) {
    }
    @Override
    public void b(Animator listener) {
    }
    @Override
    public void c(Animator listener) {
        BaseSelectListFragment.peekCloseIcon(SwapInZoomInListener.this.listener.updater.fragment).setVisibility(View.VISIBLE);
    }

    @Override
    public void d(Animator listener) {
        BaseSelectListFragment.peekSearchIcon(SwapInZoomInListener.this.listener.updater.fragment).setVisibility(View.INVISIBLE);
    }
}
