/*
 * Callbacks for a change to an integer page and for a refresh request.
 */
package melnevex.lib.ui.listener;

public interface ProgressDownloadCoverListener {
	void onPageChanged(int page);
	void onRefresh();
}
