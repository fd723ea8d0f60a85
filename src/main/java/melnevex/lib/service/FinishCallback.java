/*
 * Single no-argument callback that FileDownloadQueue calls once no request is pending or in
 * progress.
 */
package melnevex.lib.service;

public interface FinishCallback {
    public void onFinish();
}
