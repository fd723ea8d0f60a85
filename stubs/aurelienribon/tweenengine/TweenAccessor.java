// Stand-in for the Universal Tween Engine (aurelienribon, not served): reads and writes the values a tween type animates on a target.
package aurelienribon.tweenengine;

public interface TweenAccessor<T> {

    /** Puts the current values into returnValues and returns how many there are. */
    int getValues(T target, int tweenType, float[] returnValues);

    void setValues(T target, int tweenType, float[] newValues);
}
