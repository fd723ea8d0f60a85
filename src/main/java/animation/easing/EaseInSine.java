/*
 * Eases a value from begin to begin plus change along a quarter cosine, starting slow and speeding
 * up.
 */
package animation.easing;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInSine extends BaseEasingMethod {

    public EaseInSine(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float time, float begin, float change, float duration) {
        // At time 0 the cosine is 1, giving begin; at duration it is 0, giving begin plus change.
        return -change * (float)Math.cos((time/duration) * (Math.PI/2)) + change + begin;
    }
}
