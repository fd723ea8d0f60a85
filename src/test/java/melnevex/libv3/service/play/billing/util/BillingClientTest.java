/*
 * Sets up a BillingClient and runs one inventory query through the shared setUpAndQuery helper,
 * then asserts on what the two listeners recorded. The helper keeps the listeners' answers in the
 * fields. JUnit builds a new instance for each test, so those fields start empty in every test.
 * Setup is started and the main looper drained before the query is issued. The query's answer is
 * then awaited by polling. The second test binds PricedStore before building the client, so the
 * query is answered by that service's getSkuDetails.
 */
package melnevex.libv3.service.play.billing.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Screens.bindPlayStore;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The billing client the billing helpers set up before a Google Play purchase: with no store on
 * the device setup reports billing unavailable and nothing can be queried (unpaid), and with a
 * store service (the test's own) the inventory carries the store's price of each SKU asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingClientTest {

    /**
     * Every setup callback is appended here, so a test can check that setup reported exactly once
     * and read that single result.
     */
    private final List<BillingResult> setups = new ArrayList<>();
    /**
     * Stays null until the query listener fires; the wait loop in setUpAndQuery polls this field
     * to know when to stop.
     */
    private BillingResult queryResult;
    private BillingInventory inventory;

    /**
     * Callers read setups, queryResult and inventory afterwards; if the query never answers within
     * the deadline, queryResult stays null and the test's first use of it fails.
     */
    private void setUpAndQuery(BillingClient client, List<String> skus) throws InterruptedException {
        client.startSetup(new BillingClient.SetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                setups.add(result);
            }
        });
        // Drains the main looper so anything setup posted there, including its listener call, runs
        // before the query starts.
        shadowOf(Looper.getMainLooper()).idle();
        client.queryInventoryAsync(true, skus, new BillingClient.QueryInventoryListener() {
            @Override
            public void onQueryInventoryFinished(BillingResult result, BillingInventory found) {
                queryResult = result;
                inventory = found;
            }
        });
        // The query answers asynchronously, so the loop alternates draining the main looper (where
        // the answer may be posted) with 5 ms sleeps, giving up after 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (queryResult == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void withoutAStoreBillingIsUnavailable() throws Exception {
        // No store service is bound here, unlike the second test, so setup has nothing to connect
        // to.
        BillingClient client = new BillingClient(RuntimeEnvironment.getApplication(), "key");

        setUpAndQuery(client, List.of("gp.bk-1001"));

        assertEquals(1, setups.size());
        // Response 3 is the code the class comment calls billing unavailable.
        assertEquals(3, setups.get(0).getResponse());
        assertTrue(queryResult.isFailure());
        // The listener still receives an inventory object even though the query failed; it simply
        // holds no details for the SKU.
        assertNull(inventory.getSkuDetails("gp.bk-1001"));
    }

    @Test
    public void storeServiceAnswersThePricesOfTheSkus() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Registered before the client is created, so the binding is already in place when setup
        // runs.
        bindPlayStore(new PricedStore());
        BillingClient client = new BillingClient(application, "key");

        // The unknown SKU is asked alongside the known one, so the test can check that only SKUs
        // the store answered for appear in the inventory.
        setUpAndQuery(client, List.of("gp.bk-1001", "gp.unknown"));

        assertTrue(setups.get(0).isSuccess());
        assertTrue(queryResult.isSuccess());
        assertEquals("THB 189.00", inventory.getSkuDetails("gp.bk-1001").getPrice());
        assertNull(inventory.getSkuDetails("gp.unknown"));
    }

    /** A store that knows one SKU and sells nothing else. */
    private static final class PricedStore extends IInAppBillingService.Stub {
        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            // Reads the SKUs the client sent under ITEM_ID_LIST; for the two-SKU query only
            // gp.bk-1001 matches, so DETAILS_LIST holds one JSON entry.
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (sku.equals("gp.bk-1001")) {
                    details.add("{\"productId\":\"gp.bk-1001\",\"type\":\"inapp\",\"price\":\"THB 189.00\",\"title\":\"Small Steps\"}");
                }
            }
            Bundle answer = new Bundle();
            // Response code 0 marks the answer as successful.
            answer.putInt("RESPONSE_CODE", 0);
            answer.putStringArrayList("DETAILS_LIST", details);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            return new Bundle();
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            return new Bundle();
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            return 8;
        }
    }
}
