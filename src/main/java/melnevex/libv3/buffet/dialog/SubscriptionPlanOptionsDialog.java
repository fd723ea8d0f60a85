/*
 * Shows a payment-gateway chooser for one subscription package and turns the user's pick into a
 * purchase request on the callback set through setCallback. showGatewayDialog builds rows with
 * Google Play first and one per channel of the channel list, renders them through an inline
 * adapter, and on a click starts an in-app purchase for an active banner promotion, sends a
 * regular purchase, or shows a toast. The constructor's banner promotion and price store feed the
 * promotion check and reported currency. dismissPending is shared by the click handler and the
 * dismiss listener that notifies a FreemiumViewerMainView host.
 */
package melnevex.libv3.buffet.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.FirebaseAnalyticsTracker;
import melnevex.lib.analytic.flurryparams.AnalyticsTracker;
import melnevex.lib.ookbeeme.service.catalogapi.BannerPromotionInfo;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo;
import melnevex.lib.ookbeeme.service.payment.PaymentChannel;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.reader.FreemiumViewerMainView;

public class SubscriptionPlanOptionsDialog {

    private PriceStoreInfo priceStore;
    private BannerPromotionInfo bannerPromotion;
    /**
     * Set by the item click handler; while it is true, the dismiss listener skips notifying
     * FreemiumViewerMainView.
     */
    private boolean dismissPending;
    private Activity activity;

    public SubscriptionPlanOptionsDialog(Activity context,
                                         BannerPromotionInfo bannerPromotionInfo,
                                         PriceStoreInfo bundles) {
        this.bannerPromotion = bannerPromotionInfo;
        this.priceStore = bundles;
        this.activity = context;
        dismissPending = false;
    }

    /**
     * Currency reported with checkout analytics and purchase callbacks; falls back to a fixed
     * placeholder label when no price store was given.
     */
    private String resolveCurrency() {
        return priceStore != null ? priceStore.getPriceCurrency() : "UN KNOW";
    }

    /**
     * Compares each item with its successor and stops at the first price mismatch; the last item
     * is paired with itself, so a single-item list yields false. Example: prices 100, 100, 120 are
     * equal at i=0, then 100 vs 120 differ at i=1, returning true.
     */
    private boolean hasDifferentPrices(ArrayList<NewPurchasableItemInfo> items) {
        int n = items.size();
        boolean hasDiff = false;
        for (int i = 0; i < n; i++) {
            int j = i + 1;
            if (j >= n) {
                j = n - 1;
            }
            NewPurchasableItemInfo pi1 = items.get(i);
            NewPurchasableItemInfo pi2 = items.get(j);
            if (pi1.getPrice() != pi2.getPrice()) {
                hasDiff = true;
                break;
            }
        }
        return hasDiff;
    }

    /**
     * True only when a banner promotion exists, is marked active and targets exactly this package
     * id; packageId must be non-null.
     */
    private boolean isPromotionFor(String packageId) {
        if (bannerPromotion == null)
            return false;
        return bannerPromotion.isPromoActive() && packageId.equals(bannerPromotion.getPackageId());
    }

    /**
     * Payment name of the synthetic first row; getView and the click handler both compare against
     * it to recognise the Google Play row.
     */
    private static final String GOOGLE_PLAY_NAME = "Google Play";

    public void showGatewayDialog(final String packageId, final String title,
                                  final PriceStoreInfo tokenPriceInfo,
                                  final NewPurchasableItemInfo googlePlayPayment,
                                  final NewPurchasableItemInfo paymentChannelList) {
        // The Google Play row is always added first, at position 0, so the list is never empty
        // when hasDifferentPrices runs.
        ArrayList<NewPurchasableItemInfo> items = new ArrayList<>();
        NewPurchasableItemInfo googlePlay = new NewPurchasableItemInfo(GOOGLE_PLAY_NAME);
        // The token price ends up as an int with any fraction dropped, so 35.75 becomes 35;
        // tokenPriceInfo must be non-null.
        googlePlay.setPrice((int) Double.parseDouble(String.valueOf(tokenPriceInfo.getPrice())));
        items.add(googlePlay);
        if (paymentChannelList != null) {
            List<PaymentChannel> paymentChannelsList = paymentChannelList.getPaymentChannelsList();
            if (paymentChannelsList != null) {
                for (int i = 0; i < paymentChannelsList.size(); i++) {
                    PaymentChannel paymentChannel = paymentChannelsList.get(i);
                    NewPurchasableItemInfo b = new NewPurchasableItemInfo();
                    // Each channel row carries the shared channel list and its index i, which
                    // getView later uses to find that channel's logo URL.
                    b.addOnPaymentChannel(paymentChannelList, paymentChannel.getName(), i);
                    items.add(b);
                }
            }
        }

        final boolean hasDifferentPrices = hasDifferentPrices(items);
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pop = layoutInflater.inflate(AppResources.LayoutIds.dialog_payment_gateway, null);
        TextView tvTitle = (TextView) pop.findViewById(AppResources.ViewIds.tv_title);
        tvTitle.setText(activity.getResources().getString(AppResources.StringIds.payment_gateway_title));
        ListView lstPurchaseGateaway = (ListView) pop.findViewById(AppResources.ViewIds.list_payment_gateway);
        // Count and items come from the local list rather than the adapter's own storage, which
        // stays empty; a fresh row view is inflated on every call without reusing convertView.
        final ArrayAdapter<NewPurchasableItemInfo> arrayAdapterGatewayPlatform = new ArrayAdapter<NewPurchasableItemInfo>(activity, 0) {

            @Override
            public NewPurchasableItemInfo getItem(int position) {
                return items.get(position);
            }

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View rowView = inflater.inflate(AppResources.LayoutIds.item_payment_gateway, null);
                TextView viewPlatformTitle = (TextView) rowView.findViewById(AppResources.ViewIds.tv_platform_title);
                TextView viewPlayPromotion = (TextView) rowView.findViewById(AppResources.ViewIds.tv_play_promotion);
                TextView viewPlatformPrice = (TextView) rowView.findViewById(AppResources.ViewIds.tv_platform_price);
                ImageView imageLogo = (ImageView) rowView.findViewById(AppResources.ViewIds.img_logo);

                NewPurchasableItemInfo item = items.get(position);
                List<PaymentChannel> itemChannels = item.getPaymentChannelsList();
                String paymentName = item.getPaymentName();
                viewPlatformTitle.setText(paymentName);
                if (paymentName.equals(GOOGLE_PLAY_NAME)) {
                    imageLogo.setImageResource(AppResources.DrawableRes.ic_google_play);
                    bindPrice(
                            hasDifferentPrices,
                            viewPlatformPrice,
                            googlePlayPayment,
                            tokenPriceInfo.getPrice(),
                            tokenPriceInfo.getPriceCurrency(),
                            true);
                    if (isPromotionFor(packageId)) {
                        setPromoText(viewPlayPromotion, bannerPromotion.getPromotionText());
                    } else {
                        viewPlayPromotion.setVisibility(View.GONE);
                    }
                } else {
                    // Channel rows show the logo Glide loads from the channel's image URL, skipped
                    // when blank, and never a promotion label; the price bound is that of the
                    // whole channel list, so each channel row displays the same amount.
                    String urlImage = itemChannels.get(item.getChannelIndex()).getImageUrl();
                    bindPrice(
                            hasDifferentPrices,
                            viewPlatformPrice,
                            paymentChannelList,
                            tokenPriceInfo.getPrice(),
                            tokenPriceInfo.getPriceCurrency(), false);
                    if (!TextUtils.isEmpty(urlImage)) {
                        Glide.with(activity)
                                .load(urlImage)
                                .into(imageLogo);
                    }
                    viewPlayPromotion.setVisibility(View.GONE);
                }
                return rowView;
            }
        };
        lstPurchaseGateaway.setAdapter(arrayAdapterGatewayPlatform);
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(pop)
                .create();
        dialog.show();
        // Attached after show(); tells a FreemiumViewerMainView host that the chooser closed,
        // unless dismissPending is set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (activity instanceof FreemiumViewerMainView) {
                    if (!dismissPending) {
                        ((FreemiumViewerMainView) activity).onGatewayDialogDismissed();
                    }
                }
            }
        });
        lstPurchaseGateaway.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("buy-package-subscribe", "checkout", packageId, activity);
                // A dismissal caused by a selection must not notify the viewer
                dismissPending = true;
                // For a FreemiumViewerMainView host the flag is reset and the dialog stays open
                // here; for any other host the dialog is dismissed here with the flag still true.
                if (activity instanceof FreemiumViewerMainView) {
                    dismissPending = false;
                } else {
                    dialog.dismiss();
                }
                NewPurchasableItemInfo item = (NewPurchasableItemInfo) parent.getItemAtPosition(position);
                if (item != null) {
                    String paymentName = item.getPaymentName();
                    // A row takes the promotion path when the promotion targets this package and
                    // the row's name equals the promotion's mobile product description;
                    // bannerPromotion is non-null whenever isPromotionFor is true, so the chained
                    // getters run only then.
                    boolean isGooglePlayPromotionActive =
                            (isPromotionFor(packageId) &&
                                    (paymentName.equals(bannerPromotion.getDesctiption().getMobile().getProductDescription())));
                    Log.d("20210514", "SubscriptionPlanOptionsDialog onItemClickListener isGooglePlayPromotionActive: " + isGooglePlayPromotionActive);
                    Log.d("20210514", "SubscriptionPlanOptionsDialog onItemClickListener paymentName.equals(GOOGLE_PLAY): " + paymentName.equals(GOOGLE_PLAY_NAME));
                    // Both purchase paths log checkout analytics with the token price and resolved
                    // currency before handing off; rows matching neither path only show a toast.
                    if (paymentName.equals(GOOGLE_PLAY_NAME) || isGooglePlayPromotionActive) {
                        String amount = String.valueOf(tokenPriceInfo.getPrice());
                        FirebaseAnalyticsTracker.getInstance().trackCheckout(activity, StorageUtil.userToken, "Subscription", packageId, resolveCurrency(),
                                tokenPriceInfo.getPrice());
                        AnalyticsTracker.getInstance().trackScreen(activity, "checkout");
                        Log.d("20210514", "SubscriptionPlanOptionsDialog showSelectGatewayDialog isGooglePlayPromotionActive: " + isGooglePlayPromotionActive);
                        // The promotion path starts an in-app purchase with the banner's own SKU
                        // and package id instead of the dialog's package id.
                        if (isGooglePlayPromotionActive) {
                            sendStartInAppPurchase(
                                    bannerPromotion.getSku(),
                                    bannerPromotion.getPackageId(),
                                    amount,
                                    resolveCurrency());
                        } else {
                            sendPurchase(packageId, true, title, amount, resolveCurrency(), item.getPurchaseCode());
                        }
                    } else {
                        Toast.makeText(activity, "Wait for smart payment", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Forwards to the callback if one is set; with no callback the request is only logged.
     */
    private void sendPurchase(String packageId, boolean isPackage, String title, String price, String currency, String purchaseCode) {
        Log.d("20210514", "SubscriptionPlanOptionsDialog sendOnPurchaseItem mSubscriptionDialogCallBack: " + (callback != null));
        Log.d("20210514", "SubscriptionPlanOptionsDialog sendOnPurchaseItem purchaseCode: " + purchaseCode);
        if (callback != null) {
            callback.onPurchaseItem(packageId, isPackage, title, price, currency, purchaseCode);
        }
    }

    private void sendStartInAppPurchase(String sku, String packageId, String price, String currency) {
        Log.d("20210514", "SubscriptionPlanOptionsDialog sendOnStartInAppPurchase mSubscriptionDialogCallBack: " + (callback != null));
        if (callback != null) {
            callback.onStartInAppPurchase(sku, packageId, price, currency);
        }
    }

    /**
     * Leaves the text view untouched when the Google Play price is zero or no payment info is
     * given. The Play row prints the token price, a space and its currency, so 35.0 shows as 35.0
     * followed by the currency; other rows print the payment info's own price and currency.
     */
    private void bindPrice(boolean hasDiffPrice, TextView textView, NewPurchasableItemInfo paymentChannel,
                           double googlePlay, String googlePlayCurrency, boolean isPlayStore) {
        if (googlePlay == 0)
            return;
        if (paymentChannel == null)
            return;
        textView.setVisibility(View.GONE);
        String currency = paymentChannel.getPriceCurrency();
        String price = String.valueOf(paymentChannel.getPrice());
        textView.setVisibility(View.VISIBLE);
        if (isPlayStore) {
            textView.setText(googlePlay + " " + googlePlayCurrency);
        } else {
            textView.setText(price + " " + currency);
        }
    }

    private void setPromoText(TextView textView, String promotionText) {
        textView.setVisibility(View.VISIBLE);
        textView.setText(promotionText);
    }

    private SubscriptionDialogCallback callback;

    public void setCallback(SubscriptionDialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the result of a row click: onStartInAppPurchase for the promotion path, or
     * onPurchaseItem for a regular Google Play purchase, where isPackage is always true and price
     * is the token price as text.
     */
    public interface SubscriptionDialogCallback {
        void onStartInAppPurchase(String sku, String packageId, String price, String currency);

        void onPurchaseItem(String packageId, boolean isPackage, String title, String price, String currency, String purchaseCode);
    }

}
