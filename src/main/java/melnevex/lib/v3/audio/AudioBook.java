/*
 * Adapts an audiobook record to the IssueData reader interface, so library and download code can
 * handle it like a magazine issue. Each constructor copies metadata from one source type: stored
 * user data, a library entry, feed info or a library API response. Some constructors also build
 * the ChapterInfo list, either from stored chapter rows or from paired feed lists. Every
 * constructor calls setAudioId first, and the ContentItem key it builds is what
 * setCurrentContentSize and setMaxContentSize report to ProgressTracker. A static field marks one
 * book as current so other classes can check it by id.
 */
package melnevex.lib.v3.audio;

import android.content.Context;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.model2.BookFormat;
import app.model2.ContentItem;
import app.feed.model.AudioBookInfo;
import feed.FeedChapter;
import feed.FeedChapterFile;
import app.magazine2.IssueData;
import logging.Logger;
import melnevex.lib.data.MagazineIssueInfoReaderCore;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.audioapi.AudioRetrieveLibraryInfo;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import progress.ProgressTracker;

import org.json.JSONObject;

public class AudioBook extends MagazineIssueInfoReaderCore implements IssueData {

    private static final String TAG = "ObAudioBook";
    /**
     * The single book marked current; AudioBookDownloadManager compares against it by id.
     */
    private static AudioBook currentAudioBook;

    public static AudioBook getCurrent() {
        return currentAudioBook;
    }
    public static void clearCurrent() {
        currentAudioBook = null;
    }
    public void setCurrent() {
        currentAudioBook = this;
    }

    /**
     * Starts empty and is replaced by setChapters, or appended to by the feed constructor and
     * addChapters; getChapters hands out this same list, so changes made through it show up here.
     */
    private List<ChapterInfo> chapters = new ArrayList<>();
    private int audioId = 0;
    /**
     * These default to empty, but constructors copy source values as given, so any of them may end
     * up null; the date getters check for that before parsing.
     */
    private String title = "", coverImageUrl = "", issueDate = "", addedDate = "", author = "";
    /**
     * No constructor sets this; it stays 0 until setDuration is called.
     */
    private int duration = 0;
    private String narrator = "";
    private boolean hasChapters = false;
    private boolean enabled;
    private boolean preview;
    private ContentItem contentKey;
    /**
     * Read back as a percent by getCurrentContentPercent, and mirrored into ProgressTracker by
     * setCurrentContentSize.
     */
    private int currentContentSize;
    private int permissionLevel;
    private boolean remove;

    public String getAddedDate() {
        return addedDate;
    }

    public List<ChapterInfo> getChapters() {
        return chapters;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public boolean hasChapters() {
        return hasChapters;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Builds from stored user data and its chapter rows. With no rows it returns before
     * setChapters, leaving the empty default list. If getChapters throws, the loop runs over the
     * initial empty list and an empty list is stored.
     */
    public AudioBook(final Context context, final ObAudioUserData userData) {
        setAudioId(userData.getAudiobookId());
        author = userData.getAuthor();
        narrator = userData.getNarrator();
        title = userData.getTitle();
        coverImageUrl = userData.getImageUrl();
        issueDate = userData.getIssueDate();
        addedDate = userData.getAddedDate();
        permissionLevel = userData.getPermissionLevel();
        remove = userData.isRemove();

        if (userData.getNarrator() != null && userData.getNarrator().equals("")) {
            setNarrator(userData.getNarrator());
        }

        List<ObAudioChapterData> objects = new ArrayList<>();
        try {
            objects = userData.getChapters(context);
            if (objects.size() <= 0) {
                hasChapters = false;
                return;
            } else {
                hasChapters = true;
            }
        } catch (Exception e) {
            hasChapters = false;
        }
        List<ChapterInfo> chapterInfos = new ArrayList<>();
        for (final ObAudioChapterData object : objects) {
            chapterInfos.add(object.toObAudioChapter());
        }

        setChapters(chapterInfos);
    }

    @Override
    public Date getIssueAddedToLibraryDate() {
        // A null string gives null without calling the ISO parser.
        if (addedDate == null) return null;
        return DateUtils2.parseIsoDate(addedDate);
    }

    @Override
    public Date getIssuePublishDate() {
        if (issueDate == null) return null;
        return DateUtils2.parseIsoDate(issueDate);
    }

    /**
     * The purchase date becomes the added date. Chapter rows are looked up by book id and the
     * signed-in user's id, then sorted by AudioBookManager.mergeSortChapters; any exception in
     * that chain is caught and leaves the book without chapters.
     */
    public AudioBook(final Context context,  UserLibraryInfo libraryInfo) {
        setAudioId(libraryInfo.getAudioBookID());
        author = libraryInfo.getAuthor();
        narrator = libraryInfo.getNarrator();
        title = libraryInfo.getDisplayTitleReader();
        coverImageUrl = libraryInfo.getCoverUrl();
        issueDate = libraryInfo.getIssueDate();
        addedDate = libraryInfo.getPurchaseDate();
        permissionLevel = libraryInfo.getPermissionLevel();
        remove = libraryInfo.isRemove();

        if (libraryInfo.getNarrator() != null && libraryInfo.getNarrator().equals("")) {
            setNarrator(libraryInfo.getNarrator());
        }

        List<ObAudioChapterData> objects = new ArrayList<>();
        try {
            objects = AudioBookManager.mergeSortChapters(ObAudioChapterData.findAll(ObAudioUserData.findUserDataID(libraryInfo.getAudioBookID(), UserSession2.getInstance().getSession().getUserId(), context),
                    context));
            if (objects.size() <= 0) {
                hasChapters = false;
                // Progress is set on this path too, because the return skips the call at the end.
                setCurrentContentSize(libraryInfo.getCurrentContentPercent());
                return;
            } else {
                hasChapters = true;
            }
        } catch (Exception e) {
            hasChapters = false;
        }
        List<ChapterInfo> chapterInfos = new ArrayList<>();
        for (final ObAudioChapterData object : objects) {
            chapterInfos.add(object.toObAudioChapter());
        }

        setChapters(chapterInfos);
        // The early return sets this itself when there are no chapters; this also runs after a
        // caught exception.
        setCurrentContentSize(libraryInfo.getCurrentContentPercent());
    }

    /**
     * Only id, author, title and cover come from feed info. The id is the last path segment parsed
     * as an int, so segment "1234" gives id 1234, and a non-numeric segment throws
     * NumberFormatException.
     */
    public AudioBook(AudioBookInfo audioBookInfo) {
        setAudioId(Integer.parseInt(audioBookInfo.getLastPathSegment()));
        author = audioBookInfo.getAuthorName();
        title = audioBookInfo.getTitle();
        coverImageUrl = audioBookInfo.getImageUrl();

    }

    /**
     * Copies metadata only; chapters stay empty and hasChapters stays false.
     */
    public AudioBook(AudioRetrieveLibraryInfo audioRetrieveLibraryInfo) {
        setAudioId(audioRetrieveLibraryInfo.getAudioId());
        author = audioRetrieveLibraryInfo.getAuthor();
        narrator = audioRetrieveLibraryInfo.getNarrator();
        title = audioRetrieveLibraryInfo.getTitle();
        coverImageUrl = audioRetrieveLibraryInfo.getCoverImageUrl();
        issueDate = audioRetrieveLibraryInfo.getIssueDate();
        addedDate = audioRetrieveLibraryInfo.getAddedDate();
        permissionLevel = audioRetrieveLibraryInfo.getPermissionLevel();
        remove = audioRetrieveLibraryInfo.isRemove();
    }

    /**
     * Pairs feedChapters and feedChapterFiles by index, so the file list must be at least as long
     * as the chapter list or get throws IndexOutOfBoundsException. A null chapter list adds
     * nothing, and hasChapters stays false even when chapters are added.
     */
    public AudioBook(AudioRetrieveLibraryInfo audioRetrieveLibraryInfo, List<FeedChapter> feedChapters , List<FeedChapterFile> feedChapterFiles) {
        setAudioId(audioRetrieveLibraryInfo.getAudioId());
        author = audioRetrieveLibraryInfo.getAuthor();
        narrator = audioRetrieveLibraryInfo.getNarrator();
        title = audioRetrieveLibraryInfo.getTitle();
        coverImageUrl = audioRetrieveLibraryInfo.getCoverImageUrl();
        issueDate = audioRetrieveLibraryInfo.getIssueDate();
        addedDate = audioRetrieveLibraryInfo.getAddedDate();
        permissionLevel = audioRetrieveLibraryInfo.getPermissionLevel();
        remove = audioRetrieveLibraryInfo.isRemove();

        if(feedChapters != null) {
            for (int a = 0; a < feedChapters.size(); a++) {
                chapters.add(new ChapterInfo(feedChapters.get(a), feedChapterFiles.get(a)));
            }
        }

    }

    @Override
    public BookFormat getActiveFormat() {
        return BookFormat.Audio;
    }

    public int getAudioId() {
        return audioId;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.AUDIO;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    @Override
    public String getCoverUrl() {
        return getCoverImageUrl();
    }

    /**
     * Returns the last value given to setCurrentContentSize, or 0 if it was never called.
     */
    @Override
    public int getCurrentContentPercent() {
        return currentContentSize;
    }

    @Override
    public int getCurrentCoverPercent() {
        return 0;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Whether the book was removed from the user's library.
     */
    public boolean isRemove() {
        return remove;
    }

    @Override
    public String getIssueCode() {
        // The id as a decimal string, so 512 gives "512", the same text setAudioId uses as the
        // ContentItem id.
        return getAudioId() + "";
    }

    @Override
    public int getKind() {
        return 0;
    }

    public String getNarrator() {
        return narrator;
    }

    @Override
    public int getPermissionLevel() {
        return permissionLevel;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /**
     * Audio books have no magazine code. Name and magazine name both fall back to the title, while
     * the reader display title is empty.
     */
    @Override
    public String getMagazineCode() {
        return "";
    }

    @Override
    public int getMagazineIssueType() {
        // Matches getContentType, so checks based on the int value and checks based on the enum
        // agree.
        return ContentType.AUDIO.getIntValue();
    }

    @Override
    public String getMagazineName() {
        return getTitle();
    }

    @Override
    public String getName() {
        return getTitle();
    }

    @Override
    public String getDisplayTitleReader() {
        return "";
    }

    /**
     * None of the reader formats or origin flags apply to audio, so every one of these returns
     * false.
     */
    @Override
    public boolean isIxvavelFormat() {
        return false;
    }

    @Override
    public boolean isBeBuffet() {
        return false;
    }

    @Override
    public boolean isEpubFormat() {
        return false;
    }

    @Override
    public boolean isInvert() {
        return false;
    }

    @Override
    public boolean isPDFFormat() {
        return false;
    }

    @Override
    public boolean isSample() {
        return false;
    }

    @Override
    public boolean isViewFromDetailPage() {
        return false;
    }

    @Override
    public boolean isFromActionPoint() {
        return false;
    }


    @Override
    public boolean isDisney() {
        return false;
    }


    @Override
    public JSONObject parseToJson() {
        // Writes eight fields; chapters, permission level, the remove and enabled flags, and
        // progress are not included. With org.json, putting a null string removes that key, so a
        // null field is simply absent.
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("AudioID", audioId);
            jsonObject.put("Title", title);
            jsonObject.put("CoverImageUrl", coverImageUrl);
            jsonObject.put("IssueDate", issueDate);
            jsonObject.put("AddedDate", addedDate);
            jsonObject.put("Author", author);
            jsonObject.put("Duration", duration);
            jsonObject.put("Narrator", narrator);
        } catch (Exception  e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Stores the given list itself, so later changes by the caller show up here, and addChapters
     * appends to that same list.
     */
    public void setChapters(List<ChapterInfo> chapters) {
        this.chapters = chapters;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setAddedDate(String addedDate) {
        this.addedDate = addedDate;
    }

    /**
     * Every constructor calls this first, which gives contentKey a value before any progress is
     * set. Its progress counts in percent, out of a total of 100.
     */
    public void setAudioId(int audioId) {
        this.audioId = audioId;
        this.contentKey = new ContentItem("" + audioId, BookFormat.Audio);
        ProgressTracker.getInstance().get(contentKey).setTotal(100.0);
    }

    @Override
    public void setCurrentContentSize(int size) {
        // super runs first so the base class also records the value. ProgressTracker then gets it
        // against the total of 100 set in setAudioId, so 35 means 35 of 100.
        super.setCurrentContentSize(size);
        this.currentContentSize = size;
        ProgressTracker.getInstance().get(contentKey).setProgress(size);
        Logger.log(TAG, "setCurrentContentSize " + currentContentSize);
    }

    /**
     * The size is only logged; the tracked total stays 100 percent.
     */
    @Override
    public void setMaxContentSize(int size) {
        Logger.log(TAG, "setMaxContentSize " + size);
        ProgressTracker.getInstance().get(contentKey).setTotal(100.0);
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    @Override
    public void setIsFromActionPoint(boolean isFromActionPoint) {

    }

    public void setNarrator(String narrator) {
        this.narrator = narrator;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * Appends paired feed chapters with the same index pairing rule as the feed constructor.
     * Duplicates are not checked, so two calls with the same lists double the chapters, and
     * hasChapters is not updated.
     */
    public void addChapters(List<FeedChapter> feedChapters , List<FeedChapterFile> feedChapterFiles){
        if(feedChapters != null) {
            for (int a = 0; a < feedChapters.size(); a++) {
                chapters.add(new ChapterInfo(feedChapters.get(a), feedChapterFiles.get(a)));
            }
        }
    }

}
