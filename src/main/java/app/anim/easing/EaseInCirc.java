/*
 * Circular ease-in: returns b + c·(1 − √(1 − (t/d)²)), so t = 0 gives b and t = d gives b + c.
 */
package app.anim.easing;

import com.daimajia.easing.BaseEasingMethod;

public class EaseInCirc extends BaseEasingMethod {
    public EaseInCirc(float t) {
        super(t);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        return -c * ((float) Math.sqrt((double)(1.0F - (t /= d) * t)) - 1.0F) + b;
    }
}
