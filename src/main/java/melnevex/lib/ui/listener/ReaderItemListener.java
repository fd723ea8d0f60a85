package melnevex.lib.ui.listener;

import content.ContentItem;

/**
 * The item the reader shows: the content item, its kind (a ContentType value) and the call made
 * when the reader closes.
 */
public interface ReaderItemListener {
	ContentItem getContentItem();
	int getKind();
	void onReaderClosed();
}
