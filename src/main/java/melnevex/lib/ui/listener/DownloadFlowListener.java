package melnevex.lib.ui.listener;

import app.model2.BookFormat;

/**
 * Follows the download of a library item: the format chosen, a failure, a cancel, the dialog
 * closing and the list to refresh; allowsRetry and canStartDownload gate the flow.
 */
public interface DownloadFlowListener {
	void onFormatSelected(BookFormat bookFormat);
	void onFailed();
	void onCancelled();
	void onClosed();
	void onRefresh();
	boolean allowsRetry();
	boolean canStartDownload();
}
