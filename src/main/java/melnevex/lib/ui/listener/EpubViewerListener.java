package melnevex.lib.ui.listener;

import app.magazine2.IssueInfo;
import nl.siegmann.epublib.domain.Book;

/**
 * A viewer of an EPUB book: the issue it shows and the book.
 */
public interface EpubViewerListener {
	IssueInfo getItem();
	Book getBook();
}
