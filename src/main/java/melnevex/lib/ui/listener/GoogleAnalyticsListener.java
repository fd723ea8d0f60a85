package melnevex.lib.ui.listener;

/**
 * Times the pages of an issue for analytics: a page is entered and exited by its source index,
 * and flush sends what was collected.
 */
public interface GoogleAnalyticsListener {
	void trackEnter(int pageIndex);
	void trackExit(int pageIndex);
	void flush();
}
