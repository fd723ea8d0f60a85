package melnevex.lib.ui.listener;

import app.model2.BookFormat;

/**
 * Follows the opening of an issue in a reader: canOpen and isViewable decide whether it opens;
 * then the format chosen, a download that is still needed, a cancel or dismissal, and the end.
 */
public interface ReaderListener {
	boolean canOpen();
	boolean isViewable();
	void onFormatChanged(BookFormat format);
	void onDownloadNeeded();
	void onCancelled();
	void onDismissed();
	void onFinished();
}
