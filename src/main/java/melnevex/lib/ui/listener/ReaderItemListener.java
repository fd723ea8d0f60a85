package melnevex.lib.ui.listener;

import app.magazine2.IssueInfo;

/**
 * The item the reader shows: the content item, its kind (a ContentType value) and the call made
 * when the reader closes.
 */
public interface ReaderItemListener {
	IssueInfo getContentItem();
	int getKind();
	void onReaderClosed();
}
