package testing;

import android.os.Bundle;

import java.util.ArrayList;

import com.android.vending.billing.IInAppBillingService;

/**
 * The phone's Play Store, which this host lacks (bound with Screens.bindPlayStore): it lists every
 * product asked for at its price, 99 THB unless a test quotes another, and sells nothing (a buy
 * answers "billing unavailable", as the billing stand-in does).
 */
public class PlayStore extends IInAppBillingService.Stub {

    /** The price of a product in millionths of a baht. */
    protected String priceMicros(String sku) {
        return "99000000";
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            details.add("{\"productId\":\"" + sku + "\",\"price_amount_micros\":\"" + priceMicros(sku) + "\",\"price_currency_code\":\"THB\"}");
        }
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 3);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", 0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return 8;
    }
}
