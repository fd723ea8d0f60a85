package melnevex.libv3.ui.topseller;

/**
 * Asked for the next page of a list once it is scrolled to its end: the number of items loaded so
 * far (the next offset), which list it is, and whether a load is already running.
 */
public interface LoadMoreListener {
    void onLoadMore(int totalItemCount, int mode, boolean isLoadingMore);
}
