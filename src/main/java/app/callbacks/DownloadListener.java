/*
 * Listener for download start and stop, and for each file that loads or fails.
 */
package app.callbacks;

import java.io.File;

public interface DownloadListener {
    void onDownloadStart();
    void onFileDownloaded(File fileLoaded);
    void onDownloadStop();
    void onFileFailed(File fileLoaded);
}
