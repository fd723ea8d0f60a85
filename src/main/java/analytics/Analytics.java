package analytics;

import java.util.HashMap;
import java.util.Map;

import app.model2.ContentItem;

/**
 * Keeps the progress of the content downloads running in the process, one record per item (issue
 * and format): a download hands in its item and reports its total and done counts on the record
 * it gets back.
 */
public class Analytics {
    private static Analytics instance;

    private final Map<String, Progress> downloads = new HashMap<>();

    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    /**
     * The progress record of the item, made on its first call; later calls for the same issue and
     * format get the same record.
     */
    public synchronized Progress track(ContentItem item) {
        Progress progress = downloads.get(item.getKey());
        if (progress == null) {
            progress = new Progress();
            downloads.put(item.getKey(), progress);
        }
        return progress;
    }

    /**
     * How much of one download is done: units (pages or bytes) in total and done so far.
     */
    public static class Progress {
        private double total;
        private double done;

        public void setTotal(double total) {
            this.total = total;
        }

        public void setDone(double done) {
            this.done = done;
        }
    }
}
