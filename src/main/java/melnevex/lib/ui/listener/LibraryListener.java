package melnevex.lib.ui.listener;

import content.ContentInfo;

/**
 * The library item the reader shows and the call made when the reader closes.
 */
public interface LibraryListener {
	ContentInfo getContentInfo();
	void onReaderClosed();
}
