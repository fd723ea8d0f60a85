/*
 * Adapts a shop WidgetInfo record to the FeatureItem interface that feature list views use. Nearly
 * every getter passes a field of the wrapped record straight through. getPriceText builds the
 * price label, and isDisney and getContentType parse the record's item type.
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
public class WidgetInfoItem implements FeatureItem {
    private final WidgetInfo item;
    private double rate;


    public WidgetInfoItem(WidgetInfo item) {
        this.item = item;
        this.rate = this.item.getRate();
    }

    /**
     * Builds the label from getPrice. "FREE", compared ignoring case, is returned unchanged. Any
     * other price is cut to at most two digits after the first dot, then followed by the
     * configured price suffix and, when present, the subtitle.
     */
    @Override
    public String getPriceText() {
        String priceText = this.getPrice();

        if (!priceText.equalsIgnoreCase("FREE")) {
            int indexOfDot = priceText.indexOf(".");
            if (indexOfDot != -1) {
                String pastDot = getPrice().substring(indexOfDot, getPrice().length());
                // pastDot includes the dot, so a length above 2 means two or more decimals. For
                // "12.345", indexOfDot is 2, pastDot is ".345" and the result is substring(0, 5) =
                // "12.34"; "12.3" stays as it is.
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
        // The subtitle is the record's save text, and getPriceText appends it after the suffix.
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
        // Head code and issue code both return the record's item code.
        return this.item.getItemCode();

    }

    @Override
    public String getImageUrl() {
        return this.item.getImageUrl();
    }

    @Override
    public String getIssueCode() {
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
        // Reads the rate from the wrapped record on each call, not from the rate field set in the
        // constructor.
        return this.item.getRate();
    }

    @Override
    public String getTitle() {
        return this.item.getTitle();
    }

    @Override
    public String getHighlightText() {
        return this.item.getHightLightText();
    }

    @Override
    public boolean isDisney() {
        // Compares the parsed item type with DISNEYBOOK, so the result depends on
        // ContentType.parseType's mapping of the raw type.
        return ContentType.parseType(this.item.getItemType()).equals(ContentType.DISNEYBOOK);
    }

    @Override
    public String getHighlightColor() {
        return item.getHighLightColor();
    }
}
