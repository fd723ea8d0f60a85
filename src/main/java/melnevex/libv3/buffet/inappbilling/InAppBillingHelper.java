/*
 * Runs Play in-app purchases through two channels: a directly bound IInAppBillingService used for
 * buying, price lookup, listing and consuming, and a BillingClient used for inventory queries.
 * startSetup must come first. It binds the service, whose binder arrives through
 * serviceConnection, and runs BillingClient setup, which sets setupDone. launchPurchaseFlow runs
 * setup when needed and then buys on a background thread, launching the store's purchase screen
 * for the caller's activity result. Outcomes go to the field listener and to any per-call
 * PurchaseListener.
 */
package melnevex.libv3.buffet.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import logging.Logger;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.service.play.billing.util.BillingClient;
import melnevex.libv3.service.play.billing.util.BillingInventory;
import melnevex.libv3.service.play.billing.util.BillingResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helper for in-app billing
 */
public class InAppBillingHelper {


    //Test data
    public final static String TEST_SKU_AUDIO_BOOK = "test.audio.book";
    public final static String TEST_SKU_AUDIO_BOOK_ALT = "testaudiobook";
    public final static String TEST_PURCHASED = "android.test.purchased";
    public final static String TEST_CANCELED = "android.test.canceled";
    public final static String TEST_REFUNDED = "android.test.refunded";
    public final static String TEST_ITEM_UNAVAILABLE = "android.test.item_unavailable";

    /**
     * These are response codes for the values in service bundles. Within this class only RESULT_OK
     * is compared, in getPurchases.
     */
    public final static int RESULT_OK = 0;
    public final static int RESULT_USER_CANCELED = 1;
    public final static int RESULT_BILLING_UNAVAILABLE = 3;
    public final static int RESULT_ITEM_UNAVAILABLE = 4;
    public final static int RESULT_DEVELOPER_ERROR = 5;
    public final static int RESULT_ERROR = 6;
    public final static int RESULT_ITEM_ALREADY_OWNED = 7;
    public final static int RESULT_ITEM_NOT_OWNED = 8;


    private Context context;
    private BillingClient billingHelper;
    private int apiVersion;
    private String packageName = "";
    /**
     * The default listener does nothing, so startSetup and buyAsync can call it unconditionally
     * before any setListener call.
     */
    private PurchaseListener listener = new PurchaseListener() {
        @Override
        public void onResult(int code) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onFailure(int code) {

        }
    };


    private String billingPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    private String developerPayload = "ThisIsApayloaad2";

    /**
     * service is null until onServiceConnected delivers the binder, and null again after
     * onServiceDisconnected. Because binding is asynchronous, it can still be null right after
     * startSetup returns.
     */
    private IInAppBillingService service;
    private Bundle extras;
    private Handler handler;
    /**
     * setupDone is set only by a successful BillingClient setup, never by the service connection.
     */
    private boolean setupDone = false;
    private ArrayList<String> skuList = new ArrayList<>();


    ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name,
                                       IBinder ser) {
            service = IInAppBillingService.Stub.asInterface(ser);
        }

        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };


    /**
     * Used by queryInventory. On success it logs the prices of the two test SKUs from the returned
     * inventory; a failed result is dropped.
     */
    private BillingClient.QueryInventoryListener priceListener = new BillingClient.QueryInventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, BillingInventory inventory) {
            if (result.isFailure()) {
                return;
            }
            String price = inventory.getSkuDetails(TEST_SKU_AUDIO_BOOK).getPrice();
            String price2 = inventory.getSkuDetails(TEST_SKU_AUDIO_BOOK_ALT).getPrice();
            Logger.log("Audio.Billing.Sameple", "Sameple price : " + price);
            Logger.log("Audio.Billing.Sameple", "Sameple price 2 : " + price2);
        }
    };

    /**
     * @param context context to bind
     */
    public InAppBillingHelper(Context context, int apiVersion) {
        this.context = context;
        this.apiVersion = apiVersion;
        // The package name is cached here because every service call needs it.
        billingHelper = new BillingClient(context, billingPublicKey);
        packageName = context.getPackageName();
    }

    /**
     * In-app buy with SKU For custom call back by class
     *
     * @param sku         sku of product
     * @param requestCode request code for the purchase activity result
     * @param activity    activity to show UI for purchase
     * @param listener    listener
     */
    private void buyAsync(final String sku, final int requestCode, final Activity activity, final PurchaseListener listener) {

        // Each purchase request runs on its own new thread, so getBuyIntent does not block the
        // caller.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // This check sits outside the try block. A call made before setup therefore ends
                // the thread with this exception instead of reporting onCancel.
                if (!setupDone) throw new IllegalStateException();
                try {
                    Logger.log("Audio.Billing", "trying to buy!");
                    // A null anywhere in this session chain throws and is caught below, which ends
                    // the attempt as onCancel.
                    int userID = (UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId());
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("melnevexNumericId", userID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // The payload sent to the store is "melnevex/" plus the numeric user id, e.g.
                    // "melnevex/12345"; the JSON object built above is not sent.
                    developerPayload = "melnevex/" + userID;
                    // 3 is the billing API version argument, and "inapp" selects one-time
                    // products. If service is still null, the resulting NullPointerException is
                    // caught below.
                    Bundle buyIntentBundle = service.getBuyIntent(3, packageName
                            , sku, "inapp", developerPayload);
                    UserSession2.getInstance().logUserInfo();

                    // The store returns its purchase screen as a PendingIntent under BUY_INTENT.
                    // Launching it with requestCode means the outcome arrives in the activity's
                    // onActivityResult, not in this class.
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                            Integer.valueOf(0));
                    Logger.log("Audio.Billing.Try", "BUY GAME");
                } catch (Exception e) {
                    Logger.log("Audio.Buy", "ERROR");
                    e.printStackTrace();
                    // Both the helper's own listener and the per-call listener receive onCancel.
                    // Inside run, the bare name listener refers to the parameter, which is null
                    // when the three-argument overload was used.
                    InAppBillingHelper.this.listener.onCancel();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            }
        }).start();


    }

    /**
     * In-app buy with SKU
     *
     * @param sku         sku of product
     * @param requestCode request code for the purchase activity result
     * @param activity    activity to show UI for purchase
     */
    public void launchPurchaseFlow(final String sku, final int requestCode, final Activity activity, final PurchaseListener listener) {

        // Without setup, the purchase waits for startSetup. That method reports a successful setup
        // through onFailure, which is why only onFailure starts buyAsync here. A failed setup
        // never reaches this listener, so no purchase starts.
        if (!setupDone) {
            startSetup(new PurchaseListener() {
                @Override
                public void onResult(int code) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onFailure(int code) {
                    buyAsync(sku, requestCode, activity, listener);
                }
            });
        } else {
            buyAsync(sku, requestCode, activity, listener);
        }
    }

    /**
     * In-app buy with SKU
     *
     * @param sku         sku of product
     * @param requestCode request code for the purchase activity result
     * @param activity    activity to show UI for purchase
     */
    public void launchPurchaseFlow(final String sku, final int requestCode, final Activity activity) {
        launchPurchaseFlow(sku, requestCode, activity, null);
    }


    /**
     * Get listener of helper
     *
     * @return publicly return current listener
     */
    public PurchaseListener getListener() {
        return listener;
    }


    /**
     * Query Prices of SKU
     */
    public void queryPrices() {
        // A fresh Bundle holding skuList is stored in extras on each call and read by the thread
        // below.
        extras = new Bundle();
        extras.putStringArrayList("ITEM_ID_LIST", skuList);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Logger.log("Audio.Billing.Price", "Trying to get price!");
                    Bundle bundle = service.getSkuDetails(3, packageName, "inapp", extras);
                    Logger.log("Audio.Billing.Price", "Got bundle :D, bundle has " + bundle.size());
                    Logger.log("Audio.Billing.Price", "______________________________________________");
                    // The return is inside the loop, so the thread stops after the first entry
                    // that parses. Entries that throw are skipped after their stack trace is
                    // printed.
                    for (String str : bundle.getStringArrayList("DETAILS_LIST")) {
                        try {
                            JSONObject skuDetails = new JSONObject(str);
                            String sku = skuDetails.getString("productId");
                            String price = skuDetails.getString("price");
                            Logger.log("Audio.Billing.Price", skuDetails.getString("title") + "(" + sku + ") :" + price);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void queryInventory(List<String> skus) {
        // Results go to priceListener, which only logs them. Use queryInventoryWithListener to
        // receive the inventory.
        billingHelper.queryInventoryAsync(true, skus, priceListener);
    }

    public void queryInventoryWithListener(List<String> skus, BillingClient.QueryInventoryListener listener) {
        billingHelper.queryInventoryAsync(true, skus, listener);
    }


    /**
     * Get purchased items of the given type
     *
     * @param challenge item type, e.g. "inapp"
     * @return bundle data, or null on failure
     */
    public Bundle getPurchases(String challenge) {
        try {
            // The bundle is returned only when RESPONSE_CODE equals RESULT_OK. Any other code, or
            // any exception (including one from a null service), yields null.
            Bundle ownedItems = service.getPurchases(3, packageName, challenge, null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == RESULT_OK) {
                return ownedItems;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Consumed item
     *
     * @param sku         sku to consume
     * @param requestCode item type passed to getPurchases
     * @return code, or -1 on failure
     */
    public int consumeItem(String sku, String requestCode) {
        int response = -1;
        Bundle ownedItems = getPurchases(requestCode);


        ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
        ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

        int indexToConsume = -1;
        // This finds the first position whose SKU equals sku; the item list and the data list
        // share positions. For example, owned [a, b] with sku b gives index 1 and purchase data
        // entry 1. No match returns -1 without calling the service.
        for (int i = 0; i < ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").size(); i++) {
            if (ownedSkus.get(i).equals(sku)) {
                indexToConsume = i;
                break;
            }
        }
        if (indexToConsume == -1) {
            return response;
        }


        String purchaseData = purchaseDataList.get(indexToConsume);


        try {
            JSONObject jo = new JSONObject(purchaseData);
            // The purchaseToken from that entry identifies the purchase to consume. The service's
            // response code is returned unchanged, and a remote or JSON error gives -1.
            String token = jo.getString("purchaseToken");
            response = service.consumePurchase(3, packageName, token);
            return response;
        } catch (RemoteException e) {
            e.printStackTrace();
            response = -1;
        } catch (JSONException e) {
            e.printStackTrace();
            response = -1;
        }
        return response;
    }

    //START SETUP

    /**
     * Start setup (public facing)
     *
     * @param setupListener listener
     */
    public void startSetup(final PurchaseListener setupListener) {
        // Binds explicitly to the Play Store package's billing service; BIND_AUTO_CREATE starts
        // that service if needed. BillingClient setup runs alongside, and its result, not the
        // binding, decides setupDone.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        billingHelper.startSetup(new BillingClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                // On success, both the helper's listener and setupListener receive onFailure with
                // the response code, and launchPurchaseFlow treats that as the go-ahead. On
                // failure, only the helper's listener is told, and setupDone stays false.
                if (result.isSuccess()) {
                    Logger.log("Audio.Billing.Init", "OK setting up In-app Billing: " + result);
                    setupDone = true;
                    listener.onFailure(result.getResponse());
                    if (setupListener != null) {
                        setupListener.onFailure(result.getResponse());
                    }
                } else {
                    Logger.log("Audio.Billing.Init", "Problem setting up In-app Billing: " + result);
                    listener.onFailure(result.getResponse());
                    return;
                }
            }
        });
    }

    /**
     * Callback from activity's result (does nothing)
     *
     * @param data result data
     */
    public void handleActivityResult(Intent data) {

    }


    /**
     * Dispose helper
     */
    public void dispose() {
        // The BillingClient is disposed and dropped. The service is unbound only if a binder ever
        // arrived, and the IllegalArgumentException that unbindService throws for an unregistered
        // connection is ignored.
        if (billingHelper != null)
            billingHelper.dispose();
        billingHelper = null;

        if (service != null) {
            if (serviceConnection != null) {
                try {
                    context.unbindService(serviceConnection);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
    }


    /**
     * Event listener interface
     */
    public interface PurchaseListener {
        void onResult(int code);

        void onFailure(int code);

        void onCancel();

        void onComplete();
    }


    /**
     * Set the listener
     *
     * @param listener listener to set
     */
    public void setListener(PurchaseListener listener) {
        // This replaces the default no-op listener. startSetup and buyAsync call the field without
        // a null check, so the value passed here must not be null.
        this.listener = listener;
    }


}
