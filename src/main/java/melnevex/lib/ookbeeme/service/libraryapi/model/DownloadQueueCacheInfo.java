/*
 * Saves one download-queue entry per row of the DownloadQueueCacheInfo table. Each row holds the
 * issue code, content type, book format, timestamp, progress and queue status. Types and statuses
 * are stored as ints and turned back into objects through ContentType.parseType,
 * BookFormat.fromCode and a local status mapping, and two composite string keys are built from
 * these values.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import melnevex.lib.data.type.ContentType;

import app.model2.BookFormat;

@DatabaseTable(tableName = "DownloadQueueCacheInfo")
public class DownloadQueueCacheInfo {
    /**
     * Default value of downloadQueueTimeStamp until setDownloadQueueTimeStamp sets a real time.
     */
    public static final String dummyTimeStamp = "2010-03-01T00:00:00Z";

    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int downloadQueueCacheId;
    @DatabaseField
    private String issueCode;
    @DatabaseField
    private int contentTypeIntValue;
    @DatabaseField
    private int formatIntValue;
    @DatabaseField
    // store with UTC format
    private String downloadQueueTimeStamp = dummyTimeStamp;
    @DatabaseField
    private int downloadQueueProgress = 0;
    /**
     * A new entry starts with the status None and a progress of 0.
     */
    @DatabaseField
    private int downloadQueueStatusIntValue = DownloadQueueStatus.None.getValue();

    public DownloadQueueCacheInfo() {

    }

    /**
     * Only the Pause and Queue values are recognised; any other stored int returns None.
     */
    public DownloadQueueStatus getDownloadQueueStatus() {
        if (DownloadQueueStatus.Pause.getValue() == downloadQueueStatusIntValue) {
            return DownloadQueueStatus.Pause;
        } else if (DownloadQueueStatus.Queue.getValue() == downloadQueueStatusIntValue) {
            return DownloadQueueStatus.Queue;
        }
        return DownloadQueueStatus.None;
    }

    public ContentType getContentType() {
        return ContentType.parseType(contentTypeIntValue);
    }

    public int getDownloadQueueProgress() {
        return downloadQueueProgress;
    }

    public String getDownloadQueueTimeStamp() {
        return downloadQueueTimeStamp;
    }

    public BookFormat getFormat() {
        return BookFormat.fromCode(formatIntValue);
    }

    /**
     * Joins the generated row id, content type int and format int with underscores; for example,
     * row 5, type 1 and format 2 give "5_1_2". Before the row is inserted, the row id part is 0.
     */
    public String getId() {
        return downloadQueueCacheId + "_" + contentTypeIntValue + "_" + formatIntValue;
    }

    public String getIssueCode() {
        return issueCode;
    }

    /**
     * Uses the issue code instead of the row id, so entries with the same book, type and format
     * share this key. The type and format parts go through parseType and fromCode before they are
     * turned back into ints.
     */
    public String getSharePreferencesKey() {
        return getIssueCode() + "_" + getContentType().getIntValue() + "_" + getFormat().getCode();
    }

    public void setContentType(ContentType contentType) {
        this.contentTypeIntValue = contentType.getIntValue();
    }

    public void setDownloadQueueProgress(int downloadQueueProgress) {
        this.downloadQueueProgress = downloadQueueProgress;
    }

    public void setDownloadQueueStatus(DownloadQueueStatus downloadQueueStatus) {
        this.downloadQueueStatusIntValue = downloadQueueStatus.getValue();
    }

    public void setDownloadQueueTimeStamp(String downloadQueueTimeStamp) {
        this.downloadQueueTimeStamp = downloadQueueTimeStamp;
    }

    public void setFormat(BookFormat format) {
        this.formatIntValue = format.getCode();
    }

    public void setIssueCode(String issueCode) {
        this.issueCode = issueCode;
    }
}
