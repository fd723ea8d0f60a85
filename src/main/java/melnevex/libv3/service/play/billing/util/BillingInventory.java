package melnevex.libv3.service.play.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * What an inventory query learned from the store: the details (price, title) of each SKU asked
 * for, by SKU.
 */
public class BillingInventory {

    /** One SKU as the store describes it, read from the store's JSON. */
    public static class SkuDetails {
        private final String sku;
        private final String type;
        private final String price;
        private final String title;
        private final String description;

        public SkuDetails(String json) throws JSONException {
            JSONObject object = new JSONObject(json);
            sku = object.optString("productId");
            type = object.optString("type");
            price = object.optString("price");
            title = object.optString("title");
            description = object.optString("description");
        }

        public String getSku() {
            return sku;
        }

        public String getType() {
            return type;
        }

        /** The price as the store formats it, with its currency. */
        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }
    }

    private final Map<String, SkuDetails> skuDetails = new HashMap<>();

    /** The details of the SKU, or null when the query did not return it. */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }

    /** Records the details of one SKU the store returned. */
    public void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }
}
