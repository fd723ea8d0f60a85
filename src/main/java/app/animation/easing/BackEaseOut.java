/*
 * Back ease-out curve: over t in [0, d] the value runs from b to b + c, overshooting past b + c
 * before settling.
 */
package app.animation.easing;

public class BackEaseOut extends com.daimajia.easing.BaseEasingMethod {
    private float overshoot = 1.70158f;

    public BackEaseOut(float time) {
        super(time);
    }

    public BackEaseOut(float time, float overshoot) {
        this(time);
        this.overshoot = overshoot;
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        // t becomes t/d - 1, in [-1, 0]; at t = 0 the bracket is -1 + 1 = 0, giving b.
        float ts = (t = t / d - 1) * t;
        return c * (ts * ((overshoot + 1) * t + overshoot) + 1) + b;

    }
}
