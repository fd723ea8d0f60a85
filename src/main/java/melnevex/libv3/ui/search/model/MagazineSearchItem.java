/*
 * Adapts a SearchMagazineItemInfo for search results as MAGAZINE content. The constructor copies
 * the info's code into the issue code once. Title, image, mature flag and permission level are
 * read from the wrapped info on each call. The setters for parent code, price and price text store
 * nothing, and most other display fields return null.
 */
package melnevex.libv3.ui.search.model;

import java.io.Serializable;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.search.model.SearchMagazineItemInfo;

public class MagazineSearchItem implements SearchItem, Serializable {
    private final SearchMagazineItemInfo item;
    private String parentCode;
    // -404 marks a price that has not been set
    private float price = -404.0f;
    private String priceText = "";
    private String issueCode = "";
    private String headCode = "";
    private ContentType contentType = ContentType.BOOK;
    private String urlType = "book";

    public MagazineSearchItem(SearchMagazineItemInfo item) {
        this.item = item;
        // The code is read once here, so getIssueCode returns the value the info held at
        // construction.
        initIssueCode(item);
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
        return ContentType.MAGAZINE;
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
        return null;
    }

    @Override
    public String getHighlightColor(){
        return null;
    }

    @Override
    public boolean isMatureContent() {
        return item.isMatureContent();
    }

    @Override
    public String getCoverUrl() {
        return null;
    }

    @Override
    public Object getData() {
        return item;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return item.getImageUrl();
    }

    @Override
    public String getIssueCode() {
        return issueCode;
    }

    private void initIssueCode(SearchMagazineItemInfo info) {
        // Copies the info's code without a null check, so a null info throws NullPointerException
        // during construction.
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
        // Because setPrice ignores its argument, price keeps its -404 marker and this returns
        // "N/A".
        return this.price == -404.0f ? "N/A" : String.valueOf(this.price);
    }

    @Override
    public String getPriceText() {
        return null;
    }

    @Override
    public double getRate() {
        return 0;
    }

    @Override
    public String getTitle() {
        return item.getTitle();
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
        return item.getPermissionLevel();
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
