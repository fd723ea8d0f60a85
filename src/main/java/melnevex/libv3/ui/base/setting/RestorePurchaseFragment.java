/*
 * Restores a signed-in user's Google Play purchases and reports each one to the app's server.
 * Pressing the done button sets up BillingHelper; its onResult then sets up InAppBillingHelper,
 * whose onFailure callback dismisses the progress dialog and runs restorePurchases.
 * restorePurchases reads owned "inapp" and "subs" purchases, lays them out in a three-section list
 * and sends each one to the server by its index in the shared items list. Server callbacks mark
 * items as restored, log them and advance completedCount; once that equals buffetItemCount, the
 * tabs are refreshed and a user permission request runs behind a timed dialog.
 */
package melnevex.libv3.ui.base.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.appconfig.AppConfig;
import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.ActionResult;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.PermissionResponse;
import melnevex.lib.ookbeeme.service.userapi.SettingsResponse;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.R;
import melnevex.libv3.buffet.inappbilling.InAppBillingHelper;
import melnevex.libv3.service.account.UserPermissionRequest;
import melnevex.libv3.service.play.billing.BillingHelper;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.maintab.MainTabController;

public class RestorePurchaseFragment extends AnalyticsFragment {

    /**
     * Display labels for subscription items, chosen by nameProducts from the SKU constants further
     * down.
     */
    private static String premiumDisneyYearLabel = "PREMIUM + DISNEY (YEAR)";
    private static String premiumDisneyTopUpMonthLabel = "PREMIUM + DISNEY(TOP UP) MONTH";
    private static String basicDisneyTopUpMonthLabel = "BASIC + DISNEY(TOP UP) MONTH";
    private static String basicDisneyMonthLabel = "BASIC + DISNEY (MONTH)";
    private static String premiumDisneyTopUpYearLabel = "PREMIUM + DISNEY(TOP UP) YEAR";
    private static String premiumMonthPromoLabel = "PREMIUM MONTH (PROMOTION)";
    private static String premiumOneDayLabel = "PREMIUM ONE DAY";
    private static String premiumMonthLabel = "PREMIUM MONTH";
    private static String premiumYearLabel = "PREMIUM YEAR";
    private static String basicMonthLabel = "BASIC MONTH";
    private static String basicYearLabel = "BASIC YEAR";
    private static String valueMonthLabel = "VALUE MONTH";
    private static String valueYearLabel = "VALUE YEAR";
    private static String disneyMonthLabel = "DISNEY MONTH";
    private static String disneyYearLabel = "DISNEY YEAR";
    private static String basicDisneyTopUpYearLabel = "BASIC + DISNEY(TOP UP) YEAR";
    private static String premiumDisneyMonthLabel = "PREMIUM + DISNEY (MONTH)";
    private static String basicDisneyYearLabel = "BASIC + DISNEY (YEAR)";
    private ListView listView;
    private UserSession2 serviceManager;
    private SettingAdapter adapter;
    private ProgressDialog loadingDialog;
    /**
     * Bundle keys for the parallel SKU, purchase-data and signature lists; fetchPurchaseBundle
     * also reuses them as keys of the map it returns.
     */
    private String inappItemListKey = "INAPP_PURCHASE_ITEM_LIST";
    private String inappPurchaseDataKey = "INAPP_PURCHASE_DATA_LIST";
    private String inappSignatureKey = "INAPP_DATA_SIGNATURE_LIST";
    private InAppBillingHelper inAppBillingHelper;
    private melnevex.libv3.service.play.billing.BillingHelper billingHelper;
    private TextView emptyText;
    private LinearLayout contentLayout;
    /**
     * Number of subscription or promo items found by setupList; server callbacks compare
     * completedCount against it to decide when the whole restore is done.
     */
    private int buffetItemCount = 0;
    /**
     * Rows for the current restore, in list order; server callbacks find their row by its index
     * here, so the order must stay fixed while requests are in flight.
     */
    private ArrayList<PurchaseItem> items = new ArrayList<>();
    /**
     * Shared by every server callback in this class, so one counter counts finished requests of
     * every kind; connectBilling resets it to zero.
     */
    private int completedCount = 0;
    private TimedMessageDialog dialog;
    private View rootView;
    private FrameLayout containerLayout;

    /**
     * Substrings matched with contains() against purchased SKUs in nameProducts.
     */
    private final String basicMagazineMonthSku = "magazinebasic.1m";
    private final String basicMagazineYearSku = "magazinebasic.1y";
    private final String premiumMagazineYearSku = "magazinepremium.1y";
    private final String premiumMagazineMonthSku = "magazinepremium.1m";
    private final String valueMagazineYearSku = "magazinevalue.1y";
    private final String valueMagazineMonthSku = "magazinevalue.1m";
    private final String disneyMonthSku  = "disneypack.1m";
    private final String disneyYearSku = "disneypack.1y";
    private final String basicPlusDisneyMonthSku = "basicplusdisney.1m";
    private final String basicPlusDisneyYearSku = "basicplusdisney.1y";
    private final String premiumPlusDisneyMonthSku = "premiumplusdisney.1m";
    private final String premiumPlusDisneyYearSku = "premiumplusdisney.1y";
    private final String disneyBasicTopUpMonthSku = "disneybasictopup.1m";
    private final String disneyBasicTopUpYearSku = "disneybasictopup.1y";
    private final String disneyPremiumTopUpMonthSku = "disneypremiumtopup.1m";
    private final String disneyPremiumTopUpYearSku = "disneypremiumtopup.1y";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The progress dialog is built once per fragment instance and reused on each done press.
        createLoadingDialog();
    }

    private void createLoadingDialog() {
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Loading. Please wait...");
        loadingDialog.setIndeterminate(true);
    }

    @Override
    public void onStop() {
        // Both helpers are disposed but not set to null, and connectBilling creates new ones on
        // the next restore.
        if (billingHelper != null)
            billingHelper.dispose();
        if (inAppBillingHelper != null)
            inAppBillingHelper.dispose();

        super.onStop();
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The wrapper is built only on the first call, so later view creations return the same
        // views and keep the list and dialogs bound to them.
        if(containerLayout == null){
            rootView = layoutInflater.inflate(R.layout.fragment_restore_purchase, viewGroup, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            containerLayout = new FrameLayout(getActivity());
            containerLayout.setLayoutParams(params);
            // A clickable root takes touches on empty areas so they don't reach views underneath.
            rootView.setClickable(true);
            bindViews(rootView);
            containerLayout.addView(rootView);
            return containerLayout;
        }
        else {
            return containerLayout;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Each start goes back to the loading layout and hides any list from an earlier restore
        // until restorePurchases shows it again.
        showLoadingState();
        trackScreen();
    }

    private void bindViews(View rootView) {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.contentLayout);
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);

        listView = (ListView) rootView.findViewById(R.id.listView);

        // Runs before the button listener is set, so the screen opens in the loading layout with
        // the list and empty text hidden.
        showLoadingState();
        Button btnDone = (Button) rootView.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(clickListener);
    }

    private void restorePurchases() {

        // Stops before any billing data is read, leaving the current layout as it is.
        if (!AppHelper.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), "No network connection.", Toast.LENGTH_SHORT).show();
            return;
        } else {
            emptyText.setVisibility(View.GONE);
        }

        // Both kinds are read each time, "inapp" through BillingHelper and "subs" through
        // InAppBillingHelper, as fetchPurchaseBundle decides.
        List<PurchaseItem> inAppPurchases = getPurchases("inapp");
        inAppPurchases.addAll(getPurchases("subs"));

        List<PurchaseItem> upsells = new ArrayList<>();
        List<PurchaseItem> items = new ArrayList<>();
        // Subscriptions and promo SKUs go to the upsell group, which gets display names and is
        // placed first; everything else keeps its raw SKU as display name.
        for (PurchaseItem PurchaseItem : inAppPurchases) {
            if (PurchaseItem.isSubscription() || PurchaseItem.isPromo())
                upsells.add(PurchaseItem);
            else
                items.add(PurchaseItem);
        }
        // The field is replaced in place rather than reassigned, so the list set on the adapter
        // and the server callbacks all see the same object.
        this.items.clear();
        this.items.addAll(nameProducts(upsells));
        this.items.addAll(items);
        setupList();
        showListState();
        adapter.notifyDataSetChanged();

        if (this.items.size() == 0) {
            showEmptyState();
        } else {
            // index follows this.items exactly, so each callback's position points back to the row
            // it was started for.
            int index = 0;
            for (PurchaseItem info : this.items) {
                // A promo SKU that was not read as "subs" takes this branch and goes through
                // updateItemToLibrary.
                if (!info.isSubscription()) {
                    String type = "ob";
                    String queryStringType = "book.";
                    // Any SKU containing "audio" is sent with type "au", all others with "ob";
                    // queryStringType only reaches the debug log.
                    if (info.getSkuName()!= null && info.getSkuName().contains("audio")) {
                        type = "au";
                        queryStringType = "audio-";
                    }
                    Log.d("20210514", "FragmentRestorePurchase checkProductAlreadyBuy position: " + index);
                    Log.d("20210514", "FragmentRestorePurchase checkProductAlreadyBuy type: " + type);
                    Log.d("20210514", "FragmentRestorePurchase checkProductAlreadyBuy queryStringType: " + queryStringType);
                    Log.d("20210514", "FragmentRestorePurchase checkProductAlreadyBuy info.sku: " + info.getSkuName());
                    Log.d("20210514", "FragmentRestorePurchase checkProductAlreadyBuy info.getPurchaseData(): " + info.getPurchaseData());
                    Log.d("20210514", "FragmentRestorePurchase checkProductAlreadyBuy info.getSignature(): " + info.getSignature());
                    updateItemToLibrary(index, type, info.sku, info.getPurchaseData(), info.getSignature());
                } else {
                    syncPurchaseItem(index, info.getPurchaseData(), info.getSignature());
                }
                index++;
            }
        }
    }

    /**
     * Hides the TimedMessageDialog field, not the ProgressDialog; does nothing if the dialog was
     * never created or is not showing.
     */
    private void closeLoadingDialog() {
        if(dialog != null) {
            if(dialog.isShowing()) {
                dialog.hide();
            }
        }
    }

    private boolean isFirstRun() {
        // getPreferences stores the flag in the activity's own private preferences, so it is true
        // only for the first call within that activity.
        SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
        boolean isAlreadyRun = sp.getBoolean("AlreadyRun", false);
        if (isAlreadyRun == false) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("AlreadyRun", true);
            editor.apply();
            return true;
        }
        return false;
    }

    /**
     * Sets displayName on the given objects and returns them in a new list; the first substring
     * match in the chain wins. Example: "magazinevalue.1m" becomes "VALUE MONTH", and an unmatched
     * SKU shows as itself.
     */
    private ArrayList<PurchaseItem> nameProducts(List<PurchaseItem> items) {
        ArrayList<PurchaseItem> infos = new ArrayList<>();

        for (PurchaseItem info : items) {
            if (info.getSkuName().contains(valueMagazineMonthSku)) {
                info.displayName = valueMonthLabel;
            } else if (info.getSkuName().contains(valueMagazineYearSku)) {
                info.displayName = valueYearLabel;
            } else if (info.getSkuName().contains(basicMagazineMonthSku)) {
                info.displayName = basicMonthLabel;
            } else if (info.getSkuName().contains(basicMagazineYearSku)) {
                info.displayName = basicYearLabel;
            } else if (info.getSkuName().contains(premiumMagazineMonthSku)) {
                info.displayName = premiumMonthLabel;
            } else if (info.getSkuName().contains(premiumMagazineYearSku)) {
                info.displayName = premiumYearLabel;
            } else if (info.getSkuName().contains(disneyMonthSku)) {
                info.displayName = disneyMonthLabel;
            } else if (info.getSkuName().contains(disneyYearSku)) {
                info.displayName = disneyYearLabel;
            } else if (info.getSkuName().contains(basicPlusDisneyMonthSku)) {
                info.displayName = basicDisneyMonthLabel;
            } else if (info.getSkuName().contains(basicPlusDisneyYearSku)) {
                info.displayName = basicDisneyYearLabel;
            } else if (info.getSkuName().contains(premiumPlusDisneyMonthSku)) {
                info.displayName = premiumDisneyMonthLabel;
            } else if (info.getSkuName().contains(premiumPlusDisneyYearSku)) {
                info.displayName = premiumDisneyYearLabel;
            } else if (info.getSkuName().contains(disneyBasicTopUpMonthSku)) {
                info.displayName = basicDisneyTopUpMonthLabel;
            } else if (info.getSkuName().contains(disneyBasicTopUpYearSku)) {
                info.displayName = basicDisneyTopUpYearLabel;
            } else if (info.getSkuName().contains(disneyPremiumTopUpMonthSku)) {
                info.displayName = premiumDisneyTopUpMonthLabel;
            } else if (info.getSkuName().contains(disneyPremiumTopUpYearSku)) {
                info.displayName = premiumDisneyTopUpYearLabel;
            } else if(info.getSkuName().contains("com.melnevex.ookbeeapp.single.premium.1m.promo.1get1")) {
                info.displayName = premiumMonthPromoLabel;
            }
            else {
                info.displayName = info.getSkuName();
            }
            infos.add(info);
        }
        return infos;
    }

    private Map<String, ArrayList<String>> fetchPurchaseBundle(String type) {
        Bundle bundle = null;
        // == compares references, so this branch matches when the caller passes the "inapp"
        // literal, since Java interns identical string literals.
        if (type == "inapp") {
            bundle = billingHelper.getPurchases(type);
        } else {
            bundle = inAppBillingHelper.getPurchases(type);
        }

        ArrayList<String> purchaseItems;
        ArrayList<String> purchaseDataList;
        ArrayList<String> signatureList;

        // Each list is read in its own try, so one failure leaves only that entry null; a null
        // bundle throws here, is caught, and all three become null.
        try {
            purchaseItems = bundle.getStringArrayList(inappItemListKey);
        } catch (Exception e) {
            e.printStackTrace();
            purchaseItems = null;
        }
        try {
            purchaseDataList = bundle.getStringArrayList(inappPurchaseDataKey);
        } catch (Exception e) {
            e.printStackTrace();
            purchaseDataList = null;
        }

        try {
            signatureList = bundle.getStringArrayList(inappSignatureKey);
        } catch (Exception e) {
            e.printStackTrace();
            signatureList = null;
        }

        // Null values are stored as they are; getPurchases treats any null list as no purchases.
        Map<String, ArrayList<String>> map = new HashMap<>();
        map.put(inappItemListKey, purchaseItems);
        map.put(inappPurchaseDataKey, purchaseDataList);
        map.put(inappSignatureKey, signatureList);
        return map;
    }

    private List<PurchaseItem> getPurchases(String type) {
        Map<String, ArrayList<String>> bundleData = fetchPurchaseBundle(type);
        ArrayList<String> purchaseItems = bundleData.get(inappItemListKey);
        ArrayList<String> purchaseDataList = bundleData.get(inappPurchaseDataKey);
        ArrayList<String> signatureList = bundleData.get(inappSignatureKey);

        List<PurchaseItem> purchases = new ArrayList<>();
        // Only the "subs" query marks items as subscriptions, which sends them to syncPurchaseItem
        // and the buffet section.
        boolean subscription = type.equals("subs");

        // The three lists are paired by index, and an index missing from any list is skipped.
        // Example: 3 SKUs, 2 purchase-data entries and 3 signatures give 2 items, the first two.
        if (purchaseItems != null && purchaseDataList != null && signatureList != null) {
            for (int i = 0; i < purchaseItems.size(); i++) {
                if (i < purchaseItems.size() && i < purchaseItems.size() && i < purchaseDataList.size() && i < signatureList.size()) {
                    PurchaseItem item = new PurchaseItem(purchaseItems.get(i), false, purchaseDataList.get(i), signatureList.get(i), subscription);
                    purchases.add(item);
                }
            }
        }
        return purchases;
    }

    /**
     * Loading layout: the content container is visible, and both the list and the empty text are
     * hidden.
     */
    private void showLoadingState() {
        contentLayout.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    private void consumeItem(final PurchaseItem item) {
        Log.d("20210514", "FragmentRestorePurchase RestoreItemConsumable item.isSuccess(): " + item.isSuccess());
        // Rows already accepted by the server can't be consumed from here.
        if (item.isSuccess()) return;
        Resources res = getActivity().getResources();
        DialogHelper.showAlertDialog(getActivity(), true, "", "Make this item to consumable purchases ?",
                res.getString(melnevex.lib.R.string.ok),
                res.getString(melnevex.lib.R.string.cancel),
                true, true, new DialogHelper.OnPositiveListener() {
                    @Override
                    public void onClick() {
                        Log.d("20210514", "FragmentRestorePurchase RestoreItemConsumable mBillingAlacart.setProductToConsumable: " + billingHelper.consumePurchase(item.getSkuName(), "inapp"));
                        // A return value of 0 is taken as success; only then is the row removed
                        // from items and the list redrawn.
                        if (billingHelper.consumePurchase(item.getSkuName(), "inapp") == 0) {
                            Toast.makeText(getActivity(), "Consumable success.", Toast.LENGTH_SHORT).show();
                            items.remove(item);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), "Consumable not success.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new DialogHelper.OnNegativeListener() {
                    @Override
                    public void onClick() {

                    }
                });
    }

    private void initInAppBilling() {
        // Built only after BillingHelper's setup reports a result, so both helpers exist before
        // restorePurchases reads from them.
        inAppBillingHelper = new InAppBillingHelper(getActivity(), 0);
        inAppBillingHelper.setListener(new InAppBillingHelper.PurchaseListener() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onResult(int result) {

            }

            @Override
            public void onCancel() {

            }

            // This is the only listener callback that moves on: it closes the progress dialog and
            // starts reading purchases.
            @Override
            public void onFailure(int error) {
                loadingDialog.dismiss();
                restorePurchases();
            }
        });
        inAppBillingHelper.startSetup(null);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnDone) {
                // Guests get no response from the button; only registered sessions start billing
                // setup.
                if (UserSession2.getInstance().getSession().isRegistered())
                    connectBilling();
            }
        }
    };

    private void connectBilling() {
        // When both helpers already exist, the counter is reset and a restore runs at once with
        // them; setup below still runs afterward and replaces billingHelper.
        if (billingHelper != null && inAppBillingHelper != null) {
            completedCount = 0;
            restorePurchases();
        }

        loadingDialog.show();
        billingHelper = new melnevex.libv3.service.play.billing.BillingHelper(getActivity(), 0);
        billingHelper.setBuyListener(new BillingHelper.BillingListener() {
            @Override
            public void onStart(int i) {

            }

            @Override
            public void onError() {

            }

            // Any setup result, whatever its code, moves on to InAppBillingHelper setup.
            @Override
            public void onResult(int i) {
                initInAppBilling();
            }

            @Override
            public void onComplete() {

            }
        });
        billingHelper.startSetup();
    }

    private void setupList() {
        // A new adapter is built on each restore, so headers and counts are recomputed from the
        // current items list.
        buffetItemCount = 0;
        adapter = new SettingAdapter(getActivity());
        ArrayList<PurchaseItem> consumableItems = new ArrayList<>();
        ArrayList<PurchaseItem> unConsumableItems = new ArrayList<>();
        ArrayList<PurchaseItem> services = new ArrayList<>();
        int consumableCount = 0;
        int unConsumableCount = 0;

        for (PurchaseItem item : items) {
            // Subscriptions and promos go to the buffet section; other SKUs split into consumable
            // (digital) or non-consumable by isDigital.
            if (item.isSubscription() || item.isPromo()) {
                services.add(item);
                buffetItemCount++;
            } else {
                if (item.isDigital()) {
                    consumableItems.add(item);
                    consumableCount++;
                } else {
                    unConsumableItems.add(item);
                    unConsumableCount++;
                }
            }
        }

        // Headers are PurchaseItems with no purchase data; the buffet header is flagged as a
        // subscription, so long-pressing it does nothing.
        adapter.addHeader(new PurchaseItem("Buffet package (" + buffetItemCount + " items)", false, null, null, true));
        adapter.addItems(services);
        adapter.addHeader(new PurchaseItem("Consumable Credit (" + consumableCount + " items)", false, null, null, false));
        adapter.addItems(consumableItems);
        adapter.addHeader(new PurchaseItem("Un-Consumable Purchase (" + unConsumableCount + " items)", false, null, null, false));
        adapter.addItems(unConsumableItems);

        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Object o = parent.getAdapter().getItem(position);
                PurchaseItem item = (PurchaseItem) o;
                // Returning false leaves the long press unconsumed, so a normal click can still
                // follow.
                if (!item.isSubscription()) {
                    consumeItem(item);
                }
                return false;
            }
        });
    }

    /**
     * Empty layout: the content container and empty text are visible and the list is hidden.
     */
    private void showEmptyState() {
        emptyText.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * List layout hides the content container, which holds the loading views.
     */
    private void showListState() {
        listView.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    protected String getScreenName() {
        return "restore-purchase";
    }

    private void releaseResources() {

    }

    /**
     * Sends one non-subscription purchase to the server; position must index the same row in items
     * that was used when the request started.
     */
    private void updateItemToLibrary(final int position, final String type, final String itemId, String purchaseData, String signature) {

        // Digital SKUs, the consumable-credit section, are not sent to the server by this method.
        if (items.get(position).isDigital()) return;

        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        // A zero numeric id means no account to credit, so no request is sent and completedCount
        // does not change.
        if(authorInfo.getMelnevexNumericId() == 0) return;

        ApiClient.Instance.getInstance().getSettingService().requestGooglePlayV3(authorInfo, type, "", "", purchaseData, signature, new ApiCallback<SettingsResponse>() {
            @Override
            public void onCachingBody(SettingsResponse result) {
                // The same handling runs for a cached body and a finished call: mark the row, log
                // it, consume the Play purchase and refresh the tabs.
                if (result.isSuccess()) {
                    completedCount++;

                    if (!CollectionUtils.isEmpty(items)) {
                        items.get(position).success = true;
                        adapter.notifyDataSetChanged();
                    }

                    sendItemLog(items.get(position));

                    // The purchase is consumed only after the server accepts it, so a rejected
                    // receipt stays owned in Play and a later restore can send it again.
                    if (billingHelper.consumePurchase(itemId, "inapp") == 0) {
                        DialogUtils.showToast(getActivity(), "Success", Toast.LENGTH_SHORT);
                    } else {
                        DialogUtils.showToast(getActivity(), "Fail", Toast.LENGTH_SHORT);
                    }
                    SettingHolder.getInstance().getTabHost().refreshAll();
                    // Sets a shared app-wide flag telling other screens to load the banner ad
                    // again.
                    AppConfig.needLoadBannerAd = true;
                } else {
                    Toast.makeText(getActivity(), result.getError().getErrorDescription(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete(SettingsResponse result) {
                Log.d("20210514", "FragmentRestorePurchase updateItemToLibrary onComplete result.isSuccess(): " + result.isSuccess());
                if (result.isSuccess()) {
                    completedCount++;

                    if (!CollectionUtils.isEmpty(items)) {
                        items.get(position).success = true;
                        adapter.notifyDataSetChanged();
                    }

                    sendItemLog(items.get(position));

                    if (billingHelper.consumePurchase(itemId, "inapp") == 0) {
                        DialogUtils.showToast(getActivity(), "Success", Toast.LENGTH_SHORT);
                    } else {
                        DialogUtils.showToast(getActivity(), "Fail", Toast.LENGTH_SHORT);
                    }
                    SettingHolder.getInstance().getTabHost().refreshAll();
                    AppConfig.needLoadBannerAd = true;
                } else {
                    Toast.makeText(getActivity(), result.getError().getErrorDescription(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onTokenExpired(String s) {

            }

            @Override
            public void onError(ApiError errorInfo) {
                Log.d("20210514", "FragmentRestorePurchase updateItemToLibrary onError errorInfo: " + errorInfo);
                // The error is only shown as a toast; completedCount is not advanced.
                String message = errorInfo.getMessage();
                DialogUtils.showToast(getActivity(), "RequestFailure" + message, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Shows the timed dialog first; both outcomes of the permission request close it, and success
     * also refreshes the tab host if one is set.
     */
    private void loginAndRestore() {
        showRestoreDialog();
        UserPermissionRequest.newInstance().requestUserPermission(getActivity(), new UserPermissionRequest.Callback() {

            @Override
            public void onSuccess(PermissionResponse response) {
                closeLoadingDialog();
                MainTabController mainTabController = SettingHolder.getInstance().getTabHost();
                if(mainTabController != null) {
                    mainTabController.refreshAll();
                }
            }

            @Override
            public void onError(ApiError errorInfo) {
                closeLoadingDialog();
                Toast.makeText(getActivity(), errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                Snackbar.make(rootView, errorInfo.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends one subscription receipt; unlike updateItemToLibrary, the row is marked restored
     * without checking the response's success flag.
     */
    private void syncPurchaseItem(final int position, String purchaseData, String signature) {
        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
        if(authorInfo.getMelnevexNumericId() == 0) return;

        ApiClient.Instance.getInstance().getSettingService().requestGooglePlay(authorInfo, purchaseData, signature, new ApiCallback<SettingsResponse>() {
            @Override
            public void onCachingBody(SettingsResponse settingsResponse) {
                completedCount++;

                if (items.size() != 0) {
                    items.get(position).success = true;
                    adapter.notifyDataSetChanged();
                }
                sendItemLog(items.get(position));

                // Runs once the counter reaches the buffet total. Example: with two subscriptions,
                // the second callback brings completedCount to 2, the tabs refresh and
                // loginAndRestore runs.
                if (completedCount == buffetItemCount) {
                    // Resetting the target to 0 after the counter has passed it stops later
                    // callbacks from matching again.
                    buffetItemCount = 0;

                    MainTabController mainTabController = SettingHolder.getInstance().getTabHost();
                    if (mainTabController != null)
                        mainTabController.refreshAll();

                    loginAndRestore();
                }
            }

            @Override
            public void onComplete(SettingsResponse result) {
                completedCount++;

                if (items.size() != 0) {
                    items.get(position).success = true;
                    adapter.notifyDataSetChanged();
                }
                sendItemLog(items.get(position));

                if (completedCount == buffetItemCount) {
                    buffetItemCount = 0;

                    MainTabController mainTabController = SettingHolder.getInstance().getTabHost();
                    if (mainTabController != null)
                        mainTabController.refreshAll();

                    loginAndRestore();
                }
            }

            @Override
            public void onTokenExpired(String s) {

            }

            // Failed requests don't advance completedCount, so if any subscription fails the final
            // refresh and permission request never run.
            @Override
            public void onError(ApiError errorInfo) {
                Toast.makeText(getActivity(), errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                Snackbar.make(rootView, errorInfo.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Like syncPurchaseItem but also sends the purchase type and SKU, and does not first check the
     * account's numeric id.
     */
    private void syncSubscriptionItem(final int position, String type, String itemId, String purchaseData, String signature) {

        AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();

        ApiClient.Instance.getInstance().getSettingService().requestGooglePlayOnePrice(authorInfo, type, itemId, "", purchaseData, signature, new ApiCallback<SettingsResponse>() {
            @Override
            public void onCachingBody(SettingsResponse settingsResponse) {
                completedCount++;

                if (items.size() != 0) {
                    items.get(position).success = true;
                    adapter.notifyDataSetChanged();
                }
                sendItemLog(items.get(position));

                // Uses the same shared counter and target as syncPurchaseItem, so its results
                // count toward the same final step.
                if (completedCount == buffetItemCount) {
                    buffetItemCount = 0;

                    MainTabController mainTabController = SettingHolder.getInstance().getTabHost();
                    if (mainTabController != null)
                        mainTabController.refreshAll();

                    loginAndRestore();
                }
            }

            @Override
            public void onComplete(SettingsResponse result) {
                completedCount++;

                if (items.size() != 0) {
                    items.get(position).success = true;
                    adapter.notifyDataSetChanged();
                }
                sendItemLog(items.get(position));

                if (completedCount == buffetItemCount) {
                    buffetItemCount = 0;

                    MainTabController mainTabController = SettingHolder.getInstance().getTabHost();
                    if (mainTabController != null)
                        mainTabController.refreshAll();

                    loginAndRestore();
                }
            }

            @Override
            public void onTokenExpired(String s) {

            }

            @Override
            public void onError(ApiError errorInfo) {
                Toast.makeText(getActivity(), errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
                Snackbar.make(rootView, errorInfo.getMessage(), Snackbar.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the item as Base64 of its JSON form, which includes the purchase data and signature,
     * to the log service; a null item is ignored.
     */
    private void sendItemLog(PurchaseItem info) {
        if (info == null) {
            return;
        }

        String message = new Gson().toJson(info);
        try {
            // Base64.DEFAULT adds line breaks to long output; UTF-8 is a charset every Java
            // platform must support, so the catch is not expected to run.
            String messageBase64 = Base64.encodeToString(message.getBytes("UTF-8"), Base64.DEFAULT);
            ApiClient.Instance.getInstance().getLogService().sendLog(messageBase64, UserSession2.getInstance().getSession().getSession().getToken(), new ApiCallback<ActionResult>() {

                @Override
                public void onTokenExpired(@NotNull String s) {

                }

                @Override
                public void onCachingBody(ActionResult result) {

                }

                @Override
                public void onComplete(ActionResult result) {
                    // Only the outcome is written to the local log; the request result changes no
                    // state here.
                    Logger.log("log.send.server", result.getData().getStatus() + "");
                }

                @Override
                public void onError(@NotNull ApiError errorInfo) {
                    Logger.log("log.send.server", errorInfo.getMessage());
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Any earlier timed dialog is hidden before the field is replaced with a new one, since only
     * the newest can be reached later.
     */
    private void showRestoreDialog(){
        closeLoadingDialog();
        dialog = new TimedMessageDialog(getActivity());
        dialog.show(false, getActivity().getString(R.string.loading));
    }

    /**
     * One restorable purchase or a section header; header rows put their title in sku and carry no
     * purchase data.
     */
    public class PurchaseItem {
        /**
         * isPromo matches these exactly, while nameProducts matches the same string as a
         * substring.
         */
        private String[] promoSkus = new String[]{"com.melnevex.ookbeeapp.single.premium.1m.promo.1get1"};

        private String sku;
        /**
         * Set to true by server callbacks; consumeItem refuses items where it is true, and the
         * adapter is refreshed after each change.
         */
        private boolean success;
        private String purchaseData;
        private String signature;
        private boolean subscription;
        private final String digitalBookPackage2 = "com.melnevex.ookbeeapp.digitalbook";
        private final String audioBookPackage = "com.melnevex.ookbeeapp.audiobook";
        private final String digitalMagazinePackage = "com.melnevex.ookbeeapp.digitalmagazine";
        private String displayName;

        private PurchaseItem(String sku, boolean success, String purchaseData, String signature, boolean subscription) {
            this.sku = sku;
            this.success = success;
            this.purchaseData = purchaseData;
            this.signature = signature;
            this.subscription = subscription;
            // Display name starts as the raw SKU, and nameProducts may replace it for subscription
            // rows.
            this.displayName = sku;
        }

        public boolean isPromo() {
            for(String value: promoSkus) {
                if(value.equals(this.sku)) return true;
            }
            return false;
        }

        public String getPurchaseData() {
            return purchaseData;
        }

        public String getSignature() {
            return signature;
        }

        public String getSkuName() {
            return sku;
        }

        public String getDisplayName() {
            return displayName;
        }

        public boolean isSubscription() {
            return subscription;
        }

        public boolean isDigital() {
            // Substring match on the three package prefixes; a match puts the item in the
            // consumable section and makes updateItemToLibrary skip it.
            return sku.contains(digitalMagazinePackage) || sku.contains(digitalBookPackage2) || sku.contains(audioBookPackage);
        }

        public boolean isSuccess() {
            return success;
        }
    }
}
