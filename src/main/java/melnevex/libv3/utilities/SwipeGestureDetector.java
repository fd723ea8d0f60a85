package melnevex.libv3.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Wraps a GestureDetector and reports swipes through OnSwipeListener. It does nothing until
 * setEnabled(true) is called.
 */
public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    public static final int EVENT_TYPE_1 = 1;
    public static final int EVENT_TYPE_2 = 2;
    public static final int EVENT_TYPE_3 = 3;
    public static final int EVENT_TYPE_4 = 4;
    public static final int EVENT_TYPE_5 = 5;

    public static final int DEFAULT_MIN_DISTANCE = 100;
    public static final int DEFAULT_MAX_DISTANCE = 100;
    private static final int CANCEL_ACTION = -13;

    private OnSwipeListener swipeListener;

    private GestureDetector gestureDetector;

    private Activity activity;
    private Context context;

    private int minDistance = DEFAULT_MIN_DISTANCE;
    private int maxVerticalDistance = 600;
    private int velocityThreshold = 300;

    private int mode = MODE_2;// ViewPager = 1, ListView = 2

    private boolean enabled = false;
    private boolean pendingDown = false;

    /**
     * Instantiates a new Swipe gesture detector.
     *
     * @param activity      the activity
     * @param swipeListener the swipe listener
     */
    public SwipeGestureDetector(Activity activity, OnSwipeListener swipeListener) {
        // Only the field matching the constructor used is set: activity here, context in the other
        // constructor.
        this.activity = activity;
        this.gestureDetector = new GestureDetector(activity, this);
        this.swipeListener = swipeListener;
    }

    /**
     * Instantiates a new Swipe gesture detector.
     *
     * @param context       the context
     * @param swipeListener the swipe listener
     */
    public SwipeGestureDetector(Context context, OnSwipeListener swipeListener) {
        this.context = context;
        this.gestureDetector = new GestureDetector(context, this);
        this.swipeListener = swipeListener;
    }

    /**
     * Handle touch.
     *
     * @param event the event
     */
    public void handleTouch(MotionEvent event) {

        if (!enabled) return;

        // The detector sees the event before its action is rewritten below.
        boolean consumed = this.gestureDetector.onTouchEvent(event);


        // The action is changed on the caller's event in place, so whatever dispatches it next
        // sees the new action. In MODE_1 every event becomes a cancel.
        if (mode == MODE_1) // ViewPager
            event.setAction(MotionEvent.ACTION_CANCEL);
        else if (mode == MODE_2) // ListView
        {
            // The checks run in order: CANCEL_ACTION, then consumed, then pendingDown. A plain
            // ACTION_UP reports EVENT_TYPE_5 only when none of these applied.
            if (event.getAction() == CANCEL_ACTION) {
                event.setAction(MotionEvent.ACTION_UP);
            } else if (consumed) {
                event.setAction(MotionEvent.ACTION_CANCEL);

            } else if (pendingDown) {
                event.setAction(MotionEvent.ACTION_DOWN);
                pendingDown = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                swipeListener.onSwipe(EVENT_TYPE_5);
            }
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // Fires EVENT_TYPE_2 only for a downward move whose vertical distance is above minDistance
        // and at most maxVerticalDistance, with horizontal distance at most minDistance. Example
        // with 100 and 600: down 250 and sideways 40 fires, but sideways 150 does not.
        if (e1 != null && e2 != null) {
            float deltaX = Math.abs(e1.getX() - e2.getX());
            float deltaY = Math.abs(e1.getY() - e2.getY());

            if (deltaY > maxVerticalDistance) return false;
            if (deltaX > minDistance) return false;

            // the velocity does not affect the result
            Math.abs(velocityY);
            if (deltaY > minDistance && e1.getY() < e2.getY()) {
                swipeListener.onSwipe(EVENT_TYPE_2);
            }
        }
        // Always false, so a fling never marks the event consumed.
        return false;
    }

    /**
     * Gets mode.
     *
     * @return the mode
     */
    public int getMode() {
        return mode;
    }

    /**
     * Sets mode.
     *
     * @param mode the mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Gets max vertical distance.
     *
     * @return the max vertical distance
     */
    public int getMaxVerticalDistance() {
        return maxVerticalDistance;
    }

    /**
     * Sets max vertical distance.
     *
     * @param maxVerticalDistance the max vertical distance
     */
    public void setMaxVerticalDistance(int maxVerticalDistance) {
        this.maxVerticalDistance = maxVerticalDistance;
    }

    /**
     * Gets min distance.
     *
     * @return the min distance
     */
    public int getMinDistance() {
        return minDistance;
    }

    /**
     * Sets min distance.
     *
     * @param minDistance the min distance
     */
    public void setMinDistance(int minDistance) {
        this.minDistance = minDistance;
    }

    /**
     * Gets velocity threshold.
     *
     * @return the velocity threshold
     */
    public int getVelocityThreshold() {
        return velocityThreshold;
    }

    /**
     * Sets velocity threshold.
     *
     * @param velocityThreshold the velocity threshold
     */
    public void setVelocityThreshold(int velocityThreshold) {
        this.velocityThreshold = velocityThreshold;
    }

    /**
     * Sets enabled.
     *
     * @param enabled the enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The interface On swipe listener.
     */
    public interface OnSwipeListener {
        /**
         * On swipe.
         *
         * @param eventType one of the {@code EVENT_TYPE_} constants of {@link SwipeGestureDetector}
         */
        public void onSwipe(int eventType);
    }

}
