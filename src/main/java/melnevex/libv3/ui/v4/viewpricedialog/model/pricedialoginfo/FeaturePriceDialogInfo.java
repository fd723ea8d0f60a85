/*
 * Adapts a feature list item to the price dialog item contract. When the item is a search result
 * that carries a parent code, that parent code becomes the issue code. The description fills both
 * the author and issue name, and the marker flag is fixed to false.
 */
package melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo;

import android.text.TextUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.search.model.SearchItem;

public class FeaturePriceDialogInfo implements PriceDialogItem {
    private FeatureItem item;

    public FeaturePriceDialogInfo(FeatureItem item) {
        this.item = item;
    }

    @Override
    public String getIssueCode() {
        // A null or empty parent code falls back to the item's own issue code. For example, a
        // search item with parent "P1" reports "P1", while a plain feature item always reports its
        // own code.
        return !TextUtils.isEmpty(getParentCode()) ? getParentCode() : item.getIssueCode();
    }

    @Override
    public String getParentCode() {
        if (item instanceof SearchItem) {
            return ((SearchItem) item).getParentCode();
        }
        return null;
    }

    @Override
    public String getAuthor() {
        return item.getDescription();
    }

    @Override
    public ContentType getContentType() {
        return item.getContentType();
    }

    @Override
    public String getCoverUrl() {
        return item.getImageUrl();
    }

    @Override
    public String getHeadCode() {
        return item.getHeadCode();
    }

    @Override
    public String getIssueName() {
        return item.getDescription();
    }

    @Override
    public String getMagazineName() {
        return item.getTitle();
    }

    @Override
    public boolean isDisney() {
        return item.isDisney();
    }

    @Override
    public boolean isMarker() {
        return false;
    }
}
