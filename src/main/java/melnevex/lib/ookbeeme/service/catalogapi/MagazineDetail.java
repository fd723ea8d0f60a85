/*
 * Extends the catalog item with the full detail record read through Gson, from author and narrator
 * links to formats, sizes, ISBNs, dates and print prices. Several getters replace null or empty
 * values with placeholders so display code always has something to show: an empty link or id list
 * gains one blank entry, a missing publisher name becomes " - ", and a null overview or Google
 * Play id becomes an empty string. Price text comes from two sources: the float price joined with
 * the currency code, and a separately held PriceInfo used for the digital and shopping-cart texts.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.data.PriceInfo;
import melnevex.lib.data.type.ContentType;

public class MagazineDetail extends MagazineInfo {

    @SerializedName("appStoreProductId")
    private String appStoreProductId;
    @SerializedName("audioSaleDate")
    private String audioSaleDate;
    @SerializedName("author")
    private String author;
    @SerializedName("authorIds")
    private List<Integer> authorIds;
    @SerializedName("authorUrls")
    private List<String> authorURLs;
    @SerializedName("availableDate")
    private String availableDate;
    @SerializedName("category")
    private String category;
    @SerializedName("categoryUrl")
    private String categoryUrl;
    @SerializedName("chapter")
    private int chapter;
    /**
     * Has no SerializedName, and forceType is the only method in this class that writes it, so it
     * may be null until that is called.
     */
    private ContentType contentType;
    @SerializedName("country")
    private String country;
    @SerializedName("coverImageUrl")
    private String coverImageUrl;
    @SerializedName("coverUrl")
    private String coverUrl;
    @SerializedName("currency")
    private String currency;
    @SerializedName("description")
    private String description;
    @SerializedName("digitalFormat")
    private String digitalFormat;
    @SerializedName("digitalISBN")
    private String digitalISBN;
    @SerializedName("digitalInteractiveSizeByteCount")

    private String digitalInteractiveSizeByteCount;
    @SerializedName("digitalPageCount")
    private int digitalPageCount;
    @SerializedName("digitalSizeByteCount")

    private int digitalSizeByteCount;
    @SerializedName("digitalSizeDisplayText")

    private String digitalSizeDisplayText;
    @SerializedName("duration")
    private long duration;
    @SerializedName("format")
    private String format;
    @SerializedName("googlePlayProductId")

    private String googlePlayProductId;
    @SerializedName("isbn")
    private String isbn;
    @SerializedName("language")
    private String language;

    @SerializedName("languages")
    private String languages;

    @SerializedName("latestIssueCode")
    private String latestIssueCode;
    /**
     * These flags describe the latest issue and are kept apart from the supportsEpub, supportsPdf
     * and supportsIxvavel flags inherited for this item.
     */
    @SerializedName("latestIssueSupportsEpub")

    private boolean latestIssueSupportsEpub;
    @SerializedName("latestIssueSupportsIxvavel")

    private boolean latestIssueSupportsIxvavel;
    @SerializedName("latestIssueSupportsPdf")

    private boolean latestIssueSupportsPdf;
    @SerializedName("linkShareFacebook")

    private String linkShareFacebook;
    @SerializedName("narrator")
    private String narrator;
    @SerializedName("narratorUrls")
    private List<String> narratorUrls;
    @SerializedName("paperISBN")
    private String paperISBN;
    @SerializedName("paperPrintLength")
    private int paperPrintLength;
    @SerializedName("paysBuyProductId")
    private String paysBuyProductId;
    /**
     * A value of -1 is what getPriceTextCoverPrice treats as no price.
     */
    @SerializedName("price")
    private float price;
    @SerializedName("primaryCategoryName")
    private String primaryCategoryName;
    @SerializedName("printListPrice")
    private int printListPrice;
    @SerializedName("printListPriceCurrency")
    private String printListPriceCurrency;
    @SerializedName("printListPriceCurrencyDisplayText")
    private String printListPriceCurrencyDisplayText;
    @SerializedName("printListPriceDisplayText")
    private String printListPriceDisplayText;
    @SerializedName("publishDate")
    private String publishDate;
    @SerializedName("publisher")
    private String publisher;
    @SerializedName("publisherName")
    private String publisherName;
    @SerializedName("publisherUrl")
    private String publisherUrl;
    @SerializedName("rank")
    private int rank;
    @SerializedName("releaseDate")
    private String releaseDate;
    @SerializedName("saleDate")
    private String saleDate;
    @SerializedName("sampleFileUrl")
    private String sampleFileUrl;
    @SerializedName("secondaryCategoryName")
    private String secondaryCategoryName;
    @SerializedName("size")
    private int size;
    @SerializedName("subCategory")
    private String subCategory;
    @SerializedName("subCategoryUrl")
    private String subCategoryUrl;
    /**
     * Tagline and overview start as empty strings, but setTagline or setOverview can still store
     * null.
     */
    @SerializedName("tagline")
    private String tagline = "";
    @SerializedName("overview")
    private String overview = "";

    // payment
    private PriceInfo mPriceInfo = new PriceInfo();

    /**
     * Pads an empty list with one blank URL so callers can read index 0. The padding changes the
     * stored list itself, so it persists for later calls, and a null list throws
     * NullPointerException.
     */
    public List<String> getAuthorURLs() {
        if (authorURLs.size() <= 0) {
            authorURLs.add("");
        }
        return authorURLs;
    }

    /**
     * Same padding as getAuthorURLs, with id 0 standing in for an empty author list; the added
     * entry stays in the list.
     */
    public List<Integer> getListAuthorIds() {
        if (authorIds.size() <= 0) {
            authorIds.add(0);
        }
        return authorIds;
    }

    /**
     * Adds one blank entry to an empty narrator URL list, in place, like the author URL getter.
     */
    public List<String> getNarratorUrls() {
        if (narratorUrls.size() <= 0) {
            narratorUrls.add("");
        }
        return narratorUrls;
    }

    /**
     * Joins the raw float with the currency code: price 35.5 and currency "USD" give "35.5 USD",
     * while -1 gives "N/A". A null currency is printed as "null" by string concatenation.
     */
    public String getPriceTextCoverPrice() {
        if (getPrice() == -1) {
            return "N/A";
        }
        return getPrice() + " " + getCurrency();
    }

    /**
     * Checks run in order: the inherited isFree flag wins, then a null PriceInfo and a PriceInfo
     * price of 0 both give an empty string. Otherwise the price is formatted to two decimals in
     * the default locale, so 35.5 with "USD" becomes "35.50 USD".
     */
    public String getPriceTextDigitalPrice() {
        if (isFree()) {
            return "Free";
        }

        if (getPaysbuyOldPriceInfo() == null) {
            return "";
        }
        if (getPaysbuyOldPriceInfo().getPrice() == 0) {
            return "";
        }
        return String.format("%.02f", getPaysbuyOldPriceInfo().getPrice()) + " " + getCurrency();
    }

    /**
     * Same free, null and zero checks as getPriceTextDigitalPrice, but the text comes from
     * PriceInfo.getPriceText, so no currency code is appended here.
     */
    public String getPriceTextDigitalPriceForShopingCart(){
        if (isFree()) {
            return "Free";
        }

        if (getPaysbuyOldPriceInfo() == null) {
            return "";
        }
        if (getPaysbuyOldPriceInfo().getPrice() == 0) {
            return "";
        }
        return getPaysbuyOldPriceInfo().getPriceText();
    }


    /**
     * Keeps every field at its declared default: empty tagline and overview, and a fresh
     * PriceInfo.
     */
    public MagazineDetail() {

    }


    public MagazineDetail(String id, boolean bookmarked, boolean purchaed, String paysbuyIds) {

    }


    /**
     * Sets the content type directly; there is no plain setter for it.
     */
    public void forceType(ContentType contentType) {
        this.contentType = contentType;

    }

    public String getAppStoreProductId() {
        return appStoreProductId;
    }

    public void setAppStoreProductId(String appStoreProductId) {
        this.appStoreProductId = appStoreProductId;
    }

    public String getAudioSaleDate() {
        return audioSaleDate;
    }

    public void setAudioSaleDate(String audioSaleDate) {
        this.audioSaleDate = audioSaleDate;
    }

    public String getAuthor() {
        return author;
    }

    public String getAvailableDate() {
        return availableDate;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryUrl() {
        return categoryUrl;
    }

    public void setCategoryUrl(String categoryUrl) {
        this.categoryUrl = categoryUrl;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public ContentType getContentType() {
        return contentType;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }


    /**
     * The cover price is stored as the print list price display text. getCoverPrice and
     * setCoverPrice read and write that same field.
     */
    public String getCoverPrice() {
        return printListPriceDisplayText;
    }

    public void setCoverPrice(String price) {
        printListPriceDisplayText = price;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDigitalFormat() {
        return digitalFormat;
    }

    public String getDigitalISBN() {
        return digitalISBN;
    }

    public int getDigitalPageCount() {
        return digitalPageCount;
    }


    public int getDigitalSizeByteCount() {
        return digitalSizeByteCount;
    }

    public String getDigitalSizeDisplayText() {
        return digitalSizeDisplayText;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Returns an empty string instead of null when no Google Play id was given.
     */
    public String getGooglePlayProductId() {
        if (googlePlayProductId == null) {
            return "";
        }
        return googlePlayProductId;
    }

    public void setGooglePlayProductId(String googlePlayProductId) {
        this.googlePlayProductId = googlePlayProductId;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    /**
     * Reads the "languages" key. The singular "language" key is read by getLanguageAudio and
     * written by setLanguage.
     */
    public String getLanguage() {
        return languages;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getLanguageAudio() {
        return language;
    }

    public String getLatestIssueCode() {
        return latestIssueCode;
    }

    public String getLinkShareFacebook() {
        return linkShareFacebook;
    }

    public void setLinkShareFacebook(String linkShareFacebook) {
        this.linkShareFacebook = linkShareFacebook;
    }

    /**
     * These overrides use this class's own "narrator" field, so the parent's mNarrator is not read
     * or written through them.
     */
    @Override
    public String getNarrator() {
        return narrator;
    }

    @Override
    public void setNarrator(String narrator) {
        this.narrator = narrator;
    }

    /**
     * Returns the "rank" JSON value, which is separate from the inherited getRank and its mRank
     * field.
     */
    public int getMelnevexRank() {
        return rank;
    }

    /**
     * Maps a null overview to an empty string; the field starts as "" but setOverview(null) can
     * clear it.
     */
    public String getOverview() {
        if (overview == null) {
            return "";
        }
        return overview;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public String getPaperISBN() {
        return paperISBN;
    }

    public int getPaperPrintLength() {
        return paperPrintLength;
    }

    public String getPaysBuyProductId() {
        return paysBuyProductId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * Starts as a new PriceInfo and changes only through setPaysbuyPriceInfo, which may pass null;
     * both digital price-text methods check for that case.
     */
    public PriceInfo getPaysbuyOldPriceInfo() {
        return mPriceInfo;
    }

    public void setPaysbuyPriceInfo(PriceInfo price) {
        this.mPriceInfo = price;
    }

    public String getPrimaryCategoryName() {
        return primaryCategoryName;
    }

    public int getPrintListPrice() {
        return printListPrice;
    }

    public String getPrintListPriceCurrency() {
        return printListPriceCurrency;
    }

    public String getPrintListPriceCurrencyDisplayText() {
        return printListPriceCurrencyDisplayText;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * Shows " - " in place of a missing publisher name.
     */
    public String getPublisherName() {
        if (publisherName == null) {
            return " - ";
        }
        return publisherName;
    }

    public String getPublisherUrl() {
        return publisherUrl;
    }

    public void setPublisherUrl(String publisherUrl) {
        this.publisherUrl = publisherUrl;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public String getSampleFileUrl() {
        return sampleFileUrl;
    }

    public void setSampleFileUrl(String sampleFileUrl) {
        this.sampleFileUrl = sampleFileUrl;
    }

    public String getSecodaryCategoryName() {
        return secondaryCategoryName;
    }

    public int getSize() {
        return size;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getSubCategoryUrl() {
        return subCategoryUrl;
    }

    public void setSubCategoryUrl(String subCategoryUrl) {
        this.subCategoryUrl = subCategoryUrl;
    }

    public String getTagline() {
        return tagline;
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
