/*
 * Extends WidgetInfoServiceV4 with freemium fields read from JSON: code, content type, ads flag,
 * head code, issue date, subtitle and content format. Several getters override the parent's and
 * read inherited fields directly. toWidgetInfoServiceV4 builds a parent-typed instance from this
 * item and a sort index. Because the class implements Serializable, ContentFormat and any field
 * added here must also be serializable, or Java serialization fails at runtime.
 */
package melnevex.libv3.servicev4.shop.freemium;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

import melnevex.libv3.servicev4.shop.detail.magazine.model.ContentFormat;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

public class WidgetFreemiumInfo extends WidgetInfoServiceV4 implements Serializable {

    @SerializedName("code")
    private String code;

    @SerializedName("contentType")
    private String contentType;

    @SerializedName("isDisplayAds") private boolean isDisplayAds;

    @SerializedName("headCode")
    private String headCode;

    @SerializedName("issueDate")
    private String issueDate;

    @SerializedName("subTitle")
    private String subTitle;

    @SerializedName("contentFormat")
    private ContentFormat contentFormat;

    /**
     * Passes this object and the sort index to a WidgetInfoServiceV4 constructor, so the result is
     * a base-type object rather than this subclass.
     */
    public WidgetInfoServiceV4 toWidgetInfoServiceV4(int sortIndex) {
        return new WidgetInfoServiceV4(this, sortIndex);
    }

    public String getCode() {
        return code;
    }

    public String getContentType() {
        return contentType;
    }

    public boolean isDisplayAds() {
        return isDisplayAds;
    }

    public String getHeadCode() {
        return headCode;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public ContentFormat getContentFormat() {
        return contentFormat;
    }

    @Override
    public String getLinkUrl() {
        return super.getLinkUrl();
    }

    /**
     * Returns coverUrl, not a separate image field, so getImageUrl and getCoverUrl always give the
     * same value.
     */
    @Override
    public String getImageUrl() {
        return coverUrl;
    }

    /**
     * Reads the inherited title field directly instead of going through the parent's getter.
     */
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public boolean isMatureContent() {
        return isMatureContent;
    }

}
