/*
 * Eases a value from begin to begin plus change along a half cosine wave, slow at both ends.
 */
package animation.easing;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInOutSine extends BaseEasingMethod {

    public EaseInOutSine(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float time, float begin, float change, float duration) {
        // At half the duration the cosine is 0, so the result is begin plus change/2.
        return -change/2 * ((float)Math.cos(Math.PI*time/duration) - 1) + begin;
    }
}
