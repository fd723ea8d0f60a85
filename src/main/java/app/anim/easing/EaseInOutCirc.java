/*
 * Circular ease-in-out: the first half of d follows the ease-in curve and the second half mirrors
 * it, giving b + c/2 at t = d/2 and b + c at t = d.
 */
package app.anim.easing;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInOutCirc extends BaseEasingMethod {
    public EaseInOutCirc(float t) {
        super(t);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return (t /= d / 2.0F) < 1.0F ? -c / 2.0F * ((float)Math.sqrt((double)(1.0F - t * t)) - 1.0F) + b : c / 2.0F * ((float)Math.sqrt((double)(1.0F - (t -= 2.0F) * t)) + 1.0F) + b;
    }
}
