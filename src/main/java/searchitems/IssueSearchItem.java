package searchitems;

import issueitems.IssueItem;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.search.model.SearchItem;

/**
 * Adapts an issue listed under a detail page to a {@link SearchItem}, so the see-all list can show
 * it. An issue listed there carries no price, rating or description.
 */
public class IssueSearchItem implements SearchItem {

    private final IssueItem item;
    private final ContentType contentType;
    private String parentCode;

    public IssueSearchItem(IssueItem item, ContentType contentType) {
        this.item = item;
        this.contentType = contentType;
    }

    @Override
    public String getIssueCode() {
        return item.getCode();
    }

    @Override
    public String getHeadCode() {
        return item.getHeadCode();
    }

    @Override
    public ContentType getContentType() {
        return contentType;
    }

    @Override
    public String getTitle() {
        return item.getTitle();
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public String getImageUrl() {
        return item.getImageUrl();
    }

    @Override
    public String getCoverUrl() {
        return item.getImageUrl();
    }

    @Override
    public String getPrice() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    @Override
    public String getHighlightText() {
        return "";
    }

    @Override
    public String getHighlightColor() {
        return "";
    }

    /** An issue listed there opens by its code; it has no link of its own. */
    @Override
    public String getLinkUrl() {
        return "";
    }

    @Override
    public boolean isMatureContent() {
        return false;
    }

    @Override
    public boolean isSample() {
        return false;
    }

    @Override
    public String getPriceText() {
        return "";
    }

    @Override
    public double getRate() {
        return 0;
    }

    @Override
    public int getPermission() {
        return 0;
    }

    @Override
    public boolean isDisney() {
        return contentType == ContentType.DISNEYBOOK;
    }

    @Override
    public IssueItem getData() {
        return item;
    }

    @Override
    public void setParentCode(String code) {
        this.parentCode = code;
    }

    @Override
    public String getParentCode() {
        return parentCode;
    }

    /** The listed issue has no price to change. */
    @Override
    public void setPrice(float price) {
    }

    @Override
    public String getPaymentMethodCode() {
        return null;
    }

    @Override
    public String getPaymentProductId() {
        return "";
    }

    /** The listed issue has no price text to change. */
    @Override
    public void setPriceText(String text) {
    }
}
