/*
 * Quintic ease-in-out: maps time t in [0, d] to a value moving from b to b + c, speeding up in the
 * first half and slowing down in the second.
 */
package easing;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInOutQuint extends BaseEasingMethod {
    public EaseInOutQuint(float duration) {
        super(duration);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        t /= d / 2.0f;
        if (t < 1.0f) {
            return ((c / 2.0f) * t) * t * t * t * t + b;
        }
        // Moves the second half onto [-1, 0]; for example, t = d gives c/2 * (0 + 2) + b = b + c.
        t -= 2.0f;
        return ((c / 2.0f) * ((t * t * t * t * t) + 2.0f)) + b;
    }
}
