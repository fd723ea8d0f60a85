/*
 * Wraps one UserLibraryInfo and a BookFormat chosen at construction as a UsageItemTarget. Code,
 * cover, Disney flag and issue type are read from the wrapped library info on each call. Size,
 * size text, download text and modified date come only through the setters. getIssueInfo builds a
 * new MagazineIssueInfo on every call, and getAudioUserData looks up audio data for the signed-in
 * user.
 */
package melnevex.lib.v3.data.adapter.usagestorage;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.ookbeeme.service.libraryapi.model.LibraryIssueInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

import app.model2.BookFormat;

import config.AppConfig;

public class UsageItemUserLibraryInfo  implements UsageItemTarget{
	
	
	private long mDatasize = 0;
	private Date mModifiedDate;
	private String txtSize;
	private String download;

	/**
	 * The same list instance is returned by every getListChild call, so anything a caller adds to
	 * it shows up in later calls.
	 */
	private List<UsageItemTarget> emptyArrayList = new ArrayList<UsageItemTarget>();

	private UserLibraryInfo libraryInfo;
	private BookFormat mFormat = BookFormat.NONE;
	
	public UsageItemUserLibraryInfo(UserLibraryInfo libraryInfo,BookFormat format) {
		super();
		this.libraryInfo = libraryInfo;
		this.mFormat = format;
	}
	public void setSizeText(String txtSize) {
		this.txtSize = txtSize;
	}
	public void setDatasizeMB(long size) {
		mDatasize = size;
	}



	public void setDownload(String download) {
		this.download = download;
	}

	@Override
	public long getDataSizeMB() {
		return mDatasize;
	}
	@Override
	public String getSizeText() {
		return txtSize;
	}

	@Override
	public String getText() {
		String output  ;
		// Example: magazine name "Mag", format label "L" and issue name "Vol" give "Mag (L)"; for
		// newspaper or magazine types, " Vol" is appended to give "Mag (L) Vol".
		if(getFormat() != BookFormat.NONE) output = (libraryInfo.getMagazineName() +" ("+mFormat.getLabel()+")");
		else output = (libraryInfo.getMagazineName());
		if(libraryInfo.isNewsPaperType() || libraryInfo.isMagazineType()) output = output +" "+ libraryInfo.getName();
		return output;
	}

	@Override
	public String getCode() {
		return libraryInfo.getIssueCode();
	}
	@Override
	public boolean isLibraryItem() {
		return false;
	}

	@Override
	public MagazineIssueInfo getIssueInfo() {
		MagazineIssueInfo  info = new MagazineIssueInfo();
			
			info.setMagazineIssueCode(libraryInfo.getIssueCode());
			// For EPUB items the code "3" is added to the support-format list; for other items the
			// list is left as MagazineIssueInfo creates it.
			if(libraryInfo.isEpubFormat())info.getListSupportFormat().add("3");
			info.setHeadCode(libraryInfo.getMagazineCode());
			info.setMagazineType(libraryInfo.getMagazineIssueType());
			return info ;
	}

	@Override
	public LibraryIssueInfo getLibraryIssueInfo() {
		return null;
	}

	@Override
	public int getItemType() {
		// The item type string "Audio" maps to 2, and any other string maps to 1.
		if(libraryInfo.getItemType().equals("Audio"))return 2;
		else return 1;
	}
	@Override
	public BookFormat getFormat() {
		return mFormat;
	}

	@Override
	public String getDownload() {
		return download;
	}

	@Override
	public Date getDateTime() {
		// With no modified date set, each call returns the current time, so two calls can return
		// different dates.
		return mModifiedDate == null ? new Date(System.currentTimeMillis()):mModifiedDate;
	}
	
	public void setModifiedDate(Date modifieddate) {
		this.mModifiedDate = modifieddate;
	}
	@Override
	public List<UsageItemTarget> getListChild() {
		return emptyArrayList;
	}
	@Override
	public int getMagazineIssueType() {
		return libraryInfo.getMagazineIssueType();
	}
	@Override
	public int compareTo(UsageItemTarget another) {
		return 0;
	}



	@Override
	public String getPinKeyCode() {
		// Example: code "C1" and format text "F" give "key_user_storage_prefix_pin_C1_F".
		return "key_user_storage_prefix_pin_"+getCode()+"_"+getFormat().toString();
	}

	@Override
	public String getPathPic() {
		return libraryInfo.getCoverUrl();
	}
	@Override
	public boolean isDisney() {
		return libraryInfo.isDisney();
	}
	@Override
	public ObAudioUserData getAudioUserData() {
		// Uses the current session's user id and this item's audio book id, together with the app
		// context, to find the audio user data.
		return ObAudioUserData.find(UserSession2.getInstance().getSession().getSession().getToken().getUserId(),libraryInfo.getAudioBookID(), AppConfig.getInstance().getContext(),false);
	}

}
