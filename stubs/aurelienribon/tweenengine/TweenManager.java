// Stand-in for the Universal Tween Engine (aurelienribon, not served): moves its tweens and timelines on at each update and drops the finished ones.
package aurelienribon.tweenengine;

import java.util.ArrayList;
import java.util.List;

public class TweenManager {

    private final List<BaseTween<?>> objects = new ArrayList<>();

    /** Adds the tween or timeline, starting it when it is not started yet. */
    public TweenManager add(BaseTween<?> object) {
        if (!objects.contains(object)) {
            objects.add(object);
        }
        if (!object.isStarted()) {
            object.start();
        }
        return this;
    }

    /** delta is the time since the last update, in the unit the tweens' durations are given in. */
    public void update(float delta) {
        for (BaseTween<?> object : new ArrayList<>(objects)) {
            object.update(delta);
        }
        for (int i = objects.size() - 1; i >= 0; i--) {
            if (objects.get(i).isFinished()) {
                objects.remove(i);
            }
        }
    }
}
