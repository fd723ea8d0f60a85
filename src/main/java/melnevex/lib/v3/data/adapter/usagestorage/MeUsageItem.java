/*
 * Adapts a LibraryIssueInfo and a BookFormat to UsageItemTarget so a library book can appear as a
 * row in the usage/storage list. Code, text, cover, item type and the Disney flag are read from
 * the wrapped info on each call, and the setters only matter where no info is wrapped. Size,
 * download text and modification date come only from setters. Rows sort by modification date.
 */
package melnevex.lib.v3.data.adapter.usagestorage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import config.AppConfig;
import app.model2.BookFormat;

import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.v3.audio.model.ObAudioUserData;

public class MeUsageItem implements UsageItemTarget {
    private Date mModifiedDate;
    private String mTxtSize = "";
    private long mDatasize = 0;
    private String mDownload = "";
    private String mPathPic = "";
    private String mTxt = "";
    private int mBookType = 0;
    /**
     * Starts as the book item type; getItemType overrides it for audio content whatever
     * setItemType stored.
     */
    private int mItemType = TYPE_USAGE_BOOK_ITEM;
    private BookFormat mFormat = BookFormat.NONE;
    private LibraryIssueInfo mLibraryIssueInfo;
    /**
     * Returned by getListChild and never filled, so this row has no children.
     */
    private List<UsageItemTarget> emptyArrayList = new ArrayList<>();
    private boolean isDisney;

    /**
     * The issue type is copied only here; a later setLibraryIssueInfo does not update mBookType.
     */
    public MeUsageItem(LibraryIssueInfo libraryIssueInfo, BookFormat mFormat) {
        this.mLibraryIssueInfo = libraryIssueInfo;
        this.mFormat = mFormat;
        if (mLibraryIssueInfo != null) {
            this.mBookType = mLibraryIssueInfo.getMagazineIssueType();
        }
    }

    @Override
    public String getCode() {
        return mLibraryIssueInfo != null ? mLibraryIssueInfo.getCode() : "";
    }

    @Override
    public Date getDateTime() {
        // A missing date becomes the current time on each call, so an undated row sorts as the
        // newest, and the value changes from one call to the next.
        return mModifiedDate == null ? new Date(System.currentTimeMillis()) : mModifiedDate;
    }

    @Override
    public BookFormat getFormat() {
        // A null format is normalized to NONE and kept that way.
        if (mFormat == null) mFormat = BookFormat.NONE;
        return mFormat;
    }

    @Override
    public int getItemType() {
        if (mLibraryIssueInfo != null && mLibraryIssueInfo.getContentType() == ContentType.AUDIO) {
            return TYPE_USAGE_AUDIO_BOOK_ITEM;
        }
        return mItemType;
    }

    @Override
    public String getPathPic() {
        // With wrapped info whose cover URL is not null, that URL is returned. Without wrapped
        // info the result is "", regardless of setPathPic.
        if (mLibraryIssueInfo != null) {
            if (mLibraryIssueInfo.getCoverImageUrl() != null) {
                return mLibraryIssueInfo.getCoverImageUrl();
            }
            mPathPic = "enfile://" + mLibraryIssueInfo.getCoverImageUrl();
            return mPathPic;
        }
        return "";
    }

    @Override
    public String getText() {
        // Prefers the magazine name and uses the title only when the name is empty or null. The
        // result is written into mTxt, which overwrites any setText value while info is wrapped.
        if (mLibraryIssueInfo != null) {
            if (TextUtils.isEmpty(mLibraryIssueInfo.getMagazineName())) {
                mTxt = mLibraryIssueInfo.getTitle();
            } else {
                mTxt = mLibraryIssueInfo.getMagazineName();
            }
        }
        // Appends the format label unless the format is NONE, for example title "X" becomes "X
        // (label)".
        if (getFormat() != BookFormat.NONE) {
            return mTxt.concat(" (").concat(getFormat().getLabel()).concat(")");
        }
        return mTxt;
    }

    @Override
    public boolean isDisney() {
        if (mLibraryIssueInfo != null) {
            return mLibraryIssueInfo.isDisney();
        }
        return isDisney;
    }

    /**
     * Orders rows by date, oldest first.
     */
    @Override
    public int compareTo(UsageItemTarget usageItemTarget) {
        return getDateTime().compareTo(usageItemTarget.getDateTime());
    }

    @Override
    public ObAudioUserData getAudioUserData() {
        // Looks the audio data up by the current session's user id and the wrapped audio id, so it
        // needs both an active session and wrapped info.
        return ObAudioUserData.find(UserSession2.getInstance().getSession()
                .getSession()
                .getToken()
                .getUserId(), mLibraryIssueInfo.getAudioId(), AppConfig.getInstance().getContext(), false);
    }

    public int getBookType() {
        return mBookType;
    }

    @Override
    public long getDataSizeMB() {
        return mDatasize;
    }

    @Override
    public String getDownload() {
        return mDownload;
    }

    @Override
    public MagazineIssueInfo getIssueInfo() {
        // Library rows carry no MagazineIssueInfo; callers use getLibraryIssueInfo instead.
        return null;
    }

    @Override
    public LibraryIssueInfo getLibraryIssueInfo() {
        return mLibraryIssueInfo;
    }

    @Override
    public List<UsageItemTarget> getListChild() {
        return emptyArrayList;
    }

    @Override
    public int getMagazineIssueType() {
        return mBookType;
    }

    @Override
    public String getPinKeyCode() {
        // Combines a fixed prefix, the code and the format's toString(), for example code "ABC"
        // gives "key_user_storage_prefix_pin_ABC_" followed by the format.
        return "key_user_storage_prefix_pin_" + getCode() + "_" + getFormat().toString();
    }

    @Override
    public String getSizeText() {
        return mTxtSize;
    }

    @Override
    public boolean isLibraryItem() {
        // A row counts as a library item exactly when info is wrapped.
        return mLibraryIssueInfo != null;
    }

    public void setBookType(int mBookType) {
        this.mBookType = mBookType;
    }

    public void setDatasizeMB(long datasizeMB) {
        this.mDatasize = datasizeMB;
    }

    public void setDownload(String download) {
        this.mDownload = download;
    }

    public void setIsDisney(boolean inDisney) {
        this.isDisney = inDisney;
    }

    public void setItemType(int mItemType) {
        this.mItemType = mItemType;
    }

    public void setLibraryIssueInfo(LibraryIssueInfo mLibraryIssueInfo) {
        this.mLibraryIssueInfo = mLibraryIssueInfo;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.mModifiedDate = modifiedDate;
    }

    public void setPathPic(String pathPic) {
        this.mPathPic = pathPic;
    }

    public void setText(String txt) {
        this.mTxt = txt;
    }

    public void setTxtSize(String mTxtSize) {
        this.mTxtSize = mTxtSize;
    }
}
