/*
 * Represents one shop issue of a magazine or book, both as an ORMLite table row and as the
 * IssueData the reader uses. It is built from the shop's JSON record, from a full argument list,
 * or from a code alone, and parseToJson writes most of what the JSON constructor reads under the
 * same keys. Fields without @DatabaseField, such as the cover, the parsed prices and the media
 * formats, exist only in memory, so parsePrices must rebuild prices from pricesJson. The EPUB, PDF
 * and active-format answers all depend on whether mediaFormats holds "3".
 */
package melnevex.lib.v3.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.magazine2.IssueData;
import app.model2.BookFormat;

import melnevex.lib.data.MagazineIssueInfoReaderCore;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.type.ContentType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = "MagazineIssueInfo")
public class MagazineIssueInfo extends MagazineIssueInfoReaderCore implements Parcelable, IssueData {

	/**
	 * These key names are shared by parseToJson and the JSON constructor, so changing one changes
	 * both what is written and what is read.
	 */
	private static final String HASH_KEY = "Hash";


	private static final String MEDIA_FORMATS_KEY = "SupportedMediaFormats";
	private static final String SINGLE_COVER_PAGE_KEY = "HasSingleCoverPage";
	private static final String PRICE_CURRENCY_KEY = "PrintListPriceCurrency";
	public static final int FORMAT_PRINT = 0;
	public static final int FORMAT_DIGITAL = 1;
	private static final String SAMPLE_KEY = "IsSample";

	@DatabaseField
	private String author;

	
	/**
	 * Not a column, so an issue loaded from the database has no cover until setCover is called.
	 */
	private Bitmap cover;

	@DatabaseField
	private String category;
	@DatabaseField
	private String coverPath;
	@DatabaseField
	private String coverUrl;
	@DatabaseField
	private String hash;

	@DatabaseField
	private String headCode;
	@DatabaseField
	private Date issueDate;
	@DatabaseField
	private String issueName;
	/**
	 * Primary key; getIssueCode returns it, while getMagazineCode returns headCode instead.
	 */
	@DatabaseField(id = true)
	private String code;
	@DatabaseField
	private String magazineName;
	@DatabaseField
	private String number;
	@DatabaseField
	private int pageCount;
	@DatabaseField
	private String parentCode;
	/**
	 * The price list kept as JSON text so it fits a column; parsePrices turns it into the prices
	 * object.
	 */
	@DatabaseField
	private String pricesJson;
	@DatabaseField
	private Date pricesExpire;

	/**
	 * Not persisted; set by the full constructor, setPrices or parsePrices.
	 */
	private PriceList prices;

	@DatabaseField
	private double printListPrice;
	@DatabaseField
	private String printListPriceCurrency;

	@DatabaseField
	private String printLength;

	@DatabaseField
	private String publisher;

	@DatabaseField
	private int revision;

	@DatabaseField
	private int sortIndex;
	@DatabaseField
	private String summary;
	@DatabaseField
	private int platform;
	@DatabaseField
	private boolean isPurchased;
	@DatabaseField
	private boolean isSample;
	@DatabaseField
	private int priceTier;

	private PageInfo[] pages;
	@DatabaseField
	private boolean hasPreview;

	@DatabaseField
	private boolean hasSingleCoverPage;

	/**
	 * Format codes as strings; not a column, so an issue read from the database starts with an
	 * empty list, and isEpubFormat then gives false and getActiveFormat gives PDF.
	 */
	private List<String> mediaFormats = new ArrayList<String>();

	@DatabaseField
	private String volume;

	/**
	 * Not persisted; every constructor sets it to 1 and only setMode changes it.
	 */
	private int mode;

	/** 0 for a magazine, 1 for a book, as the shop sends it. */
	@DatabaseField
	private int magazineType;

	/** 1 reads right to left. */
	@DatabaseField
	private int readDirection;

	/** Set when the issue was built from the shop's full record. */
	@DatabaseField
	private boolean isComplete;

	@DatabaseField
	private boolean isRemove;

	private boolean isViewFromDetailPage;

	private boolean isFromActionPoint;


	/**
	 * ORMLite creates rows through this no-argument constructor, then fills the column fields; the
	 * rest keep their defaults.
	 */
	public MagazineIssueInfo() {
		mode = 1;
	}

	/**
	 * Exact, case-sensitive match on the string "3"; an empty list gives false.
	 */
	public boolean isEpubFormat() {
		for (String format : mediaFormats) {
			if (format.equals("3")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A null String field is left out, since org.json's put removes a key given null; the JSON
	 * constructor then throws on the ones it reads with getString, such as HeadCode or Publisher.
	 */
	public JSONObject parseToJson() {
		JSONObject json = new JSONObject();

		try {
			json.put("Code", code);
			json.put("MagazineName", magazineName);
			json.put("IssueName", issueName);
			json.put("HeadCode", headCode);
			json.put("Author", author);
			json.put("PageCount", pageCount);
			json.put("ParentCode", parentCode);

			// Prices is written only when a list exists; the JSON constructor does not read this
			// key.
			if (prices != null)
				json.put("Prices", prices.toJson());
			// Written with Date.toString, not the yyyy/MM/dd pattern used for IssueDate.
			if (pricesExpire != null)
				json.put("PricesExpire", pricesExpire.toString());
			// The date is written in UTC, the zone the JSON constructor parses it in, so a round
			// trip keeps the day.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			// An issue without a date (an item page's sample) is written as the server writes a
			// missing date, the text "null", which the JSON constructor reads back.
			json.put("IssueDate", issueDate == null ? "null" : dateFormat.format(issueDate));
			json.put("CoverPath", coverPath);
			json.put("Volume", volume);
			json.put("Number", number);
			json.put("IsPurchased", isPurchased);
			json.put("Revision", revision);
			json.put("PrintListPrice", printListPrice);
			json.put("Summary", summary);
			json.put("Publisher", publisher);
			json.put("PrintLength", printLength);
			json.put("Category", category);
			json.put("SortIndex", sortIndex);
			json.put("Platform", platform);
			json.put(HASH_KEY, hash);
			json.put(SAMPLE_KEY, isSample);
			json.put(SINGLE_COVER_PAGE_KEY, hasSingleCoverPage);
			// Formats are copied in list order into a fresh array, duplicates included.
			JSONArray formats = new JSONArray();
			for (String format : mediaFormats) {
				formats.put(format);
			}
			json.put(MEDIA_FORMATS_KEY, formats);
			json.put(PRICE_CURRENCY_KEY, printListPriceCurrency);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Rebuilds prices from pricesJson, such as after ORMLite loads a row. With pricesJson null
	 * nothing happens; on malformed JSON the trace is printed and prices keeps its earlier value.
	 */
	public void parsePrices() {
		if (pricesJson != null)
			try {
				prices = new PriceList(new JSONArray(pricesJson));
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Flag arguments are ints and any value above zero counts as true, so 1 gives true while 0 and
	 * -1 give false. coverUrl, mediaFormats, magazineType and readDirection keep their defaults,
	 * and the issue is marked complete.
	 */
	public MagazineIssueInfo(String code, String magName, String auth, String category, String coverPath, String hash,
			String imgCode, String issueName, String parentCode, String volume, String number,

			int pageCount, int revision, String publisher, String printLength, int sortIndex, String summary,
			int platform, int priceTier, String printPriceCurrency, int hasPreview, int hasSingleCover,

			int isPurchased, int isSample, double printPrice, Date pricesExpire, Date issueDate, PriceList priceList) {
		mode = 1;
		this.code = code;
		this.author = auth;
		this.category = category;
		this.coverPath = coverPath;
		this.hash = hash;
		this.headCode = imgCode;
		this.magazineName = magName;
		this.issueName = issueName;
		this.parentCode = parentCode;
		this.volume = volume;
		this.number = number;

		this.pageCount = pageCount;
		this.revision = revision;
		this.publisher = publisher;
		this.printLength = printLength;
		this.sortIndex = sortIndex;
		this.summary = summary;
		this.platform = platform;
		this.priceTier = priceTier;
		this.printListPriceCurrency = printPriceCurrency;
		this.hasPreview = hasPreview > 0 ? true : false;
		this.hasSingleCoverPage = hasSingleCover > 0 ? true : false;
		this.isSample = isSample > 0 ? true : false;
		this.isPurchased = isPurchased > 0 ? true : false;
		this.printListPrice = printPrice;
		this.pricesExpire = pricesExpire;
		this.issueDate = issueDate;
		this.prices = priceList;
		this.isComplete = true;
	}

	/**
	 * Holds only the code; isCompleteInfo returns false for it, and the other fields keep their
	 * defaults.
	 */
	public MagazineIssueInfo(String code) {
		mode = 1;
		this.code = code;
	}

	/**
	 * Keys read with get are required: a missing one throws JSONException out of the constructor
	 * and no object is made. Keys read with opt fall back, Author, Hash and the currency to an
	 * empty string, SortIndex and Platform to 0, IsSample to false and HasSingleCoverPage to true;
	 * CoverUrl, CoverPath, Volume, Number and Revision are set only when present.
	 */
	public MagazineIssueInfo(JSONObject obj) throws JSONException {
		mode = 1;
		this.magazineName = obj.getString("MagazineName");
		this.code = obj.getString("Code");
		this.issueName = obj.getString("IssueName");

		this.headCode = obj.getString("HeadCode");
		this.author = obj.optString("Author");
		this.pageCount = obj.getInt("PageCount");
		this.parentCode = obj.getString("ParentCode");
		// the value is read but not stored
		if (obj.has("PricesExpire"))
			obj.getString("PricesExpire");
		String dateString = obj.getString("IssueDate");
		// fallback when the issue date is missing
		if (dateString.equals("null"))
			dateString = "2011/07/01";
		if (obj.has("CoverUrl"))
			coverUrl = obj.getString("CoverUrl");
		if (obj.has("CoverPath"))
			coverPath = obj.getString("CoverPath");
		if (obj.has("Volume"))
			volume = obj.getString("Volume");
		if (obj.has("Number"))
			number = obj.getString("Number");
		
		isPurchased = obj.getBoolean("IsPurchased");
		printListPrice = obj.getDouble("PrintListPrice");
		publisher = obj.getString("Publisher");
		printLength = obj.getString("PrintLength");
		summary = obj.getString("Summary");
		category = obj.getString("Category");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		try {
			// Text that does not match yyyy/MM/dd prints a trace and leaves issueDate null, while
			// the rest of the record still loads.
			this.issueDate = dateFormat.parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		if (obj.has("Revision"))
			revision = obj.getInt("Revision");

		this.sortIndex = obj.optInt("SortIndex");
		this.platform = obj.optInt("Platform");
		hash = obj.optString(HASH_KEY);
		isSample = obj.optBoolean(SAMPLE_KEY, false);
		hasSingleCoverPage = obj.optBoolean(SINGLE_COVER_PAGE_KEY, true);
		// SupportedMediaFormats is required; each element is added in order, duplicates kept.
		JSONArray mediaFormatsArr = obj.getJSONArray(MEDIA_FORMATS_KEY);
		for (int i = 0; i < mediaFormatsArr.length(); ++i)
			mediaFormats.add(mediaFormatsArr.getString(i));
		printListPriceCurrency = obj.optString(PRICE_CURRENCY_KEY);
		// Only a record whose required keys were all present gets here, since a missing one throws
		// earlier.
		isComplete = true;
	}

	public String getVolume() {
		return volume;
	}

	public boolean getHasPreview() {
		return hasPreview;
	}

	public boolean getHasSingleCoverPage() {
		return hasSingleCoverPage;
	}

	public boolean isPlatformOne() {
		return this.platform == 1;
	}

	public boolean getPurchased() {
		return isPurchased;
	}

	public boolean isSample() {
		return isSample;
	}

	public void setCover(Bitmap cover) {
		this.cover = cover;
	}

	public void setHasPreview(boolean hasPreview) {
		this.hasPreview = hasPreview;
	}

	public void setCoverPath(String path) {
		this.coverPath = path;
	}

	public void setCoverUrl(String url) {
		this.coverUrl = url;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public void setHeadCode(String headCode) {
		this.headCode = headCode;
	}

	public void setPurchased(boolean isPurchased) {
		this.isPurchased = isPurchased;
	}

	public void setIssueName(String name) {
		this.issueName = name;
	}

	public void setMagazineName(String name) {
		this.magazineName = name;
	}

	public void setPriceTier(int tier) {
		this.priceTier = tier;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setPrices(PriceList prices) {
		this.prices = prices;
	}

	public void setPricesJson(String pricesJson) {
		this.pricesJson = pricesJson;
	}

	public void setRevision(int revision) {
		this.revision = revision;
	}

	public void setSample(boolean isSample) {
		this.isSample = isSample;
	}

	public void setSortIndex(int index) {
		this.sortIndex = index;
	}

	public String getAuthor() {
		return author;
	}

	public Bitmap getCover() {
		return cover;
	}

	public String getCategory() {
		return category;
	}

	public String getCoverPath() {
		return coverPath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public String getHash() {
		return hash;
	}

	public String getHeadCode() {
		return headCode;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public String getIssueName() {
		return issueName;
	}

	public String getIssueCode() {
		return code;
	}

	public String getMagazineName() {
		return magazineName;
	}

	public int getPriceTier() {
		return priceTier;
	}

	public String getNumber() {
		return number;
	}

	public int getPageCount() {
		return pageCount;
	}

	public String getParentCode() {
		return parentCode;
	}

	public int getMode() {
		return mode;
	}

	public PriceList getPrices() {
		return prices;
	}

	public Date getPricesExpire() {
		return pricesExpire;
	}

	public String getPricesJson() {
		return pricesJson;
	}

	public double getPrintListPrice() {
		return printListPrice;
	}

	public String getPrintListPriceCurrency() {
		return printListPriceCurrency;
	}

	public String getPrintLength() {
		return printLength;
	}

	public String getPublisher() {
		return publisher;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}

	public int getRevision() {
		return revision;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public String getSummary() {
		return summary;
	}

	public void setMagazineIssueCode(String code) {
		this.code = code;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public void setMagazineType(int magazineType) {
		this.magazineType = magazineType;
	}

	public void setReadDirection(int readDirection) {
		this.readDirection = readDirection;
	}

	public int getReadDirection() {
		return readDirection;
	}

	/**
	 * Marks the issue as EPUB by the supported format "3", the code isEpubFormat looks for.
	 */
	public void setIsEpubFormat(boolean isEpub) {
		// List.remove drops only the first "3", and removing before adding means repeated true
		// calls add no extra copy.
		mediaFormats.remove("3");
		if (isEpub) {
			mediaFormats.add("3");
		}
	}

	public List<String> getListSupportFormat() {
		return mediaFormats;
	}

	public boolean isCompleteInfo() {
		return isComplete;
	}

	public boolean isRemove() {
		return isRemove;
	}

	/**
	 * getKind and getMagazineIssueType both return the raw magazineType, and getContentType hands
	 * the same number to ContentType.parseType.
	 */
	@Override
	public int getKind() {
		return magazineType;
	}

	@Override
	public int getMagazineIssueType() {
		return magazineType;
	}

	@Override
	public ContentType getContentType() {
		return ContentType.parseType(magazineType);
	}

	@Override
	public boolean isInvert() {
		return readDirection == 1;
	}

	/**
	 * The shop's issues carry no Disney flag.
	 */
	@Override
	public boolean isDisney() {
		return false;
	}

	/**
	 * An issue of this model is bought on its own, never through the buffet.
	 */
	@Override
	public boolean isBeBuffet() {
		return false;
	}

	/**
	 * Without an interactive format in the list, a non-EPUB issue is a PDF.
	 */
	@Override
	public boolean isIxvavelFormat() {
		return false;
	}

	@Override
	public boolean isPDFFormat() {
		// With isIxvavelFormat false here, this is the negation of isEpubFormat, so an empty
		// format list counts as PDF.
		return !isEpubFormat() && !isIxvavelFormat();
	}

	@Override
	public BookFormat getActiveFormat() {
		// EPUB is tested first, so any list holding "3" gives Epub; otherwise this class returns
		// PDF.
		if (isEpubFormat()) {
			return BookFormat.Epub;
		}
		if (isIxvavelFormat()) {
			return BookFormat.IXVAVEL;
		}
		return BookFormat.PDF;
	}

	/**
	 * The shop record carries no age rating, so the issue is open to every level.
	 */
	@Override
	public int getPermissionLevel() {
		return 0;
	}

	@Override
	public String getTitle() {
		// getTitle and getDisplayTitleReader both give the magazine name, and getName gives the
		// issue name.
		return magazineName;
	}

	@Override
	public String getName() {
		return issueName;
	}

	@Override
	public String getDisplayTitleReader() {
		return magazineName;
	}

	@Override
	public String getMagazineCode() {
		// Returns headCode from the HeadCode key, not the primary-key code.
		return headCode;
	}

	@Override
	public Date getIssuePublishDate() {
		return issueDate;
	}

	/**
	 * The shop record does not say when the issue entered the library.
	 */
	@Override
	public Date getIssueAddedToLibraryDate() {
		return null;
	}

	@Override
	public boolean isViewFromDetailPage() {
		return isViewFromDetailPage;
	}

	@Override
	public void setIsFromActionPoint(boolean isFromActionPoint) {
		this.isFromActionPoint = isFromActionPoint;
	}

	@Override
	public boolean isFromActionPoint() {
		return isFromActionPoint;
	}
}
