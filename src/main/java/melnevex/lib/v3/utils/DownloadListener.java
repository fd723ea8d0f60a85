/*
 * Callback for download progress as a percentage, completion, or an error code.
 */
package melnevex.lib.v3.utils;

public interface DownloadListener {
    void onProgress(int percentage);
    void onComplete();
    void onError(int errorType);
}
