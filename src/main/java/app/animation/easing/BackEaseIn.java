/*
 * Back ease-in curve: over t in [0, d] the value runs from b to b + c, first dipping below b.
 */
package app.animation.easing;

public class BackEaseIn extends com.daimajia.easing.BaseEasingMethod {
    private float overshoot = 1.70158f;

    public BackEaseIn(float time) {
        super(time);
    }

    public BackEaseIn(float time, float overshoot) {
        this(time);
        this.overshoot = overshoot;
    }

    @Override
    public Float calculate(float t, float b, float c, float d) {
       
            // t /= d normalizes time; at t = d/2 with c = 100 and b = 0 this gives 0.25 * (2.70158
            // * 0.5 - 1.70158) * 100, about -8.77.
            return c * (t /= d) * t * ((overshoot + 1) * t - overshoot) + b;

    }
}
