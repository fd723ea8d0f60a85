/*
 * Runnable that, when run, flings the given web view backward at its current fling speed.
 */
package melnevex.lib.ui.custom;

class BackwardFlingTask implements Runnable {
    final ObEpubWebView webView;

    BackwardFlingTask(ObEpubWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.flingScroll(-webView.getFlingSpeed(), 0);
    }

}
