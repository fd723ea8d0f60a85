/*
 * Holds one audiobook chapter's number, file URL and media key, plus title, duration and expected
 * file size when it is built from feed data. The feed constructor takes a chapter and its file
 * entry, which AudioBook pairs by index. fileName is only set through its setter.
 */
package melnevex.lib.v3.audio;

import java.io.Serializable;

import feed.FeedChapter;
import feed.FeedChapterFile;
import logging.Logger;

public class ChapterInfo implements Serializable {

    public static final String CHAPTER_CONSTANT = "KtNTVgRc6i2ddbp5FM9IINn2slRfGnnRt60iiP5ehYk=";
    private int chapterNumber;
    private long duration;
    /**
     * Expected size as given by the feed; it stays 0 for chapters built by the three-argument
     * constructor until setFileSize is called.
     */
    private long fileSize;
    private String fileUrl;
    private String fileName;
    private String mediaKey;
    private String title;

    /**
     * The third argument is stored as the media key. Title, duration and file size keep their
     * defaults of null and 0.
     */
    public ChapterInfo(int chapterNumber, String fileUrl , String appId){
        this.chapterNumber = chapterNumber;
        this.fileUrl = fileUrl;
        this.mediaKey = appId;
    }

    /**
     * The chapter supplies the number, URL and key, and the file entry supplies the title,
     * duration and size; both must be non-null.
     */
    public ChapterInfo(FeedChapter feedChapter, FeedChapterFile feedChapterFile){
        this.chapterNumber = feedChapter.getChapterNo();
        this.fileUrl = feedChapter.getUrl();
        this.mediaKey = feedChapter.getKey();
        this.title = feedChapterFile.getTitle();
        this.duration = feedChapterFile.getDuration();
        this.fileSize = feedChapterFile.getFileSize();

        // The media key is not written to the log
        Logger.log("Audio.Chapter" , "[number ="  +  chapterNumber + ", fileurl=" + fileSize + ", mkey=" + (mediaKey != null ? "***" : null) + ", title=" + title + ", duration="+ duration + ", size" + fileSize + "]");
    }

    public long getDuration() {
        return duration;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMediaKey() {
        return mediaKey;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setMediaKey(String mediaKey) {
        this.mediaKey = mediaKey;
    }

    public void setChapterNumber(int chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
