/*
 * Downloads an audio track's file over HTTPS into a local file on a background AsyncTask and
 * reports start, progress, stop, completion and errors to registered observers and an optional
 * listener. When the local file already holds bytes, it resumes with a Range request. Callers get
 * the shared instance from getInstance, call prepare with a URL and a track that supplies the
 * target file and expected size, then call startDownload. The flags downloading, stopped, finished
 * and notifying are read and written by both the caller's thread and the background task.
 * requestStop makes the read loop exit, and observers then get onStop.
 */
package melnevex.lib.v3.audio;

import android.os.AsyncTask;
import android.os.Build;

import logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

public class AudioDownloader {
    /**
     * Lazily created by getInstance, so every caller shares this one downloader and all of its
     * state.
     */
    private static AudioDownloader instance = null;

    /**
     * Notified on whichever thread calls a notify method, including the background task thread.
     */
    private ArrayList<AudioPlayerListener> observers;
    private URL url;
    /**
     * True while a task is reading; startDownload uses it to ignore a repeat request for the same
     * track, and closeStreams and the task's finally block clear it.
     */
    private boolean downloading = false;
    private boolean finished = false;
    private HttpsURLConnection connection;
    private InputStream inputStream;
    private FileOutputStream outputStream;
    private File file;

    private int bufferSize = 1024;
    private byte[] buffer;
    private melnevex.lib.v3.audio.player.model.AudioDownloader track;
    private AsyncTask<Void, Void, Integer> downloadTask;
    private AudioDownloadListener listener;
    private long fileSize;
    /**
     * End offset of the data already in the file; set from the file length on resume and advanced
     * by each chunk written.
     */
    private long position;
    /**
     * Set by requestStop, prepare and startDownload; the task clears it only after a 200 or 206
     * response, and the read loop exits once it is true again.
     */
    private boolean stopped = false;
    /**
     * Seeds the Range header on resume and is the numerator of getProgress.
     */
    private long downloadedBytes = 0;
    /**
     * The track last committed to; startDownload compares it with track to tell a repeat request
     * from a new one.
     */
    private melnevex.lib.v3.audio.player.model.AudioDownloader currentTrack;
    /**
     * While false, notifyError and notifyStart return without telling observers.
     */
    private boolean notifying = true;

    private AudioDownloader() {
        observers = new ArrayList<>();
    }


    /**
     * Returns the shared downloader instance
     */
    public static synchronized AudioDownloader getInstance() {
        // The method is synchronized so two threads cannot each create an instance.
        if (instance == null) {
            instance = new AudioDownloader();
        }
        return instance;
    }

    /**
     * Closes the streams and the connection
     */
    private void closeStreams() {
        //Close HttpUrl Connection
        try {
            // Cleared first so a running read loop fails its condition on the next check; any
            // exception, including from a null connection, is swallowed.
            downloading = false;
            // Close input/Output streams
            if (inputStream != null)
                inputStream.close();
            if (outputStream != null)
                outputStream.close();

            connection.disconnect();
        } catch (Exception e) {

        }


    }

    /**
     * gives the download progress as a fraction between 0 and 1
     *
     * @return progress fraction
     */
    public float getProgress() {
        if (finished) {
            return 1;
        }
        // A length of -1 means the server sent none, so no fraction can be formed; for example,
        // 512 of 2048 bytes gives 0.25.
        if (connection == null || connection.getContentLength() == -1)
            return 0;
        return ((float) downloadedBytes / connection.getContentLength());
    }

    /**
     * Notify complete event to all observers
     */
    public void notifyComplete() {
        for (AudioPlayerListener observer : observers) {
            observer.onComplete(this);
        }
        if (listener != null)
            listener.onChapterUpdated(track);
    }


    /**
     * Notify update event to all observers
     */
    public void notifyProgressUpdate() {
        // Runs on the main thread through onProgressUpdate once per chunk; forwards onPause to
        // observers and onChapterStarted to the listener.
        for (AudioPlayerListener observer : observers) {
            observer.onPause(this);
        }
        if (listener != null)
            listener.onChapterStarted(track);
    }

    /**
     * Notify error event to all observers
     */
    public void notifyError(int errorCode) {
        if (!notifying)
            return;
        for (AudioPlayerListener observer : observers) {
            observer.onError(this, errorCode);
        }
    }


    public void notifyStart() {
        if (!notifying)
            return;
        for (AudioPlayerListener observer : observers) {
            observer.onStart(this);
        }
    }

    /**
     * Notify stop event to all observers
     */
    public void notifyStop() {

        for (AudioPlayerListener observer : observers) {
            observer.onStop(this);
        }
    }

    public void clearObservers() {
        try {
            observers.clear();
        } catch (Exception e) {

        }
    }

    /**
     * Tears down any current download before leaving this listener as the only observer, and marks
     * the prepared track as current.
     */
    public void replaceObserver(AudioPlayerListener listener) {
        requestStop();
        closeStreams();
        clearObservers();
        addObserver(listener);
        currentTrack = track;

    }

    /**
     * Only stops a running loop, then loads the target; track must not be null because its file
     * and expected size are read here.
     */
    public void prepare(URL url, melnevex.lib.v3.audio.player.model.AudioDownloader track) {
        requestStop();
        this.url = url;
        this.track = track;
        this.file = track.getFile();
        this.fileSize = this.track.getFileSize();

    }

    /**
     * Passing true keeps the existing bytes and resumes; passing false deletes the file and starts
     * from zero.
     */
    public void startDownload(boolean isDownloading) {

        if (currentTrack == null) {
            currentTrack = track;
        }

        // A different track runs with notifying off, so its start and error events are not
        // reported.
        if (currentTrack == track) {
            if (downloading) {
                Logger.log("jdoe.Audio", "noting to do coz same file is downloading");
                return;
            }
            notifying = true;
        } else
            notifying = false;
        Logger.log("asmith.Audio", "onDownloading");
        downloading = true;
        stopped = true;
        downloadedBytes = 0;

        //Checks if file exists and goes to specific position
        if (file.exists()) {
            if (!isDownloading) {
                try {
                    file.delete();
                    file.createNewFile();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Example: a 5000-byte file sets downloadedBytes and position to 5000, so the request
            // asks only for the rest.
            downloadedBytes = file.length();
            position = downloadedBytes;
        } else
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        try {

            // Drops any previous connection and task; a null connection or task on the first run
            // throws and is ignored.
            connection.disconnect();
            if (downloadTask.isCancelled())
                downloadTask.cancel(true);
        } catch (Exception e) {
        }

        // Cleared for every run, so notifyError and notifyStart inside the task stay silent unless
        // something sets it again.
        notifying = false;
        downloadTask = new AsyncTask<Void, Void, Integer>() {
            boolean failure = false;
            @Override
            protected Integer doInBackground(Void... voids) {
                int responseCode = 0;
                try {
                    Logger.log("Download.Audio", "Just Download It(" + url.toString() + ")");
                    connection = (HttpsURLConnection) url.openConnection();
                    if (Build.VERSION.SDK != null) {
                        connection.setRequestProperty("Connection", "close");
                    }

                    // Example: with downloadedBytes at 5000 the header is "bytes=5000-".
                    if (downloadedBytes > 0) {
                        String byteRange = "bytes=" + downloadedBytes + "-";
                        Logger.log("Download.Audio", "Resume (" + byteRange + ")");
                        connection.setRequestProperty("Range", byteRange);
                    }

                    responseCode = connection.getResponseCode();
                    // 200 carries the whole body and 206 the requested range; both are written to
                    // the file.
                    if (responseCode == 200 || responseCode == 206) {
                        Logger.log("Download.Audio", "Response - " + responseCode);
                        inputStream = connection.getInputStream();
                        // Append mode puts the new bytes after those already on disk.
                        outputStream = new FileOutputStream(file, true);
                        AudioDownloader.this.buffer = new byte[bufferSize];
                        long bytesRead = 0;
                        // bytes read in this session
                        long totalRead = 0;

                        byte[] buffer = new byte[bufferSize];
                        long downloadPosition = position;
                        downloading = true;
                        stopped = false;

                        try {
                            // read returns -1 at end of stream, which ends the loop, as do a stop
                            // request and closeStreams.
                            while ((bytesRead = inputStream.read(buffer)) > 0 && downloading && !stopped) {
                                totalRead += bytesRead;
                                writeChunk(buffer, bytesRead, totalRead, downloadPosition);
                                position += bytesRead;
                                downloadedBytes += bytesRead;
                                // Schedules onProgressUpdate on the main thread.
                                publishProgress();
                                downloadPosition = 0;
                            }
                        } catch (Exception e) {
                            Logger.log("Download.Audio", "While Error");
                            failure = true;
                            e.printStackTrace();
                        }
                        Logger.log("Download.Audio", "Out of while");
                        closeStreams();

                        // A stop reports onStop, a clean end marks finished, and a read exception
                        // reports the response code and resumes through restartDownload.
                        if (stopped) {

                            Logger.log("Download.Audio", "Stop!");
                            notifyStop();
                        } else {
                            Logger.log("Download.Audio", "Finish!");
                            if (!failure) {
                                finished = true;
                                notifyComplete();
                            } else {
                                notifyError(responseCode);
                                restartDownload();
                            }
                        }
                    } else if (responseCode == 416) {
                        finished = true;
                        notifyComplete();
                        return null;
                    } else if (responseCode != 416) {
                        Logger.log("Download.Audio", "Response : " + responseCode);
                        notifyError(responseCode);
                    }
                } catch (Exception e) {

                    // getPercent reads the file length, so a run that threw while already holding
                    // fileSize bytes still counts as complete.
                    if (getPercent() == 100) {
                        finished = true;
                        notifyComplete();
                    }
                    Logger.log("Download.Audio", "You are just not there yet");
                    e.printStackTrace();
                    notifyStart();
                    closeStreams();

                } finally {
                    // Runs on every path so a later startDownload for the same track is not
                    // ignored.
                    downloading = false;
                }
                return responseCode;
            }


            @Override
            protected void onProgressUpdate(Void... values) {
                super.onProgressUpdate(values);
                try {
                    notifyProgressUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Runs on the shared thread pool so it does not wait behind other serial AsyncTasks.
        downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    public int getPercent() {
        // Example: a 750-byte file with fileSize 1000 gives 75; a fileSize of 0 makes the long
        // division throw ArithmeticException.
        int percent = (int) (refreshDownloadedBytes() * 100 / fileSize);
        if (percent > 100) {
            percent = 100;
        }

        return percent;
    }

    public long refreshDownloadedBytes() {
        downloadedBytes = file.length();
        return downloadedBytes;
    }

    public File getFile() {
        return file;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public ArrayList<AudioPlayerListener> getObservers() {
        return observers;
    }

    public URL getUrl() {
        return url;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public AudioPlayerListener removeObserverAt(int position) {
        return observers.remove(position);
    }

    public boolean removeObserver(AudioPlayerListener p) {
        return observers.remove(p);
    }

    public boolean discardObserver(AudioPlayerListener p) {
        return observers.remove(p);
    }

    public void setListener(AudioDownloadListener listener) {
        this.listener = listener;
    }

    public void setBuffer(byte[] buffer) {
        this.buffer = buffer;
    }

    public void setConnection(HttpsURLConnection connection) {
        this.connection = connection;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }


    public void setFile(File file) {
        this.file = file;
    }

    public void setObservers(ArrayList<AudioPlayerListener> observers) {
        this.observers = observers;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    /**
     * Only sets a flag; the background loop notices it at its next check and then notifies onStop.
     */
    public void requestStop() {
        stopped = true;
    }

    public void addObserver(AudioPlayerListener listener) {
        observers.add(listener);
    }

    public void registerObserver(AudioPlayerListener listener) {
        observers.add(listener);
    }

    /**
     * Writes the first bytesRead bytes of buffer to the open output stream; a thrown exception
     * ends the read loop as a failure.
     */
    protected void writeChunk(byte[] buffer, long bytesRead, long downloadedBytes, long position) throws Exception {
        outputStream.write(buffer, 0, (int) bytesRead);

    }

    public void restartDownload() {
        startDownload(true);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public HttpsURLConnection getConnection() {
        return connection;
    }

    public melnevex.lib.v3.audio.player.model.AudioDownloader getTrack() {
        return this.track;
    }
}
