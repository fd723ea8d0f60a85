// Stand-in for KAnimationController's BaseAnimationObject (kongsin, not served): collects a view's target alpha, y and height and animates to them.
package com.kongsin.kanimationcontroller;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Each call sets one target (a later call for the same property replaces it); start() moves the view
 * from where it is to all targets together over the duration.
 */
public class BaseAnimationObject {

    private static final int DEFAULT_DURATION = 300;

    protected final View mView;
    private Float targetAlpha;
    private Float targetY;
    private Integer targetHeight;
    private int duration = DEFAULT_DURATION;

    public BaseAnimationObject(View view) {
        mView = view;
    }

    /** The height the view will have: the target height when one is set, else its height now. */
    public int getHeight() {
        return targetHeight != null ? targetHeight : mView.getHeight();
    }

    public BaseAnimationObject alpha(int value) {
        targetAlpha = (float) value;
        return this;
    }

    public BaseAnimationObject height(int h) {
        targetHeight = h;
        return this;
    }

    public BaseAnimationObject y(float value) {
        targetY = value;
        return this;
    }

    /** Places the view at the vertical middle of the parent object's (target) height. */
    public BaseAnimationObject moveToCenterVertical(BaseAnimationObject parent) {
        targetY = parent.getHeight() / 2f - getHeight() / 2f;
        return this;
    }

    public BaseAnimationObject setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public BaseAnimationObject start(Animator.AnimatorListener listener) {
        final float fromAlpha = mView.getAlpha();
        final float fromY = mView.getY();
        final int fromHeight = mView.getHeight();
        final Float toAlpha = targetAlpha;
        final Float toY = targetY;
        final Integer toHeight = targetHeight;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                if (toAlpha != null) {
                    mView.setAlpha(fromAlpha + (toAlpha - fromAlpha) * fraction);
                }
                if (toY != null) {
                    mView.setY(fromY + (toY - fromY) * fraction);
                }
                if (toHeight != null) {
                    ViewGroup.LayoutParams params = mView.getLayoutParams();
                    params.height = Math.round(fromHeight + (toHeight - fromHeight) * fraction);
                    mView.setLayoutParams(params);
                }
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
        return this;
    }
}
