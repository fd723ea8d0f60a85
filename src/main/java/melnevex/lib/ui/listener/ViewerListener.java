package melnevex.lib.ui.listener;

import app.magazine2.IssueInfo;
import app.model2.BookFormat;

/**
 * Viewer load hooks: start, result with issue and format, finish flag, cancel.
 */
public interface ViewerListener {
	void onStart();
	void onResult(IssueInfo issueInfo, BookFormat bookFormat);
	void onFinished(boolean success);
	void onCancel();
}
