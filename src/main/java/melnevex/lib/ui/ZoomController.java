package melnevex.lib.ui;

import android.os.Handler;

/**
 * Process-wide singleton. Its Handler is created when the class initializes, so the class must
 * first be loaded on a thread that has a Looper.
 */
public class ZoomController {

	private final static ZoomController INSTANCE = new ZoomController();

	private ZoomState state;
	private Handler handler = new Handler();

	private ZoomController() {
		state = ZoomState.Idle;
	}

	public void setState(ZoomState state) {

		if (state == ZoomState.Idle) {

			// Going idle cancels any pending switch to Zoom.
			handler.removeCallbacks(zoomRunnable);
		} else if (state == ZoomState.UnLockZoom) {

			// Switch to Zoom after a short delay unless the state changes first
			handler.removeCallbacks(zoomRunnable);
			// Setting the state again within 400ms restarts the timer. Any other state set later
			// cancels it, so Zoom cannot overwrite Fling.
			handler.postDelayed(zoomRunnable, 400);
		} else {

			// Any other state also cancels a pending switch to Zoom.
			handler.removeCallbacks(zoomRunnable);
		}

		this.state = state;
	}

	private Runnable zoomRunnable = new Runnable() {

		@Override
		public void run() {

			state = ZoomState.Zoom;
		}
	};

	public static ZoomController getInstance() {
		return INSTANCE;
	}

	public boolean isFling() {
		return (state == ZoomState.Fling);
	}

	public boolean isIdle() {
		return (state == ZoomState.Idle);
	}

	public boolean isUnlockZoom() {
		return state == ZoomState.UnLockZoom;
	}

	public boolean isZoom() {
		return (state == ZoomState.Zoom);
	}

	public enum ZoomState {
		Idle, Zoom, Fling, UnLockZoom;
	}

}
