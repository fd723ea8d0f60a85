/*
 * Back ease-in-out curve: t is rescaled to [0, 2] over d, the first half dips below b, and the
 * second overshoots past b + c before settling there.
 */
package app.animation.easing;

public class BackEaseInOut extends com.daimajia.easing.BaseEasingMethod {
    private float overshoot = 1.70158f;

    public BackEaseInOut(float time) {
        super(time);
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
        // ts is the square after rescaling, so the first branch uses it directly; the second
        // branch recomputes it after the shift.
        float ts = (t/=d/2) * t;

        if ((t)<1){
              float s = (float) (overshoot * 1.525);
              return c/2*(ts * ((s +1)* t - s)) + b;
        }else {
            // Shift t into [-1, 0] so the curve ends at t = 0; at t = d/2 the bracket is 1 * (-1)
            // + 2, giving b + c/2, and at t = d it gives b + c.
            t -= 2;
            ts = t * t;
            float s = (float) (overshoot * 1.525);
            return c/2 * (ts * ( (s +1)* t + s) + 2) + b;
        }
    }

    public BackEaseInOut(float time,float overshoot) {
        this(time);
        this.overshoot = overshoot;
    }
}
