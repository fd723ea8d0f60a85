/*
 * Wraps one ObAudioChapterData as a leaf UsageItemTarget, a chapter row beneath an audiobook in
 * the usage list. Its code comes from the chapter id and its text from the chapter title, with a
 * numbered fallback. It has no children, cover, download, audio user data or library data.
 * compareTo returns 0, so sorting keeps chapters in the order they were given.
 */
package melnevex.lib.v3.data.adapter.usagestorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.model2.BookFormat;

import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.v3.audio.model.ObAudioChapterData;
import melnevex.lib.v3.audio.model.ObAudioUserData;

public class UsageItemAudioChapterInfoAdapter implements UsageItemTarget {

    private ObAudioChapterData chapterDataInfo;
    private Date mModifiedDate;

    private long mDatasize = 0;

    /**
     * getSizeText returns this initial string until setSizeText is called.
     */
    private String txtSize = "txtSize";
    private String mTxt = "";

    List<UsageItemTarget> emptyArrayList = new ArrayList<>();

    public UsageItemAudioChapterInfoAdapter(ObAudioChapterData chapterDataInfo) {
        this.chapterDataInfo = chapterDataInfo;
    }

    @Override
    public Date getDateTime() {
        return mModifiedDate == null ? new Date(System.currentTimeMillis()) : mModifiedDate;
    }

    /**
     * A non-empty title replaces mTxt, and a null title gives "Chapter" plus the number, for
     * example chapter 3 gives "Chapter3". An empty title leaves mTxt as it was, which is the
     * setText value or "".
     */
    @Override
    public String getText() {
        if (chapterDataInfo.getTitle() != null) {
            if (!chapterDataInfo.getTitle().isEmpty()) {
                mTxt = chapterDataInfo.getTitle();
            }
        } else {
            mTxt = "Chapter" + chapterDataInfo.getChapter();
        }
        return mTxt;
    }

    /**
     * Every pair compares equal, so a stable sort leaves chapter rows in their insertion order.
     */
    @Override
    public int compareTo(UsageItemTarget usageItemTarget) {

        return 0;
    }

    @Override
    public List<UsageItemTarget> getListChild() {
        return emptyArrayList;
    }

    @Override
    public ObAudioUserData getAudioUserData() {
        return null;
    }

    @Override
    public boolean isLibraryItem() {
        return false;
    }


    public ObAudioChapterData getAudioChapterData() {
        return chapterDataInfo;
    }

    @Override
    public String getCode() {
        // The code is the chapter id as a string, and getPinKeyCode joins it with the prefix and
        // the Audio format.
        return String.valueOf(chapterDataInfo.getId());
    }

    @Override
    public BookFormat getFormat() {
        return BookFormat.Audio;
    }

    @Override
    public String getPathPic() {
        return "";
    }

    @Override
    public String getDownload() {
        return "";
    }

    @Override
    public long getDataSizeMB() {
        return mDatasize;
    }

    @Override
    public MagazineIssueInfo getIssueInfo() {
        return null;
    }

    @Override
    public boolean isDisney() {
        return false;
    }

    @Override
    public LibraryIssueInfo getLibraryIssueInfo() {
        return null;
    }

    @Override
    public int getMagazineIssueType() {
        return 3;
    }

    @Override
    public String getPinKeyCode() {
        return "key_user_storage_prefix_pin_" + getCode() + "_" + getFormat().toString();
    }

    @Override
    public int getItemType() {
        // Fixed chapter type; the constant has the value 0.
        return TYPE_USAGE_AUDIO_CHAPTER;
    }

    @Override
    public String getSizeText() {
        return txtSize;
    }

    public void setSizeText(String size) {
        txtSize = size;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.mModifiedDate = modifiedDate;
    }

    public void setDatasizeMB(long datasizeMB) {
        this.mDatasize = datasizeMB;
    }

    public void setText(String text) {
        this.mTxt = text;
    }
}
