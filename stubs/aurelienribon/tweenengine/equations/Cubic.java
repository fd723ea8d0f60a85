// Stand-in for the Universal Tween Engine (aurelienribon, not served): the cubic easing.
package aurelienribon.tweenengine.equations;

import aurelienribon.tweenengine.TweenEquation;

public abstract class Cubic extends TweenEquation {

    /** Speeds up over the first half and slows down over the second. */
    public static final Cubic INOUT = new Cubic() {
        @Override
        public float compute(float t) {
            t *= 2;
            if (t < 1) {
                return 0.5f * t * t * t;
            }
            t -= 2;
            return 0.5f * (t * t * t + 2);
        }
    };
}
