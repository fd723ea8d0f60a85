/*
 * Exposes a reader's paging state: the IssueData pager, flags for ready, busy, paused and enabled,
 * the current index, and page and total counts. Pages come as a list and as a map keyed by
 * integer, along with thumbnails and list info. It also takes a PageListener and offers refresh,
 * reset, start and stop.
 */
package melnevex.lib.ui.listener;

import java.util.List;
import java.util.Map;

import app.magazine2.IssueData;
import model.PageListener;
import melnevex.lib.data.PListInfo;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.ThumbnailInfo;

public interface ReaderStateProvider {
	IssueData getPager();

	boolean isReady();

	int getCurrentIndex();

	boolean hasContent();

	int getPageCount();

	boolean isBusy();

	List<ThumbnailInfo> getThumbnails();

	void refresh();

	PListInfo getListInfo();

	void setListener(PageListener pageListener);

	Map<Integer, PageInfo> getPageMap();

	List<PageInfo> getPages();

	void resetState();

	void start();

	void stop();

	boolean isPaused();

	int getTotalCount();

	boolean isEnabled();
}
