/*
 * Wraps a shop BookInfo so it can be shown as a FeatureItem in feature lists. Most getters pass
 * values straight through from the wrapped book, while rate, highlight text, permission and
 * subtitle return fixed values. getPrice builds a price string from the book's first listed price
 * and may add a " (Saved N%)" suffix. getPriceText then splits on that same suffix marker to trim
 * decimals and add the currency, so the two methods must keep the marker identical.
 */
package melnevex.libv3.ui.feature.book;

import android.text.TextUtils;

import java.util.List;

import com.appconfig.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.ui.feature.FeatureItem;

public class FeatureBookInfoAdapter implements FeatureItem {

    private String label;
    /**
     * Every data getter dereferences this book, so the adapter is only usable when it was built
     * with a non-null BookInfo.
     */
    private BookInfo bookInfo;

    public FeatureBookInfoAdapter(BookInfo bookInfo) {
        this.bookInfo = bookInfo;
    }

    @Override
    public double getRate() {
        return 0;
    }

    @Override
    public String getHighlightText() {
        return "";
    }

    @Override
    public String getHighlightColor() {
        return "no highlightColor";
    }

    @Override
    public String getPrice() {
        List<PriceInfo> mListPriceForNonUserTest;
        double mMainprice = bookInfo.getPrintListPrice();
        String mPriceInfo = "";
        // Only the first entry of this list is shown; when the list is empty the method returns
        // the not-available text instead.
        mListPriceForNonUserTest = bookInfo.getSubListPricesForNonUsertestByMethod(StorageUtil.rootPath);

        if (mListPriceForNonUserTest.size() != 0) {
            // Both prices are cast to int before they are compared, so fractions are dropped: a
            // print price of 149.9 and a listed price of 149.5 both become 149, and no saving
            // suffix is added.
            int printPrice = (int) bookInfo.getPrintListPrice();
            int mPricePercent = (int) mListPriceForNonUserTest.get(0).getPrice();
            String Percent = "";
            if (mPricePercent < printPrice) {
                // This runs only when the listed price is below the print price, so the print
                // price used as the divisor is greater than the listed price. For 200 and 150 the
                // suffix becomes " (Saved 25%)".
                int nPercent = percentSaved((int) bookInfo.getPrintListPrice(), (int) mListPriceForNonUserTest.get(0).getPrice());
                Percent = " (Saved " + String.valueOf(nPercent) + "%)";
            }
            mPriceInfo = mListPriceForNonUserTest.get(0).getPriceText() + Percent;
        } else {
            mPriceInfo = "Price is not available";
        }

        return mPriceInfo;
    }

    @Override
    public String getPriceText() {
            // The text comes from getPrice, so a saving suffix, if present, always starts with "
            // (Saved ".
            String mPriceInfo = getPrice();
            if (!mPriceInfo.equalsIgnoreCase("FREE")) {
                int indexOfSaving = mPriceInfo.indexOf(" (Saved ");
                String mSaving = "";
                if (indexOfSaving != -1) {
                    // The saving suffix is cut off first so the decimal trimming below only sees
                    // the numeric price text; the suffix is added back afterwards.
                    mSaving = mPriceInfo.substring(indexOfSaving);
                    mPriceInfo = mPriceInfo.substring(0, indexOfSaving);
                }
                int indexOfDecimalPoint = mPriceInfo.indexOf(".");
                // Only a fraction longer than two characters, dot included, is cut to two digits
                // after the point. For "150.005 (Saved 25%)" the dot is at index 3, ".005" has
                // length 4, and the text becomes "150.00 (Saved 25%)".
                if (indexOfDecimalPoint != -1 && mPriceInfo.substring(indexOfDecimalPoint, mPriceInfo.length()).length() > 2) {
                    mPriceInfo = mPriceInfo.substring(0, indexOfDecimalPoint + 3);
                }
                mPriceInfo += mSaving;

                // getSubtitle returns an empty string here, so only the currency is appended
                // unless a subclass overrides getSubtitle.
                if (TextUtils.isEmpty(getSubtitle())) {
                    mPriceInfo += AppConfig.getCurrency();
                } else {
                    mPriceInfo += AppConfig.getCurrency() + getSubtitle();
                }
            }
            return mPriceInfo;
    }

    @Override
    public String getSubtitle() {
        return "";
    }

    protected int percentSaved(int mSellingPrice, int mPrice) {
        int mPercent = 0;
        // The int division truncates before Math.round sees the value, so the rounding has no
        // effect. For 200 and 149, 5100 / 200 gives 25, not 25.5.
        mPercent = Math.round(((mSellingPrice - mPrice) * 100) / mSellingPrice);
        return mPercent;
    }

    @Override
    public int getPermission() {
        return 0;
    }

    @Override
    public String getImageUrl() {
        return bookInfo.getCoverUrl();
    }

    @Override
    public String getCoverUrl() {
        return bookInfo.getCoverUrl();
    }

    @Override
    public String getTitle() {
        // Books and any content type not listed below show the magazine name, while newspapers and
        // magazines show the issue name.
        String s = bookInfo.getMagazineName();
        if (bookInfo.getContentType() == ContentType.BOOK) {
            s = bookInfo.getMagazineName();
        } else if (bookInfo.getContentType() == ContentType.NEWSPAPER || bookInfo.getContentType() == ContentType.MAGAZINE) {
            s = bookInfo.getIssueName();
        }
        return s;
    }

    @Override
    public String getDescription() {
        return bookInfo.getIssueName();
    }

    @Override
    public boolean isMatureContent() {
        return bookInfo.isMatureContent();
    }

    @Override
    public String getLinkUrl() {
        // The book code serves as the link value.
        return bookInfo.getCode();
    }

    /**
     * Returns the same value as getLinkUrl.
     */
    @Override
    public String getIssueCode() {
        return bookInfo.getCode();
    }

    @Override
    public boolean isSample() {
        return bookInfo.getIsGetSample();
    }

    @Override
    public ContentType getContentType() {
        return bookInfo.getContentType();
    }

    @Override
    public Object getData() {
        return bookInfo;
    }

    @Override
    public String getHeadCode() {
        return bookInfo.getHeadCode();
    }

    @Override
    public String toString() {
        return "FeatureBookInfoAdapter{" +
                "data=" + bookInfo +
                '}';
    }

    @Override
    public boolean isDisney() {
        return bookInfo.isDisney();
    }
}
