/*
 * Drops clicks that come too soon after the previous one and passes the rest to onSingleClick. The
 * gap is 600 ms unless the constructor is given a custom interval.
 */
package melnevex.lib.ui.listener;

import android.os.SystemClock;
import android.view.View;

public abstract class DebouncedClickListener implements View.OnClickListener {
	private static final long DEBOUNCE_MILLIS = 600L;
	private long lastClickTime = 0L;
	// -404 means no custom interval was given, so DEBOUNCE_MILLIS applies
	private long minIntervalMillis = -404L;

	public DebouncedClickListener() {}
	public DebouncedClickListener(long delay) {
		this.minIntervalMillis = delay;
	}

	@Override
	public final void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		long elapsedSinceLastClick = now - lastClickTime;
		// The time is stored even when the click is dropped. So taps every 500 ms under the 600 ms
		// default keep being dropped until a longer pause occurs.
		lastClickTime = now;

		if (minIntervalMillis != -404L) {
			if (elapsedSinceLastClick <= minIntervalMillis) {
				return;
			}
		} else {
			if (elapsedSinceLastClick <= DEBOUNCE_MILLIS) {
				return;
			}
		}

		onSingleClick(v);
	}

	public abstract void onSingleClick(View v);

}
