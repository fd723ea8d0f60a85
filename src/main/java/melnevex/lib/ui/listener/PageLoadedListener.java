/*
 * Receives the PageInfo of the page that was chosen.
 */
package melnevex.lib.ui.listener;

import melnevex.lib.data.PageInfo;

public interface PageLoadedListener {
	void onPageChosen(PageInfo pageInfo);
}
