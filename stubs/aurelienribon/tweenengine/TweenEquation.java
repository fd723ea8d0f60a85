// Stand-in for the Universal Tween Engine (aurelienribon, not served): an easing curve over 0..1.
package aurelienribon.tweenengine;

public abstract class TweenEquation {

    /** The eased progress for the time fraction t, 0 at t = 0 and 1 at t = 1. */
    public abstract float compute(float t);
}
