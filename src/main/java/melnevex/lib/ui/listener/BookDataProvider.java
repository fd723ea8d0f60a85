/*
 * Exposes one opened book's data: an info packer, the epublib Book, its content and notes, and
 * lists of ServerConfig grouped under string keys.
 */
package melnevex.lib.ui.listener;

import java.util.List;
import java.util.Map;

import epub.EpubContent;
import epub.EpubNotes;
import server.ServerConfig;
import nl.siegmann.epublib.domain.Book;

import melnevex.lib.data.EpubInfoPacker;

public interface BookDataProvider {
	EpubInfoPacker getInfoPacker();

	Book getBook();
	EpubContent getContent();

	EpubNotes getNotes();

	Map<String, List<ServerConfig>> getChapters();
}
