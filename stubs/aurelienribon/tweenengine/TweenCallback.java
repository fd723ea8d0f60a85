// Stand-in for the Universal Tween Engine (aurelienribon, not served): told about a tween's events.
package aurelienribon.tweenengine;

public interface TweenCallback {

    /** The tween has run its delay and starts. */
    int START = 0x02;

    void onEvent(int type, BaseTween<?> source);
}
