/*
 * Quintic ease-in: scales t by d and returns b + c * (t/d)^5, so the value changes slowly at first
 * and quickly at the end.
 */
package easing;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInQuint extends BaseEasingMethod {
    public EaseInQuint(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        t /= d;
        return c * t * t * t * t * t + b;
    }
}
