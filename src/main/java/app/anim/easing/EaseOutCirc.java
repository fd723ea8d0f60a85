/*
 * Circular ease-out: returns b + c·√(1 − (t/d − 1)²), fast at first, from b at t = 0 to b + c at t
 * = d.
 */
package app.anim.easing;

import com.daimajia.easing.BaseEasingMethod;

public class EaseOutCirc extends BaseEasingMethod {
    public EaseOutCirc(float t) {
        super(t);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return c * (float)Math.sqrt((double)(1.0F - (t = t / d - 1.0F) * t)) + b;
    }
}
