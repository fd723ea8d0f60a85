package melnevex.lib.v3.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One price of an issue: the payment method it is offered through, the amount, its currency and
 * display text, and the code the purchase is made with.
 */
public class PriceEntry {

    private final static String METHOD_KEY = "Method";
    private final static String PRICE_KEY = "Price";
    private final static String CURRENCY_KEY = "Currency";
    private final static String PRICE_TEXT_KEY = "PriceText";
    private final static String PURCHASE_CODE_KEY = "PurchaseCode";

    private String method;
    private double price;
    private int currency;
    private String priceText;
    private String purchaseCode;

    /**
     * Method and Price are required; the other fields default to 0 and "".
     */
    public PriceEntry(JSONObject o) throws JSONException {
        method = o.getString(METHOD_KEY);
        price = o.getDouble(PRICE_KEY);
        currency = o.optInt(CURRENCY_KEY);
        priceText = o.optString(PRICE_TEXT_KEY);
        purchaseCode = o.optString(PURCHASE_CODE_KEY);
    }

    public JSONObject toJson() {
        JSONObject o = new JSONObject();
        try {
            o.put(METHOD_KEY, method);
            o.put(PRICE_KEY, price);
            o.put(CURRENCY_KEY, currency);
            o.put(PRICE_TEXT_KEY, priceText);
            o.put(PURCHASE_CODE_KEY, purchaseCode);
        } catch (JSONException e) {

        }
        // Key errors are ignored, so the object may be partly filled.
        return o;
    }
}
