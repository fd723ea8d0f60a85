/*
 * Adapts a SearchBuffetItemInfo for search results, driven mainly by the item's permission level.
 * The constructor stores the content type before deriving the issue code from it. getHighlightText
 * and getHighlightColor turn the permission level into a tier label and a colour. Title, cover
 * image, mature flag and permission come from the wrapped info, and the price-text slot carries
 * the author name. The setters for parent code, price and price text store nothing.
 */
package melnevex.libv3.ui.search.model;

import java.io.Serializable;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetItemInfo;

public class BuffetSearchItem implements SearchItem, Serializable {
    private SearchBuffetItemInfo info;
    private String parentCode;
    // -404 marks a price that has not been set
    private float price = -404.0f;
    private String priceText = "";
    private String issueCode = "";
    private String headCode = "";
    private String urlType = "book";
    private ContentType contentType;

    public BuffetSearchItem(SearchBuffetItemInfo info, ContentType _contentType) {
        this.info = info;
        this.contentType = _contentType;
        // Must run after contentType is assigned, because initIssueCode reads it; a later
        // setContentType call does not recompute the issue code.
        initIssueCode(info);
    }

    @Override
    public void setParentCode(String parentCode) {

    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public boolean isSample() {
        return false;
    }

    @Override
    public ContentType getContentType() {
        return null;
    }

    @Override
    public void setPriceText(String priceText) {

    }

    @Override
    public boolean isDisney() {
        return false;
    }

    @Override
    public String getHighlightText() {
        // Levels 0 to 3 map to FREE, VALUE, BASIC and PREMIUM, and any other level gives null;
        // getHighlightColor checks the same levels.
        if (info.getPermissionLevel() == 1)
            return "VALUE";
        else if (info.getPermissionLevel() == 2)
            return "BASIC";
        else if (info.getPermissionLevel() == 3)
            return "PREMIUM";
        else if (info.getPermissionLevel() == 0)
            return "FREE";
        return null;
    }

    @Override
    public String getHighlightColor() {
        // Level 2 gives "blue" and level 3 gives "red", while both 0 and 1 give "yellow"; any
        // other level gives null.
        if (info.getPermissionLevel() == 1)
            return "yellow";
        else if (info.getPermissionLevel() == 2)
            return "blue";
        else if (info.getPermissionLevel() == 3)
            return "red";
        else if (info.getPermissionLevel() == 0)
            return "yellow";
        return null;
    }

    @Override
    public boolean isMatureContent() {
        return info.isMatureContent();
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public Object getData() {
        return info;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return info.getCoverImageUrl();
    }

    @Override
    public String getIssueCode() {
        return issueCode;
    }

    private void initIssueCode(SearchBuffetItemInfo info) {
        // Audio items keep the empty issue code. Every other type, including a null content type,
        // takes the info's code.
        if (this.contentType != ContentType.AUDIO)
            this.issueCode = info.getCode();
    }

    @Override
    public String getParentCode() {
        return null;
    }

    @Override
    public String getLinkUrl() {
        return null;
    }

    @Override
    public String getPrice() {
        // setPrice stores nothing, so price keeps its -404 marker and this returns "N/A".
        return this.price == -404.0f ? "N/A" : String.valueOf(this.price);
    }

    @Override
    public String getPriceText() {
        // The author name is returned in the price-text slot.
        return info.getAuthor();
    }

    @Override
    public double getRate() {
        return 0;
    }

    @Override
    public String getTitle() {
        return info.getTitle();
    }

    @Override
    public void setPrice(float price) {

    }

    @Override
    public String getHeadCode() {
        return null;
    }

    @Override
    public int getPermission() {
        // The raw permission level is returned, the same value that selects the highlight label
        // and colour.
        return info.getPermissionLevel();
    }

    public void setContentType(ContentType contentType) {
        this.contentType = contentType;
    }

    @Override
    public String getPaymentProductId(){
        return null;
    }

    @Override
    public String getPaymentMethodCode() {
        return null;
    }
}
