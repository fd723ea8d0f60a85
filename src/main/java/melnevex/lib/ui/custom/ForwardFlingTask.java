/*
 * Runnable that, when run, flings the given web view forward at its current fling speed.
 */
package melnevex.lib.ui.custom;

class ForwardFlingTask implements Runnable {
    final ObEpubWebView webView;

    ForwardFlingTask(ObEpubWebView webView) {
        this.webView = webView;
    }

    @Override
    public void run() {
        webView.flingScroll(webView.getFlingSpeed(), 0);
    }

}
