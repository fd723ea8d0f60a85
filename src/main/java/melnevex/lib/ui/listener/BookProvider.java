package melnevex.lib.ui.listener;

import java.util.List;
import java.util.Map;

import app.magazine2.IssueData;
import app.model2.BookFormat;
import epubmodel.ConfigInfo;
import epubmodel.PackageInfo;
import melnevex.lib.data.EpubInfoPacker;
import melnevex.lib.data.PListInfo;
import model.PageListener;
import nl.siegmann.epublib.domain.Book;
import server.ServerConfig;

/**
 * A loader that provides an EPUB book to the reader: the issue and its stored package, the book
 * with its config, package and media overlays, the position to start at, and the calls that stop,
 * close and reopen it.
 */
public interface BookProvider {
	IssueData getIssue();
	EpubInfoPacker getPacker();
	Book getBook();
	BookFormat getFormat();
	PackageInfo getPackageInfo();
	ConfigInfo getConfigInfo();
	PListInfo getPListInfo();
	Map<String, List<ServerConfig>> getMediaOverlays();
	boolean hasPageImages();
	int getCurrentPage();
	int getStartPage();
	void setPageListener(PageListener pageListener);
	boolean isLoading();
	boolean isCancelled();
	void onCurrentSize(int currentSize);
	void onMaxSize(int max);
	void onDownloadComplete();
	boolean requestClose();
	void reopen();
}
