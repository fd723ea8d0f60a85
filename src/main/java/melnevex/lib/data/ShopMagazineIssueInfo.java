/*
 * Holds the shop catalog data for one magazine issue or book and converts it to and from org.json
 * objects. The JSONObject constructor reads required keys with get calls, which throw
 * JSONException when a key is absent, and reads optional keys through has checks or opt defaults.
 * parseMagazineIssueInfoToJson writes the same key names back, so its output has the shape the
 * constructor expects. The issue date goes through a "yyyy/MM/dd" formatter in UTC in both
 * directions. The supported media formats live in one list that the constructor,
 * parseStringListSupportToList, isEpubFormat and the serializer all share.
 */
package melnevex.lib.data;

import android.graphics.Bitmap;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import melnevex.lib.service.PriceInfoParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields that no constructor or setter touches keep their Java defaults: null for objects, 0 for
 * numbers and false for booleans.
 */
public class ShopMagazineIssueInfo {
	private String _magazineIssueCode;
	private String _magazineName;
	private String _issueName;
	private String _headCode;
	private String _country;
	private String _language;
	private String _isbn;
	private String _author;
	private int _pageCount;
	private String _parentCode;
	/**
	 * Starts at 1 rather than 0. Neither constructor reads it from JSON, so only
	 * setParentPackCount changes it.
	 */
	private int _parentPackCount = 1;
	private String _coverUrl;
	private String _coverPath;
	private String _volume;
	private String _printLength;
	private String _number;
	private String _publisher;
	private String _summary;
	private String _category;
	private String _type;
	private String _primaryCategoryName;
	private String _secondaryCategoryName;
	private String _primaryCategoryLink;
	private String _secondaryCategoryLink;
	private String _publisherLink;
	private String _authorLink;
	private String _melnevexSaleDate;
	/**
	 * Created empty with the object and only ever appended to, by the JSON constructor and by
	 * parseStringListSupportToList. Nothing in this class clears it, so calling both, or calling
	 * one of them twice, accumulates duplicate entries.
	 */
	private List<String> _listSupportFormat = new ArrayList<String>();
	/**
	 * Text form of the format list, for example "[1,3]". It is set by setStringListSupportFormat
	 * and turned into list entries by parseStringListSupportToList.
	 */
	private String _strListSupportFormat;
	private int _bestSellerRank;
	private int _bestSellerPrimaryCateRank;
	private int _bestSellerSecondaryCateRank;
	private double _interactiveSize;
	private double _fileSize;
	private int _remainingIssues;
	private int _totalIssues;
	private String _pricesListString;
	private boolean _isComplete;
	private PageInfo[] _pageInfo;

	private int _supportInteractiveImage;
	private int _supportInteractiveAudio;
	private int _supportInteractiveVideo;
	private Bitmap _bm;

	private double _printPriceList;

	private boolean _ispurchased;
	private int _magazineType;
	private List<PriceInfo> _prices;

	private Date _pricesExpire;
	private Date _issueDate;
	private int _revision;
	private int _sortIndex;

	private boolean _isFetchedFormcache;
	private String _priceExpireText;
	private String _issueDateText;

	private String _hashCode;
	private boolean _isSample;
	private boolean _hasSingleCover;
	private int _platform;

	private String _printListPriceCurrency;

	/**
	 * Key names used by the constructor's reads. The serializer spells the same names as literals,
	 * so a rename must change both places.
	 */
	private final static String ISSAMPLE = "IsSample";
	private final static String HASSINGLECOVER = "HasSingleCoverPage";
	private final static String SUPPORTFORMAT = "SupportedMediaFormats";
	private final static String HASHCODE = "Hash";
	private final static String PRINTLISTPRICECURRENCY = "PrintListPriceCurrency";
	public static final int TYPE_MAGAZINE = 0;
	public static final int TYPE_BOOK = 1;

	public ShopMagazineIssueInfo() {
	}

	public String getHashCode() {
		return _hashCode;
	}

	public void setHashCode(String pHashCode) {
		this._hashCode = pHashCode;
	}

	public int getPlatform() {
		return _platform;
	}

	public int getSortIndex() {
		return _sortIndex;
	}

	public int getRevision() {
		return _revision;
	}

	public void setRevision(int revision) {
		_revision = revision;
	}

	public void setSortIndex(int index) {
		_sortIndex = index;
	}

	/**
	 * Matches by exact string equality, so an entry " 3" with a leading space does not count;
	 * parseStringListSupportToList produces that entry from "[1, 3]". An empty list gives false.
	 */
	public boolean isEpubFormat() {
		for (String format : _listSupportFormat) {
			if (format.equals("3"))
				return true;
		}
		return false;
	}

	public int getParentPackCount() {
		return _parentPackCount;
	}

	public Date getPricesExpire() {
		return _pricesExpire;
	}

	public void setIsPurchase(boolean pIsPurchase) {
		_ispurchased = pIsPurchase;
	}

	public boolean isPurchased() {
		return _ispurchased;
	}

	public void setComplete(boolean pIsComplete) {
		this._isComplete = pIsComplete;
	}

	public boolean isCompleteInfo() {
		return _isComplete;
	}

	public double getPrintListPrice() {
		return _printPriceList;
	}

	public double getInteractiveSize() {
		return _interactiveSize;
	}

	public double getFileSize() {
		return _fileSize;
	}

	public int getRemainingIssues() {
		return _remainingIssues;
	}

	public int getTotalIssues() {
		return _totalIssues;
	}

	public String getLanguage() {
		return _language;
	}

	public String getIsbn() {
		return _isbn;
	}

	public String getAuthor() {
		return _author;
	}

	public int getPageCount() {
		return _pageCount;
	}

	public String getMelnevexSaleDate() {
		return _melnevexSaleDate;
	}

	/**
	 * Returns the backing list itself, so a caller's additions or removals change what
	 * isEpubFormat sees and what the serializer writes.
	 */
	public List<String> getListSupportFormat() {
		return _listSupportFormat;
	}

	public int getBestSellerRank() {
		return _bestSellerRank;
	}

	public int getBestSellerPrimaryCateRank() {
		return _bestSellerPrimaryCateRank;
	}

	public int getBestSellerSecondaryCateRank() {
		return _bestSellerSecondaryCateRank;
	}

	public boolean isFetchedFormcache() {
		return _isFetchedFormcache;
	}

	public String getPrimaryCategoryName() {
		return _primaryCategoryName;
	}

	public String getSecondaryCategoryName() {
		return _secondaryCategoryName;
	}

	public String getPrimaryCategoryLink() {
		return _primaryCategoryLink;
	}

	public String getSecondaryCategoryLink() {
		return _secondaryCategoryLink;
	}

	public String getPublisherLink() {
		return _publisherLink;
	}

	public String getAuthorLink() {
		return _authorLink;
	}

	public String getPricesListString() {
		return _pricesListString;
	}

	public int getSupportInteractiveImage() {
		return _supportInteractiveImage;
	}

	public int getSupportInteractiveAudio() {
		return _supportInteractiveAudio;
	}

	public int getSupportInteractiveVideo() {
		return _supportInteractiveVideo;
	}

	public int getMagazineType() {
		return _magazineType;
	}

	public String getSummary() {
		return _summary;
	}

	public String getPublisher() {
		return _publisher;
	}

	public String getPrintlength() {
		return _printLength;
	}

	public String getCategory() {
		return _category;
	}

	public String getVolume() {
		return _volume;
	}

	public String getNumber() {
		return _number;
	}

	public Date getIssueDate() {
		return _issueDate;
	}

	public String getMagazineIssueCode() {
		return _magazineIssueCode;
	}

	public String getMagazineName() {
		return _magazineName;
	}

	public String getIssueName() {
		return _issueName;
	}

	public String getHeadCode() {
		return _headCode;
	}

	public String getCoverUrl() {
		return _coverUrl;
	}

	public String getCoverPath() {
		return _coverPath;
	}

	public String getParentCode() {
		return _parentCode;
	}

	public String getType() {
		return _type;
	}

	public String getCountry() {
		return _country;
	}

	public Bitmap getBitmap() {
		return _bm;
	}

	public void setPricesListString(String pPricesInfo) {
		this._pricesListString = pPricesInfo;
	}

	public void setParentPackCount(int pParentPackCount) {
		this._parentPackCount = pParentPackCount;
	}

	public void setHeadCode(String pHeadCode) {
		this._headCode = pHeadCode;
	}

	public void setMagazineType(int pMagazineType) {
		this._magazineType = pMagazineType;
	}

	public void setBitmap(Bitmap pBm) {
		this._bm = pBm;
	}

	public void setCoverPath(String pCoverPath) {
		this._coverPath = pCoverPath;
	}

	public void setCoverUrl(String pCoverUrl) {
		this._coverUrl = pCoverUrl;
	}

	public void setIssueName(String issueName) {
		this._issueName = issueName;
	}

	public void setMagazineName(String issueName) {
		this._magazineName = issueName;
	}

	/**
	 * Sets only the issue code. Every other field keeps its default until it is set, and
	 * parentPackCount stays 1.
	 */
	public ShopMagazineIssueInfo(String pMagazineCode) {
		_magazineIssueCode = pMagazineCode;
	}

	public void parsePriceListToObject() {
	}

	/**
	 * Builds a new JSONObject on each call. If a put throws, the stack trace is printed and the
	 * partly filled object is still returned. CoverUrl is not written, which the constructor
	 * tolerates because it reads that key only when present.
	 */
	public JSONObject parseMagazineIssueInfoToJson() {

		JSONObject lJsonObj = new JSONObject();
		try {
			lJsonObj.put("Code", _magazineIssueCode);
			lJsonObj.put("MagazineName", _magazineName);
			lJsonObj.put("IssueName", _issueName);
			lJsonObj.put("HeadCode", _headCode);
			lJsonObj.put("Author", _author);
			lJsonObj.put("PageCount", _pageCount);
			lJsonObj.put("ParentCode", _parentCode);
			if (_pricesExpire != null) {
				lJsonObj.put("PricesExpire", _pricesExpire.toString());
			}
			// This formatter uses UTC, like the constructor's parser, so the date survives a
			// round trip.
			SimpleDateFormat myFormat = new SimpleDateFormat("yyyy/MM/dd");
			myFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			// A null _issueDate, e.g. after a failed parse or with the no-argument constructor,
			// is written as the text "null", which the constructor reads back with its fallback.
			lJsonObj.put("IssueDate", _issueDate != null ? myFormat.format(_issueDate) : "null");
			lJsonObj.put("CoverPath", _coverPath);
			lJsonObj.put("Volume", _volume);
			lJsonObj.put("Number", _number);
			lJsonObj.put("IsPurchased", _ispurchased);
			lJsonObj.put("Revision", _revision);
			lJsonObj.put("PrintListPrice", _printPriceList);
			lJsonObj.put("Summary", _summary);
			lJsonObj.put("Publisher", _publisher);
			lJsonObj.put("PrintLength", _printLength);
			lJsonObj.put("Category", _category);
			lJsonObj.put("SortIndex", _sortIndex);
			lJsonObj.put("Platform", _platform);
			lJsonObj.put("Hash", _hashCode);
			lJsonObj.put("IsSample", _isSample);
			lJsonObj.put("HasSingleCoverPage", _hasSingleCover);
			// Formats are copied into a JSON array in list order, matching the array the
			// constructor reads from SupportedMediaFormats.
			JSONArray jsonArray = new JSONArray();

			for (String supportFormat : _listSupportFormat) {
				jsonArray.put(supportFormat);
			}

			lJsonObj.put("SupportedMediaFormats", jsonArray);

			lJsonObj.put("PrintListPriceCurrency", _printListPriceCurrency);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		return lJsonObj;
	}

	/**
	 * Throws JSONException when any required key is missing or has the wrong type: MagazineName,
	 * Code, IssueName, HeadCode, PageCount, ParentCode, IssueDate, IsPurchased, PrintListPrice,
	 * Publisher, PrintLength, Summary, Category and SupportedMediaFormats. Optional keys fall back
	 * to defaults. Author, Hash and PrintListPriceCurrency become empty strings, SortIndex and
	 * Platform become 0, IsSample becomes false and HasSingleCoverPage becomes true.
	 */
	public ShopMagazineIssueInfo(JSONObject data) throws JSONException {
		_magazineName = data.getString("MagazineName");
		_magazineIssueCode = data.getString("Code");
		_issueName = data.getString("IssueName");
		_headCode = data.getString("HeadCode");
		_author = data.optString("Author");
		_pageCount = data.getInt("PageCount");
		_parentCode = data.getString("ParentCode");
		PriceInfoParser pricesParser = new PriceInfoParser();
		if (data.has("PricesExpire")) {
			data.getString("PricesExpire");
		}
		String issueDateText = data.getString("IssueDate");

		// Only the exact text "null" is replaced with the fixed fallback. An empty or malformed
		// value still reaches the parser below, fails there, and leaves _issueDate null.
		if (issueDateText.equals("null"))
			issueDateText = "2011/07/01";

		// CoverUrl, CoverPath, Volume and Number are optional and stay null when absent.
		if (data.has("CoverUrl")) {
			_coverUrl = data.getString("CoverUrl");
		}
		if (data.has("CoverPath")) {
			_coverPath = data.getString("CoverPath");
		}
		if (data.has("Volume")) {
			_volume = data.getString("Volume");
		}
		if (data.has("Number")) {
			_number = data.getString("Number");
		}
		_ispurchased = data.getBoolean("IsPurchased");
		_printPriceList = data.getDouble("PrintListPrice");
		_publisher = data.getString("Publisher");
		_printLength = data.getString("PrintLength");
		_summary = data.getString("Summary");
		_category = data.getString("Category");
		SimpleDateFormat dateStrFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		// Both formatters use UTC, so a parsed issue date is midnight UTC of that day whatever the
		// device's time zone. This matches the serializer's formatter.
		dateStrFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			// A ParseException is printed and swallowed, so construction continues with _issueDate
			// null. SimpleDateFormat is lenient by default, so a month or day out of range rolls
			// over into a later date instead of failing.
			_issueDate = dateFormat.parse(issueDateText);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Revision is optional and stays 0 when absent.
		if (data.has("Revision"))
			_revision = data.getInt("Revision");

		_sortIndex = data.optInt("SortIndex");
		_platform = data.optInt("Platform");
		_hashCode = data.optString("Hash");
		_isSample = data.optBoolean(ISSAMPLE, false);
		// HasSingleCoverPage defaults to true when absent, the opposite of IsSample's default of
		// false.
		_hasSingleCover = data.optBoolean(HASSINGLECOVER, true);

		// SupportedMediaFormats is required, so a missing key throws. An empty array leaves the
		// list empty and makes isEpubFormat return false.
		JSONArray jsonArray = data.getJSONArray(SUPPORTFORMAT);

		for (int i = 0; i < jsonArray.length(); i++) {
			_listSupportFormat.add(jsonArray.getString(i));
		}

		_printListPriceCurrency = data.optString(PRINTLISTPRICECURRENCY);

	}

	public boolean isSample() {
		return _isSample;
	}

	public String getStringListSupportFormat() {
		return _strListSupportFormat;
	}

	public void setStringListSupportFormat(String pStrListSupportFormat) {
		this._strListSupportFormat = pStrListSupportFormat;
	}

	/**
	 * Strips every "[" and "]" and splits on commas, appending each piece unchanged. For example,
	 * "[1,3]" adds "1" and "3", "[1, 3]" adds "1" and " 3", and "[]" adds a single empty string
	 * because splitting an empty string yields one element. A null string adds nothing.
	 */
	public void parseStringListSupportToList() {
		if (_strListSupportFormat != null) {
			String[] lStrings = _strListSupportFormat.replace("[", "").replace("]", "").split(",");
			
			if (lStrings!=null) {
			
			for (String item : lStrings) {
				_listSupportFormat.add(item);
			}
			}
		}
	}

	/**
	 * Platform comes from optInt, so a missing key gives 0 and this returns false. Only the exact
	 * value 1 returns true.
	 */
	public boolean isIOS() {
		return _platform == 1;
	}

	public void setSample(boolean pIsSample) {
		this._isSample = pIsSample;
	}

	public boolean isHasSingleCover() {
		return _hasSingleCover;
	}

	public String getPrintListPriceCurrency() {
		return _printListPriceCurrency;
	}

}
