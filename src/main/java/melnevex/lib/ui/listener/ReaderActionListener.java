/*
 * Reader actions: select a BookFormat, check for the first or last page, go previous or next,
 * hide, and show.
 */
package melnevex.lib.ui.listener;

import app.model2.BookFormat;

public interface ReaderActionListener {
	void onItemSelected(BookFormat item);

	boolean isFirstPage();

	boolean isLastPage();

	void onPrevious();

	void onNext();
	void onHide();
	void onShow();
}
