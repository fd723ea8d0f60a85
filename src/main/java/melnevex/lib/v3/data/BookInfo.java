package melnevex.lib.v3.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * Represents a single book information entry.
 */
public class BookInfo implements Parcelable {

  /**
   * Every setter is private, so fields are only set by the constructors.
   */
  private String bookCode;
  private String title;
  private int pages;
  private String author;
  private String publisher;
  private String isbn;
  private String genre;
  private String thumbnail;
  private String description;
  private String language;
  private String coverUrl;
  private int version;
  private double price;
  private String currency;
  private boolean free;
  private String summary;
  /**
   * The Date fields keep the caller's instances, so the getters return those same objects.
   */
  private Date publishedDate;
  private Date updatedDate;
  private Date expireDate;
  private String tags;
  private BookType bookType;
  private String hash;

  /**
   * Returns an instance of {@code BookInfo} filled with all available
   * information.
   * 
   * @param _title
   *          book title
   * @param _pages
   *          number of pages in a book
   * @param _genre
   *          book genre
   * @param _thumbnail
   *          thumbnail
   * @param _description
   *          text description
   * @param _lang
   *          language
   * @param _version
   *          version
   * @param _price
   *          price
   * @param _currency
   *          currency
   * @param _free
   *          whether the book is free
   * @param _summary
   *          summary
   * @param _published_date
   *          date of publish
   * @param _updated_date
   *          date of last update
   * @param _expire_date
   *          expiry date
   * @param _tags
   *          tags
   * @param _book_type
   *          {@link BookType}
   * @param _hash
   *          hash
   */
  public BookInfo(String _code, String _title, int _pages, String _author,
      String _publisher, String _isbn, String _genre, String _thumbnail,
      String _description, String _lang, String _cover_url, int _version,
      double _price, String _currency, boolean _free, String _summary,
      Date _published_date, Date _updated_date, Date _expire_date,
      String _tags, BookType _book_type, String _hash) {
    // No setter checks for null or range, so a null title or negative pages are stored unchanged.
    setBookCode(_code);
    setTitle(_title);
    setPages(_pages);
    setAuthor(_author);
    setPublisher(_publisher);
    setIsbn(_isbn);
    setGenre(_genre);
    setThumbnail(_thumbnail);
    setDescription(_description);
    setLanguage(_lang);
    setCoverUrl(_cover_url);
    setVersion(_version);
    setPrice(_price);
    setCurrency(_currency);
    // free is stored separately from price, and nothing makes them agree, e.g. free true with
    // price 4.99.
    setFree(_free);
    setSummary(_summary);
    setPublishedDate(_published_date);
    setUpdatedDate(_updated_date);
    setExpireDate(_expire_date);
    setTags(_tags);
    setBookType(_book_type);
    setHash(_hash);
  }

  private void setTitle(String _title) {
    this.title = _title;
  }

  private void setFree(boolean _free) {
    this.free = _free;
  }

  private void setThumbnail(String _thumbnail) {
    this.thumbnail = _thumbnail;
  }

  private void setGenre(String _genre) {
    this.genre = _genre;
  }

  private void setIsbn(String _isbn) {
    this.isbn = _isbn;
  }

  private void setVersion(int _version) {
    this.version = _version;
  }

  private void setTags(String _tags) {
    this.tags = _tags;
  }

  private void setBookType(BookType _book_type) {
    this.bookType = _book_type;
  }

  private void setDescription(String _description) {
    this.description = _description;
  }

  private void setAuthor(String _author) {
    this.author = _author;
  }

  private void setSummary(String _summary) {
    this.summary = _summary;
  }

  private void setPublishedDate(Date _published_date) {
    this.publishedDate = _published_date;
  }

  private void setPrice(double _price) {
    this.price = _price;
  }

  private void setPublisher(String _publisher) {
    this.publisher = _publisher;
  }

  private void setBookCode(String _code) {
    this.bookCode = _code;
  }

  private void setCurrency(String _currency) {
    this.currency = _currency;
  }

  /**
   * @return the hash
   */
  public String getHash() {
    return hash;
  }

  /**
   * @param _hash
   *          the hash to set
   */
  private void setHash(String _hash) {
    this.hash = _hash;
  }

  /**
   * @param expire_date
   *          the expire_date to set
   */
  private void setExpireDate(Date expire_date) {
    this.expireDate = expire_date;
  }

  /**
   * @param cover_url
   *          the cover_url to set
   */
  private void setCoverUrl(String cover_url) {
    this.coverUrl = cover_url;
  }

  /**
   * @param pages
   *          the pages to set
   */
  private void setPages(int pages) {
    this.pages = pages;
  }

  /**
   * @param _updated_date
   *          the updated_date to set
   */
  private void setUpdatedDate(Date _updated_date) {
    this.updatedDate = _updated_date;
  }

  /**
   * @param _lang
   *          the lang to set
   */
  private void setLanguage(String _lang) {
    this.language = _lang;
  }

  /**
   * @return the cover_url
   */
  public String getCoverUrl() {
    return coverUrl;
  }

  /**
   * @return the pages
   */
  public int getPages() {
    return pages;
  }

  /**
   * @return the updated_date
   */
  public Date getUpdatedDate() {
    return updatedDate;
  }

  /**
   * @return the lang
   */
  public String getLanguage() {
    return language;
  }

  /**
   * Returns 0 because the flattened form holds no file descriptors.
   */
  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * @return the title
   */
  public String getTitle() {
    return title;
  }

  /**
   * @return the thumbnail
   */
  public String getThumbnail() {
    return thumbnail;
  }

  /**
   * @return the genre
   */
  public String getGenre() {
    return genre;
  }

  /**
   * @return the isbn
   */
  public String getIsbn() {
    return isbn;
  }

  /**
   * @return the version
   */
  public int getVersion() {
    return version;
  }

  /**
   * @return the type
   */
  public BookType getBookType() {
    return bookType;
  }

  /**
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * @return the expire_date
   */
  public Date getExpireDate() {
    return expireDate;
  }

  /**
   * @return the author
   */
  public String getAuthor() {
    return author;
  }

  /**
   * @return the summary
   */
  public String getSummary() {
    return summary;
  }

  /**
   * @return the published_date
   */
  public Date getPublishedDate() {
    return publishedDate;
  }

  /**
   * @return the price
   */
  public double getPrice() {
    return price;
  }

  /**
   * @return the publisher
   */
  public String getPublisher() {
    return publisher;
  }

  /**
   * @return the code
   */
  public String getBookCode() {
    return bookCode;
  }

  /**
   * @return the currency
   */
  public String getCurrency() {
    return currency;
  }

  /**
   * @return the tags
   */
  public String getTags() {
    return tags;
  }

  /**
   * @return the free
   */
  public boolean isFree() {
    return free;
  }

  /**
   * Returns an instance of {@code BookInfo} filled with only ISBN, publisher
   * and summary.
   * 
   * @param _isbn
   * @param _publisher
   * @param _summary
   */
  public BookInfo(String _isbn, String _publisher, String _summary) {
    // All other fields keep their Java defaults: null objects, 0 for pages, version and price, and
    // false for free.
    setIsbn(_isbn);
    setPublisher(_publisher);
    setSummary(_summary);
  }

  @Override
  public void writeToParcel(Parcel parcel, int fl) {
  }

}
