// Stand-in for the Universal Tween Engine (aurelienribon, not served): the timing shared by tweens and timelines.
package aurelienribon.tweenengine;

/**
 * A started tween is moved on by update(delta): it waits its delay, then runs for its duration, and is
 * finished when both have passed. Times are in whatever unit the caller updates with (seconds here).
 */
public abstract class BaseTween<T> {

    protected float delay;
    private float currentTime;
    private boolean started;
    private boolean finished;
    private boolean killed;

    @SuppressWarnings("unchecked")
    public T delay(float delay) {
        this.delay += delay;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T start() {
        currentTime = 0;
        started = true;
        finished = false;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T start(TweenManager manager) {
        manager.add(this);
        return (T) this;
    }

    public void kill() {
        killed = true;
    }

    public float getDelay() {
        return delay;
    }

    public abstract float getDuration();

    public float getFullDuration() {
        return delay + getDuration();
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished || killed;
    }

    public void update(float delta) {
        if (!started || isFinished()) {
            return;
        }
        currentTime += delta;
        render(currentTime);
        if (currentTime >= getFullDuration()) {
            finished = true;
        }
    }

    /** Puts the target(s) in the state of the given time since this tween started (its delay included). */
    abstract void render(float time);
}
