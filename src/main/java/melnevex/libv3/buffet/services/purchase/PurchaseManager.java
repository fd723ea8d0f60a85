/*
 * Loads subscription package prices from Google Play billing, with a short-lived cache in
 * SharedPreferences. attach binds the Play billing service, and once it connects, loadPrices
 * either reuses fresh cached lists or fetches the user's subscription and then the dynamic store
 * catalogue. Each store package is then priced through querySkuPrice on a background AsyncTask,
 * which adds results to googlePrices, records the cheapest price and notifies the listener. The
 * callbacks share googlePrices, localPrices and several flags on this instance. attach must run
 * before loadPrices, since prefs and context come from it, and detach undoes the binding and
 * cancels pending work.
 */
package melnevex.libv3.buffet.services.purchase;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.widget.Toast;

import logging.Logger;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.FacebookSdk;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import config.AppConfig;

import callback.ApiCallback;

import melnevex.lib.ookbeeme.service.ApiError;

import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreCore;
import melnevex.lib.ookbeeme.service.catalogapi.DynamicStoreInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ListDynamicStoreInfo;
import melnevex.lib.ookbeeme.service.catalogapi.PriceStoreInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.payment.NewPurchasableItemInfo;
import melnevex.lib.ookbeeme.service.userapi.SubscriptionStatusResponse;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;

import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.buffet.utils.ServiceObserveManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseManager {
    public static final String BACK_YEARLY  = "back.1y";
    public static final String FULL_MONTHLY = "full.1m";
    public static final String FULL_YEARLY  = "full.1y";

    public static final String PREMIUM_MONTHLY     = "prem.1m";
    public static final String PREMIUM_YEARLY      = "prem.1y";
    public static final String PREMIUM_DAILY       = "prem.1d";
    public static final String DSNY_YEARLY         = "dsny.1y";
    public static final String DSNY_MONTHLY        = "dsny.1m";
    public static final String DSNY_TOPP_YEARLY    = "dsny-topp.1y";
    public static final String DSNY_TOPP_MONTHLY   = "dsny-topp.1m";
    public static final String DSNY_TOPF_YEARLY    = "dsny-topf.1y";
    public static final String DSNY_TOPF_MONTHLY   = "dsny-topf.1m";
    public static final String DSNY_PREM_YEARLY    = "dsny-prem.1y";
    public static final String DSNY_PREM_MONTHLY   = "dsny-prem.1m";
    public static final String DSNY_FULL_YEARLY    = "dsny-full.1y";
    public static final String DSNY_FULL_MONTHLY   = "dsny-full.1m";
    public static final String BACK                = "back";
    public static final String FULL                = "full";
    public static final String PREM                = "prem";
    public static final String DSNY                = "dsny";
    public static final String DSNY_FULL           = "dsny-full";
    public static final String DSNY_PREM           = "dsny-prem";
    public static final String DSNY_TOPF           = "dsny-topf";
    public static final String DSNY_TOPP           = "dsny-topp";

    /**
     * Package identifiers above are a prefix plus one of these suffixes, for example FULL plus
     * MONTH_SUFFIX gives "full.1m", the value of FULL_MONTHLY.
     */
    public static final String MONTH_SUFFIX = ".1m";
    public static final String YEAR_SUFFIX  = ".1y";

    public static final String PRODUCT_MAGAZINE_DAILY          = "com.melnevex.ookbeeapp.magazinepremium.1d.android";
    public static final String PRODUCT_MAGAZINE_MONTHLY        = "com.melnevex.ookbeeapp.magazinepremium.1m.android";
    public static final String PRODUCT_SINGLE_PROMO_MONTHLY    = "com.melnevex.ookbeeapp.single.premium.1m.promo.1get1";

    public static final String SKU_TYPE            = "sku_type";
    public static final String GOOGLE_PROMOTION    = "google_promotion";
    public static final String PRODUCT_ID          = "product_id";
    public static final String ITEM_TYPE           = "item_type";
    public static final String CURRENCY            = "Currency";
    public static final String VALUE_TO_SUM        = "valueToSum";

    public static final String PROMOTION_PACKAGE   = "promotion_package";
    public static final String PAYMENT_2C2P        = "2c2p_payment";
    public static final String SMART_PAYMENT       = "smart_payment";

    public static final String AIS_NUMBER = "AIS Number";

    public static final String BACK_MONTHLY = "back.1m";

    /**
     * Null until the billing service connects and again after it disconnects; while it is null,
     * querySkuPrice returns null.
     */
    private IInAppBillingService billingService;

    /**
     * Initialised in attach, then reset and released in detach.
     */
    private ServiceObserveManager billingUtils = new ServiceObserveManager();
    /**
     * Only replaced here by cache reads, so it holds whatever was last saved under LOCAL_PRICES.
     */
    private List<NewPurchasableItemInfo> localPrices;
    /**
     * Accumulates prices from each background parse and is replaced wholesale when the cache is
     * read.
     */
    private List<PriceStoreInfo> googlePrices;
    private Context context;
    private SharedPreferences prefs;
    private PurchaseListener listener;
    /**
     * Latest background parse; starting a new parse cancels this one first.
     */
    private AsyncTask<DynamicStoreCore, Void, Void> priceTask;

    private boolean pricesLoaded = false;
    private boolean useCache = true;
    /**
     * Cache lifetime in milliseconds: 5 * 60 * 1000 = 300000, five minutes.
     */
    private long cacheDuration = 5 * 60 * 1000;
    private SubscriptionStatusResponse userInfo;
    private boolean userFetchEnabled = true;
    /**
     * Guards against starting a second catalogue request; set before the request goes out and
     * cleared only on error, so a failed fetch can be retried.
     */
    private boolean dynamicStoreLoaded;

    /**
     * Price loading starts from onServiceConnected, so no prices load until the bind succeeds.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            billingService = IInAppBillingService.Stub.asInterface(iBinder);
            loadPrices();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            billingService = null;
        }
    };

    public PurchaseManager() {
        this.googlePrices = new ArrayList<>();
        this.localPrices = new ArrayList<>();
    }

    /**
     * Each notify helper skips the call when no listener has been set.
     */
    private void notifyPricesRefreshed(List<NewPurchasableItemInfo> items, List<PriceStoreInfo> googlePrices) {
        if (listener != null) {
            listener.onItemsAndPricesRefreshed(items, googlePrices);
        }
    }

    private void notifyPricesLoaded(List<NewPurchasableItemInfo> items, List<PriceStoreInfo> googlePrices) {
        if (listener != null) {
            listener.onItemsAndPricesLoaded(items, googlePrices);
        }
    }

    private void notifyGooglePrices(List<PriceStoreInfo> googlePrices) {
        if (listener != null) {
            listener.onGooglePrices(googlePrices);
        }
    }

    private void notifyLocalItems(List<NewPurchasableItemInfo> items) {
        if (listener != null) {
            listener.onPurchasableItems(items);
        }
    }

    /**
     * The callback can fire twice, once with a cached body and once with the network result, and
     * each call restarts the background parse, cancelling the previous one.
     */
    private void fetchDynamicStore() {
        if (!dynamicStoreLoaded) {
            dynamicStoreLoaded = true;
            ApiClient.Instance.getInstance()
                    .getCatalogService()
                    .getDynamicStore(new ApiCallback<DynamicStoreCore>() {
                        @Override
                        public void onCachingBody(DynamicStoreCore dynamicStoreCore) {
                            parseStoreCoreAsync(dynamicStoreCore);
                            // mark the config once any store package is a "dsny" package
                            for(int index=0;index<dynamicStoreCore.getData().getList().size();index++){
                                // Once the config is ready the scan stops, so setConfigReady(true)
                                // runs at most once per pass.
                                if(AppConfig.getInstance().isConfigReady()){
                                    break;
                                }
                                if(dynamicStoreCore.getData().getList().get(index).getPackageId().contains("dsny")){
                                    AppConfig.getInstance().setConfigReady(true);
                                }
                            }

                            dynamicStoreLoaded= true;
                        }

                        @Override
                        public void onComplete(DynamicStoreCore dynamicStoreCore) {
                            parseStoreCoreAsync(dynamicStoreCore);
                            for(int index=0;index<dynamicStoreCore.getData().getList().size();index++){
                                if(AppConfig.getInstance().isConfigReady()){
                                    break;
                                }
                                if(dynamicStoreCore.getData().getList().get(index).getPackageId().contains("dsny")){
                                    AppConfig.getInstance().setConfigReady(true);
                                }
                            }
                            dynamicStoreLoaded= true;
                        }

                        @Override
                        public void onError(ApiError apiError) {
                            Logger.log("test",apiError.getMessage());
                            // Clearing the guard lets the next fetchUserInfo or fetchDynamicStore
                            // call request the catalogue again.
                            dynamicStoreLoaded = false;
                        }

                        @Override
                        public void onTokenExpired(String s) {

                        }
                    });
        }
    }

    /**
     * For a registered user with fetching enabled, the subscription status is fetched first and
     * the catalogue only after it arrives; otherwise the catalogue is fetched straight away.
     */
    private void fetchUserInfo() {
        if (UserSession2.getInstance().getSession().isRegistered() && userFetchEnabled) {
            AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession()
                    .getToken();
            ApiClient.Instance.getInstance()
                    .userService()
                    .getUserSubscription(authorInfo, new ApiCallback<SubscriptionStatusResponse>() {
                        @Override
                        public void onCachingBody(SubscriptionStatusResponse subscriptionStatusResponse) {
                            userInfo = subscriptionStatusResponse;
                            fetchDynamicStore();
                        }

                        @Override
                        public void onComplete(SubscriptionStatusResponse subscriptionStatusResponse) {
                            userInfo = subscriptionStatusResponse;

                            fetchDynamicStore();
                        }

                        @Override
                        public void onError(@NotNull ApiError apiError) {
                            // On this path the catalogue is not fetched, so no prices load;
                            // context must already have been set by attach.
                            Toast.makeText(context,"service has been problem , please try agian later",Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onTokenExpired(@NotNull String s) {

                        }
                    });
        } else {
            fetchDynamicStore();
        }
    }

    /**
     * Both lists are serialised to JSON arrays with Gson; the timestamp is written in its own edit
     * so loadCacheIfFresh measures freshness from the moment of this save.
     */
    private void savePriceCache() {
        String localPricesJson = new com.google.gson.Gson().toJson(localPrices.toArray());
        String googlePricesJson = new com.google.gson.Gson().toJson(googlePrices.toArray());
        prefs.edit()
                .putString(LOCAL_PRICES, localPricesJson)
                .apply();
        prefs.edit()
                .putString(GOOGLE_PRICES, googlePricesJson)
                .apply();
        prefs.edit()
                .putLong(LAST_CACHING_TIME, new Date().getTime())
                .apply();
    }

    private static final String LAST_CACHING_TIME = "LAST_CACHING_TIME";
    private static final String LOCAL_PRICES      = "LOCAL_PRICES";
    private static final String GOOGLE_PRICES     = "GOOGLE_PRICES";


    /**
     * Reads a JSON array saved by savePriceCache and turns each element back into an object of
     * type, for example "[{…},{…}]" gives a two-item list; a missing or empty key, or malformed
     * JSON, gives an empty list.
     */
    private <T> ArrayList<T> readCachedList(String key, Class<T> type) {
        try {
            String cachedJson  = prefs.getString(key, "");
            if(!TextUtils.isEmpty(cachedJson)){
                ArrayList<T> array = new ArrayList<>();
                JSONArray jsonArray = new JSONArray(cachedJson);
                for(int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into a string so Gson can map it onto type
                    // independently.
                    String jsonStr = jsonArray.get(i).toString();
                    array.add(new com.google.gson.Gson().fromJson(jsonStr, type));
                }
                return array;
            }else{
                return new ArrayList<T>();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<T>();
        }
    }

    /**
     * Runs the per-package price queries off the main thread, because querySkuPrice makes a
     * blocking call on the billing service.
     */
    private void parseStoreCoreAsync(final DynamicStoreCore dynamicStoreCore) {
        if (priceTask != null && !priceTask.isCancelled()) {
            priceTask.cancel(true);
        }
        priceTask = new AsyncTask<DynamicStoreCore, Void, Void>() {

            @Override
            protected Void doInBackground(DynamicStoreCore... dynamicStoreCores) {
                // A null core or an empty argument array leaves the prices untouched and
                // pricesLoaded unchanged.
                if (dynamicStoreCores.length > 0 && dynamicStoreCores[0] != null) {
                    List<DynamicStoreInfo> dynamicStoreInfoList = dynamicStoreCores[0].getData().getList();
                    if (dynamicStoreInfoList != null) {
                        for (DynamicStoreInfo dynamicStoreInfo : dynamicStoreInfoList) {
                            String packageId = dynamicStoreInfo.getPackageId();
                            String productId = dynamicStoreInfo.getProductId();
                            // false selects the "subs" billing type; a null result, from an
                            // unbound service or a failed query, adds nothing.
                            List<PriceStoreInfo> list =querySkuPrice(productId, packageId, false);
                            if(list != null){
                                // New entries are appended to those already held, including any
                                // read from the cache.
                                googlePrices.addAll(list);
                            }
                        }
                        pricesLoaded = true;
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // the cheapest package price is what the free reader's time-up offers
                PriceStoreInfo cheapest = getCheapestPrice();
                if (cheapest != null) {
                    SharedPreferenceUtils.setCheapPrice(context, cheapest.getPrice());
                    SharedPreferenceUtils.setCheapCurrency(context, cheapest.getPriceCurrency());
                }
                notifyGooglePrices(googlePrices);
                notifyPricesRefreshed(localPrices, googlePrices);

                // With caching off, results are still delivered but not saved.
                if (useCache) savePriceCache();
            }
        }.execute(dynamicStoreCore);
    }

    /** The lowest of the store's package prices loaded, or null while none is. */
    public PriceStoreInfo getCheapestPrice() {
        PriceStoreInfo cheapest = null;
        for (PriceStoreInfo price : googlePrices) {
            // Strict less-than keeps the first of equal prices, for example prices 99, 49, 49 give
            // the first 49.
            if (cheapest == null || price.getPrice() < cheapest.getPrice()) {
                cheapest = price;
            }
        }
        return cheapest;
    }

    private boolean isPricesLoaded() {
        return pricesLoaded;
    }

    public void attach(Context context) {
        this.context = context;
        // prefs is named after this class, so every instance shares the same cache file.
        prefs = context.getSharedPreferences(PurchaseManager.class.getName(), Context.MODE_PRIVATE);
        if (billingUtils != null && context != null) {
            billingUtils.init(context);
        }
        if (context != null) {
            // Binds Google Play's billing service explicitly by package; the connection callback
            // then sets billingService and calls loadPrices.
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            serviceIntent.setPackage("com.android.vending");
            context.bindService(serviceIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Undoes attach: releases the observer helper, unbinds the billing service and cancels any
     * running parse.
     */
    public void detach() {
        if (billingUtils != null) {
            billingUtils.reset();
            billingUtils.release();
        }
        if (context != null && serviceConnection != null) context.unbindService(serviceConnection);
        if (priceTask != null && !priceTask.isCancelled()) priceTask.cancel(true);
    }

    /**
     * A fresh cache notifies onItemsAndPricesLoaded at once; otherwise the network path runs,
     * ending in onGooglePrices and onItemsAndPricesRefreshed.
     */
    public void loadPrices() {
        // loadCacheIfFresh runs before useCache is checked, so with caching off a fresh cache
        // still replaces both lists before the network path runs.
        if (loadCacheIfFresh() && useCache) {
            notifyPricesLoaded(localPrices, googlePrices);
        } else {
            onCacheMiss();
        }
    }

    private boolean loadCacheIfFresh() {
        // With no saved timestamp the default 0 makes the age enormous, so the first run always
        // misses; a cache saved at time t is fresh until t + 300000 with the default duration.
        long cacheTime = prefs.getLong(LAST_CACHING_TIME, 0);
        long timeNow = new Date().getTime();
        if (timeNow - cacheTime <= cacheDuration) {
            localPrices = readCachedList(LOCAL_PRICES, NewPurchasableItemInfo.class);
            googlePrices = readCachedList(GOOGLE_PRICES, PriceStoreInfo.class);
            return true;
        }
        return false;
    }

    private void onCacheMiss() {
        fetchUserInfo();
    }

    // Queries Google Play billing for the SKU's price; returns null when nothing could be read
    public List<PriceStoreInfo> querySkuPrice(final String productId, final String packageId,boolean isInApp) {
        List<PriceStoreInfo> priceStoreInfos = new ArrayList<>();
        String packageName = context.getPackageName();
        Bundle querySkus = new Bundle();
        ArrayList<String> skuList = new ArrayList<String>();
        // "subs" for subscriptions, switched to "inapp" for one-time products; both branches add
        // the same productId.
        String billingType = "subs";
        if (isInApp) {
            skuList.add(productId);
            billingType = "inapp";
        } else {
            skuList.add(productId);
        }
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        PriceStoreInfo priceStoreInfo = new PriceStoreInfo();
        // The store package id goes into productId, while the SKU Google returns is kept
        // separately via setSkuFromGoogle.
        priceStoreInfo.setProductId(packageId);
        try {
            if (billingService != null) {

                Bundle skuDetails = billingService.getSkuDetails(3, packageName, billingType, querySkus);

                // A response code of 0 is the billing API's success value; any other code falls
                // through to the null return.
                int response = skuDetails.getInt("RESPONSE_CODE");
                if (response == 0) {
                    ArrayList<String> responseList
                            = skuDetails.getStringArrayList("DETAILS_LIST");
                    if (responseList != null) {
                        for (String thisResponse : responseList) {
                            JSONObject object = new JSONObject(thisResponse);

                            String sku = object.optString("productId", "");
                            String price = object.optString("price_amount_micros", "");
                            String currency = object.optString("price_currency_code", "");

                            // Prices come back in micros, so 35000000 becomes 35.0; an empty or
                            // non-numeric value throws, and the catch turns that into a null
                            // return.
                            double priceDouble = Double.parseDouble(price) / 1000000.0;
                            priceStoreInfo.setSkuFromGoogle(sku);
                            priceStoreInfo.setPrice(priceDouble);
                            priceStoreInfo.setPriceCurrency(currency);
                            // Display text is the plain double as a string, for example "35.0",
                            // without currency or formatting.
                            priceStoreInfo.setPriceDisplayText(priceDouble+"");
                            priceStoreInfos.add(priceStoreInfo);


                        }
                        // An empty DETAILS_LIST gives an empty list here rather than null.
                        return priceStoreInfos;
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Milliseconds; it only affects later loadPrices calls.
     */
    public void setCacheDuration(long cacheDuration) {
        this.cacheDuration = cacheDuration;
    }

    /**
     * false makes loadPrices always take the network path and stops results from being saved.
     */
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }

    public interface  PriceCallback{
        void onPricesReady(List<PriceStoreInfo> prices);
    }
    /**
     * onItemsAndPricesLoaded fires for a cache hit; onGooglePrices then onItemsAndPricesRefreshed
     * fire after each completed background parse; onPurchasableItems is reached only through
     * notifyLocalItems.
     */
    public interface PurchaseListener {
        void onPurchasableItems(List<NewPurchasableItemInfo> items);

        void onItemsAndPricesLoaded(List<NewPurchasableItemInfo> items, List<PriceStoreInfo> googlePrices);

        void onItemsAndPricesRefreshed(List<NewPurchasableItemInfo> items, List<PriceStoreInfo> googlePrices);

        void onGooglePrices(List<PriceStoreInfo> googlePrices);

    }

    /**
     * Sets the service querySkuPrice uses without binding; a later connect or disconnect
     * overwrites it.
     */
    public void setBillingServiceField(IInAppBillingService billingService) {
        this.billingService = billingService;
    }

    /**
     * When false, fetchUserInfo skips the subscription request and goes straight to the catalogue.
     */
    public void setUserFetchEnabled(boolean userFetchEnabled) {
        this.userFetchEnabled = userFetchEnabled;
    }

    /**
     * Null until a subscription callback has arrived; it is set from both the cached body and the
     * network result.
     */
    public SubscriptionStatusResponse getUserInfo() {
        return userInfo;
    }

}
