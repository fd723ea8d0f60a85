package melnevex.lib.ui.listener;

import java.util.List;
import java.util.Map;

import melnevex.lib.data.EpubInfoPacker;
import nl.siegmann.epublib.domain.Book;
import server.ServerConfig;

/**
 * The EPUB loader the reader screens read from, as the current task of AppRuntime: besides the
 * reader state, the book with its stored package and its media overlays (narration clips by SMIL
 * id), and the call that tells the opener the reader closed.
 */
public interface BookProvider extends ReaderStateProvider {
	EpubInfoPacker getPacker();
	Book getBook();
	Map<String, List<ServerConfig>> getMediaOverlays();
	String getSmilId(String href);
	boolean requestClose();
}
