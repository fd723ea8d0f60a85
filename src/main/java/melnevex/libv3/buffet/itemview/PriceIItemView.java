/*
 * Compound view that shows a subscription plan's price. Every constructor inflates it from the
 * price_item_view layout, and bindViews wires it. setPriceStoreInfo is the entry point: while the
 * ViewSwitcher still shows its loading child, it formats the store price, shows the lower of that
 * and the matching purchasable-item price, then flips to the price child. Every call recomputes
 * the struck-through reference price and the discount label, and colors the view by cycle type. A
 * missing pricing map is reported to the callback from setOnErrorCallback, which must be set
 * beforehand to hear about it.
 */
package melnevex.libv3.buffet.itemview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Map;

import melnevex.lib.LibResources;
import melnevex.libv3.AppResources;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo;
import melnevex.libv3.interfaceclass.featureitem.PriceViewUpdater;

public class PriceIItemView extends LinearLayout {
    private LinearLayout rootLayout;
    private ImageView badgeImage;
    private LinearLayout badgeLayout;
    private TextView strikePriceText;
    private TextView discountLabel;
    // Used when no purchasable item matches, so the store price is shown instead
    private int defaultPrice = 999999999;
    /**
     * Two decimals with grouping, e.g. 1234.5 becomes 1,234.50; integerFormat drops the fraction,
     * e.g. 1234.0 becomes 1,234. Symbols come from the default locale, so the separators vary with
     * it.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#,###.00", DecimalFormatSymbols.getInstance());
    private DecimalFormat integerFormat = new DecimalFormat("#,###", DecimalFormatSymbols.getInstance());

    private TextView priceText;
    private TextView currencyText;
    private TextView periodText;
    private TextView titleText;
    private Dialog dialog;
    private PriceStoreInfo storeInfo;
    private ViewSwitcher switcher;
    private View backgroundView;
    private PriceViewUpdater errorCallback;
    /**
     * Store price as formatted on the first setPriceStoreInfo call. Later calls leave it as it is,
     * and it is null before any call.
     */
    private String formattedPrice;

    public PriceIItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent drops the layout root's own layout params, so addView gives
        // it this LinearLayout's defaults.
        View view = layoutInflater.inflate(AppResources.LayoutIds.price_item_view, null);
        addView(view);
        bindViews();
    }

    public PriceIItemView(Context context) {
        super(context);
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(AppResources.LayoutIds.price_item_view, null);
        addView(view);
        bindViews();
    }

    public PriceIItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(AppResources.LayoutIds.price_item_view, null);
        addView(view);
        bindViews();
    }

    private double lowerPrice(double a, double b) {
        return a < b ? a : b;
    }

    /**
     * Looks up the item by the store's product id, using an empty key when that id is null. A null
     * map reports through errorCallback, if set, and returns -1. The caller keeps the lower of
     * this result and the store price, so that -1 wins and later shows as N/A.
     */
    private double computeProductPrice(PriceStoreInfo store, Map<String, NewPurchasableItemInfo> purchasableItems) {
        if (purchasableItems != null) {
            double price = defaultPrice;
            NewPurchasableItemInfo purchasableItemInfo = purchasableItems.get(store.getProductId() == null ? "" : store.getProductId());
            if (purchasableItemInfo != null) {
                price = purchasableItemInfo.getPrice();
            }
            return price;
        } else if(errorCallback!=null){
            errorCallback.updatePriceView("NewPurchasableItemInfo is null",this);
        }
        return -1;
    }

    private void bindViews() {
        rootLayout = (LinearLayout) findViewById(AppResources.ViewIds.root_layout);
        badgeImage = (ImageView) findViewById(AppResources.ViewIds.badge_image);
        badgeLayout = (LinearLayout) findViewById(AppResources.ViewIds.badge_layout);
        strikePriceText = (TextView) findViewById(AppResources.ViewIds.strike_price_text);
        discountLabel = (TextView) findViewById(AppResources.ViewIds.discount_label);
        priceText = (TextView) findViewById(AppResources.ViewIds.price_text);
        currencyText = (TextView) findViewById(AppResources.ViewIds.currency_text);
        periodText = (TextView) findViewById(AppResources.ViewIds.period_text);
        backgroundView = findViewById(AppResources.ViewIds.background_view);
        switcher = (ViewSwitcher) findViewById(AppResources.ViewIds.price_switcher);
        titleText = (TextView) findViewById(AppResources.ViewIds.title_text);

        // The loading child's drawable must be an AnimationDrawable or this cast fails. start is
        // posted so it runs later from the message queue instead of inside the constructor.
        final ImageView imageView = (ImageView) switcher.findViewById(AppResources.ViewIds.loading_image);
        final AnimationDrawable frameAnimation = (AnimationDrawable) imageView.getDrawable();
        imageView.post(new Runnable() {
            public void run() {
                frameAnimation.start();
            }
        });
    }


    public void setPriceStoreInfo(PriceStoreInfo priceStoreInfo, String cycleType, String period, Map<String, Map<String, NewPurchasableItemInfo>> productPricing) {
        storeInfo = priceStoreInfo;
        // Child 0 is the loading view. Once showNextView has flipped away, later calls skip the
        // price text and only refresh the strike price, discount and colors below.
        if (switcher.getCurrentView() == switcher.getChildAt(0)) {
            String displayPrice;
            // The format is chosen from the price's text. 99.5 has fraction digits "5", which are
            // above zero, so it uses two decimals and shows 99.50. 99.0 gives "0" and uses
            // integerFormat, showing 99.
            if(( ""+ priceStoreInfo.getPrice()).contains(".")){
                if(Integer.parseInt(( ""+ priceStoreInfo.getPrice()).substring(( ""+ priceStoreInfo.getPrice()).indexOf(".") + 1)) > 0){
                    formattedPrice = ""+ decimalFormat.format(priceStoreInfo.getPrice());
                    // The member price comes from the map stored under "2c2p_payment". The
                    // displayed price is the lower one, while formattedPrice always holds the
                    // store price.
                    displayPrice = ""+ decimalFormat.format(lowerPrice(computeProductPrice(priceStoreInfo, productPricing.get("2c2p_payment")), priceStoreInfo.getPrice()));
                }else{
                    formattedPrice = ""+ integerFormat.format(priceStoreInfo.getPrice());
                    displayPrice = ""+ integerFormat.format(lowerPrice(computeProductPrice(priceStoreInfo, productPricing.get("2c2p_payment")), priceStoreInfo.getPrice()));
                }
            }else{
                formattedPrice = ""+ integerFormat.format(priceStoreInfo.getPrice());
                displayPrice = ""+ integerFormat.format(lowerPrice(computeProductPrice(priceStoreInfo, productPricing.get("2c2p_payment")), priceStoreInfo.getPrice()));
            }
            // A -1 from computeProductPrice is lower than any non-negative store price, and either
            // format's rendering of -1 shows as N/A.
            priceText.setText(displayPrice.equals("-1") || displayPrice.equals(decimalFormat.format(-1)) ? "N/A" : displayPrice);
            currencyText.setText(priceStoreInfo.getPriceCurrency());
            periodText.setText("/" + period);
            showNextView();
        }
        // The reference price is the store price times 1.2, so for any non-zero price the discount
        // is one sixth. Example: 100 gives 120, and (120-100)*100/120 = 16.67, which integerFormat
        // shows as 17.
        double computePrice = priceStoreInfo.getPrice() / 10.0 * 12.0;
        // Guards only the division below: a zero price yields a discount of (1-0)*100/1 = 100
        // percent.
        if (computePrice == 0) computePrice = 1;
        String strikePrice = decimalFormat.format(priceStoreInfo.getPrice() / 10.0 * 12.0);
        double discountPercent = (computePrice - priceStoreInfo.getPrice()) * 100 / computePrice;
        discountLabel.setText(getResources().getString(AppResources.StringIds.discount_prefix) + " " + integerFormat.format(discountPercent) + "%");
        strikePriceText.setText(strikePrice + " " + priceStoreInfo.getPriceCurrency());
        // OR-ing the flag keeps the TextView's other paint flags.
        strikePriceText.setPaintFlags(strikePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // Unlisted cycle types keep whatever colors and badge visibility the view already had. The
        // dsny branches also leave badge visibility unchanged.
        if (cycleType.equals("prem.1y") || cycleType.equals("prem.1m")) {
            badgeLayout.setVisibility(View.INVISIBLE);
            backgroundView.setBackgroundColor(getResources().getColor(AppResources.ColorIds.premium_plan));
            priceText.setTextColor(getResources().getColor(AppResources.ColorIds.premium_plan));
            currencyText.setTextColor(getResources().getColor(AppResources.ColorIds.premium_plan));
            periodText.setTextColor(getResources().getColor(AppResources.ColorIds.premium_plan));
        } else if (cycleType.equals("full.1y") || cycleType.equals("full.1m")) {
            badgeLayout.setVisibility(View.INVISIBLE);
            backgroundView.setBackgroundColor(getResources().getColor(AppResources.ColorIds.full_plan));
            priceText.setTextColor(getResources().getColor(AppResources.ColorIds.full_plan));
            currencyText.setTextColor(getResources().getColor(AppResources.ColorIds.full_plan));
            periodText.setTextColor(getResources().getColor(AppResources.ColorIds.full_plan));
        } else if (cycleType.equals("back.1y") || cycleType.equals("back.1m")) {
            // Only this branch makes the badge visible, and it leaves the colors as they are.
            badgeLayout.setVisibility(View.VISIBLE);
            badgeImage.setVisibility(View.VISIBLE);
        } else if (cycleType.equals("dsny.1y") || cycleType.equals("dsny.1m") || cycleType.equals("dsny-topf.1m") || cycleType.equals("dsny-topf.1y") || cycleType.equals("dsny-topp.1m") || cycleType.equals("dsny-topp.1y")) {
            backgroundView.setBackgroundColor(getResources().getColor(AppResources.ColorIds.disney_plan));
            priceText.setTextColor(getResources().getColor(AppResources.ColorIds.disney_plan));
            currencyText.setTextColor(getResources().getColor(AppResources.ColorIds.disney_plan));
            periodText.setTextColor(getResources().getColor(AppResources.ColorIds.disney_plan));
        } else if (cycleType.equals("dsny-full.1y") || cycleType.equals("dsny-full.1m")) {
            // The dsny-full and dsny-prem branches are identical: the title takes the disney_plan
            // color and the other views take disney_premium_plan from LibResources.
            backgroundView.setBackgroundColor(getResources().getColor(LibResources.ColorIds.disney_premium_plan));
            titleText.setTextColor(getResources().getColor(AppResources.ColorIds.disney_plan));
            priceText.setTextColor(getResources().getColor(LibResources.ColorIds.disney_premium_plan));
            currencyText.setTextColor(getResources().getColor(LibResources.ColorIds.disney_premium_plan));
            periodText.setTextColor(getResources().getColor(LibResources.ColorIds.disney_premium_plan));
        } else if (cycleType.equals("dsny-prem.1y") || cycleType.equals("dsny-prem.1m")) {
            backgroundView.setBackgroundColor(getResources().getColor(LibResources.ColorIds.disney_premium_plan));
            titleText.setTextColor(getResources().getColor(AppResources.ColorIds.disney_plan));
            priceText.setTextColor(getResources().getColor(LibResources.ColorIds.disney_premium_plan));
            currencyText.setTextColor(getResources().getColor(LibResources.ColorIds.disney_premium_plan));
            periodText.setTextColor(getResources().getColor(LibResources.ColorIds.disney_premium_plan));
        }
    }

    /**
     * Advances the switcher one child and wraps to the first after the last.
     */
    public void showNextView() {
        switcher.showNext();
    }

    public View getRootLayout() {
        return rootLayout;
    }

    public String getFormattedPrice() {
        return formattedPrice;
    }

    public void setOnErrorCallback(PriceViewUpdater callback){
        errorCallback = callback;
    }

}
