// Stand-in for the Universal Tween Engine (aurelienribon, not served): the back easing, which overshoots a little.
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public abstract class Back extends TweenEquation {

    private static final float OVERSHOOT = 1.70158f;

    /** Goes past the end by about a tenth and comes back to it. */
    public static final Back OUT = new Back() {
        @Override
        public float compute(float t) {
            t -= 1;
            return t * t * ((OVERSHOOT + 1) * t + OVERSHOOT) + 1;
        }
    };
}
