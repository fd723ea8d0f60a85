/*
 * Maps one widget from JSON, including nested subwidgets and a list of optional key-value
 * parameters. Rating, review count and save text are not JSON fields of their own; each is looked
 * up by key in the optional parameters on first call and cached in a field whose starting value
 * marks it as not yet read. The other getters return fields as deserialized, and two setters let
 * callers change the item type and title afterwards.
 */
package app.widget;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class WidgetInfo {
    @JsonProperty("Description")
    private String mDescription;
    @JsonProperty("HeadImageUrl")
    private String mHeadImageUrl;
    @JsonProperty("Id")
    private String mId;
    @JsonProperty("ImageUrl")
    private String mImageUrl;
    @JsonProperty("ItemCode")
    private String mItemCode;
    @JsonProperty("ItemType")
    private int mItemType;
    @JsonProperty("LinkUrl")
    private String mLinkUrl;
    @JsonProperty("OptionalParams")
    private List<OptionalParam> mOptionalParams;
    @JsonProperty("OrderWidget")
    private int mOrderWidget;
    @JsonProperty("ParentId")
    private int mParentId;
    @JsonProperty("ParentPredefinedId")
    private String mParentPredefinedId;
    @JsonProperty("PredefinedId")
    private String mPredefinedId;
    @JsonProperty("Price")
    private String mPrice;
    /**
     * Stays 0 when the JSON has no RemainingIssue; the same holds for ReserverCount below.
     */
    @JsonProperty("RemainingIssue")
    private int mRemainingIssue = 0;
    @JsonProperty("ReserverCount")
    private int mReserverCount = 0;
    @JsonProperty("Subwidgets")
    private List<WidgetInfo> mSubwidgets;
    @JsonProperty("Title")
    private String mTitle;
    @JsonProperty("Type")
    private int mType;
    /**
     * -1 marks the rating, and numOfReview below, as not yet read; the getters fill them in on
     * first call.
     */
    private double avarageRating = -1.0d;
    private int numOfReview = -1;

    /**
     * Linear, case-sensitive search that returns the first match, or null when the list is absent
     * or has no such key.
     */
    private OptionalParam findOptionalParam(String key) {
        if (this.mOptionalParams == null) {
            return null;
        }
        for (OptionalParam param : this.mOptionalParams) {
            if (param.getKey().equals(key)) {
                return param;
            }
        }
        return null;
    }

    public double getAverageRating() {
        // Storing 0 for a missing key stops later lookups, but a parsed -1.0 looks unread, so the
        // search repeats on each call.
        if (this.avarageRating == -1.0d) {
            OptionalParam param = findOptionalParam("AverageRating");
            if (param == null) {
                this.avarageRating = 0.0d;
            } else {
                // A value that is not a number makes parseDouble throw NumberFormatException, and
                // nothing is cached.
                this.avarageRating = Double.parseDouble(param.getValue());
            }
        }
        return this.avarageRating;
    }

    public int getNumberOfReview() {
        if (this.numOfReview == -1) {
            OptionalParam param = findOptionalParam("NumberOfReview");
            if (param == null) {
                this.numOfReview = 0;
            } else {
                // As with the rating, non-integer text throws, and a parsed -1 is searched for
                // again on the next call.
                this.numOfReview = Integer.parseInt(param.getValue());
            }
        }
        return this.numOfReview;
    }

    private String save;

    public String getSave() {
        // null means unread; a missing key caches "" so the lookup runs once, but a param with a
        // null value leaves save null and the lookup repeats.
        if (this.save == null) {
            OptionalParam param = findOptionalParam("Save");
            if (param == null) {
                this.save = "";
            } else {
                this.save = param.getValue();
            }
        }
        return this.save;
    }

    public String getDescription() {
        return this.mDescription;
    }

    public String getHeadImageUrl() {
        return this.mHeadImageUrl;
    }

    public String getId() {
        return this.mId;
    }

    public String getImageUrl() {
        return this.mImageUrl;
    }

    public String getItemCode() {
        return this.mItemCode;
    }

    public int getItemType() {
        return this.mItemType;
    }

    public String getLinkUrl() {
        return this.mLinkUrl;
    }

    public List<WidgetInfo> getSubwidgets() {
        return this.mSubwidgets;
    }

    public List<OptionalParam> getOptionalParams() {
        return this.mOptionalParams;
    }

    public int getOrderWidget() {
        return this.mOrderWidget;
    }

    public int getParentId() {
        return this.mParentId;
    }

    public String getParentPredefinedId() {
        return this.mParentPredefinedId;
    }

    public String getPredefinedId() {
        return this.mPredefinedId;
    }

    public String getPrice() {
        return this.mPrice;
    }

    public int getRemainingIssue() {
        return this.mRemainingIssue;
    }

    public int getReserverCount() {
        return this.mReserverCount;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public int getType() {
        return this.mType;
    }

    public void setItemType(int itemType) {
        this.mItemType = itemType;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
