package feed;

import com.google.gson.annotations.SerializedName;

/**
 * One chapter of an audio book as its download answer gives it: the chapter's number and
 * revision, the URL of its file and the key its file is read with, and the chapter's label and
 * detail text.
 */
public class FeedChapter {

    @SerializedName("chapterNo")
    private int chapterNo;
    @SerializedName("revision")
    private int revision;
    @SerializedName("url")
    private String url;
    @SerializedName("key")
    private String key;
    @SerializedName("label")
    private String label;
    @SerializedName("detail")
    private String detail;

    public int getChapterNo() {
        return chapterNo;
    }

    public int getRevision() {
        return revision;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public String getDetail() {
        return detail;
    }
}
