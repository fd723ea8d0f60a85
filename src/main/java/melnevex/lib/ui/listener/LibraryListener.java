package melnevex.lib.ui.listener;

import app.magazine2.IssueInfo;

/**
 * The library item the reader shows and the call made when the reader closes.
 */
public interface LibraryListener {
	IssueInfo getContentInfo();
	void onReaderClosed();
}
