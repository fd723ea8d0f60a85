/*
 * Reader events: range and page changes, the title, error and plain messages, reset, integer
 * progress, and status text.
 */
package melnevex.lib.ui.listener;

public interface ReaderEventListener {
	void onRangeChanged(int currentIndex, int totalCount);
	void onPageSelected(int index);
	void onTitleChanged(String title);
	void onErrorMessage(String error);
	void onMessage(String message);
	void onReset();
	void onProgress(int progress);
	void onStatus(String status);
}
