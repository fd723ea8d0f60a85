package melnevex.lib.ui.custom;

/**
 * Called when the user pulls a list down to reload it (see SwipeRefreshHelper).
 */
public interface RefreshListener {

    void onRefresh();
}
