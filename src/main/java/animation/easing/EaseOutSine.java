/*
 * Eases a value from begin to begin plus change along a quarter sine, fast at first and slowing
 * toward the end.
 */
package animation.easing;

import com.daimajia.easing.BaseEasingMethod;

public class EaseOutSine extends BaseEasingMethod {

    public EaseOutSine(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float time, float begin, float change, float duration) {
        return change * (float)Math.sin((time/duration) * (Math.PI/2)) + begin;
    }
}
