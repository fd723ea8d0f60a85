package melnevex.lib.ui.listener;

import android.view.MotionEvent;

import melnevex.lib.analytic.AnalyticsTracker;
import melnevex.lib.data.PageInfo;

/**
 * Raw touch events, zoom-state tracking for a page, and the end of a scroll.
 */
public interface TouchTrackListener {
	void onTouchEvent(MotionEvent event);
	void onTrack(AnalyticsTracker.ZoomState zoomState, PageInfo pageInfo);

	void onScrollEnd();
}
