/*
 * Shop widget node read from JSON by Gson. It holds display fields such as title, images, link and
 * price, plus nested subwidgets that form a tree. Extra values arrive as key/value OptionalParams,
 * and the highlight, rate, save and review-count getters scan that list for fixed keys and store
 * what they find in plain fields. Highlight text and color are cached after their first lookup,
 * and rate is cached once it leaves -1, while save and review count are rescanned on every call.
 */
package melnevex.libv3.service.shop;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class WidgetInfo implements Serializable {

    private static final long serialVersionUID = 5297679326099715314L;
    /**
     * Keys looked up in OptionalParams. Matching uses equals, so each key must match the JSON key
     * exactly, case included.
     */
    private static final String AVARAGE_RATEING = "AverageRating";
    private static final String HIGHTLIGHT_COLOR = "HighlightedColor";
    private static final String HIGHTLIGHT_TEXT = "HighlightedText";
    private static final String NUMBEROFREVIEW = "NumberOfReview";
    private static final String SAVE = "Save";

    /**
     * Starts as an empty string, but an explicit null in the JSON overrides it, which is why the
     * getter still checks.
     */
    @SerializedName("DefaultSort")
    private String _defaultSort = "";
    @SerializedName("Description")
    private String _description;
    @SerializedName("HeadImageUrl")
    private String _headImageUrl;
    @SerializedName("Id")
    private String _id;
    @SerializedName("ImageUrl")
    private String _imageUrl;
    @SerializedName("IsFollow")
    private boolean _isfollow;
    @SerializedName("IsGetSample")
    private boolean _isgetsample;
    @SerializedName("ItemCode")
    private String _itemCode;
    @SerializedName("ItemType")
    private int _itemType;
    @SerializedName("LinkUrl")
    private String _linkUrl;
    @SerializedName("OrderWidget")
    private int _orderWidget;
    @SerializedName("ParentId")
    private int _parentId;
    @SerializedName("ParentPredefinedId")
    private String _parentPredefinedId;
    @SerializedName("PredefinedId")
    private String _predefinedId;
    @SerializedName("Price")
    private String _price;
    @SerializedName("Title")
    private String _title;
    @SerializedName("Type")
    private int _type;
    /**
     * Child widgets of the same type, so a widget can nest to any depth. The list starts empty
     * when the key is absent.
     */
    @SerializedName("Subwidgets")
    private List<WidgetInfo> _sublistSubwidgets = new ArrayList<>();
    /**
     * Key/value extras read by the lookup getters below, which fall back to a default when a key
     * is missing.
     */
    @SerializedName("OptionalParams")
    private List<OptionalParams> _sublistOptionalParams = new ArrayList<>();
    @SerializedName("coverUrl")
    private String _coverUrl;
    @SerializedName("IsMatureContent")
    private boolean isMatureContent;

    /**
     * -1 means the average rating has not been looked up yet.
     */
    private double rate=-1;
    private String _save;
    private String _numberofreview;

    public String getCoverUrl() {
        return _coverUrl;
    }

    public String getDefaultSort() {
        if(_defaultSort==null)
            return "";
        else
            return _defaultSort;
    }

    public String getDescription() {
        return _description;
    }

    public String getHeadImageUrl() {
        if (_headImageUrl == null)
            return "";
        else
            return _headImageUrl;
    }


    public String getId() {
        if (_id == null)
            return "";
        else
            return _id;
    }

    /**
     * Returns the text after the first "?id=" in the link. For example, in "list?id=42" the marker
     * is at index 4, so 4 + 4 = 8 and the result is "42". If the marker is missing, indexOf gives
     * -1 and the result starts at index 3 of the whole URL. A null link throws
     * NullPointerException.
     */
    public String getIdFromLinkURL() {
        return getLinkUrl().substring(getLinkUrl().indexOf("?id=") + 4, getLinkUrl().length());
    }

    public String getImageUrl() {
        return _imageUrl;
    }

    public boolean getIsFollow() {
        return _isfollow;
    }

    public boolean getIsGetSample() {
        return _isgetsample;
    }

    public String getItemCode() {
        return _itemCode;
    }

    public int getItemType() {
        return _itemType;
    }

    public String getLinkUrl() {
        return _linkUrl;
    }

    public int getOrderWidget() {
        return _orderWidget;
    }

    public int getParentId() {
        return _parentId;
    }

    public String getParentPredefinedId() {
        return _parentPredefinedId;
    }

    public String getPredefinedId() {
        if (_predefinedId == null)
            return "";
        else
            return _predefinedId;
    }

    public String getPrice() {
        if (_price == null)
            return "";
        else
            return _price;
    }

    public List<WidgetInfo> getSubListSubwidgets() {
        return _sublistSubwidgets;
    }

    public List<OptionalParams> getSublistOptionalParams() {
        return _sublistOptionalParams;
    }

    /**
     * Null becomes an empty string. An empty title is replaced by a single space and stored back,
     * so later calls and toString see " ".
     */
    public String getTitle() {
        if (_title == null)
        {
            return "";
        }
        else {
            if (_title.length() == 0) {
                _title = " ";
            }
            return _title;
        }
    }

    public int getType() {
        return _type;
    }

    public void setId(String id) {
        this._id = id;
    }

    public void setImageUrl(String imageUrl) {
        this._imageUrl = imageUrl;
    }

    public void setIsFollow(boolean isfollow) {
        this._isfollow = isfollow;
    }

    public void setLinkUrl(String linkUrl) {
        this._linkUrl = linkUrl;
    }

    public void setPrice(String price) {
        this._price = price;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to it appear here.
     */
    public void setSubListSubwidgets(List<WidgetInfo> list) {
        this._sublistSubwidgets = list;
    }

    public void setTitle(String title) {
        this._title = title;
    }

    public void setType(int type) {
        this._type = type;
    }

    @Override
    public String toString() {
        // Prints the highlight fields, rate, save and review count straight from their fields, so
        // they show null or -1 until their getters have run.
        return "WidgetInfo{" +
                "_hightlightText='" + _hightlightText + '\'' +
                ", _hightlistColor='" + _hightlistColor + '\'' +
                ", _description='" + _description + '\'' +
                ", _headImageUrl='" + _headImageUrl + '\'' +
                ", _id='" + _id + '\'' +
                ", _imageUrl='" + _imageUrl + '\'' +
                ", _isfollow=" + _isfollow +
                ", _itemCode='" + _itemCode + '\'' +
                ", _itemType=" + _itemType +
                ", _linkUrl='" + _linkUrl + '\'' +
                ", _orderWidget=" + _orderWidget +
                ", _parentId=" + _parentId +
                ", _parentPredefinedId='" + _parentPredefinedId + '\'' +
                ", _predefinedId='" + _predefinedId + '\'' +
                ", _price='" + _price + '\'' +
                ", _title='" + _title + '\'' +
                ", _type=" + _type +
                ", _sublistSubwidgets=" + _sublistSubwidgets +
                ", _sublistOptionalParams=" + _sublistOptionalParams +
                ", rate=" + rate +
                ", _save='" + _save + '\'' +
                ", _numberofreview='" + _numberofreview + '\'' +
                ", IsGetSample='" + _isgetsample + '\'' +
                '}';
    }

    public boolean isMatureContent() {
        return isMatureContent;
    }

    public void setIsMatureContent(boolean matureContent) {
        isMatureContent = matureContent;
    }

    /**
     * Cache for getHightLightText, where null means not looked up yet. The field is public, so a
     * value set from outside is returned as is, with no lookup.
     */
    public String _hightlightText;
    /**
     * Returns the value of the first HighlightedText entry, with null turned into an empty string.
     * If no entry matches or the scan throws, for example on a null key, the result is an empty
     * string. Every path caches a non-null value, so the list is scanned at most once.
     */
    public String getHightLightText()
    {
        try {
            if (_hightlightText!= null)
                return _hightlightText;

            for (OptionalParams ob : _sublistOptionalParams)
            {
                if (ob.getKey().equals(HIGHTLIGHT_TEXT))
                {
                    _hightlightText = ob.getValue();
                    if (_hightlightText == null)
                        _hightlightText = "";
                    return _hightlightText;
                }
            }
        } catch (Exception e) {
            _hightlightText = "";
            return _hightlightText;
        }
        _hightlightText = "";
        return _hightlightText;
    }

    /**
     * Cache for getHighLightColor, with the same rule that null means unset.
     */
    public String _hightlistColor;
    /**
     * Same lookup as getHightLightText but for HighlightedColor, and a found value is lowercased
     * before it is cached, so "#FF8800" becomes "#ff8800".
     */
    public String getHighLightColor()
    {
        try {
            if (_hightlistColor!= null)
                return _hightlistColor;

            for (OptionalParams ob : _sublistOptionalParams)
            {
                if (ob.getKey().equals(HIGHTLIGHT_COLOR))
                {
                    _hightlistColor = ob.getValue();
                    if (_hightlistColor==null)
                        _hightlistColor="";
                    else
                    {
                        _hightlistColor = _hightlistColor.toLowerCase();
                    }
                    return _hightlistColor;
                }
            }
        } catch (Exception e) {
            _hightlistColor = "";
            return _hightlistColor;
        }
        _hightlistColor = "";
        return _hightlistColor;
    }

    /**
     * Scans for AverageRating and parses it as a double. Each non-matching entry before it sets
     * rate to 0, so with the entries [Save, AverageRating="4.5"] rate goes -1, then 0, then 4.5.
     * An empty list leaves -1, so the scan repeats on later calls. If the value fails to parse,
     * the exception is swallowed and rate keeps the 0 or -1 it already had.
     */
    public double getRate()
    {
        try {
            if (rate==-1) {
                for (OptionalParams ob : _sublistOptionalParams) {

                    if (ob.getKey().equals(AVARAGE_RATEING)) {
                        rate = Double.parseDouble(ob.getValue());
                        break;
                    }
                    else
                        rate = 0;
                }
            }
        }
        catch (Exception e)
        {
        }
        return rate;
    }

    /**
     * Not cached: each call rescans for the Save key. When no entry matches, the previous value is
     * returned, which is null if none was ever found. Exceptions are swallowed.
     */
    public String getSave()
    {
        try {
                for (OptionalParams ob : _sublistOptionalParams) {

                    if (ob.getKey().equals(SAVE)) {
                        _save = ob.getValue();
                        break;
                    }
                }
        }
        catch (Exception e)
        {
        }
        return _save;
    }

    /**
     * Same rescanning lookup as getSave, but for the NumberOfReview key, and it returns the value
     * as a raw string.
     */
    public String getNumberofreview()
    {
        try {
            for (OptionalParams ob : _sublistOptionalParams) {

                if (ob.getKey().equals(NUMBEROFREVIEW)) {
                    _numberofreview = ob.getValue();
                    break;
                }
            }
        }
        catch (Exception e)
        {
        }
        return _numberofreview;
    }

}
