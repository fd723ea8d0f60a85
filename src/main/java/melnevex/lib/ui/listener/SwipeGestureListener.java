/*
 * Turns touch events on a view into callbacks for four swipe directions. onTouch passes every
 * event to a GestureDetector. The detector's inner listener sorts each fling by its main axis and
 * calls one of the onSwipe methods. Those methods do nothing unless a subclass overrides them.
 */
package melnevex.lib.ui.listener;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeGestureListener implements View.OnTouchListener  {
    /**
     * A swipe must exceed both limits on its main axis: distance in pixels, and fling speed in
     * pixels per second.
     */
    private static final int MIN_DISTANCE = 100;
    private static final int MIN_VELOCITY = 100;

    private final GestureDetector gestureDetector;

    private final class SwipeDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger move picks the axis. For example, dx = 150 and dy = -40 is
                // horizontal, so a fast enough fling calls onSwipeRight. Equal moves count as
                // vertical.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > MIN_DISTANCE && Math.abs(velocityX) > MIN_VELOCITY) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                } else {
                    // A fling that is too short or too slow on its main axis calls no callback at
                    // all.
                    if (Math.abs(diffY) > MIN_DISTANCE && Math.abs(velocityY) > MIN_VELOCITY) {
                        if (diffY > 0) {
                            onSwipeDown( );
                        } else {
                            onSwipeUp();
                        }
                    }
                }
                // True is returned whenever nothing threw, even when no swipe callback fired.
                result = true;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            return result;
        }
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true claims the ACTION_DOWN event, so the view keeps sending the rest of
            // the gesture. The detector needs those later events to see the fling.
            return true;
        }
    }

    public SwipeGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, new SwipeDetector());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's return value becomes the view's consumed flag for this event.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Empty hooks for subclasses to override for the directions they need.
     */
    public void onSwipeLeft() {

    }
    public void onSwipeRight( ) {

    }
    public void onSwipeUp( ) {

    }
    public void onSwipeDown( ) {

    }

}
