/*
 * Holds a usage-storage row whose values come mostly from setters, built empty, from a
 * LibraryIssueInfo, or from a MagazineIssueInfo. When library info is set, it takes precedence
 * over the magazine info for getCode, getFormat and isLibraryItem. compareTo orders items by
 * getDateTime, so an item without a modified date sorts as if dated now.
 */
package melnevex.lib.v3.data.adapter.usagestorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.v3.audio.model.ObAudioUserData;

import app.model2.BookFormat;

public class UsageItem_Deprecated implements UsageItemTarget {

	private String _txtSize = "";
	private long mDatasize = 0;
	private Date mModifiedDate;
	private String download = "";
	private String pathPic = "";
	private String mTxt = "";

	private LibraryIssueInfo _libInfo;
	private MagazineIssueInfo mIssueInfo;
	/**
	 * Default item type returned by getItemType until setItemType changes it.
	 */
	private int mItemType = 1;
	private File sourceFile;
	private List<UsageItemTarget> emptyArrayList = new ArrayList<UsageItemTarget>();

	

	/**
	 * Book type returned by getMagazineIssueType; it is 1 unless the magazine-info constructor or
	 * setBookType replaces it.
	 */
	private int mBookType = 1;

	public UsageItem_Deprecated() {
		super();
	}

	public UsageItem_Deprecated(LibraryIssueInfo issueInfo) {
		super();
		_libInfo = issueInfo;
	}

	public UsageItem_Deprecated(MagazineIssueInfo magazineInfo) {
		super();
		mIssueInfo = magazineInfo;
		// magazineInfo must not be null; its name becomes the display text and its issue type
		// becomes the book type.
		mTxt = magazineInfo.getMagazineName();
		pathPic = getPathPic();
		mBookType = magazineInfo.getMagazineIssueType();
	}

	public void setSizeText(String txtSize) {
		this._txtSize = txtSize;
	}

	public void setDatasizeMB(long size) {
		mDatasize = size;
	}

	public void setItemType(int type) {
		mItemType = type;
	}

	public void setIssueInfo(MagazineIssueInfo info) {
		mIssueInfo = info;
	}

	public void setDownload(String download) {
		this.download = download;
	}

	public void setPathPic(String pic) {
		pathPic = pic;

	}

	public void setText(String text) {
		this.mTxt = text;
	}

	@Override
	public String getText() {
		return mTxt;
	}

	@Override
	public long getDataSizeMB() {
		return mDatasize;
	}

	@Override
	public String getSizeText() {
		return _txtSize;
	}

	@Override
	public String getCode() {
		// When _libInfo is null, mIssueInfo must have been set, or this call fails on a null
		// reference.
		if (_libInfo != null)
			return _libInfo.getCode();
		else
			return mIssueInfo.getIssueCode();
	}

	@Override
	public boolean isLibraryItem() {
		return _libInfo != null;
	}

	@Override
	public MagazineIssueInfo getIssueInfo() {
		return mIssueInfo;
	}

	@Override
	public LibraryIssueInfo getLibraryIssueInfo() {
		return _libInfo;
	}

	@Override
	public int getItemType() {
		return mItemType;
	}

	@Override
	public BookFormat getFormat() {
		// Falls back to PDF when neither source is set, as with the no-argument constructor.
		if (_libInfo != null)
			return _libInfo.getActiveFormat();
		else if (mIssueInfo != null)
			return mIssueInfo.getActiveFormat();
		else
			return BookFormat.PDF;
	}

	@Override
	public String getDownload() {
		return download;
	}

	@Override
	public Date getDateTime() {
		return mModifiedDate == null ? new Date(System.currentTimeMillis()):mModifiedDate;
	} 
	public void setModifiedDate(Date modifieddate) {
		this.mModifiedDate = modifieddate;
	}
	@Override
	public String toString() {
		return "UsageItem_Deprecated [_txtSize=" + _txtSize + ", download=" + download + ", pathPic=" + pathPic
				+ ", mTxt=" + mTxt + ", _libInfo=" + _libInfo + ", mIssueInfo=" + mIssueInfo + ", sourceFile="
				+ sourceFile + "]";
	}
	@Override
	public List<UsageItemTarget> getListChild() {
		return emptyArrayList;
	}
	@Override
	public int getMagazineIssueType() {
		return mBookType;
	}

	public void setBookType(int mBookType) {
		this.mBookType = mBookType;
	}

	@Override
	public int compareTo(UsageItemTarget another) {
		// Orders by date, oldest first; an undated item counts as the current time, so it sorts
		// after an item dated in the past.
		return getDateTime().compareTo(another.getDateTime());
	}

	@Override
	public String getPinKeyCode() {
		// Same key layout as the user-library item, so an item with the same code and format text
		// maps to the same pin key.
		return "key_user_storage_prefix_pin_"+getCode()+"_"+getFormat().toString();
	}

	@Override
	public String getPathPic() {
		return pathPic;
	}
	@Override
	public boolean isDisney() {
		return false;
	}
	@Override
	public ObAudioUserData getAudioUserData() {
		return null;
	}

	
}
