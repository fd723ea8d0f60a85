/*
 * Downloads a URL into a file of the same name under a "temp" subfolder, running on a shared
 * three-thread pool and resuming partial files with an HTTP Range header. The outcome is reported
 * through postResult and the DownloadQueue listener. onStart submits the work and keeps its
 * Future. onCancelRequest marks the task cancelled, closes the stream and connection and deletes
 * the temp file on an AsyncTask, then cancels the Future. Progress reaches the caller's
 * CoverSizeListener through a forwarder that also updates ProgressTracker and goes quiet once the
 * task is cancelled.
 */
package melnevex.lib.service;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import progress.ProgressTracker;
import app.model2.ContentItem;
import logging.Logger;
import melnevex.lib.CacheFileUtils;
import listeners.CoverSizeListener;

public class EpubDownloadTask extends AsyncRequest<File> {
    /**
     * HTTP 416 Range Not Satisfiable: the requested start is at or past the server's end of the
     * file, so the existing temp file is treated as complete.
     */
    private static final int HTTP_RANGE_NOT_SATISFIABLE = 416;
    /**
     * Static and shared by every instance, so at most three downloads run at once; resetExecutor
     * swaps it for a new pool.
     */
    private static ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private URL url;
    private File tempFile;
    private File directory;
    private String fileName;
    private boolean useCache;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private CoverSizeListener progressListener;
    private ContentItem tracker;
    private CoverSizeListener progressForwarder;
    private Future<?> future;
    private DownloadQueue.DownloadListener downloadListener;

    public boolean isIdle() {
        return idle;
    }

    /**
     * False from onStart until the run ends on most paths; callers read it through isIdle.
     */
    private boolean idle = true;

    /**
     * Starts true; only the failure and cancellation paths set it to false.
     */
    private boolean succeeded = true;

    public boolean isSucceeded() {
        return succeeded;
    }

    public EpubDownloadTask(String url, File directory, String fileName) {
        this(url, directory, fileName, null, true);
    }

    /**
     * Creates the temp folder if it is missing but not the file itself, so the file's existence
     * later means earlier bytes are on disk.
     */
    private File createTempFile() {
        File tempDir = new File(directory, "temp");
        if (!tempDir.exists()) {
            tempDir.mkdir();
        }
        return new File(tempDir, fileName);
    }

    /**
     * shutdownNow interrupts downloads running on the old pool; work submitted later goes to the
     * fresh pool.
     */
    public static void resetExecutor() {
        EXECUTOR.shutdownNow();
        EXECUTOR = Executors.newFixedThreadPool(3);
    }

    /**
     * Passes a null URL string and then copies the parsed URL. The copy gets the same temp path,
     * so it resumes from the bytes this task wrote. Flags and the Future are not copied, so the
     * copy starts fresh.
     */
    public EpubDownloadTask copy() {
        EpubDownloadTask result = new EpubDownloadTask(null, directory, fileName);
        result.url = url;
        result.useCache = useCache;
        result.progressListener = progressListener;
        result.progressForwarder = progressForwarder;
        result.tracker = tracker;
        result.setListener(listener);
        result.setDownloadListener(downloadListener);
        return result;
    }

    public void setTracker(ContentItem tracker) {
        this.tracker = tracker;
    }

    public void setDownloadListener(DownloadQueue.DownloadListener listener) {
        this.downloadListener = listener;
    }

    private boolean cancelled;

    @Override
    protected void onCancelRequest() {
        Logger.log("uuu.epub", "Download Cancelling");
        // Only the first cancel does any work.
        if (cancelled) {
            return;
        }
        // The flag is set only while a request is in progress; it is the flag the progress
        // forwarder checks.
        if (isRequesting()) {
            cancelled = true;
        }
        // Closing runs off the calling thread. If the stream was never opened, the
        // NullPointerException is caught, and the finally block still deletes the temp file.
        new AsyncTask<HttpURLConnection, Void, Void>() {

            // Captured when the AsyncTask is created, so the file deleted is the temp file at
            // cancel time.
            File tempFileToDelete = tempFile;

            @Override
            protected Void doInBackground(HttpURLConnection... connections) {
                try {
                    inputStream.close();
                    connection.disconnect();
                    Logger.log("uuu.epub", "Download success disconnect");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Logger.log("uuu.epub", "Download failt disconnect");
                } finally {
                    if (tempFileToDelete != null) {
                        tempFileToDelete.delete();
                    }
                }
                return null;
            }
        }.execute(connection);
        // cancel(true) interrupts the worker thread if it is still running.
        if (future != null) {
            Logger.log("uuu.epub", "Download future not null");
            future.cancel(true);
            future = null;
        }
    }

    @Override
    protected void onStart() {
        idle = false;

        final Runnable downloadTask = new Runnable() {
            @Override
            public void run() {
                try {
                    if (url != null) {

                        connection = (HttpURLConnection) url.openConnection();
                        int startPointer = 0;

                        // resume a partial download, except for book.zip which always restarts
                        if (tempFile.exists()) {
                            if (fileName.contains("book.zip")) {
                                tempFile.delete();
                            } else {
                                // For example, 5000 bytes already on disk send "Range:
                                // bytes=5000-".
                                startPointer = (int) tempFile.length();
                                connection.setRequestProperty("Range", "bytes=" + startPointer + "-");
                            }
                        }

                        int responseCode = connection.getResponseCode();

                        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {

                            inputStream = connection.getInputStream();

                            if (progressForwarder != null) {
                                // For a 206 reply this is the remaining length, not the whole
                                // file, and it is -1 when the server gives no length.
                                progressForwarder.onMaxCoverSize(connection.getContentLength());
                            }

                            // Appends only when resuming and the server honoured the range. A 200
                            // reply carries the whole body, so with 5000 bytes on disk and a 200
                            // the file is rewritten from zero.
                            boolean append = (startPointer > 0 && responseCode == HttpURLConnection.HTTP_PARTIAL);
                            FileOutputStream out = new FileOutputStream(tempFile, append);
                            CacheFileUtils.copyStreamWithProgress(out, inputStream, progressForwarder, useCache, false);

                            connection.disconnect();

                            idle = true;

                            // Once cancelled or no longer requesting, it records failure and posts
                            // nothing.
                            if (!isRequesting()) {
                                succeeded = false;
                                return;
                            }

                            Logger.log("Lyu.CheckDownload", "isscucess" + succeeded);

                            ServiceResult<File> result = ServiceResult.success(tempFile, "success");

                            EpubDownloadTask.this.postResult(result);

                            if (downloadListener != null) {
                                downloadListener.onTaskDone(EpubDownloadTask.this);

                            }
                        } else {
                            // A 416 reply is reported as success with the message "oldtemp",
                            // unless the request has already ended.
                            if (responseCode == HTTP_RANGE_NOT_SATISFIABLE) {
                                connection.disconnect();
                                if (!isRequesting()) {
                                    succeeded = false;
                                    return;
                                }
                                idle = true;
                                ServiceResult<File> result = ServiceResult.success(tempFile, "oldtemp");
                                EpubDownloadTask.this.postResult(result);
                                Logger.log("Lyu.CheckDownload", "isscucess" + succeeded);
                                if (downloadListener != null) {
                                    downloadListener.onTaskDone(EpubDownloadTask.this);

                                }
                                return;
                            } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                                connection.disconnect();
                                succeeded = false;
                                Logger.log("Lyu.CheckDownload", "isscucess" + succeeded);
                            }
                        }

                        // The success branch above has no return of its own; this keeps it from
                        // reaching the failure report below.
                        if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_PARTIAL) {
                            return;
                        }

                    }
                } catch (Exception e) {
                    // A partial book.zip is removed because it never resumes; other temp files
                    // stay for the next Range request. Closing the stream from onCancelRequest can
                    // also land here.
                    if (fileName.contains("book.zip")) {
                        tempFile.delete();
                    }

                    succeeded = false;
                    idle = true;
                    Logger.log("Lyu.CheckDownload", "isscucess" + succeeded);
                    ServiceResult<File> result = ServiceResult.failure("Error Connection");
                    EpubDownloadTask.this.postResult(result);
                    if (downloadListener != null) {
                        downloadListener.onTaskDone(EpubDownloadTask.this);

                    }
                    e.printStackTrace();
                    return;
                }
                // Reached for a null URL, for 404, and for any other status besides 200, 206 and
                // 416.
                succeeded = false;
                Logger.log("Lyu.CheckDownload", "isscucess" + succeeded);
                idle = true;
                ServiceResult<File> result = ServiceResult.failure("Error Connection");
                EpubDownloadTask.this.postResult(result);
                if (downloadListener != null) {
                    downloadListener.onTaskDone(EpubDownloadTask.this);

                }
            }
        };
        // The Future is kept so onCancelRequest can interrupt the download and onFinished can
        // clear it.
        future = EXECUTOR.submit(downloadTask);
    }

    public EpubDownloadTask(String url, File directory, String filename, CoverSizeListener progressListener, boolean useCache) {
        this.useCache = useCache;
        // On a malformed URL the block exits before directory and fileName are set, so both stay
        // null for createTempFile.
        try {
            if (url != null) {
                this.url = new URL(url);
            }
            this.directory = directory;
            this.fileName = filename;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        this.tempFile = createTempFile();
        this.progressListener = progressListener;
        if (progressListener != null) {
            // The forwarder exists only when a listener is given; with no listener,
            // progressForwarder stays null and no progress is reported or tracked.
            progressForwarder = new CoverSizeListener() {
                @Override
                public void onStart() {
                    if (cancelled) {
                        return;
                    }
                    progressListener.onStart();
                }

                @Override
                public void onCoverSize(int progress) {
                    if (cancelled) {
                        return;
                    }
                    ProgressTracker.getInstance().get(tracker).setProgress(progress);
                    progressListener.onCoverSize(progress);
                }

                @Override
                public void onMaxCoverSize(int total) {
                    if (cancelled) {
                        return;
                    }
                    ProgressTracker.getInstance().get(tracker).setTotal(total);
                    progressListener.onMaxCoverSize(total);
                }

                @Override
                public void onComplete() {
                    if (cancelled) {
                        return;
                    }
                    progressListener.onComplete();
                }
            };
        }
    }

    @Override
    protected void onFinished() {
        future = null;
    }
}
