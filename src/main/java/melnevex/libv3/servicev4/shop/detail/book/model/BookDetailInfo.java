/*
 * Models the book detail payload that Gson reads from JSON, with nested authors, publisher,
 * categories, parent books and per-format content info. Getters expose the fields. The constructor
 * seeds the author and parent-book lists as empty, so they are not null when the JSON leaves them
 * out. getLibraryIssueInfo turns the detail into a UserLibraryInfo. It picks an item type from the
 * Disney flag or from the caller's content type via getItemTypeFromBuffet, then derives an
 * issue-type number from the built object. Finally it copies the PDF, EPUB and Ixvavel support
 * flags from contentFormats.
 */
package melnevex.libv3.servicev4.shop.detail.book.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.servicev4.shop.detail.magazine.model.ContentFormat;

public class BookDetailInfo implements Serializable {

  @SerializedName("appleProductId") private String appleProductId;
  @SerializedName("authors") private List<BookDetailAuthor> authors;
  @SerializedName("bestSellerRank") private int bestSellerRank;
  @SerializedName("code") private String code;
  /**
   * A single nested object holding the support flag for each format, read at the end of
   * getLibraryIssueInfo.
   */
  @SerializedName("contentFormats") private ContentFormat contentFormats;
  @SerializedName("country") private String country;
  @SerializedName("coverImageUrl") private String coverImageUrl;
  @SerializedName("coverPrice") private float coverPrice;
  @SerializedName("coverPriceCurrency") private String coverPriceCurrency;
  @SerializedName("epubContentInfo") private BookDetailEpubContentInfo epubContentInfo;
  @SerializedName("googleProductId") private String googleProductId;
  @SerializedName("headCode") private String headCode;
  /**
   * When true, this flag overrides the content type passed to getLibraryIssueInfo in choosing the
   * item type.
   */
  @SerializedName("isDisney") private boolean isDisney;
  @SerializedName("isDisplayAds") private boolean isDisplayAds;
  @SerializedName("isFree") private boolean isFree;
  @SerializedName("isFreeBackIssue") private boolean isFreeBackIssue;
  @SerializedName("isFreemium") private boolean isFreemium;
  @SerializedName("isGetSample") private boolean isGetSample;
  @SerializedName("isMarker") private boolean isMarker;
  @SerializedName("isMatureContent") private boolean isMatureContent;
  @SerializedName("isbn") private String isbn;
  @SerializedName("issueDate") private String issueDate;
  @SerializedName("language") private String language;
  @SerializedName("name") private String name;
  @SerializedName("melnevexSaleDate") private String melnevexSaleDate;
  @SerializedName("parentBooks") private List<BookDetailParentBook> parentBooks;
  @SerializedName("pdfContentInfo") private BookDetailPdfContentInfo pdfContentInfo;
  @SerializedName("primaryCategory") private BookDetailPrimaryCategory primaryCategory;
  @SerializedName("primaryCategoryRank") private int primaryCategoryRank;
  /**
   * A nested object whose id and name feed the library info's publisher fields.
   */
  @SerializedName("publisher") private BookDetailPublisher publisher;
  @SerializedName("readDirection") private int readDirection;
  @SerializedName("secondaryCategory") private BookDetailSecondaryCategory secondaryCategory;
  @SerializedName("secondaryCategoryRank") private int secondaryCategoryRank;
  @SerializedName("summary") private String summary;
  @SerializedName("_Id") private int _Id;

  public BookDetailInfo() {
    authors = new ArrayList<>();
    parentBooks = new ArrayList<>();
  }

  /**
   * Returns the name of the first listed author, or an empty string when the list is empty. With
   * authors [A, B] it returns A's name and drops B.
   */
  public String getFirstAuthor() {
    if (authors.size() > 0) {
      return authors.get(0).getName();
    }
    return "";
  }

  public boolean isMarker() {
    return isMarker;
  }

  /**
   * Builds a new UserLibraryInfo on each call. publisher and contentFormats must be non-null
   * because their members are read unconditionally. pagerData must be non-null whenever isDisney
   * is false. The book's name fills the magazine name and reader title slots, and the
   * permissionLevel argument is stored as given.
   */
  public UserLibraryInfo getLibraryIssueInfo(ContentType pagerData, int permissionLevel) {
    UserLibraryInfo userBuffetInfo = new UserLibraryInfo();
    userBuffetInfo.setIsBuffet(false);
    userBuffetInfo.setIsALaCarte(false);
    userBuffetInfo.setMagazineName(getName());
    userBuffetInfo.setIssueCode(getCode());
    userBuffetInfo.setCoverUrl(getCoverImageUrl());
    userBuffetInfo.setMagazineName(getName());
    userBuffetInfo.setPermissionLevel(permissionLevel);
    userBuffetInfo.setDisplayTitleReader(getName());
    userBuffetInfo.setAuthor(getFirstAuthor());
    // Concatenating with an empty string turns the publisher id into text, so an id of 42 is
    // stored as "42".
    userBuffetInfo.setPublisherId(getPublisher().getId() + "");
    userBuffetInfo.setPublisherName(getPublisher().getName());
    // The Disney flag outranks the caller's content type, so a Disney book is labelled Disney even
    // when pagerData says book.
    if (isDisney()) {
      userBuffetInfo.setItemType("Disney");
    } else {
      userBuffetInfo.setItemType(getItemTypeFromBuffet(pagerData.getIntValue()));
    }
    userBuffetInfo.setIsMatureContent(isMatureContent());
    userBuffetInfo.setDisplayTitleReader(getName());
    userBuffetInfo.setComplete(false);

    // Runs after the item type is set and queries the built object's predicates in this order,
    // with the first true one winning: book 1, magazine 0, newspaper 2, audio 3, Disney 5,
    // Skilllane 8, otherwise 1. These numbers match the codes getItemTypeFromBuffet accepts, so
    // the two must change together.
    int type;
    if (userBuffetInfo.isBookType()) {
      type = 1;
    } else if (userBuffetInfo.isMagazineType()) {
      type = 0;
    } else if (userBuffetInfo.isNewsPaperType()) {
      type = 2;
    } else if (userBuffetInfo.isAudioType()) {
      type = 3;
    } else if (userBuffetInfo.isDisney()) {
      type = 5;
    } else if (userBuffetInfo.isSkilllane()) {
      type = 8;
    } else {
      type = 1;
    }

    userBuffetInfo.setMagazineIssueType(type);
    /**
     * business epub or pdf checking
     */
    userBuffetInfo.setSupportPdf(contentFormats.getSupportsPdf());
    userBuffetInfo.setSupportEpub(contentFormats.getSupportsEpub());
    userBuffetInfo.setSupportIxvavel(contentFormats.getSupportsIxvavel());

    return userBuffetInfo;
  }

  /**
   * Maps a content-type code to an item-type label: 1 gives Book, 2 Newspaper, 3 Audio, 5 Disney
   * and 8 Skilllane. Any other code, 0 included, keeps the Magazine default, so for example 4
   * returns "Magazine".
   */
  private String getItemTypeFromBuffet(int type) {
    String media = "Magazine";
    switch (type) {
      case 1: {
        media = "Book";
        break;
      }
      case 2: {
        media = "Newspaper";
        break;
      }
      case 3: {
        media = "Audio";
        break;
      }
      case 5: {
        media = "Disney";
        break;
      }
      case 8: {
        media = "Skilllane";
        break;
      }
    }
    return media;
  }

  public String getAppleProductId() {
    return appleProductId;
  }

  public List<BookDetailAuthor> getAuthors() {
    return authors;
  }

  public int getBestSellerRank() {
    return bestSellerRank;
  }

  public String getCode() {
    return code;
  }

  public String getCountry() {
    return country;
  }

  public String getCoverImageUrl() {
    return coverImageUrl;
  }

  public float getCoverPrice() {
    return coverPrice;
  }

  public String getCoverPriceCurrency() {
    return coverPriceCurrency;
  }

  public BookDetailEpubContentInfo getEpubContentInfo() {
    return epubContentInfo;
  }

  public String getGoogleProductId() {
    return googleProductId;
  }

  public String getHeadCode() {
    return headCode;
  }

  public boolean isDisney() {
    return isDisney;
  }

  public boolean isDisplayAds() {
    return isDisplayAds;
  }

  public boolean isFree() {
    return isFree;
  }

  public boolean isFreeBackIssue() {
    return isFreeBackIssue;
  }

  public boolean isFreemium() {
    return isFreemium;
  }

  public boolean isGetSample() {
    return isGetSample;
  }

  public boolean isMatureContent() {
    return isMatureContent;
  }

  public String getIsbn() {
    return isbn;
  }

  public String getIssueDate() {
    return issueDate;
  }

  public String getLanguage() {
    return language;
  }

  public String getName() {
    return name;
  }

  public String getMelnevexSaleDate() {
    return melnevexSaleDate;
  }

  public List<BookDetailParentBook> getParentBooks() {
    return parentBooks;
  }

  public BookDetailPdfContentInfo getPdfContentInfo() {
    return pdfContentInfo;
  }

  public BookDetailPrimaryCategory getPrimaryCategory() {
    return primaryCategory;
  }

  public int getPrimaryCategoryRank() {
    return primaryCategoryRank;
  }

  public BookDetailPublisher getPublisher() {
    return publisher;
  }

  public int getReadDirection() {
    return readDirection;
  }

  public BookDetailSecondaryCategory getSecondaryCategory() {
    return secondaryCategory;
  }

  public int getSecondaryCategoryRank() {
    return secondaryCategoryRank;
  }

  public String getSummary() {
    return summary;
  }

  public int get_Id() {
    return _Id;
  }
}
