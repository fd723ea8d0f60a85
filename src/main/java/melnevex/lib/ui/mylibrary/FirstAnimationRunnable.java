package melnevex.lib.ui.mylibrary;

/**
 * Posted by ViewRefresher after a refresh in multiple selection: zooms the sort icon out and in.
 */
class FirstAnimationRunnable implements Runnable {
    final ViewRefresher refresher;

    FirstAnimationRunnable(ViewRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void run() {
        ViewRefresher.startFirstAnimation(refresher);
    }
}
