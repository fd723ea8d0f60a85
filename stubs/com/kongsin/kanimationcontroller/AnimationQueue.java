// Stand-in for KAnimationController's AnimationQueue (kongsin, not served): starts animation objects one after another or all together, each after its delay.
package com.kongsin.kanimationcontroller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AnimationQueue {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BaseAnimationObject> objects = new ArrayList<>();
    private final List<Integer> delays = new ArrayList<>();

    public AnimationQueue(int startDelayTime, BaseAnimationObject animationObject) {
        nextQueue(startDelayTime, animationObject);
    }

    public AnimationQueue nextQueue(int delayTime, BaseAnimationObject animationObject) {
        objects.add(animationObject);
        delays.add(delayTime);
        return this;
    }

    /** Each object starts its delay after the one before it has finished. */
    public AnimationQueue startByQueue() {
        startFrom(0);
        return this;
    }

    private void startFrom(final int index) {
        if (index >= objects.size()) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                objects.get(index).start(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startFrom(index + 1);
                    }
                });
            }
        }, delays.get(index));
    }

    public void startTogether() {
        for (int i = 0; i < objects.size(); i++) {
            final BaseAnimationObject object = objects.get(i);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    object.start(null);
                }
            }, delays.get(i));
        }
    }
}
