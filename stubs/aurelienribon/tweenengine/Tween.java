// Stand-in for the Universal Tween Engine (aurelienribon, not served): moves values of a target from where they are to target values, along an easing curve.
package aurelienribon.tweenengine;

import aurelienribon.tweenengine.equations.Linear;

import java.util.HashMap;
import java.util.Map;

/**
 * The values are read through the TweenAccessor registered for the target's class (or the target itself
 * when it is one) when the tween starts after its delay, then set at each update.
 */
public final class Tween extends BaseTween<Tween> {

    private static final int MAX_VALUES = 4;
    private static final Map<Class<?>, TweenAccessor<?>> registeredAccessors = new HashMap<>();

    private final Object target;
    private final int type;
    private final float duration;
    private final TweenCallback callback;
    private TweenEquation equation = Linear.INOUT;
    private final float[] startValues = new float[MAX_VALUES];
    private final float[] targetValues = new float[MAX_VALUES];
    private final float[] buffer = new float[MAX_VALUES];
    private int valueCount;
    private boolean initialized;

    private Tween(Object target, int type, float duration, TweenCallback callback) {
        this.target = target;
        this.type = type;
        this.duration = duration;
        this.callback = callback;
    }

    public static void registerAccessor(Class<?> someClass, TweenAccessor<?> defaultAccessor) {
        registeredAccessors.put(someClass, defaultAccessor);
    }

    /** A tween that sets the values at once when it runs. */
    public static Tween set(Object target, int tweenType) {
        return new Tween(target, tweenType, 0, null);
    }

    public static Tween to(Object target, int tweenType, float duration) {
        return new Tween(target, tweenType, duration, null);
    }

    /** A tween without target that calls the callback (with START) when it runs. */
    public static Tween call(TweenCallback callback) {
        return new Tween(null, -1, 0, callback);
    }

    public Tween ease(TweenEquation easeEquation) {
        equation = easeEquation;
        return this;
    }

    public Tween target(float targetValue) {
        targetValues[0] = targetValue;
        return this;
    }

    public Tween target(float targetValue1, float targetValue2) {
        targetValues[0] = targetValue1;
        targetValues[1] = targetValue2;
        return this;
    }

    @Override
    public float getDuration() {
        return duration;
    }

    @Override
    void render(float time) {
        if (time < delay) {
            return;
        }
        if (!initialized) {
            initialized = true;
            if (target != null) {
                valueCount = accessor().getValues(target, type, startValues);
            }
            if (callback != null) {
                callback.onEvent(TweenCallback.START, this);
            }
        }
        if (target == null) {
            return;
        }
        float fraction = duration <= 0 ? 1 : Math.min(1, (time - delay) / duration);
        float eased = equation.compute(fraction);
        for (int i = 0; i < valueCount; i++) {
            buffer[i] = startValues[i] + (targetValues[i] - startValues[i]) * eased;
        }
        accessor().setValues(target, type, buffer);
    }

    @SuppressWarnings("unchecked")
    private TweenAccessor<Object> accessor() {
        if (target instanceof TweenAccessor) {
            return (TweenAccessor<Object>) target;
        }
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            TweenAccessor<?> accessor = registeredAccessors.get(c);
            if (accessor != null) {
                return (TweenAccessor<Object>) accessor;
            }
        }
        throw new RuntimeException("No TweenAccessor was found for the target " + target.getClass().getName());
    }
}
