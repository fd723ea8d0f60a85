/*
 * Holds one catalogue item read from a JSON response, with each field bound to a server key
 * through SerializedName, and adapts it to the IssueInfo and IssueData interfaces. Most members
 * are plain getters, and several of them turn a null string into an empty one. The price list is
 * filtered by payment method and test flag into two reusable lists. Single-method price lookups
 * cache their last hit in instance fields. Format, content type and read direction are derived
 * from the first supported media format, _magazineType and mReadDirection, and
 * parseToOlderMagazineIssueInfo copies a few fields into the older MagazineIssueInfo for JSON
 * output.
 */
package melnevex.libv3.service.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.MagazineIssueInfoReaderCore;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.utils.DateUtils2;

import org.json.JSONObject;

import app.magazine2.IssueInfo;
import app.magazine2.IssueData;

import app.model2.BookFormat;

import com.google.gson.annotations.SerializedName;

public class BookInfo extends MagazineIssueInfoReaderCore implements Serializable, IssueInfo, IssueData {
    private static final long serialVersionUID = -5774850115892091064L;

    @SerializedName("Author")
    private String _author;

    @SerializedName("Category")
    private String _category;

    @SerializedName("BookStatus")
    private int _bookstatus;

    @SerializedName("Country")
    private String _country;

    @SerializedName("MagazineName")
    private String _magazinename;

    @SerializedName("Number")
    private String _number;

    @SerializedName("FileSize")
    private double _filesize;

    /**
     * The JSON key is MelnevexSaleDate, and the value is read back only through
     * getMelnevexSaleDate.
     */
    @SerializedName("MelnevexSaleDate")
    private String _ookbeesaledate;

    @SerializedName("AuthorLink")
    private String _authorlink;

    @SerializedName("AuthorImage")
    private String _authorimage;

    @SerializedName("BestSellerPrimaryCateRank")
    private int _bestsellerprimarycaterank;

    @SerializedName("BestSellerRank")
    private int _bestsellerrank;

    @SerializedName("BestSellerSecondaryCateRank")
    private int _bestsellersecondarycaterank;

    @SerializedName("Platform")
    private int _platform;

    @SerializedName("PricesExpire")
    private String _pricesexpire;

    @SerializedName("PrimaryCategoryImage")
    private String _primarycategoryimage;

    @SerializedName("PrimaryCategoryLink")
    private String _primarycategorylink;

    @SerializedName("PrimaryCategoryName")
    private String _primarycategoryname;

    @SerializedName("SecondaryCategoryImage")
    private String _secondarycategoryimage;

    @SerializedName("SecondaryCategoryLink")
    private String _secondarycategorylink;

    @SerializedName("SecondaryCategoryName")
    private String _secondarycategoryname;

    @SerializedName("SupportInteractiveImage")
    private int _supportinteractiveimage;

    @SerializedName("SupportInteractiveAudio")
    private int _supportinteractiveaudio;

    @SerializedName("SupportInteractiveVideo")
    private int _supportinteractivevideo;

    @SerializedName("InteractiveSize")
    private int _interactivesize;

    @SerializedName("Code")
    private String _code;

    @SerializedName("CoverUrl")
    private String _coverurl;

    @SerializedName("Hash")
    private String _hash;

    @SerializedName("HasSingleCoverPage")
    private boolean _hassinglecoverpage;

    @SerializedName("IssueName")
    private String _issuename;

    @SerializedName("IsPurchased")
    private boolean _ispurchased;

    @SerializedName("PageCount")
    private int _pagecount;

    @SerializedName("PrintLength")
    private String _printlength;

    @SerializedName("Revision")
    private int _revision;

    @SerializedName("Type")
    private String _type;

    @SerializedName("Volume")
    private String _volume;

    @SerializedName("Summary")
    private String _summary;

    @SerializedName("ISBN")
    private String _isbn;

    @SerializedName("ParentCode")
    private String _parentcode;

    @SerializedName("HeadCode")
    private String _headcode;

    @SerializedName("PrintListPrice")
    private float _printlistprice;

    @SerializedName("PrintListPriceCurrency")
    private String _printlistpricecurrency;

    @SerializedName("IssueDate")
    private String _issuedate;

    @SerializedName("Publisher")
    private String _publisher;

    @SerializedName("PublisherLink")
    private String _publisherlink;

    @SerializedName("PublisherImage")
    private String _publisherimage;

    @SerializedName("IsGetSample")
    private boolean _isgetsample;

    @SerializedName("IsFetchedFromCache")
    private boolean _isfetchedfromcache;

    @SerializedName("Language")
    private String _language;

    /**
     * The constructor starts this as an empty list. Every price filter below walks it in order, so
     * each result keeps the order of the server's entries.
     */
    @SerializedName("Prices")
    private List<PriceInfo> _prices;

    /**
     * Only the first entry is read, by isEpubFormat, so later entries never affect the reported
     * format.
     */
    @SerializedName("SupportedMediaFormats")
    private List<Integer> _supportedmediaformats;

    @SerializedName("IsMarker")
    private boolean IsMarker;

    @SerializedName("IsNewspaper")
    private boolean IsNewspaper;

    @SerializedName("IsDisney")
    private boolean isDisney;

    @SerializedName("IsMatureContent")
    private boolean isMatureContent;

    /**
     * Not bound to any JSON key: callers set it through setIsViewFromDetailPage, and otherwise it
     * stays false.
     */
    private boolean isViewFromDetailPage;

    /**
     * Also unbound, and changed only through setIsFromActionPoint.
     */
    private boolean isFromActionPoint;

    /**
     * isInvert treats only the value 1 as inverted, and any other value, including the default 0,
     * as normal.
     */
    @SerializedName("ReadDirection")
    private int mReadDirection;

    /**
     * Unlike the fields above, this has no SerializedName. Unless setMagazineType or a key
     * matching its field name sets it, it stays 0. getContentType maps 0 to MAGAZINE, and getKind,
     * getMagazineType and getMagazineIssueType all return it.
     */
    private int _magazineType;

    @Override
    public boolean isDisney() {
        return isDisney;
    }

    public int getSupportInteractiveAudio() {
        return _supportinteractiveaudio;
    }

    public int getSupportInteractiveVideo() {
        return _supportinteractivevideo;
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public void setMatureContent(boolean matureContent) {
        isMatureContent = matureContent;
    }

    /**
     * Copies every price, test or not, into the shared usertestpricelist and returns that list
     * itself, not a copy. If an exception is thrown while walking _prices, for example because
     * _prices is null, it is swallowed and the caller gets the entries added before it, possibly
     * none.
     */
    public List<PriceInfo> getSubListPricesAllMethodForUserTest() {
        usertestpricelist.clear();
        try {

            for (int i = 0; i < _prices.size(); i++) {
                usertestpricelist.add(_prices.get(i));

            }

        } catch (Exception e) {

        }
        return usertestpricelist;
    }


    /**
     * Keeps the prices whose method equals methodname exactly (case-sensitive), in server order,
     * in viewpricetxtlist; no other method uses that list. getMethod() is called on each price, so
     * a price with a null method throws, the exception is swallowed, and the loop ends at that
     * point.
     */
    public List<PriceInfo> getSubListPricesByMethod(String methodname) {
        // Clearing is skipped only when the list is already empty, so the list always starts empty
        // and results from a previous call never carry over.
        if (viewpricetxtlist.size() != 0) {
            viewpricetxtlist.clear();
        }
        try {

            for (int i = 0; i < _prices.size(); i++) {
                if (_prices.get(i).getMethod().equals(methodname)) {
                    viewpricetxtlist.add(_prices.get(i));
                }
            }

        } catch (Exception e) {

        }
        return viewpricetxtlist;
    }

    /**
     * Keeps non-test prices whose method is AIS or WEB_TH; unlike the _AIS_WEBTH_ variant below,
     * it leaves out FREE. Like the other usertestpricelist methods, it clears and refills that one
     * shared list, so a list returned earlier by any of them changes when another is called.
     */
    public List<PriceInfo> getSubListPricesForNonUsertest() {
        usertestpricelist.clear();
        try {

            for (int i = 0; i < _prices.size(); i++) {
                if (!_prices.get(i).getIsTest() && (_prices.get(i).getMethod().equals("AIS") || _prices.get(i).getMethod().equals("WEB_TH"))) {
                    usertestpricelist.add(_prices.get(i));
                }
            }

        } catch (Exception e) {

        }
        return usertestpricelist;
    }


    /**
     * Keeps every price whose getIsTest() is false, whatever its method.
     */
    public List<PriceInfo> getSubListPricesForNonUsertestAllMethod() {
        usertestpricelist.clear();
        try {

            for (int i = 0; i < _prices.size(); i++) {
                if (!_prices.get(i).getIsTest()) {
                    usertestpricelist.add(_prices.get(i));
                }
            }

        } catch (Exception e) {

        }
        return usertestpricelist;
    }


    /**
     * Keeps non-test prices whose method is methodname or FREE. Example: with prices AIS (not
     * test), FREE (not test), WEB_TH (not test) and AIS (test), methodname AIS yields AIS then
     * FREE. The test AIS is dropped by the first check before its method is compared.
     */
    public List<PriceInfo> getSubListPricesForNonUsertestByMethod(String methodname) {
        usertestpricelist.clear();
        try {

            for (int i = 0; i < _prices.size(); i++) {
                if (!_prices.get(i).getIsTest() && (_prices.get(i).getMethod().equals(methodname) || _prices.get(i).getMethod().equals("FREE"))) {
                    usertestpricelist.add(_prices.get(i));
                }
            }

        } catch (Exception e) {

        }
        return usertestpricelist;
    }

    /**
     * Same filter as getSubListPricesForNonUsertest with FREE added: a non-test price passes if
     * its method is AIS, WEB_TH or FREE.
     */
    public List<PriceInfo> getSubListPricesForNonUsertest_AIS_WEBTH_Method() {
        usertestpricelist.clear();
        try {

            for (int i = 0; i < _prices.size(); i++) {
                if (!_prices.get(i).getIsTest() && (_prices.get(i).getMethod().equals("AIS") || _prices.get(i).getMethod().equals("WEB_TH") || _prices.get(i).getMethod().equals("FREE"))) {
                    usertestpricelist.add(_prices.get(i));
                }
            }

        } catch (Exception e) {

        }
        return usertestpricelist;
    }

    /**
     * Returns the price text of the first WEB_TH entry and stores it in _viewpricetxt. When no
     * entry matches, the field is left as it was, so the result is the value found by an earlier
     * call, or null if none ever matched.
     */
    public String getViewPriceText_WEB_TH() {
        try {

            for (PriceInfo info : _prices) {
                if (info.getMethod().equals("WEB_TH")) {
                    _viewpricetxt = info.getPriceText();
                    break;
                }
            }

        } catch (Exception e) {

        }
        return _viewpricetxt;
    }


    /**
     * Same lookup for the first FREE entry, cached in _viewpriceFreetxt, which also keeps its
     * earlier value when nothing matches.
     */
    public String getViewPriceText_FREE() {
        try {

            for (PriceInfo info : _prices) {
                if (info.getMethod().equals("FREE")) {
                    _viewpriceFreetxt = info.getPriceText();
                    break;
                }
            }

        } catch (Exception e) {

        }
        return _viewpriceFreetxt;
    }

    /**
     * Returns getPrice() of the first WEB_TH entry through _viewprice. With no match it returns
     * the last cached value, or 0.0 if none was ever found, so 0.0 can mean either a zero price or
     * no WEB_TH price.
     */
    public double getViewPrice_WEB_TH() {
        try {

            for (PriceInfo info : _prices) {
                if (info.getMethod().equals("WEB_TH")) {
                    _viewprice = info.getPrice();
                    break;
                }
            }

        } catch (Exception e) {

        }
        return _viewprice;
    }

    /**
     * FREE counterpart, cached in _viewpriceFree with the same fallback to the previous value or
     * 0.0.
     */
    public double getViewPrice_FREE() {
        try {

            for (PriceInfo info : _prices) {
                if (info.getMethod().equals("FREE")) {
                    _viewpriceFree = info.getPrice();
                    break;
                }
            }

        } catch (Exception e) {

        }
        return _viewpriceFree;
    }

    /**
     * Caches filled by the four getViewPrice methods; each is overwritten only when a matching
     * price is found.
     */
    private String _viewpricetxt;
    private String _viewpriceFreetxt;
    private double _viewprice;
    private double _viewpriceFree;
    /**
     * Output list of getSubListPricesByMethod, reused on each call.
     */
    private List<PriceInfo> viewpricetxtlist = new ArrayList<PriceInfo>();
    /**
     * Output list shared by the five getSubListPrices methods that filter on the test flag or
     * return every price; each call clears it first.
     */
    private List<PriceInfo> usertestpricelist = new ArrayList<PriceInfo>();

    /**
     * Starts both lists empty, so that when an object built through this constructor lacks those
     * JSON keys, the loops and isEpubFormat still have a list to walk.
     */
    public BookInfo() {
        _prices = new ArrayList<PriceInfo>();
        _supportedmediaformats = new ArrayList<Integer>();
    }

    @Override
    public String getAuthor() {
        return _author == null ? "" : _author;
    }

    public void setAuthor(String _author) {
        this._author = _author;
    }

    /**
     * Checks run PDF first, but isPDFFormat is true whenever the item is neither Epub nor
     * Ixvavel, so the later branches and NONE are reached only if that rule changes.
     */
    @Override
    public BookFormat getActiveFormat() {
        if (isPDFFormat()) {
            return BookFormat.PDF;
        }

        if (isEpubFormat()) {
            return BookFormat.Epub;
        }

        if (isIxvavelFormat()) {
            return BookFormat.IXVAVEL;
        }

        return BookFormat.NONE;
    }

    /**
     * Values other than 0, 1, 2, 3 and 8, for example 5 or -1, fall through to BOOK, the same
     * result as 1.
     */
    @Override
    public ContentType getContentType() {
        if (this.getMagazineIssueType() == 0)
            return ContentType.MAGAZINE;
        if (this.getMagazineIssueType() == 1)
            return ContentType.BOOK;
        if (this.getMagazineIssueType() == 2)
            return ContentType.NEWSPAPER;
        if (this.getMagazineIssueType() == 3)
            return ContentType.AUDIO;
        if (this.getMagazineIssueType() == 8)
            return ContentType.SKILLLANE;

        return ContentType.BOOK;
    }

    /**
     * Epub only when the first listed format's byteValue() is 3; an empty list gives false.
     */
    @Override
    public boolean isEpubFormat() {
        if (_supportedmediaformats.isEmpty()) {
            return false;
        }

        return _supportedmediaformats.size() > 0 && _supportedmediaformats.get(0).byteValue() == 3;
    }

    /**
     * PDF is the default for every item that is not Epub or Ixvavel, including one with no
     * formats.
     */
    @Override
    public boolean isPDFFormat() {
        return !isEpubFormat() && !isIxvavelFormat();
    }

    /**
     * Returns the raw _headcode, which may be null, whereas getHeadCode returns an empty string
     * for null.
     */
    @Override
    public String getMagazineCode() {
        return _headcode;
    }

    /**
     * Copies only the name, issue code, author, _magazineType, read direction and cover URL;
     * prices, formats and other fields are not carried over. The raw fields are passed, so nulls
     * go through unchanged.
     */
    public MagazineIssueInfo parseToOlderMagazineIssueInfo() {
        MagazineIssueInfo issueInfo = new MagazineIssueInfo();
        issueInfo.setMagazineName(_magazinename);
        issueInfo.setMagazineIssueCode(_code);
        issueInfo.setAuthor(_author);
        issueInfo.setMagazineType(_magazineType);
        issueInfo.setReadDirection(mReadDirection);
        issueInfo.setCoverUrl(_coverurl);
        return issueInfo;
    }

    /**
     * The JSON comes from the older MagazineIssueInfo, so it reflects only the fields copied by
     * parseToOlderMagazineIssueInfo.
     */
    @Override
    public JSONObject parseToJson() {
        return parseToOlderMagazineIssueInfo().parseToJson();
    }

    public int getBestSellerSecondaryCateRank() {
        return _bestsellersecondarycaterank;
    }

    @Override
    public String getTitle() {
        return getMagazineName();
    }

    public String getPrimaryCategoryName() {
        return _primarycategoryname == null ? "" : _primarycategoryname;
    }

    @Override
    public String getCoverUrl() {
        return _coverurl;
    }

    public String getPrimaryCategoryLink() {
        return _primarycategorylink == null ? "" : _primarycategorylink;
    }

    public void setCoverUrl(String coverurl) {
        this._coverurl = coverurl;
    }

    public String getPrimarycategoryimage() {
        return _primarycategoryimage;
    }

    /**
     * Parsed from _issuedate on each call. getIssueAddedToLibraryDate reads the same string, so
     * both methods give the same date.
     */
    @Override
    public Date getIssuePublishDate() {
        return DateUtils2.parseIsoDate(_issuedate);
    }

    public String getAuthorLink() {
        return _authorlink == null ? "" : _authorlink;
    }

    /**
     * Same value as getMagazineType and getMagazineIssueType; getDisplayTitleReader tests it for
     * 1.
     */
    @Override
    public int getKind() {
        return _magazineType;
    }

    public String getAuthorimage() {
        return _authorimage;
    }

    @Override
    public Date getIssueAddedToLibraryDate() {
        return DateUtils2.parseIsoDate(_issuedate);
    }

    public int getBestSellerRank() {
        return _bestsellerrank;
    }

    @Override
    public String getIssueCode() {
        return _code;
    }

    public String getSecondaryCategoryName() {
        return _secondarycategoryname == null ? "" : _secondarycategoryname;
    }

    @Override
    public int getPermissionLevel() {
        return 1;
    }

    public String getSecondaryCategoryLink() {
        return _secondarycategorylink == null ? "" : _secondarycategorylink;
    }

    @Override
    public boolean isBeBuffet() {
        return false;
    }

    public String getSecondarycategoryimage() {
        return _secondarycategoryimage;
    }

    @Override
    public boolean isFromActionPoint() {
        return isFromActionPoint;
    }

    @Override
    public void setIsFromActionPoint(boolean isFromActionPoint) {
        this.isFromActionPoint = isFromActionPoint;
    }

    /**
     * True only for mReadDirection 1; setmReadDirection changes it.
     */
    @Override
    public boolean isInvert() {
        return mReadDirection == 1;
    }

    public void setIsViewFromDetailPage(boolean isViewFromDetailPage) {
        this.isViewFromDetailPage = isViewFromDetailPage;
    }

    public String getParentCode() {
        return _parentcode == null ? "" : _parentcode;
    }

    public boolean getIsPurchased() {
        return _ispurchased;
    }

    public String getHeadCode() {
        return _headcode == null ? "" : _headcode;
    }

    public String getType() {
        return _type == null ? "" : _type;
    }

    public String getPublisher() {
        return _publisher == null ? "" : _publisher;
    }

    public String getLanguage() {
        return _language;
    }

    public String getPublisherLink() {
        return _publisherlink == null ? "" : _publisherlink;
    }

    @Override
    public boolean isViewFromDetailPage() {
        return isViewFromDetailPage;
    }

    public String getPublisherimage() {
        return _publisherimage;
    }

    public String getIssueDate() {
        return _issuedate;
    }

    public String getSummary() {
        return _summary;
    }

    public String getCategory() {
        return _category;
    }

    public String getNumber() {
        return _number;
    }

    public String getVolume() {
        return _volume;
    }

    public float getPrintListPrice() {
        return _printlistprice;
    }

    public String getPrintListPriceCurrency() {
        return _printlistpricecurrency;
    }

    public String getPrintLength() {
        return _printlength;
    }

    public String getISBN() {
        return _isbn;
    }

    public String getCountry() {
        return _country;
    }

    public int getPlatform() {
        return _platform;
    }

    public boolean isMarker() {
        return IsMarker;
    }

    public boolean isNewspaper() {
        return IsNewspaper;
    }

    public boolean getIsGetSample() {
        return _isgetsample;
    }

    public boolean getIsFetchedFromCache() {
        return _isfetchedfromcache;
    }

    public String getPricesExpire() {
        return _pricesexpire;
    }

    public int getBookStatus() {
        return _bookstatus;
    }

    public double getFileSize() {
        return _filesize;
    }

    public String getMelnevexSaleDate() {
        return _ookbeesaledate;
    }

    /**
     * For any kind other than 1, the name and issue are joined with " | ", so a name Weekly and
     * issue No. 5 give "Weekly | No. 5".
     */
    @Override
    public String getDisplayTitleReader() {
        // kind 1 is a book, which shows only its title
        if (getKind() == 1)
            return _magazinename;
        else
            return _magazinename + " | " + _issuename;
    }

    /**
     * Fixed at false, which makes isPDFFormat depend only on isEpubFormat.
     */
    @Override
    public boolean isIxvavelFormat() {
        return false;
    }

    /**
     * Returns the live list, not a copy, so changes made through it affect isEpubFormat.
     */
    public List<Integer> getSublistSupportedMediaInfo() {
        return _supportedmediaformats;
    }

    public int getMagazineType() {
        return _magazineType;
    }

    public void setMagazineType(int magazineType) {
        this._magazineType = magazineType;
    }

    public int getBestSellerPrimaryCateRank() {
        return _bestsellerprimarycaterank;
    }

    public String getCode() {
        return _code == null ? "" : _code;
    }

    public void setCode(String code) {
        this._code = code;
    }

    public boolean getHasSingleCoverPage() {
        return _hassinglecoverpage;
    }

    public String getHash() {
        return _hash;
    }

    public double getInteractiveSize() {
        return _interactivesize;
    }

    public String getIssueName() {
        return _issuename == null ? "" : _issuename;
    }

    public void setIssueName(String issuename) {
        this._issuename = issuename;
    }

    @Override
    public int getMagazineIssueType() {
        return _magazineType;
    }

    @Override
    public String getMagazineName() {
        return _magazinename == null ? "" : _magazinename;
    }

    public void setMagazineName(String magazinename) {
        this._magazinename = magazinename;
    }

    /**
     * Returns _issuename as stored, possibly null, unlike getIssueName.
     */
    @Override
    public String getName() {
        return _issuename;
    }

    public int getPageCount() {
        return _pagecount;
    }

    public int getReadDirection() {
        return mReadDirection;
    }

    public void setmReadDirection(int mReadDirection) {
        this.mReadDirection = mReadDirection;
    }

    public int getRevision() {
        return _revision;
    }

    /**
     * Returns the live _prices list that every filter above reads.
     */
    public List<PriceInfo> getSubListPrices() {
        return _prices;
    }

    public int getSupportInteractiveImage() {
        return _supportinteractiveimage;
    }

    @Override
    public boolean isSample() {
        return false;
    }

    public void setType(String type) {
        this._type = type;
    }
}
