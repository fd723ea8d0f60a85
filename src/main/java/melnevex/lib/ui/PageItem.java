/*
 * Wraps a BookFormat and reads the page index and title from its getCode and getLabel each time
 * they are asked for.
 */
package melnevex.lib.ui;

import app.model2.BookFormat;

public class PageItem {

	private String title;
	private int index;
	private BookFormat pageData;

	public PageItem(BookFormat pageData) {
		super();
		this.title = title;
		this.index = index;
		this.pageData = pageData;
	}

	public int getPageIndex() {
		return pageData.getCode();
	}

	public BookFormat getPageData() {
		return pageData;
	}

	public String getTitle() {
		return pageData.getLabel();
	}

}
