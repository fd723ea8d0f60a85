/*
 * Adapts a shop WidgetInfo record to FeatureItem, the same as WidgetInfoItem, but takes an extra
 * content type that chooses which record field is shown as the title. Price labels come from the
 * same truncate-and-suffix logic. The rate is copied once in the constructor, and getRate returns
 * that copy.
 */
package melnevex.libv3.ui.feature.book;

import android.text.TextUtils;

import com.appconfig.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.FeatureItem;

/**
 * Adapter of WidgetInfo object.
 */
public class WidgetInfoTitleItem implements FeatureItem {
    private final WidgetInfo item;
    private double rate;
    private int contentType;

    /**
     * The contentType argument is an int from ContentType.getIntValue(), and only getTitle uses
     * it; getContentType still parses the record's own item type.
     */
    public WidgetInfoTitleItem(WidgetInfo item, int contentType) {
        this.item = item;
        // Copies the rate at construction, so later changes to the record's rate do not show in
        // getRate.
        this.rate = this.item.getRate();
        this.contentType = contentType;
    }

    /**
     * Returns "FREE" (any case) unchanged. Otherwise it trims to two decimals and appends the
     * configured suffix, then the subtitle if it is non-empty. For "9.999" with subtitle "S", it
     * gives "9.99", followed by the suffix and then "S".
     */
    @Override
    public String getPriceText() {
        String priceText = this.getPrice();

        if (!priceText.equalsIgnoreCase("FREE")) {
            int indexOfDot = priceText.indexOf(".");
            if (indexOfDot != -1) {
                String pastDot = getPrice().substring(indexOfDot, getPrice().length());
                if (pastDot.length() > 2) {
                    priceText = priceText.substring(0, indexOfDot + 3);
                }
            }

            if (TextUtils.isEmpty(getSubtitle())) {
                priceText = priceText + AppConfig.getPriceSuffix();
            } else {
                priceText = priceText + AppConfig.getPriceSuffix() + getSubtitle();
            }
        }
        return priceText;

    }

    /**
     * Book items and any type other than magazine or newspaper show the record's title. Magazine
     * and newspaper items show its description instead.
     */
    @Override
    public String getTitle() {
        if (contentType == ContentType.BOOK.getIntValue()) {
            return this.item.getTitle();
        } else if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {
            return this.item.getDescription();
        } else {
            return this.item.getTitle();
        }
    }

    @Override
    public String getLinkUrl() {
        return this.item.getLinkUrl();
    }

    @Override
    public boolean isMatureContent() {
        return this.item.isMatureContent();
    }

    @Override
    public String getSubtitle() {
        // The subtitle is the record's save text.
        return this.item.getSave();
    }

    @Override
    public boolean isSample() {
        return item.getIsGetSample();
    }

    @Override
    public ContentType getContentType() {
        return ContentType.parseType(this.item.getItemType());
    }

    @Override
    public String getCoverUrl() {
        return this.item.getCoverUrl();
    }

    @Override
    public Object getData() {
        return this.item;
    }

    @Override
    public String getDescription() {
        return this.item.getDescription();

    }

    @Override
    public String getHeadCode() {
        return this.item.getItemCode();

    }

    @Override
    public String getImageUrl() {
        return this.item.getImageUrl();
    }

    @Override
    public String getIssueCode() {
        // Issue code and head code are both the record's item code.
        return this.item.getItemCode();
    }

    @Override
    public int getPermission() {
        return 0;
    }

    @Override
    public String getPrice() {
        return this.item.getPrice();
    }

    @Override
    public double getRate() {
        return this.rate;
    }

    @Override
    public String getHighlightText() {
        return this.item.getHightLightText();
    }

    @Override
    public boolean isDisney() {
        return ContentType.parseType(this.item.getItemType()).equals(ContentType.DISNEYBOOK);
    }

    @Override
    public String getHighlightColor() {
        return item.getHighLightColor();
    }
}
