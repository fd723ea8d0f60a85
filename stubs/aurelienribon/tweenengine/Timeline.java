// Stand-in for the Universal Tween Engine (aurelienribon, not served): runs tweens and timelines one after another or all at once.
package aurelienribon.tweenengine;

import java.util.ArrayList;
import java.util.List;

public final class Timeline extends BaseTween<Timeline> {

    private final boolean sequence;
    private final List<BaseTween<?>> children = new ArrayList<>();

    private Timeline(boolean sequence) {
        this.sequence = sequence;
    }

    public static Timeline createSequence() {
        return new Timeline(true);
    }

    public static Timeline createParallel() {
        return new Timeline(false);
    }

    public Timeline push(Tween tween) {
        children.add(tween);
        return this;
    }

    public Timeline push(Timeline timeline) {
        children.add(timeline);
        return this;
    }

    /** A sequence lasts as long as its children together, a parallel timeline as long as its longest child. */
    @Override
    public float getDuration() {
        float duration = 0;
        for (BaseTween<?> child : children) {
            duration = sequence ? duration + child.getFullDuration() : Math.max(duration, child.getFullDuration());
        }
        return duration;
    }

    @Override
    void render(float time) {
        float childStart = delay;
        for (BaseTween<?> child : children) {
            if (time < childStart) {
                break;
            }
            child.render(time - childStart);
            if (sequence) {
                childStart += child.getFullDuration();
            }
        }
    }
}
