package melnevex.lib.ui.listener;

/**
 * Told when the reader enters and leaves a page, by its source index.
 */
public interface PageTrackerListener {
	void onPageEnter(int pageIndex);
	void onPageExit(int pageIndex);
}
