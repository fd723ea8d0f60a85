/*
 * Holds catalog data for one book or issue, read through public getters. Both constructors set
 * fields only through private setters, and nothing else in the class calls those setters, so
 * values are not replaced after construction. The full constructor takes every field, while the
 * three-argument one sets only name, thumbnail URL and publish date and leaves the rest null, 0 or
 * false. The class implements Parcelable, and describeContents returns 0.
 */
package melnevex.lib.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class BookInfo implements Parcelable {

    private String _version;
    private String _headerID;
    /**
     * Numeric book id, while the header and product ids are kept as text.
     */
    private int _bookID;
    private String _productID;
    private String _thumbnailUrl;
    private String _name;
    private String _issueName;
    private String _issn;
    /**
     * Price is kept as text, not parsed into a number.
     */
    private String _price;
    private String _description;
    private String _bookcode;
    private int _pageAmount;
    private double _size;
    private String _xml;
    private boolean _isMyBook;
    /**
     * Publish date stays text, unlike the purchase, modified and price-expiry dates, which are
     * Date objects.
     */
    private String _publishDate;
    private Date _purchaseDate;
    private String _parentCode;
    private Date _dateModified;
    private Date _priceExpire;
    /**
     * The preview page is held as an object, while the first preview page is a separate string.
     */
    private PreviewPageInfo _previewPage;
    private String _firstPreviewPage;

    /**
     * Arguments map to fields in order, with thumbnail stored as the thumbnail URL and previewpage
     * as the preview page object.
     */
    public BookInfo(String version, String headerID, int bookID,
                    String productID, String thumbnail, String name, String issueName, String issn,String price,
                    String description, String bookCode, int pageAmount, double size, String xml, boolean isMyBook,
                    String publishDate, Date purchaseDate, Date dateModified, Date priceExpire, String parentCode, PreviewPageInfo previewpage,
                    String firstPreviewPage) {
        setVersion(version);
        setHeaderID(headerID);
        setBookID(bookID);
        setProductID(productID);
        setThumbnailUrl(thumbnail);
        setName(name);
        setIssueName(issueName);
        setIssn(issn);
        setPrice(price);
        setDescription(description);
        setBookCode(bookCode);
        setPageAmout(pageAmount);
        setSize(size);
        setXML(xml);
        setIsMyBook(isMyBook);
        setPublishDate(publishDate);
        setPurchaseDate(purchaseDate);
        setDateModified(dateModified);
        setpriceExpire(priceExpire);
        setParentCode(parentCode);
        setPreviewPage(previewpage);
        setfirstPreviewPage(firstPreviewPage);
    }

    /**
     * name, image and releaseDate fill the name, thumbnail URL and publish date; bookID, page
     * count and size stay 0 and isMyBook false.
     */
    public BookInfo(String name, String image, String releaseDate) {
        setName(name);
        setThumbnailUrl(image);
        setPublishDate(releaseDate);
    }

    private void setBookCode(String bookCode) {
        _bookcode = bookCode;
    }

    private void setBookID(int bookID) {
        _bookID = bookID;
    }

    private void setDateModified(Date date) {
        _dateModified = date;
    }

    private void setDescription(String description) {
        _description = description;
    }

    private void setHeaderID(String headerID) {
        _headerID = headerID;
    }

    private void setIsMyBook(boolean isMyBook) {
        _isMyBook = isMyBook;
    }

    private void setIssn(String issn) {
        _issn = issn;
    }

    private void setIssueName(String issueName){
        _issueName = issueName;
    }

    private void setName(String name) {
        _name = name;
    }

    private void setPageAmout(int pageAmount) {
        _pageAmount = pageAmount;
    }

    private void setParentCode(String parentCode) {
        _parentCode = parentCode;
    }

    private void setPreviewPage(PreviewPageInfo previewPage) {
        _previewPage = previewPage;
    }

    private void setPrice(String price) {
        _price = price;
    }

    private void setProductID(String productID) {
        _productID = productID;
    }

    private void setPublishDate(String publishDate) {
        _publishDate = publishDate;
    }

    private void setPurchaseDate(Date purchaseDate) {
        _purchaseDate = purchaseDate;
    }

    private void setSize(double size) {
        _size = size;
    }

    private void setThumbnailUrl(String thumbnailUrl) {
        _thumbnailUrl = thumbnailUrl;
    }

    private void setVersion(String version) {
        _version = version;
    }

    private void setXML(String xML) {
        _xml = xML;
    }

    private void setfirstPreviewPage(String firstPage) {
        _firstPreviewPage = firstPage;
    }

    private void setpriceExpire(Date date) {
        _priceExpire = date;
    }

    /**
     * Zero signals that the parcel holds no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getBookCode() {
        return _bookcode;
    }

    public int getBookID() {
        return _bookID;
    }

    public Date getDateModified() {
        return _dateModified;
    }

    public String getDescription() {
        return _description;
    }

    public String getFirstPreviewPage() {
        return _firstPreviewPage;
    }

    public String getHeaderID() {
        return _headerID;
    }

    public String getIssn() {
        return _issn;
    }

    public String getIssueName(){
        return _issueName;
    }
    public String getName() {
        return _name;
    }

    public int getPageAmout() {
        return _pageAmount;
    }

    /**
     * Returns the same PreviewPageInfo reference that the constructor stored.
     */
    public PreviewPageInfo getPreviewPage() {
        return _previewPage;
    }

    public String getPrice() {
        return _price;
    }

    /**
     * Null unless the full constructor received a price-expiry date.
     */
    public Date getPriceExpire() {
        return _priceExpire;
    }

    public String getProductID() {
        return _productID;
    }

    public String getPublishDate() {
        return _publishDate;
    }

    public Date getPurchaseDate() {
        return _purchaseDate;
    }

    public double getSize() {
        return _size;
    }

    public String getThumbnailUrl() {
        return _thumbnailUrl;
    }

    public String getVersion() {
        return _version;
    }

    public String getXML() {
        return _xml;
    }

    public String getparentCode() {
        return _parentCode;
    }

    /**
     * False for objects made with the three-argument constructor.
     */
    public boolean isMyBook() {
        return _isMyBook;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


    }

}
