package melnevex.lib.ui.listener;

import java.util.Map;

import melnevex.lib.data.EpubInfoPacker;
import nl.siegmann.epublib.domain.Book;

/**
 * The source of an EPUB book with media overlays: its stored content, the book, the overlay clips
 * of each SMIL document (by its href) and the mapping from a chapter to its SMIL document.
 */
public interface EpubReaderListener {
	EpubInfoPacker getContentData();
	Book getBook();
	Map<String, ?> getMediaOverlays();
	SmilMapper getSmilMapper();

	/**
	 * Maps the href of a chapter to the href of the SMIL document that holds its overlay.
	 */
	interface SmilMapper {
		String getSmilId(String href);
	}
}
