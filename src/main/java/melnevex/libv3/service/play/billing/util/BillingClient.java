package melnevex.libv3.service.play.billing.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play in-app billing service for the billing helpers: binds to it (setup), asks it
 * for the details of SKUs (inventory) and unbinds again (dispose). Results are reported on the
 * main thread; the inventory query itself runs on a worker thread because the service calls block.
 */
public class BillingClient {

    /** Billing API version of every service call. */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ERROR = 6;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IInAppBillingService service;
    private ServiceConnection serviceConnection;
    private boolean setupDone;

    public interface SetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, BillingInventory inventory);
    }

    /**
     * @param base64PublicKey key of the app's Play listing, which signs purchase data; this client
     *                        only reads SKU details, which are not signed, so it checks nothing with it
     */
    public BillingClient(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Binds to the store's billing service. The listener hears success once the service is
     * connected, and "billing unavailable" when there is no store to bind to.
     */
    public void startSetup(final SetupFinishedListener listener) {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                if (service == null) {
                    listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                    return;
                }
                setupDone = true;
                listener.onSetupFinished(new BillingResult(BillingResult.RESPONSE_OK, "Setup successful."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
                setupDone = false;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        boolean bound;
        try {
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            serviceConnection = null;
            listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Asks the store for the details of the given in-app SKUs (when querySkuDetails is set) and
     * reports them as an inventory; a store error or a client that is not set up reports a
     * failure with an empty inventory.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus,
                                    final QueryInventoryListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BillingInventory inventory = new BillingInventory();
                BillingResult result;
                if (!setupDone || service == null) {
                    result = new BillingResult(RESULT_ERROR, "Billing service is not set up.");
                } else if (!querySkuDetails || skus == null || skus.isEmpty()) {
                    result = new BillingResult(BillingResult.RESPONSE_OK, "Inventory refresh successful.");
                } else {
                    result = querySkuDetails(skus, inventory);
                }
                final BillingResult finalResult = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onQueryInventoryFinished(finalResult, inventory);
                        }
                    }
                });
            }
        }).start();
    }

    private BillingResult querySkuDetails(List<String> skus, BillingInventory inventory) {
        Bundle request = new Bundle();
        request.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        try {
            Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, request);
            int response = details.getInt("RESPONSE_CODE", BillingResult.RESPONSE_OK);
            if (response != BillingResult.RESPONSE_OK) {
                return new BillingResult(response, "Error refreshing inventory (querying prices of items).");
            }
            ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
            if (list != null) {
                for (String json : list) {
                    inventory.addSkuDetails(new BillingInventory.SkuDetails(json));
                }
            }
            return new BillingResult(BillingResult.RESPONSE_OK, "Inventory refresh successful.");
        } catch (JSONException e) {
            return new BillingResult(RESULT_ERROR, "Error parsing JSON response while refreshing inventory.");
        } catch (Exception e) {
            return new BillingResult(RESULT_ERROR, "Remote exception while refreshing inventory.");
        }
    }

    /** Unbinds from the billing service; the client is not usable afterwards. */
    public void dispose() {
        setupDone = false;
        if (serviceConnection != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException ignored) {
            }
        }
        serviceConnection = null;
        service = null;
    }
}
