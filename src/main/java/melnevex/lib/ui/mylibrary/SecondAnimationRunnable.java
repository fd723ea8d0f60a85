package melnevex.lib.ui.mylibrary;

/**
 * Posted by ViewRefresher after a refresh of the default toolbar: zooms the filter icon out and in.
 */
class SecondAnimationRunnable implements Runnable {
    final ViewRefresher refresher;

    SecondAnimationRunnable(ViewRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public void run() {
        ViewRefresher.startSecondAnimation(refresher);
    }
}
