/*
 * Holds one magazine search hit, which may carry an audioId. Jackson binds the annotated fields,
 * and setters fill the rest. The hit is exposed as a MagazineItem and, through toFeatureItemInfo,
 * wrapped in a MagazineSearchItem. getCode and getMagazineCode fall back to the numeric audioId
 * when no code was given, and getIssueCode falls back to a value derived from linkUrl.
 */
package melnevex.libv3.servicev4.shop.search.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonProperty;

import storage.ContentFileLocator;

import java.io.Serializable;

import melnevex.lib.ookbeeme.service.catalogapi.PdfSample;
import melnevex.libv3.ui.search.model.MagazineSearchItem;
import melnevex.libv3.ui.search.model.SearchItem;

import magazine.MagazineItem;

public class SearchMagazineItemInfo implements Serializable,MagazineItem {
  /**
   * A fixed serialVersionUID keeps Java serialization's class check stable across builds. Changing
   * it makes previously serialized instances fail to load.
   */
  private static final long serialVersionUID = 8309681475400531379L;

  public static final int PERMISSION_UNKNOW = -1;
  public static final int PERMISSION_FREE = 0;
  public static final int PERMISSION_BACKISSUE = 1;
  public static final int PERMISSION_BASIC = 2;
  public static final int PERMISSION_PREMIUM = 3;
  public static final int PERMISSION_DISNEY = 5;

  @JsonProperty("audioId") private int audioId;
  @JsonProperty("audioSampleUrl") private String audioSampleUrl;
  @JsonProperty("code") private String code;
  @JsonProperty("imageUrl") private String imageUrl;
  @JsonProperty("linkUrl") private String linkUrl;
  @JsonProperty("title") private String title;
  @JsonProperty("subtitle") private String subtitle;
  @JsonProperty("hasPdfSample") private boolean hasPdfSample;
  /**
   * Starts at -1, the value of PERMISSION_UNKNOW, so a missing key reads as unknown rather than as
   * PERMISSION_FREE (0).
   */
  @JsonProperty("permissionLevel") private int _permissionLevel=-1;
  @JsonProperty("pdfSample") private PdfSample pdfSample;
  @JsonProperty("isMatureContent") private boolean isMatureContent;
  @JsonProperty("rating") private double rating;
  @JsonProperty("supportsPdf") private boolean supportsPdf;
  @JsonProperty("supportsEpub") private boolean supportsEpub;
  /**
   * The JSON key "supportsIxvavel" lands in supportsGilan. Its getter and setter use the Ixvavel
   * name.
   */
  @JsonProperty("supportsIxvavel") private boolean supportsGilan;
  /**
   * The fields from here on have no JsonProperty annotation. Apart from isDisney, each has a
   * setter in this class.
   */
  private String latestIssueDate;
  /**
   * No setter or binding in this class writes isDisney, so isDisney() returns whatever this field
   * was last given.
   */
  private boolean isDisney;
  private String issueCode;
  private String mLatestBackIssueImageUrl;
  private String mLatestBackIssueName;
  private String mNarrator;
  private String mLatestIssueName;
  private int mRank;

  /**
   * Lazily fills code from audioId. With code null and audioId 1234, the first call stores and
   * returns "1234". An audioId of 0 counts as absent, so code stays null. Only null triggers the
   * fallback, so an empty code is returned unchanged.
   */
  public String getCode() {
    if (code == null && audioId != 0) code = audioId + "";
    return code;
  }

  public String getImageUrl() {
    return imageUrl;
  }


  /**
   * A null or empty issueCode with a non-empty linkUrl yields
   * ContentFileLocator.stripPathPrefix(linkUrl), recomputed on every call and never stored.
   * Otherwise the stored issueCode is returned, so it can still be null or empty when linkUrl is
   * empty too.
   */
  public String getIssueCode() {
    if (TextUtils.isEmpty(issueCode) && !TextUtils.isEmpty(linkUrl)) {
      return ContentFileLocator.stripPathPrefix(linkUrl);
    }
    return issueCode;
  }

  public void setIssueCode(String issueCode) {
    this.issueCode = issueCode;
  }

  public void setCode(String code) {
    this.code = code;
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
   * Never returns null: a missing linkUrl comes back as an empty string, while the field itself
   * keeps its null.
   */
  public String getLink() {
    return linkUrl == null ? "" : linkUrl;
  }

  public String getNarrator() {
    return mNarrator;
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

  public boolean isDisney() {
    return isDisney;
  }

  public boolean hasPdfSample() {
    return hasPdfSample;
  }

  public boolean isActivePlaySample() {
    return isActivePlaySample;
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

  public void setImageUrl(String imageUrl) {
    this.imageUrl = imageUrl;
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

  public void setMatureContent(boolean matureContent) {
    isMatureContent = matureContent;
  }

  public void setNarrator(String mNarrator) {
    this.mNarrator = mNarrator;
  }

  public void setPdfSample(PdfSample pdfSample) {
    this.pdfSample = pdfSample;
  }

  public void setRank(int rank) {
    this.mRank = rank;
  }

  public void setRating(double rating) {
    this.rating = rating;
  }

  /**
   * setSubTitle and setSubtitle both write the same subtitle field, so either spelling works and
   * the later call wins.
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
   * Accepts any int, with no check against the PERMISSION_* constants.
   */
  public void set_permissionLevel(int _permissionLevel) {
    this._permissionLevel = _permissionLevel;
  }

  public void setisSupportsEpub(boolean isSupportsEpub) {
    this.supportsEpub = isSupportsEpub;
  }

  public void setIsActivePlaySample(boolean activePlaySample) {
    isActivePlaySample = activePlaySample;
  }

  public void setisSupportsIxvavel(boolean isSupportsIxvavel) {
    this.supportsGilan = isSupportsIxvavel;
  }

  public void setisSupportsPdf(boolean isSupportsPdf) {
    this.supportsPdf = isSupportsPdf;
  }

  /**
   * Not bound from JSON. It stays false until setIsActivePlaySample is called.
   */
  private boolean isActivePlaySample;

  /**
   * Passes this object itself to MagazineSearchItem rather than a copy of its fields.
   */
  public SearchItem toFeatureItemInfo() {
    return new MagazineSearchItem(this);
  }

  /**
   * Applies the same audioId fallback as getCode and writes the result into code. Whichever of the
   * two runs first fixes the value both return afterwards.
   */
  @Override
  public String getMagazineCode() {
    if (code == null && audioId != 0) code = audioId + "";
    return code;
  }
}
