/*
 * Holds the detail payload for an audio title, which Gson fills from JSON and which is carried as
 * the data type of an ApiResponse. AudioDetailInfo is a bag of store, pricing, credit and media
 * fields that callers read through getters. contentRevision is the only field that also has a
 * setter. Its one piece of logic turns those fields into a UserLibraryInfo. It copies identity,
 * cover, credits and publisher, and pins the format to Audio with the other formats and the series
 * cleared. It then asks the built object what kind of item it is and stores a matching issue-type
 * number.
 */
package melnevex.libv3.servicev4.shop.detail.audio.model;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.ApiResponse;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;

import app.model2.BookFormat;

/**
 * Binds the response wrapper to AudioDetailInfo as its payload type and adds no members of its
 * own.
 */
public class AudioDetailJson extends ApiResponse<AudioDetailJson.AudioDetailInfo> {

  /**
   * Declared Serializable, so any field type added here must also be serializable for the whole
   * object to serialize.
   */
  public static class AudioDetailInfo implements Serializable {
    /**
     * Each SerializedName value must match the JSON key exactly. A Java field can be renamed
     * freely, but changing the annotation string stops that key from being parsed.
     */
    @SerializedName("appStoreOnePriceProductId") private String appStoreOnePriceProductId;
    @SerializedName("appStoreProductId") private String appStoreProductId;
    @SerializedName("audioId") private String audioId;
    @SerializedName("author") private String author;
    /**
     * The author credit arrives both as the single author string and as these three lists. Only
     * the single string is copied into the library info.
     */
    @SerializedName("authorIds") private List<String> authorIds;
    @SerializedName("authorNames") private List<String> authorNames;
    @SerializedName("authorUrls") private List<String> authorUrls;
    @SerializedName("category") private String category;
    @SerializedName("categoryId") private String categoryId;
    @SerializedName("categoryUrl") private String categoryUrl;
    @SerializedName("chapter") private String chapter;
    /**
     * This is the one field with a setter. Its current value is copied unchanged into the library
     * info's content revision.
     */
    @SerializedName("contentRevision") private int contentRevision;
    @SerializedName("country") private String country;
    @SerializedName("coverUrl") private String coverUrl;
    @SerializedName("currency") private String currency;
    @SerializedName("description") private String description;
    @SerializedName("duration") private String duration;
    @SerializedName("format") private String format;
    @SerializedName("googlePlayProductId") private String googlePlayProductId;
    @SerializedName("isDisplayAds") private boolean isDisplayAds;
    @SerializedName("isFree") private boolean isFree;
    @SerializedName("isFreeBackIssue") private boolean isFreeBackIssue;
    @SerializedName("isFreemium") private boolean isFreemium;
    @SerializedName("isMatureContent") private boolean isMatureContent;
    @SerializedName("isbn") private String isbn;
    @SerializedName("language") private String language;
    @SerializedName("linkShareFacebook") private String linkShareFacebook;
    @SerializedName("narrator") private String narrator;
    /**
     * As with authors, only the single narrator string reaches the library info. These lists are
     * exposed through getters alone.
     */
    @SerializedName("narratorIds") private List<String> narratorIds;
    @SerializedName("narratorNames") private List<String> narratorNames;
    @SerializedName("narratorUrls") private List<String> narratorUrls;
    @SerializedName("paysBuyProductId") private String paysBuyProductId;
    /**
     * Kept as the raw JSON string. getUserLibraryIssueInfo does not read it and takes an int level
     * from its caller instead.
     */
    @SerializedName("permissionLevel") private String permissionLevel;
    @SerializedName("price") private float price;
    @SerializedName("publishDate") private String publishDate;
    @SerializedName("publisher") private String publisher;
    @SerializedName("publisherId") private String publisherId;
    @SerializedName("publisherUrl") private String publisherUrl;
    @SerializedName("rating") private String rating;
    @SerializedName("saleDate") private String saleDate;
    @SerializedName("sampleFileUrl") private String sampleFileUrl;
    @SerializedName("size") private String size;
    @SerializedName("subCategory") private String subCategory;
    @SerializedName("subCategoryId") private String subCategoryId;
    @SerializedName("subCategoryUrl") private String subCategoryUrl;
    @SerializedName("title") private String title;


    /**
     * Builds a new UserLibraryInfo on each call from this object's fields. The title fills the
     * magazine name and the reader title, audioId becomes the issue code, and the item type is
     * fixed to "Audio". The buffet, a-la-carte and complete flags all start false. The int
     * permissionLevel argument, not the string field of the same name, sets the level.
     */
    public UserLibraryInfo getUserLibraryIssueInfo(ContentType pagerData, int permissionLevel) {
      UserLibraryInfo userLibraryInfo = new UserLibraryInfo();
      userLibraryInfo.setContentRevision(getContentRevision());
      userLibraryInfo.setIsBuffet(false);
      userLibraryInfo.setIsALaCarte(false);
      userLibraryInfo.setMagazineName(getTitle());
      userLibraryInfo.setIssueCode(getAudioId());
      userLibraryInfo.setCoverUrl(getCoverUrl());
      userLibraryInfo.setComplete(false);
      userLibraryInfo.setAuthor(getAuthor());
      userLibraryInfo.setMagazineName(getTitle());
      userLibraryInfo.setPermissionLevel(permissionLevel);
      userLibraryInfo.setDisplayTitleReader(getTitle());
      userLibraryInfo.setItemType("Audio");
      userLibraryInfo.setIsMatureContent(getIsMatureContent());
      userLibraryInfo.setNarrator(getNarrator());
      // Audio titles never offer PDF, EPUB or Ixvavel, so those flags are forced off below and
      // the series fields cleared.
      userLibraryInfo.setActiveFormat(BookFormat.Audio);
      userLibraryInfo.setBookSeriesName(null);
      userLibraryInfo.setBookSeriesCode(null);
      userLibraryInfo.setSupportPdf(false);
      userLibraryInfo.setSupportEpub(false);
      userLibraryInfo.setSupportIxvavel(false);
      // Publisher id and name are copied as the raw JSON strings, so either is null when its key
      // is absent.
      userLibraryInfo.setPublisherId(getPublisherId());
      userLibraryInfo.setPublisherName(getPublisher());

      // Runs after every field above is set, because it queries the built object's own predicates.
      // They are checked in this order and the first true one wins: book gives 1, magazine 0,
      // newspaper 2, audio 3, Disney 5 and Skilllane 8. Anything else falls back to 1, the same as
      // book. Reordering the checks changes the result whenever more than one predicate is true.
      int type;
      if (userLibraryInfo.isBookType()) {
        type = 1;
      } else if (userLibraryInfo.isMagazineType()) {
        type = 0;
      } else if (userLibraryInfo.isNewsPaperType()) {
        type = 2;
      } else if (userLibraryInfo.isAudioType()) {
        type = 3;
      } else if (userLibraryInfo.isDisney()) {
        type = 5;
      } else if (userLibraryInfo.isSkilllane()) {
        type = 8;
      } else {
        type = 1;
      }
      // The number is stored last, once it has been derived from the fully populated object.
      userLibraryInfo.setMagazineIssueType(type);
      return userLibraryInfo;
    }

    public String getAppStoreOnePriceProductId() {
      return appStoreOnePriceProductId;
    }

    public String getAppStoreProductId() {
      return appStoreProductId;
    }

    public String getAudioId() {
      return audioId;
    }

    public String getAuthor() {
      return author;
    }

    public List<String> getAuthorIds() {
      return authorIds;
    }

    public List<String> getAuthorNames() {
      return authorNames;
    }

    public List<String> getAuthorUrls() {
      return authorUrls;
    }

    public String getCategory() {
      return category;
    }

    public String getCategoryId() {
      return categoryId;
    }

    public String getCategoryUrl() {
      return categoryUrl;
    }

    public String getChapter() {
      return chapter;
    }

    public int getContentRevision() {
      return contentRevision;
    }

    public String getCountry() {
      return country;
    }

    public String getCoverUrl() {
      return coverUrl;
    }

    public String getCurrency() {
      return currency;
    }

    public String getDescription() {
      return description;
    }

    public String getDuration() {
      return duration;
    }

    public void setContentRevision(int contentRevision) {
      this.contentRevision = contentRevision;
    }

    public String getFormat() {
      return format;
    }

    public String getGooglePlayProductId() {
      return googlePlayProductId;
    }

    public boolean isDisplayAds() {
      return isDisplayAds;
    }

    public boolean getIsFree() {
      return isFree;
    }

    public boolean isFreeBackIssue() {
      return isFreeBackIssue;
    }

    public boolean isFreemium() {
      return isFreemium;
    }

    public boolean getIsMatureContent() {
      return isMatureContent;
    }

    public String getIsbn() {
      return isbn;
    }

    public String getLanguage() {
      return language;
    }

    public String getLinkShareFacebook() {
      return linkShareFacebook;
    }

    public String getNarrator() {
      return narrator;
    }

    public List<String> getNarratorIds() {
      return narratorIds;
    }

    public List<String> getNarratorNames() {
      return narratorNames;
    }

    public List<String> getNarratorUrls() {
      return narratorUrls;
    }

    public String getPaysBuyProductId() {
      return paysBuyProductId;
    }

    public String getPermissionLevel() {
      return permissionLevel;
    }

    public float getPrice() {
      return price;
    }

    public String getPublishDate() {
      return publishDate;
    }

    public String getPublisher() {
      return publisher;
    }

    public String getPublisherId() {
      return publisherId;
    }

    public String getPublisherUrl() {
      return publisherUrl;
    }

    public String getRating() {
      return rating;
    }

    public String getSaleDate() {
      return saleDate;
    }

    public String getSampleFileUrl() {
      return sampleFileUrl;
    }

    public String getSize() {
      return size;
    }

    public String getSubCategory() {
      return subCategory;
    }

    public String getSubCategoryId() {
      return subCategoryId;
    }

    public String getSubCategoryUrl() {
      return subCategoryUrl;
    }

    public String getTitle() {
      return title;
    }
  }
}
