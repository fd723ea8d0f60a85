/*
 * Models one catalog entry as read by Gson, made Serializable with a fixed serialVersionUID. Most
 * members are plain accessors. The few with logic derive identifiers: the code falls back to the
 * audio id, and the issue code falls back to the link URL with its path prefix stripped. The
 * permission constants name the values the permission level can hold; it starts at unknown (-1)
 * until parsing or set_permissionLevel supplies one.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import android.text.TextUtils;

import storage.ContentFileLocator;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

import magazine.MagazineItem;

public class MagazineInfo implements Serializable, MagazineItem {


	/**
	 * Permission levels are plain ints, so FREE (0) and an unsupplied level (-1) must be told
	 * apart by value.
	 */
	public static final int PERMISSION_BACKISSUE = 1;
	public static final int PERMISSION_BASIC = 2;
	public static final int PERMISSION_DISNEY = 5;
	public static final int PERMISSION_FREE = 0;
	public static final int PERMISSION_PREMIUM = 3;
	public static final int PERMISSION_UNKNOW = -1;
	/**
	 * A fixed value keeps stored serialized copies readable after the class changes.
	 * getSerialVersionUID repeats this literal, so both must change together.
	 */
	private static final long serialVersionUID = 8309681475400531379L;



    @SerializedName("audioId")
	private int audioId;
    @SerializedName("audioSampleUrl")
	private String audioSampleUrl;
    @SerializedName("code")
	private String code;
    @SerializedName("hasPdfSample")
	private boolean hasPdfSample;
    @SerializedName("imageUrl")
	private String imageUrl;
	/**
	 * No SerializedName; it changes only through setIsActivePlaySample.
	 */
	private boolean isActivePlaySample;
    @SerializedName("isDisney")
	private boolean isDisney;
    @SerializedName("isFree")
	private boolean isFree;
    @SerializedName("isMatureContent")
	private boolean isMatureContent;
	private String issueCode;
	private String latestIssueDate;
    @SerializedName("linkUrl")
	private String linkUrl;
	private String mLatestBackIssueImageUrl;
	private String mLatestBackIssueName;
	private String mLatestIssueName;
	private String mNarrator;
	private int mRank;
	private String navigationHint;
    @SerializedName("pdfSample")
	private PdfSample pdfSample;
    /**
     * Defaults to PERMISSION_UNKNOW so that a missing "permissionLevel" key is not mistaken for
     * PERMISSION_FREE (0).
     */
    @SerializedName("permissionLevel")
	private int _permissionLevel = PERMISSION_UNKNOW;
    @SerializedName("rating")
	private double rating;
    @SerializedName("subtitle")
	private String subtitle;
    @SerializedName("supportsEpub")
	private boolean supportsEpub;
    /**
     * The Java name differs from the JSON key; isSupportsIxvavel and setisSupportsIxvavel read and
     * write this field.
     */
    @SerializedName("supportsIxvavel")
	private boolean supportsGilan;
    @SerializedName("supportsPdf")
	private boolean supportsPdf;
    @SerializedName("title")
	private String title;

	/**
	 * Fills in the code from audioId when none was given: audioId 42 gives "42". The result is
	 * stored, so later audioId changes do not alter it. When audioId is 0, a null code stays null.
	 */
	public String getCode() {
		if (code == null && audioId != 0){
			code = audioId + "";
		}
		return code;
	}

	/**
	 * Returns imageUrl unchanged, null included.
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * Prefers the stored issue code. Only when it is null or empty and linkUrl is not does it
	 * return linkUrl passed through ContentFileLocator.stripPathPrefix. The derived value is not
	 * stored, so it follows later link changes.
	 */
	public String getIssueCode() {
		if (TextUtils.isEmpty(issueCode) && (!TextUtils.isEmpty(linkUrl))){
			return ContentFileLocator.stripPathPrefix(linkUrl);
		}
		return issueCode;
	}

	/**
	 * Same fallback as getCode, repeated for the MagazineItem interface. Both methods share and
	 * fill the same stored code.
	 */
	@Override
	public String getMagazineCode() {
		if (code == null && audioId != 0){
			code = audioId + "";
		}
		return code;
	}

	/**
	 * Returns a copy of the serialVersionUID literal rather than reading the constant.
	 */
	public static long getSerialVersionUID() {
		return 8309681475400531379L;
	}

	public int getAudioId() {
		return audioId;
	}

	public String getAudioSampleUrl() {
		return audioSampleUrl;
	}

	public String getLatestBackIssueImageUrl() {
		return mLatestBackIssueImageUrl;
	}

	public String getLatestBackIssueName() {
		return mLatestBackIssueName;
	}

	public String getLatestIssueDate() {
		return latestIssueDate;
	}

	public String getLatestIssueName() {
		return mLatestIssueName;
	}

	/**
	 * Returns an empty string for a missing link. getIssueCode, by contrast, works from the raw
	 * linkUrl.
	 */
	public String getLink() {
		String link = linkUrl;
		if (linkUrl == null){
			link = "";
		}
		return link;
	}

	public String getNarrator() {
		return mNarrator;
	}

	public String getNavigationHint() {
		return navigationHint;
	}

	public PdfSample getPdfSample() {
		return pdfSample;
	}

	public int getPermissionLevel() {
		return _permissionLevel;
	}

	public int getRank() {
		return mRank;
	}

	public double getRate() {
		return rating;
	}

	public String getSubTitle() {
		return subtitle;
	}

	@Override
	public String getTitle() {
		return title;
	}

	public boolean hasPdfSample() {
		return hasPdfSample;
	}

	public boolean isActivePlaySample() {
		return isActivePlaySample;
	}

	public boolean isDisney() {
		return isDisney;
	}

	public boolean isFree() {
		return isFree;
	}

	public boolean isMatureContent() {
		return isMatureContent;
	}

	public boolean isSupportsEpub() {
		return supportsEpub;
	}

	public boolean isSupportsIxvavel() {
		return supportsGilan;
	}

	public boolean isSupportsPdf() {
		return supportsPdf;
	}

	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}

	public void setAudioSampleUrl(String audioSampleUrl) {
		this.audioSampleUrl = audioSampleUrl;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setFree(boolean free) {
		isFree = free;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setIsActivePlaySample(boolean isActivePlaySample) {
		this.isActivePlaySample = isActivePlaySample;
	}

	public void setIsDisney(boolean isDisney) {
		this.isDisney = isDisney;
	}

	public void setIssueCode(String issueCode) {
		this.issueCode = issueCode;
	}

	public void setLatestBackIssueImageUrl(String mLatestBackIssueImageUrl) {
		this.mLatestBackIssueImageUrl = mLatestBackIssueImageUrl;
	}

	public void setLatestBackIssueName(String mLatestBackIssueName) {
		this.mLatestBackIssueName = mLatestBackIssueName;
	}

	public void setLatestIssueDate(String latestIssueDate) {
		this.latestIssueDate = latestIssueDate;
	}

	public void setLatestIssueName(String mLatestIssueName) {
		this.mLatestIssueName = mLatestIssueName;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setMatureContent(boolean isMatureContent) {
		this.isMatureContent = isMatureContent;
	}

	public void setNarrator(String mNarrator) {
		this.mNarrator = mNarrator;
	}

	public void setNavigationHint(String navigationHint) {
		this.navigationHint = navigationHint;
	}

	public void setPdfSample(PdfSample pdfSample) {
		this.pdfSample = pdfSample;
	}

	public void setRank(int mRank) {
		this.mRank = mRank;
	}

	public void setRating(double rating) {
		this.rating = rating;
	}

	/**
	 * setSubTitle and setSubtitle both write the same subtitle field.
	 */
	public void setSubTitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Accepts any int; nothing checks it against the PERMISSION constants.
	 */
	public void set_permissionLevel(int _permission) {
		this._permissionLevel = _permission;
	}

	public void setisSupportsEpub(boolean isSupportsEpub) {
		this.supportsEpub = isSupportsEpub;
	}

	public void setisSupportsIxvavel(boolean supportIxvavel) {
		supportsGilan = supportIxvavel;
	}

	public void setisSupportsPdf(boolean isSupportsPdf) {
		this.supportsPdf = isSupportsPdf;
	}
}
