package model;

import com.google.gson.annotations.SerializedName;
import feed.FeedChapterFile;
import java.util.List;

/**
 * Data of an audio book's chapter list (the manifest): its chapters with their titles,
 * durations and sizes.
 */
public class ManifestChapterList {

    @SerializedName("list")
    private List<FeedChapterFile> list;

    public List<FeedChapterFile> getList() {
        return list;
    }
}
