/*
 * Gson model of one explore entry: id, name, image and icon URLs and a subcategory count, plus a
 * link URL and an image resource id that code sets through setters. It implements
 * DisplayTextProvider.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.analytic.DisplayTextProvider;

public class ExploreItems implements DisplayTextProvider {
    @SerializedName("id")
    private int mId;

    /**
     * String fields start as empty strings so getters give empty text when a key is absent; an
     * explicit JSON null still overwrites them.
     */
    @SerializedName("name")
    private String mName = "";

    @SerializedName("imageUrl")
    private String mImageUrl = "";

    @SerializedName("iconUrl")
    private String mIconUrl = "";

    @SerializedName("subcategoryCount")
    private int mSubcategoryCount;

    private String linkUrl;
    private int mImageRes;

    public int getmId() {
        return mId;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getmName() {
        return mName;
    }

    public String getmImageUrl() {
        return mImageUrl;
    }

    public int getmSubcategoryCount() {
        return mSubcategoryCount;
    }

    public String getmIconUrl() {
        return mIconUrl;
    }

    public void setImageRes(int imageRes) {
        this.mImageRes = imageRes;
    }

    public int getImageRes() {
        return this.mImageRes;
    }

    /**
     * Always returns the constant "title", not the item name.
     */
    @Override
    public String getDisplayText() {
        return "title";
    }
}
