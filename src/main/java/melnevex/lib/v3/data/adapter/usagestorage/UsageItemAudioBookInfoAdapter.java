/*
 * Presents an audiobook's ObAudioUserData as a UsageItemTarget row that can hold chapter rows as
 * children. Code and cover come from the wrapped data, and the title comes from it only when no
 * title has been set. Size text, size, date and children are supplied by callers through setters.
 * The format is always Audio and rows sort by modification date.
 */
package melnevex.lib.v3.data.adapter.usagestorage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.model2.BookFormat;

import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.v3.audio.model.ObAudioUserData;

public class UsageItemAudioBookInfoAdapter implements UsageItemTarget {

    private ObAudioUserData audioUserData;
    private String txtSize = "";
    private String download = "";
    private long mDatasize = 0;
    private String pathPic = "";
    private String mTxt = "";
    private Date mModifiedDate;
    private int mType = TYPE_USAGE_AUDIO_BOOK_ITEM;
    /**
     * A non-empty value here takes precedence over the title in the audio data.
     */
    private String mTitle;

    /**
     * Starts empty; setListChild replaces it with the caller's chapter rows.
     */
    List<UsageItemTarget> emptyArrayList = new ArrayList<>();

    /**
     * audioUserData must not be null, because getCode and getPathPic read it without a check, as
     * does getText when no title is set.
     */
    public UsageItemAudioBookInfoAdapter(ObAudioUserData audioUserData) {
        this.audioUserData = audioUserData;
    }

    public void setText(String title) {
        mTitle = title;
    }

    @Override
    public Date getDateTime() {
        // An undated row takes the current time on each call, so it sorts after dated ones.
        return mModifiedDate == null ? new Date(System.currentTimeMillis()) : mModifiedDate;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show up in getListChild.
     */
    public void setListChild(List<UsageItemTarget> targetList) {
        emptyArrayList = targetList;
    }

    @Override
    public String getText() {
        // When no title is set, or it is empty, the title is read from the audio data and cached
        // in mTitle for later calls.
        if (TextUtils.isEmpty(mTitle)) {
            mTitle = audioUserData.getTitle();
        }
        return mTitle;
    }

    @Override
    public String getCode() {
        return String.valueOf(audioUserData.getAudiobookId());
    }

    @Override
    public BookFormat getFormat() {
        return BookFormat.Audio;
    }

    @Override
    public String getPathPic() {
        return audioUserData.getImageUrl();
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
        // Reports the same fixed issue type that chapter rows report.
        return 3;
    }

    @Override
    public int compareTo(UsageItemTarget usageItemTarget) {
        return getDateTime().compareTo(usageItemTarget.getDateTime());
    }

    @Override
    public ObAudioUserData getAudioUserData() {
        return audioUserData;
    }

    @Override
    public boolean isLibraryItem() {
        return false;
    }

    @Override
    public List<UsageItemTarget> getListChild() {
        return emptyArrayList;
    }

    @Override
    public String getDownload() {
        return download;
    }

    @Override
    public long getDataSizeMB() {
        return mDatasize;
    }

    @Override
    public String getPinKeyCode() {
        // For example audiobook id 15 gives "key_user_storage_prefix_pin_15_" followed by the
        // Audio format's toString().
        return "key_user_storage_prefix_pin_" + getCode() + "_" + getFormat().toString();
    }

    @Override
    public int getItemType() {
        // No setter exists for mType, so this row always reports the audio book item type.
        return mType;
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
}
