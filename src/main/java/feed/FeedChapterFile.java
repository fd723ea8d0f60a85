package feed;

import com.google.gson.annotations.SerializedName;

/**
 * One chapter of an audio book as its chapter list (the manifest) gives it: number, title,
 * duration and file size.
 */
public class FeedChapterFile {

    @SerializedName("chapterNumber")
    private int chapterNumber;
    @SerializedName("title")
    private String title;
    @SerializedName("duration")
    private long duration;
    @SerializedName("fileSize")
    private long fileSize;

    public int getChapterNumber() {
        return chapterNumber;
    }

    public String getTitle() {
        return title;
    }

    public long getDuration() {
        return duration;
    }

    public long getFileSize() {
        return fileSize;
    }
}
