/*
 * Adapts a MetaMagazineInfo to a search item that points at the latest issue it reports. The
 * constructor takes the latest issue code as the issue code, and getPriceText returns the latest
 * issue name. The permission level drives both the tier label in getHighlightText and the colour
 * in getHighlightColor, using the same 0 to 3 scale. Content type is always MAGAZINE, and the
 * price and price-text setters store nothing.
 */
package melnevex.libv3.ui.search.model;

import java.io.Serializable;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.search.model.MetaMagazineInfo;

public class MetaMagazineSearchItem implements SearchItem, Serializable {
    private final MetaMagazineInfo info;
    private String parentCode;
    // -404 marks a price that has not been set
    private float price = -404.0f;
    private String priceText = "";
    private String issueCode = "";
    private String headCode = "";
    private ContentType contentType = ContentType.BOOK;
    private String urlType = "book";

    public MetaMagazineSearchItem(MetaMagazineInfo info) {
        this.info = info;
        initIssueCode(info);
    }

    @Override
    public String getHighlightText() {
        // Levels 0 to 3 give FREE, VALUE, BASIC and PREMIUM; a level outside that range gives
        // null.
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
    public String getHighlightColor(){
        // Both level 0 and level 1 map to "yellow", level 2 is "blue", level 3 is "red", and any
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

    private void initIssueCode(MetaMagazineInfo info) {
        // This value is taken once at construction, so the issue code is the latest issue known
        // when the item was built.
        this.issueCode = info.getLatestIssueCode();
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
        // setPrice ignores its argument, so price stays at the -404 marker and this returns "N/A".
        return this.price == -404.0f ? "N/A" : String.valueOf(this.price);
    }

    @Override
    public String getPriceText() {
        // The latest issue's name fills the price-text slot, so views that show price text show
        // that name.
        return info.getLatestIssueName();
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

    @Override
    public String getPaymentProductId(){
        return null;
    }

    @Override
    public String getPaymentMethodCode() {
        return null;
    }
}
