/*
 * Holds one audiobook's catalogue data as Gson-mapped fields with plain getters and setters, and
 * turns its price data into display text. Two price sources sit side by side: the raw price and
 * currency fields feed getRawPriceText, while getPriceLabel and getPriceDisplay read the separate
 * PriceInfo object and take only the currency from this class. The free flag is checked before
 * either PriceInfo path. getAuthorUrls and getNarratorUrls change their lists when read, so
 * calling a getter can alter the object's state.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import melnevex.lib.data.PriceInfo;

/**
 * Data holder for one audiobook, filled from keys named in each field's SerializedName annotation; the price
 * text getters below derive display strings from these fields.
 */
public class AudioBookInfo2 implements Serializable {
	@SerializedName("appStoreProductId")
	private String appStoreProductId;
	@SerializedName("rating")
	private float rating;
	@SerializedName("publisherUrl")
	private String publisherUrl;
	@SerializedName("authorUrls")
	private List<String> authorUrls;
	@SerializedName("narratorUrls")
	private List<String> narratorUrls;
	@SerializedName("categoryUrl")
	private String categoryUrl;
	@SerializedName("subCategoryUrl")
	private String subCategoryUrl;
	@SerializedName("isMatureContent")
	private boolean matureContent;
	@SerializedName("currency")
	private String currency;
	@SerializedName("paysBuyProductId")
	private String paysBuyProductId;
	@SerializedName("audioId")
	private int audioId;
	@SerializedName("author")
	private String author;
	@SerializedName("category")
	private String category;
	@SerializedName("subCategory")
	private String subCategory;
	@SerializedName("publisher")
	private String publisher;
	@SerializedName("coverUrl")
	private String coverUrl;
	@SerializedName("sampleFileUrl")
	private String sampleFileUrl;
	@SerializedName("format")
	private String format;
	@SerializedName("language")
	private String language;
	@SerializedName("isFree")
	private boolean free;
	@SerializedName("audioSaleDate")
	private String audioSaleDate;
	@SerializedName("saleDate")
	private String saleDate;
	@SerializedName("publishDate")
	private String publishDate;
	/**
	 * A value of exactly -1 is what getRawPriceText treats as having no price.
	 */
	@SerializedName("price")
	private float price;
	@SerializedName("description")
	private String description;
	@SerializedName("chapter")
	private int chapter;
	@SerializedName("duration")
	private long duration;
	@SerializedName("linkShareFacebook")
	private String linkShareFacebook;
	@SerializedName("narrator")
	private String narrator;
	@SerializedName("size")
	private int size;
	@SerializedName("title")
	private String title;
	@SerializedName("country")
	private String country;
	@SerializedName("isbn")
	private String isbn;
	@SerializedName("googlePlayProductId")
	private String googlePlayProductId;
	/**
	 * Starts as an empty PriceInfo rather than null, so getPriceLabel and getPriceDisplay reach
	 * their price check unless setPriceInfo stores null.
	 */
	private PriceInfo priceInfo = new PriceInfo();
	
	/**
	 * Returns the stored list itself, not a copy. When the list is empty, one "" entry is appended
	 * first, so reading index 0 yields a value instead of an IndexOutOfBoundsException. Later
	 * calls add nothing once that entry exists. The list must already be non-null and mutable,
	 * since size() and add() are called on it directly.
	 */
	public List<String> getAuthorUrls(){
		
		if(this.authorUrls.size()<=0){
			this.authorUrls.add("");
		}
		return authorUrls;
	}
	/**
	 * Follows the same rule as getAuthorUrls: an empty narrator list gains one "" entry in place,
	 * and the same list object is returned.
	 */
	public List<String> getNarratorUrls(){
		if(this.narratorUrls.size()<=0){
			this.narratorUrls.add("");
		}
		return narratorUrls;
	}	
	/**
	 * Builds text from the raw price field, not from PriceInfo. Only a price of exactly -1 maps to
	 * "N/A"; anything else uses float-to-string concatenation. For example, price 120.5 with
	 * currency "THB" gives "120.5 THB", and a null currency prints as "null".
	 */
	public String getRawPriceText() {
		if (getPrice() == -1) {
			return "N/A";
		}
		return "" + getPrice() + " " + getCurrency();
	}

	/**
	 * Checks run in order: a free book returns "Free"; a null PriceInfo or a PriceInfo price of 0
	 * returns ""; otherwise the PriceInfo price is formatted to two decimals in the default locale
	 * and joined to this object's currency. For example, 59.9 becomes "59.90 THB".
	 */
	public String getPriceLabel() {
		if (isFree()) {
			return "Free";
		}else{
			// The second if starts on the same line but runs only when the null test has not
			// returned, so getPrice() is never called on a null PriceInfo.
			if (getPriceInfo() == null) {
				return "";
			}if (getPriceInfo().getPrice() == 0) {
				return "";
			}else{
				return "" + String.format("%.02f", getPriceInfo().getPrice()) + " " + this.getCurrency();
			}
		}
	}

	/**
	 * Uses the same free, null and zero checks as getPriceLabel, but takes the final text from
	 * PriceInfo.getPriceText() instead of formatting it here, so the currency field plays no part.
	 */
	public String getPriceDisplay() {
		if (isFree()) {
			return "Free";
		}else{
			if (getPriceInfo() == null) {
				return "";
			}if (getPriceInfo().getPrice() == 0) {
				return "";
			}else{
				return getPriceInfo().getPriceText();
			}
		}
	}
	
	public String getSaleDate() {
		return this.saleDate;
	}
	
	public String getSampleFileUrl() {
		return this.sampleFileUrl;
	}
	
	public int getSize() {
		return this.size;
	}
	
	public String getSubCategory(){
		return this.subCategory;
	}
	public String getSubCategoryUrl(){
		return this.subCategoryUrl;
	}
	
	public boolean isMatureContent(){
		return matureContent;
	}

	public void setAppStoreProductId(String appStoreProductId){
		this.appStoreProductId = appStoreProductId;
	}
	
	public void setAudioSaleDate(String audioSaleDate) {
		this.audioSaleDate = audioSaleDate;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCategoryUrl(String categoryUrl){
		this.categoryUrl = categoryUrl;
	}
	public void setChapter(int chapter) {
		this.chapter = chapter;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setFree(boolean free) {
		this.free = free;
	}
	
	public void setGooglePlayProductId(String googlePlayProductId){
		this.googlePlayProductId = googlePlayProductId;
	}
	
	public void setAudioId(int audioId) {
		this.audioId = audioId;
	}
	
	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	
	public void setLinkShareFacebook(String linkShareFacebook) {
		this.linkShareFacebook = linkShareFacebook;
	}
	
	public void setNarrator(String narrator) {
		this.narrator = narrator;
	}

	public void setPriceInfo(PriceInfo priceInfo) {
		this.priceInfo = priceInfo;
	}

	public void setPrice(float price) {
		this.price = price;
	}
	
	public String getAppStoreProductId() {
		return appStoreProductId;
	}

	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}
	
	public String getAudioSaleDate() {
		return audioSaleDate;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}	

	public void setPublisherUrl(String publisherUrl){
		this.publisherUrl = publisherUrl;
	}

	public String getCategory(){
		return category;
	}	

	public void setRating(float rating) {
		this.rating = rating;
	}	
	
	public String getCategoryUrl(){
		return categoryUrl;
	}		

	public void setSaleDate(String saleDate) {
		this.saleDate = saleDate;
	}

	public int getChapter() {
		return chapter;
	}

	public void setSampleFileUrl(String sampleFileUrl) {
		this.sampleFileUrl = sampleFileUrl;
	}	

	public String getCountry() {
		return country;
	}

	public void setSize(int size) {
		this.size = size;
	}	
	
	public  String getAuthor(){
		return author;
	}
	
	public String getCoverUrl() {
		return coverUrl;
	}

	public float getPrice() {
		return price;
	}
	
	public String getPublisher() {
		return publisher;
	}
	
	public String getTitle() {
		// A null title becomes "", so callers can use the result without a null check. Most other
		// string getters here return the stored value, null included.
		return title == null?"":title;
	}

	public String getCurrency() {
		return currency;
	}

	public void setSubCategoryUrl(String subCategoryUrl){
		this.subCategoryUrl = subCategoryUrl;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isFree() {
		return free;
	}
	
	public long getDuration() {
		return duration;
	}
	
	public String getFormat() {
		return format;
	}
	
	public String getGooglePlayProductId(){
		// Applies the same null-to-"" rule as getTitle.
		return googlePlayProductId == null?"":googlePlayProductId;
	}
	
	public int getAudioId() {
		return audioId;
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

	public String getPaysBuyProductId() {
		return paysBuyProductId;
	}

	public PriceInfo getPriceInfo() {
		return priceInfo;
	}
	
	public String getPublishDate() {
		return publishDate;
	}

	public String getPublisherUrl() {
		return publisherUrl;
	}

	public float getRating(){
		return rating;
	}

}
