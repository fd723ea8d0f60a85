package progress;

import java.util.concurrent.ConcurrentHashMap;

import app.model2.ContentItem;

/**
 * The progress of every download, by item and format: the loaders write into it and the download
 * queue reads from it. An entry is made the first time a download is asked for.
 */
public class ProgressTracker {

    private static final ProgressTracker instance = new ProgressTracker();

    private final ConcurrentHashMap<ContentItem, DownloadProgress> progress = new ConcurrentHashMap<>();

    public static ProgressTracker getInstance() {
        return instance;
    }

    private ProgressTracker() {
    }

    /** A download of no item (a page file of an issue) is counted on its own, not kept. */
    public DownloadProgress get(ContentItem item) {
        if (item == null) return new DownloadProgress();
        return progress.computeIfAbsent(item, key -> new DownloadProgress());
    }
}
