/*
 * One-day package promotion dialog, driven by a Builder that carries the store price.
 * createFragment hands the builder to newInstance, which stores it in the arguments. On binding,
 * the dialog writes the price and currency from the builder into its layout and sets a fixed title
 * and message. A checkout click reports the builder's Google sku and product id. It also logs an
 * analytics event through trackCheckout.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.promotion_dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.libv3.AppResources;

public class OnedayPromotionDialogFragment extends TrackedPromotionDialogFragment
{

    /**
     * Adds the PriceStoreInfo that supplies the shown price and the checkout ids. It must be set
     * before checkout or the id getters throw.
     */
    public static class Builder extends BasePromotionDialogFragment.Builder implements Parcelable
    {
        private PriceStoreInfo priceInfo;

        @Override
        public BasePromotionDialogFragment createFragment()
        {
            return OnedayPromotionDialogFragment.newInstance(this);
        }

        public PriceStoreInfo getPriceInfo()
        {
            return this.priceInfo;
        }

        public void setPriceInfo(PriceStoreInfo priceInfo)
        {
            this.priceInfo = priceInfo;
        }
    }

    /**
     * Accepts any BaseBuilder, but getSku and getProductId cast to this class's Builder, so
     * callers must pass that type.
     */
    public static OnedayPromotionDialogFragment newInstance(BaseBuilder builder)
    {
        Bundle args = new Bundle();
        OnedayPromotionDialogFragment fragment = new OnedayPromotionDialogFragment();
        args.putParcelable(BUILDER_KEY, builder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindCustomContent(View rootView)
    {
        super.bindCustomContent(rootView);
        // The inherited builder must be this class's Builder, or the cast throws
        // ClassCastException.
        Builder builder = (OnedayPromotionDialogFragment.Builder) this.builder;
        // Without price info the price and currency views keep their layout text.
        if (builder != null && builder.getPriceInfo() != null)
        {
            TextView priceText = (TextView) rootView.findViewById(AppResources.ViewIds.Fh);
            TextView currencyText = (TextView) rootView.findViewById(AppResources.ViewIds.Xg);
            // String concatenation bypasses formatPrice, so the price has no thousands grouping
            // here.
            priceText.setText(builder.getPriceInfo().getPrice()+"");
            currencyText.setText(builder.getPriceInfo().getPriceCurrency());

        }
    }

    @Override
    protected void findTextViews(View rootView)
    {
        super.findTextViews(rootView);
        setTitleText(getContext().getString(AppResources.StringIds.va));
        setMessageText(getContext().getString(AppResources.StringIds.wa));
        // Refreshes the buttons after both texts are set, so they are redrawn with the new
        // content.
        this.refreshButtons();
    }

    @Override
    protected View createContentView(ViewGroup parent)
    {
        ViewGroup.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // As in other dialogs, inflating into parent attaches the layout and returns parent, so
        // the params are set on parent.
        View rootView = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.D1, parent);
        rootView.setLayoutParams(params);
        return rootView;
    }

    @Override
    protected void trackCheckout(String sku, String productId)
    {
        // The application context must be an AnalyticsApplication, or this cast throws.
        AnalyticsApplication applikasi = (AnalyticsApplication) AppConfig.getInstance().getContext();
        // Logs the action "checkout" in the category "buy-package-single", with the product id and
        // the current activity.
        applikasi.trackEventSimple("buy-package-single", "checkout", productId, getActivity());
    }

    @Override
    public String getProductId() {
        // Both id getters need getPriceInfo to be non-null on the builder.
        return ((Builder) builder).getPriceInfo().getProductId();
    }

    @Override
    public String getSku() {
        return ((Builder) builder).getPriceInfo().getSkuFromGoogle();
    }

    /**
     * Uses the tag "ONE_DAY" in place of the base "PROMOTION", so lookups by tag must use this
     * value.
     */
    @Override
    public int showInTransaction(FragmentTransaction transaction) {
        return super.show(transaction, "ONE_DAY");
    }

    @Override
    public void showInManager(FragmentManager manager) {
        super.show(manager,"ONE_DAY");
    }
}
