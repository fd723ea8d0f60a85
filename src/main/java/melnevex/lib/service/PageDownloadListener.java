package melnevex.lib.service;

/**
 * Follows the download of an issue's pages: the overall progress, each change to the page list,
 * each finished page, then the result or the cancellation.
 */
public interface PageDownloadListener<E> extends ResultListener<E> {

	void onProgress(double progress);

	void onItemsChanged(E items, ListChange.ChangeType action);

	void onPageProgress(int finishedIndex, int totalSize);
}
