/*
 * Runnable whose run does nothing, carrying a public isCallBack flag that starts as true.
 */
package widget.gallery;

public class DelayedCallback implements Runnable {

    public boolean isCallBack = true;

    @Override
    public void run() {
        // no-op
    }
}
