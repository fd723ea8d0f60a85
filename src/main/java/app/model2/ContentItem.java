package app.model2;

import melnevex.lib.AudioControllerBase;
import melnevex.lib.data.type.ContentType;

/**
 * One entry of the download queue: an item (by its issue code) in one format, with the task
 * that downloads it. Two entries are equal when they name the same item and format, whatever
 * their task, so the queue finds an entry again from a new one built for the same download.
 */
public class ContentItem {

    private final String id;
    private final ContentType contentType;
    private final AudioControllerBase source;
    private final BookFormat format;

    public ContentItem(String id, ContentType contentType, AudioControllerBase source, BookFormat format) {
        this.id = id;
        this.contentType = contentType;
        this.source = source;
        this.format = format;
    }

    /** An entry that only names the item and format, to look an entry up or track progress. */
    public ContentItem(String id, BookFormat format) {
        this(id, null, null, format);
    }

    public String getId() {
        return id;
    }

    public ContentType getContentType() {
        return contentType;
    }

    /** The task that downloads the item. */
    public AudioControllerBase getSource() {
        return source;
    }

    /** The task, as the reader screens name it. */
    public AudioControllerBase getViewer() {
        return source;
    }

    public AudioControllerBase getRequest() {
        return source;
    }

    public BookFormat getFormat() {
        return format;
    }

    /** Key of the download: the issue code and the format code. */
    public String getKey() {
        return id + "_" + (format == null ? BookFormat.NONE : format).getCode();
    }

    /**
     * The same entry with a fresh task, for a source that already ran and has to start over from
     * the head.
     */
    public ContentItem applyDefaults() {
        return new ContentItem(id, contentType, source.createRetryTask(), format);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ContentItem)) {
            return false;
        }
        ContentItem item = (ContentItem) other;
        return (id == null ? item.id == null : id.equals(item.id)) && format == item.format;
    }

    @Override
    public int hashCode() {
        return (id == null ? 0 : id.hashCode()) * 31 + (format == null ? 0 : format.hashCode());
    }
}
