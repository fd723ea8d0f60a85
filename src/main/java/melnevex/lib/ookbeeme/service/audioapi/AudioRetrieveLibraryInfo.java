/*
 * Holds one audiobook entry from a user's library together with its chapter list. Jackson can fill
 * it through the no-argument constructor and the annotated fields, or it can be copied from an
 * ObAudioUserData or a UserLibraryInfo. Both copy constructors fill the same ten fields and leave
 * chapters unset, so getChapters and getList return null until Jackson, setChapters or setList
 * supplies a list. getList and setList are the ListHolder view of the chapters field.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;
import melnevex.lib.v3.audio.model.ObAudioUserData;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

public class AudioRetrieveLibraryInfo implements ListHolder<LibraryAudioChapterInfo> {

	public AudioRetrieveLibraryInfo() {
	}

	/**
	 * Copies from ObAudioUserData, where getAudiobookId fills audioId and getImageUrl fills
	 * coverImageUrl; data must be non-null.
	 */
	public AudioRetrieveLibraryInfo(ObAudioUserData data) { 

		this.audioId = data.getAudiobookId();
		this.issueDate = data.getIssueDate();
		this.addedDate = data.getAddedDate();
		this.remove = data.isRemove();
		this.author = data.getAuthor();
		this.duration = data.getDuration();
		this.narrator = data.getNarrator();
		this.title = data.getTitle();
		this.coverImageUrl = data.getImageUrl();
		this.permissionLevel = data.getPermissionLevel();
	}

	

	@JsonProperty("audioId")
	int audioId;

	@JsonProperty("title")
	String title;

	@JsonProperty("coverImageUrl")
	String coverImageUrl;

	@JsonProperty("issueDate")
	String issueDate;
	@JsonProperty("chapters")
	List<LibraryAudioChapterInfo> chapters;

	@JsonProperty("addedDate")
	String addedDate;
	 
	/**
	 * The JSON key is isRemove, while the field and its accessors use remove.
	 */
	@JsonProperty("isRemove")
	boolean remove;
	
	@JsonProperty("author")
	String author;
	
	@JsonProperty("duration")
	int duration; 
	
	@JsonProperty("narrator")
	String narrator;  
	
	@JsonProperty("permissionLevel")
	int permissionLevel; 

	/**
	 * Copies from UserLibraryInfo. Here addedDate comes from getPurchaseDate and title from
	 * getDisplayTitleReader, so the two constructors take those two values from differently named
	 * sources.
	 */
	public AudioRetrieveLibraryInfo(UserLibraryInfo book) {
		this.audioId = book.getAudioBookID();
		this.issueDate = book.getIssueDate();
		this.addedDate = book.getPurchaseDate();
		this.remove = book.isRemove();
		this.author = book.getAuthor();
		this.duration = book.getDuration();
		this.narrator = book.getNarrator();
		this.title = book.getDisplayTitleReader();
		this.coverImageUrl = book.getCoverUrl();
		this.permissionLevel = book.getPermissionLevel();
	}

	public String getAddedDate(){
		return addedDate;
	}
	
	public int getAudioId() {
		return audioId;
	}

	public String getAuthor() {
		return author;
	}
	
	public List<LibraryAudioChapterInfo> getChapters() {
		return chapters;
	}
	
	public String getCoverImageUrl() {
		return coverImageUrl;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public String getIssueDate() {
		return issueDate;
	}
	/**
	 * Returns the same list object as getChapters. A list passed to setList or setChapters is
	 * stored without copying, so later changes to it show up here.
	 */
	@Override
	public List<LibraryAudioChapterInfo> getList() {
		return this.chapters;
	}

	public String getNarrator() {
		return narrator;
	}
	
	public int getPermissionLevel() {
		return permissionLevel;
	}
	
	public String getTitle() {
		return title;
	}

	public boolean isRemove(){
		return remove;
	}
	
	public void setAddedDate(String addedDate){
		this.addedDate = addedDate;
	}
	
	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setChapters(List<LibraryAudioChapterInfo> chapters) {
		this.chapters = chapters;
	}

	public void setCoverImageUrl(String coverImageUrl) {
		this.coverImageUrl = coverImageUrl;
	}


	public void setDuration(int duration) {
		this.duration = duration;
	}

	
	public void setIssueDate(String issueDate) {
		this.issueDate = issueDate;
	}

	public void setNarrator(String narrator) {
		this.narrator = narrator;
	}

	@Override
	public void setList(List<LibraryAudioChapterInfo> list) {
		this.chapters = list;

	}
	public void setPermissionLevel(int permissionLevel) {
		this.permissionLevel = permissionLevel;
	}

	/**
	 * Prints only audioId, title, coverImageUrl, issueDate and addedDate; chapters and the
	 * remaining fields are left out.
	 */
	@Override
	public String toString() {
		return "AudioRetrieveLibraryInfo [audioId=" + audioId + ", title=" + title + ", coverImageUrl=" + coverImageUrl + ", issueDate=" + issueDate
				+ ", addedDate=" + addedDate + "]";
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
