package melnevex.lib.ui.interactive;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class TouchGestureHelper {
	private Context context;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;
	private float zoom = 1f; // Current zoom level (1.0 = 100%)
	private GestureCallback listener;

	public TouchGestureHelper(Context context, GestureCallback listener) {
		this.context = context;
		this.listener = listener;

		// Gesture
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (zoom > 1.0f)
					listener.zoomTo(zoom = 1.0f, true);
				else
					listener.zoomTo(zoom = 2.0f, true);
				return super.onDoubleTap(e);
			}

			@Override
			public boolean onFling(MotionEvent start, MotionEvent current, float velocityX, float velocityY) {
				listener.fling(velocityX, velocityY);
				return super.onFling(start, current, velocityX, velocityY);
			}
		});

		// Scale gestures are not handled
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {

			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return false;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {

				return false;
			}
		});
	}

	public void onTouchEvent(MotionEvent event) {
		gestureDetector.onTouchEvent(event);
		scaleDetector.onTouchEvent(event);
	}
}
