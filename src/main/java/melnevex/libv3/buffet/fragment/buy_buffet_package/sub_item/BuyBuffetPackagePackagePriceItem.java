/*
 * Row that shows a package price and currency. Layout v0 is inflated into this view and its text
 * views are found during construction. setPriceText formats the float with thousands grouping and
 * up to two decimals. setCurrencyText ignores empty input, so the layout's currency text stays.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.text.DecimalFormat;

import melnevex.libv3.AppResources;

public class BuyBuffetPackagePackagePriceItem extends BaseBuyBuffetPackageSubItem
{
    private TextView priceView;
    private TextView currencyView;
    private TextView unitView;

    public BuyBuffetPackagePackagePriceItem(Context context)
    {
        super(context);
    }

    @Override
    protected void initViews()
    {
        priceView = (TextView) findViewById(AppResources.ViewIds.L1);
        currencyView = (TextView) findViewById(AppResources.ViewIds.K1);
        unitView = (TextView) findViewById(AppResources.ViewIds.M1);
    }

    /**
     * The float widens to double before formatting, so 19.99f is about 19.98999977 and still
     * prints "19.99", while 1500f prints "1,500".
     */
    private String formatPrice(float price) {
        return new DecimalFormat("#,###,###.##").format(price);
    }

    public void setCurrencyText(String currency)
    {
        // Null or empty currency leaves the current text in place rather than clearing it.
        if (!TextUtils.isEmpty(currency))
        {
            currencyView.setText(currency);
        }
    }


    public BuyBuffetPackagePackagePriceItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BuyBuffetPackagePackagePriceItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout(LayoutInflater inflater) {
        inflater.inflate(AppResources.LayoutIds.v0, this);
    }

    public void setPriceText(float priceText)
    {
        priceView.setText(formatPrice(priceText));
    }
}
