/*
 * Holds one magazine's catalog entry and converts it between three forms: a JSON object that the
 * constructor reads, a JSON object rebuilt by parseToJson, and an Android Parcel. Subscriptions go
 * through SubscriptionInfoParser on the way in, and each SubscriptionInfo writes its own JSON on
 * the way out. The Parcel form carries only code, name, summary, description, cover path and
 * price, in one fixed order that writeToParcel and CREATOR must both follow. Every other field is
 * left at its default in an unparcelled copy.
 */
package melnevex.lib.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import logging.Logger;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import melnevex.lib.service.JsonConvertException;
import melnevex.lib.service.JsonConverter;
import melnevex.lib.service.SubscriptionInfoParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import melnevex.lib.v3.data.MagazineIssueInfo;

public class MagazineInfo implements Parcelable {

    /**
     * These are the keys of the JSON form, shared by the constructor and parseToJson; the two
     * sides agree only where they use the same constant, and CoverUrl is read but not written.
     */
    private static final String MAGAZINECODE         = "Code";
    private static final String MAGAZINENAME         = "Name";
    private static final String SUMMARY              = "Summary";
    private static final String DESCRIPTION          = "Description";
    private static final String COVERPATH            = "CoverPath";
    private static final String COVERURL             = "CoverUrl";
    private static final String REALPRICE            = "RealPrice";
    private static final String MAGAZINEISSUECOUNT   = "MagazineIssueCount";
    private static final String LATESTISSUE          = "LatestIssue";
    private static final String SUBSCRIPTIONS        = "Subscriptions";
    private static final String REVISION             = "Revision";
    private static final String HASH                 = "Hash";
    private static final String SORTINDEX            = "SortIndex";

    private int _sortIndex;
    private String _magazineCode;
    private String _magazineName;
    private String _summary;
    private String _description;
    private String _coverPath;
    private String _coverUrl;
    private String _hash;
    private double _realPrice;
    private int _magazineIssueCount;
    private int _revision;
    private MagazineIssueInfo _latestIssueInfo;
    private ShopMagazineIssueInfo _lastestV3Info;
    /**
     * Starts as an empty list, so getSubscriptionInfo still returns a list when subscription
     * parsing in the JSON constructor fails.
     */
    private List<SubscriptionInfo> _subscriptionInfo = new ArrayList<SubscriptionInfo>();
    private boolean isDisney;
    private boolean isFectch;
    private String _language;
    private String _hashExpire;
    private String _isbn;

    /**
     * A Parcel has no keys, so values must be read back in exactly the order writeToParcel wrote
     * them: the first string becomes the code through the constructor, then name, summary,
     * description, cover path and the price as a double.
     */
    public static final Parcelable.Creator<MagazineInfo> CREATOR = new Parcelable.Creator<MagazineInfo>() {

        @Override
        public MagazineInfo createFromParcel(Parcel parcel) {
            MagazineInfo magazineInfo = new MagazineInfo(parcel.readString());

            setMagazineNameFromParcel(magazineInfo, parcel.readString());

            setSummaryFromParcel(magazineInfo, parcel.readString());

            setDescriptionFromParcel(magazineInfo, parcel.readString());

            setCoverPathFromParcel(magazineInfo, parcel.readString());

            setRealPriceFromParcel(magazineInfo, parcel.readDouble());

            return magazineInfo;
        }

        @Override
        public MagazineInfo[] newArray(int size) {
            return new MagazineInfo[size];
        }
    };

    public MagazineInfo() {

    }

    public MagazineInfo(String magazineCode) {
        this._magazineCode = magazineCode;
    }

    /**
     * Set Cover Path from Parcel
     */
    static void setCoverPathFromParcel(MagazineInfo magazineInfo, String coverPath) {
        // Each of these helpers assigns one field directly on the given instance and does nothing
        // else; CREATOR calls them in Parcel order.
        magazineInfo._coverPath = coverPath;
    }

    /**
     * Set Description from Parcel
     */
    static void setDescriptionFromParcel(MagazineInfo magazineInfo, String description) {
        magazineInfo._description = description;
    }

    /**
     * Set Magazine Name from Parcel
     */
    static void setMagazineNameFromParcel(MagazineInfo magazineInfo, String magazineCode) {
        magazineInfo._magazineName = magazineCode;
    }

    /**
     * Set Real Price from Parcel
     */
    static void setRealPriceFromParcel(MagazineInfo magazineInfo, double magazineCode) {
        magazineInfo._realPrice = magazineCode;
    }

    /**
     * Set summary from Parcel
     */
    static void setSummaryFromParcel(MagazineInfo magazineInfo, String magazineCode) {
        magazineInfo._summary = magazineCode;
    }

    /**
     * Code, Name, Summary, Description, RealPrice, MagazineIssueCount, LatestIssue and Revision
     * are read with getters that throw JSONException when the key is absent, so construction fails
     * rather than leaving them unset. CoverUrl, CoverPath, Hash and SortIndex are checked with has
     * first, and a missing SortIndex leaves the index at 0. getDouble and getInt also accept
     * numeric strings, so a RealPrice of "4.99" reads as 4.99.
     */
    public MagazineInfo(JSONObject jsonObject) throws JSONException {
        this._magazineCode = jsonObject.getString(MAGAZINECODE);
        this._magazineName = jsonObject.getString(MAGAZINENAME);
        this._summary = jsonObject.getString(SUMMARY);
        this._description = jsonObject.getString(DESCRIPTION);
        if (jsonObject.has(COVERURL)) {
            this._coverUrl = jsonObject.getString(COVERURL);
        }
        if (jsonObject.has(COVERPATH)) {
            this._coverPath = jsonObject.getString(COVERPATH);
        }
        this._realPrice = jsonObject.getDouble(REALPRICE);
        this._magazineIssueCount = jsonObject.getInt(MAGAZINEISSUECOUNT);
        this._latestIssueInfo = new MagazineIssueInfo(jsonObject.getJSONObject(LATESTISSUE));

        JsonConverter<SubscriptionInfo> subscriptionInfoConverter = new SubscriptionInfoParser();
        try {
            // The parser receives the whole object serialized back to text, together with the
            // Subscriptions key, and locates the array itself.
            _subscriptionInfo = subscriptionInfoConverter.parseArray(jsonObject.toString(), SUBSCRIPTIONS);
        } catch (JsonConvertException e) {
            // A conversion failure is only logged. The list keeps its initial empty value, and
            // Revision, Hash and SortIndex are still read after it.
            Logger.log("JsonConvertException", "subscription in magazine");
        }

        this._revision = jsonObject.getInt(REVISION);
        if (jsonObject.has(HASH)) {
            this._hash = jsonObject.getString(HASH);
        }
        if (jsonObject.has(SORTINDEX)) {
            this._sortIndex = jsonObject.getInt(SORTINDEX);
        }
    }

    /**
     * Produces one array element per subscription, in list order; an empty list gives an empty
     * array.
     */
    private JSONArray parseSubscriptionToJson() {
        int size = _subscriptionInfo.size();
        JSONArray subsJsonArray = new JSONArray();
        for (int i = 0; i < size; i++) {
            subsJsonArray.put(_subscriptionInfo.get(i).parseToJson());
        }
        return subsJsonArray;
    }

    /**
     * The buffer holds exactly height times bytes per row; for example, 100 rows of 400 bytes give
     * 40000 bytes. Copying advances the buffer's position by the bytes written, so a reader must
     * rewind or flip the returned buffer first.
     */
    ByteBuffer copyToBuffer(Bitmap b) {
        int bytes = b.getHeight() * b.getRowBytes();
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes);
        b.copyPixelsToBuffer(buffer);
        return buffer;
    }

    /**
     * org.json drops a key whose value is null, so a null hash or cover path leaves that key out.
     * If a put throws, for example for a NaN or infinite price, the exception is swallowed and the
     * object is returned holding only the keys added before that put.
     */
    public JSONObject parseToJson() {
        JSONObject magazineJsonObject = new JSONObject();
        try {
            magazineJsonObject.put(MAGAZINECODE, _magazineCode);
            magazineJsonObject.put(MAGAZINENAME, _magazineName);
            magazineJsonObject.put(SUMMARY, _summary);
            magazineJsonObject.put(DESCRIPTION, _description);
            magazineJsonObject.put(COVERPATH, _coverPath);
            magazineJsonObject.put(REALPRICE, _realPrice);
            magazineJsonObject.put(MAGAZINEISSUECOUNT, _magazineIssueCount);
            magazineJsonObject.put(LATESTISSUE, _latestIssueInfo.parseToJson());
            magazineJsonObject.put(SUBSCRIPTIONS, parseSubscriptionToJson());
            magazineJsonObject.put(REVISION, _revision);
            magazineJsonObject.put(HASH, _hash);
            magazineJsonObject.put(SORTINDEX, _sortIndex);
        } catch (JSONException exception) {

        }
        return magazineJsonObject;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_magazineCode);
        dest.writeString(_magazineName);
        dest.writeString(_summary);
        dest.writeString(_description);
        dest.writeString(_coverPath);
        dest.writeDouble(_realPrice);
    }

    public String getCoverPath() {
        return _coverPath;
    }

    public void setCoverPath(String coverPath) {
        this._coverPath = coverPath;
    }

    public String getCoverUrl() {
        return _coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this._coverUrl = coverUrl;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        this._description = description;
    }

    public String getHesh() {
        return _hash;
    }

    public void setHash(String hash) {
        this._hash = hash;
    }

    public MagazineIssueInfo getLastedMagazineIssueInfo() {
        return _latestIssueInfo;
    }

    public void setLastedMagazineIsssueInfo(MagazineIssueInfo latestMagaissueInfo) {
        this._latestIssueInfo = latestMagaissueInfo;
    }

    public String getMagazineCode() {
        return _magazineCode;
    }

    public void setMagazineCode(String magazineCode) {
        this._magazineCode = magazineCode;
    }

    public String getMagazineName() {
        return _magazineName;
    }

    public void setMagazineIssueCount(int magazineIssueCount) {
        _magazineIssueCount = magazineIssueCount;
    }

    public void setMagazineName(String magazineName) {
        this._magazineName = magazineName;
    }

    public double getRealPrice() {
        return _realPrice;
    }

    public void setRealPrice(double realPrice) {
        this._realPrice = realPrice;
    }

    public int getSortIndex() {
        return _sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this._sortIndex = sortIndex;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this object's
     * subscriptions.
     */
    public List<SubscriptionInfo> getSubscriptionInfo() {
        return _subscriptionInfo;
    }

    /**
     * The list is kept by reference. A null list makes parseToJson throw NullPointerException when
     * it reads the size, and the JSONException catch does not stop that.
     */
    public void setSubscription(List<SubscriptionInfo> subscriptionInfo) {
        this._subscriptionInfo = subscriptionInfo;
    }

    public String getSummary() {
        return _summary;
    }

    public void setSummary(String summary) {
        this._summary = summary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ShopMagazineIssueInfo getLastedV3ShopMagazineIssueInfo() {
        return _lastestV3Info;
    }

    public boolean isDisney() {
        return isDisney;
    }

    public void setIsDisney(boolean isDisney) {
        this.isDisney = isDisney;
    }
}
