package model;

import com.google.gson.annotations.SerializedName;
import feed.FeedChapter;
import java.util.List;

/**
 * Data of an audio book's download answer: its chapters with their file URLs and keys.
 */
public class ChapterItemList {

    @SerializedName("list")
    private List<FeedChapter> list;

    public List<FeedChapter> getList() {
        return list;
    }
}
