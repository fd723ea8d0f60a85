package melnevex.lib.ui.interactive;

/**
 * Receives the gestures TouchGestureHelper recognises: a zoom to a level and a fling.
 */
public interface GestureCallback {
	void zoomTo(float zoom, boolean animate);

	void fling(float velocityX, float velocityY);
}
