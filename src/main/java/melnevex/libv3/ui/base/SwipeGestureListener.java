/*
 * Turns the touch events on a view into swipe, scroll and down callbacks. onTouch passes each
 * event to a GestureDetector, whose inner callback sorts flings by their dominant axis and
 * forwards scrolls and downs to the abstract methods. A subclass implements the six callbacks, and
 * an instance is then set as a view's touch listener.
 */
package melnevex.libv3.ui.base;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class SwipeGestureListener implements View.OnTouchListener {
  private final GestureDetector detector;

  public SwipeGestureListener(Context context) {
    this.detector = new GestureDetector(context, new GestureCallback());
  }

  public abstract void onScrollEvent(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);
  public abstract void onDownEvent(MotionEvent motionEvent);

  public abstract void onSwipeLeft();
  public abstract void onSwipeRight();
  public abstract void onSwipeUp();
  public abstract void onSwipeDown();
  @Override public boolean onTouch(View v, MotionEvent event) {
    return detector.onTouchEvent(event);
  }

  private final class GestureCallback extends GestureDetector.SimpleOnGestureListener {

    private static final int DISTANCE_THRESHOLD = 100;
    private static final int VELOCITY_THRESHOLD = 100;

    @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
      boolean result = false;
      try {
        float diffY = e2.getY() - e1.getY();
        float diffX = e2.getX() - e1.getX();
        // The axis with the larger travel decides, so one fling reports at most one direction.
        // Both the travel and the velocity on that axis must exceed 100: dx -150, dy 40 and vx
        // -800 give onSwipeLeft, while dx 90 gives nothing.
        if (Math.abs(diffX) > Math.abs(diffY)) {
          if (Math.abs(diffX) > DISTANCE_THRESHOLD && Math.abs(velocityX) > VELOCITY_THRESHOLD) {
            if (diffX > 0) {
              onSwipeRight();
            } else {
              onSwipeLeft();
            }
          }
        } else {
          if (Math.abs(diffY) > DISTANCE_THRESHOLD && Math.abs(velocityY) > VELOCITY_THRESHOLD) {
            if (diffY > 0) {
              onSwipeDown();
            } else {
              onSwipeUp();
            }
          }
        }
        // This is true even when no threshold was met; result stays false only when an exception
        // was caught, for example when the first event is null.
        result = true;
      } catch (Exception e) {
        e.printStackTrace();
      }
      return result;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
      onScrollEvent(e1, e2, distanceX, distanceY);
      return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onDown(MotionEvent e) {
      onDownEvent(e);
      // Returning true marks the down as consumed in onTouch, so the view keeps receiving the move
      // and up events that scrolls and flings need.
      return true;
    }
  }
}
