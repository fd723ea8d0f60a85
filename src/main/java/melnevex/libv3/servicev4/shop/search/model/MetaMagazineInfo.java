/*
 * Models one meta-magazine entry read from JSON through Gson bindings and turns it into the two
 * shapes other code uses. toMagazineInfo copies a chosen subset of fields into a new MagazineInfo
 * and builds a link when none came with the data. toFeatureItemInfo instead hands the entry itself
 * to a MetaMagazineSearchItem. Most fields have only getters, so their values come from
 * deserialization. latestIssueCode, linkUrl and the mature flag also have setters, and changing
 * them alters what toMagazineInfo produces on its next call.
 */
package melnevex.libv3.servicev4.shop.search.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.libv3.ui.search.model.MetaMagazineSearchItem;
import melnevex.libv3.ui.search.model.SearchItem;

import config.AppConfig;

/**
 * A meta-magazine search entry. Each field is bound to the JSON key named in its SerializedName annotation.
 * isDisney has no key and is set only through setIsDisney.
 */
public class MetaMagazineInfo {
  @SerializedName(value = "code")
  private String _code;
  @SerializedName(value = "country")
  private String _country;
  @SerializedName(value = "countryOfOriginCode")
  private String countryOfOriginCode;
  @SerializedName(value = "coverImageUrl")
  private String _coverImageUrl;
  /**
   * The latestBackIssue fields describe the previous issue. toMagazineInfo copies its name and
   * image URL but not its code or its three format flags.
   */
  @SerializedName(value = "latestBackIssueCode")
  private String _latestBackIssueCode;
  @SerializedName(value = "latestBackIssueCoverImageUrl")
  private String _latestBackIssueImageUrl;
  @SerializedName(value = "latestBackIssueName")
  private String _latestBackIssueName;
  @SerializedName(value = "latestBackIssueSupportsEpub")
  private boolean latestBackIssueSupportsEpub;
  @SerializedName(value = "latestBackIssueSupportsIxvavel")
  private boolean latestBackIssueSupportsIxvavel;
  @SerializedName(value = "latestBackIssueSupportsPdf")
  private boolean latestBackIssueSupportsPdf;
  @SerializedName(value = "latestIssueCode")
  private String latestIssueCode;
  @SerializedName(value = "latestIssueDate")
  private String _latestIssueDate;
  @SerializedName(value = "latestIssueName")
  private String _latestIssueName;
  /**
   * These latest-issue format flags reach toMagazineInfo through isEpubFormat, isPDFFormat and
   * isIxvavelFormat, whose names drop the latestIssue prefix.
   */
  @SerializedName(value = "latestIssueSupportsEpub")
  private boolean latestIssueSupportsEpub;
  @SerializedName(value = "latestIssueSupportsIxvavel")
  private boolean latestIssueSupportsIxvavel;
  @SerializedName(value = "latestIssueSupportsPdf")
  private boolean latestIssueSupportsPdf;
  /**
   * Gson leaves primitive fields at their Java defaults when a key is absent, so a missing
   * permissionLevel, rank or rating reads as 0.
   */
  @SerializedName(value = "permissionLevel")
  private int _permissionLevel;
  @SerializedName(value = "rank")
  private int _rank;
  @SerializedName(value = "rating")
  private int _rating;
  @SerializedName(value = "title")
  private String _title;
  /** Changes whenever the magazine's latest cover changes. */
  @SerializedName(value = "hash")
  private String hash;
  @SerializedName(value = "isMatureContent")
  private boolean isMatureContent;
  @SerializedName(value = "linkUrl")
  private String linkUrl;
  /**
   * categoryIdsList has no initializer, so it is null rather than empty when the key is absent,
   * and getCategoryIdsList passes that null on.
   */
  @SerializedName(value = "categoryIds")
  private List<String> categoryIdsList;

  private boolean isDisney;

  /**
   * Builds a fresh MagazineInfo on every call. The latest issue name fills both the subtitle and
   * latestIssueName, and the cover image URL becomes the image URL. Country, country of origin,
   * hash, category ids, the back-issue code, the back-issue format flags and isDisney are not
   * carried over.
   */
  @SuppressWarnings("WeakerAccess") public MagazineInfo toMagazineInfo(){
    MagazineInfo magazineInfo = new MagazineInfo();
    magazineInfo.setTitle(getTitle());
    magazineInfo.setSubTitle(getLatestIssueName());
    magazineInfo.set_permissionLevel(getPermissionLevel());
    magazineInfo.setCode(getCode());
    magazineInfo.setImageUrl(getCoverImageUrl());
    magazineInfo.setMatureContent(isMatureContent());
    magazineInfo.setRating(getRating());
    // Without a link, fall back to a deep link to the latest issue
    if (getLinkUrl() == null || getLinkUrl().isEmpty()) {
      // A non-empty linkUrl is copied across as is. A null or empty linkUrl builds a link from
      // the configured scheme, "://mi/" and the
      // latest issue code. When latestIssueCode is null, the link ends in "null".
      magazineInfo.setLinkUrl(
          AppConfig.getInstance().getSecret() + "://mi/" + getLatestIssueCode());
    } else {
      magazineInfo.setLinkUrl(getLinkUrl());
    }
    magazineInfo.setLatestBackIssueName(getLatestBackIssueName());
    magazineInfo.setLatestIssueName(getLatestIssueName());
    magazineInfo.setLatestBackIssueImageUrl(getLatestBackIssueImageUrl());
    magazineInfo.setRank(getRank());
    magazineInfo.setLatestIssueDate(getLatestIssueDate());
    // Format support comes from the latest-issue flags, not the back-issue ones, so a back issue
    // that supports only PDF does not set PDF support here.
    magazineInfo.setisSupportsEpub(isEpubFormat());
    magazineInfo.setisSupportsPdf(isPDFFormat());
    magazineInfo.setisSupportsIxvavel(isIxvavelFormat());
    return magazineInfo;
  }

  public List<String> getCategoryIdsList() {
    return categoryIdsList;
  }

  public boolean isDisney() {
    return isDisney;
  }

  public void setIsDisney(boolean isDisney) {
    this.isDisney = isDisney;
  }

  public String getCode() {
    return _code;
  }

  public String getCountry() {
    return _country;
  }

  public String getCountryOfOriginCode() {
    return countryOfOriginCode;
  }

  public String getCoverImageUrl() {
    return _coverImageUrl;
  }

  public String getLatestBackIssueCode() {
    return _latestBackIssueCode;
  }

  public String getLatestBackIssueImageUrl() {
    return _latestBackIssueImageUrl;
  }

  public String getLatestBackIssueName() {
    return _latestBackIssueName;
  }

  public boolean isLatestBackIssueSupportsEpub() {
    return latestBackIssueSupportsEpub;
  }

  public boolean isLatestBackIssueSupportsIxvavel() {
    return latestBackIssueSupportsIxvavel;
  }

  public boolean isLatestBackIssueSupportsPdf() {
    return latestBackIssueSupportsPdf;
  }

  public String getLatestIssueCode() {
    return latestIssueCode;
  }

  /**
   * The new code shows up in toMagazineInfo only when linkUrl is null or empty, because it is used
   * solely to build the fallback link.
   */
  public void setLatestIssueCode(String latestIssueCode) {
    this.latestIssueCode = latestIssueCode;
  }

  public String getLatestIssueDate() {
    return _latestIssueDate;
  }

  public String getLatestIssueName() {
    return _latestIssueName;
  }

  /**
   * Reads the latest-issue flag. The back-issue flag has its own getter,
   * isLatestBackIssueSupportsEpub.
   */
  public boolean isEpubFormat() {
    return latestIssueSupportsEpub;
  }

  public boolean isIxvavelFormat() {
    return latestIssueSupportsIxvavel;
  }

  public boolean isPDFFormat() {
    return latestIssueSupportsPdf;
  }

  public int getPermissionLevel() {
    return _permissionLevel;
  }

  public int getRank() {
    return _rank;
  }

  public int getRating() {
    return _rating;
  }

  public String getHash() {
    return hash;
  }

  public String getTitle() {
    return _title;
  }

  public boolean isMatureContent() {
    return isMatureContent;
  }

  public String getLinkUrl() {
    return linkUrl;
  }

  /**
   * Setting null or "" here makes the next toMagazineInfo call build the fallback link instead of
   * copying this value.
   */
  public void setLinkUrl(String linkUrl) {
    this.linkUrl = linkUrl;
  }

  /**
   * Overrides the parsed flag. toMagazineInfo reads whatever value is held when it runs.
   */
  public void setMatureContent(boolean matureContent) {
    isMatureContent = matureContent;
  }

  /**
   * Passes this object to the MetaMagazineSearchItem constructor instead of copying fields into a
   * new model as toMagazineInfo does.
   */
  @SuppressWarnings("WeakerAccess") public SearchItem toFeatureItemInfo() {
    return new MetaMagazineSearchItem(this);
  }
}
