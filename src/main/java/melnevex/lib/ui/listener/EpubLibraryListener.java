package melnevex.lib.ui.listener;

import nl.siegmann.epublib.domain.Book;

/**
 * A library item that is an EPUB book.
 */
public interface EpubLibraryListener {
	Book getBook();
}
