/*
 * Quintic ease-out: with u = t/d - 1, returns b + c * (u^5 + 1), which moves fast at first, starts
 * at b when t = 0 and reaches b + c when t = d.
 */
package easing;

import com.daimajia.easing.BaseEasingMethod;

public class EaseOutQuint extends BaseEasingMethod {
    public EaseOutQuint(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        t = (t / d) - 1.0f;
        return (c * (((((t * t) * t) * t) * t) + 1.0f)) + b;
    }
}
