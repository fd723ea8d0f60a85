/*
 * Describes one purchase offer: a description, an issue amount, an optional promotion, plus a code
 * and a PriceList, and writes them all back to JSON. The constructor takes only the first four
 * from the shop object; toJson serializes the price list entry by entry.
 */
package melnevex.lib.v3.data;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceOffer {

    private final static String CODE_KEY = "Code";
    private final static String PRICES_KEY = "Prices";
    private final static String PRICE_INFO_KEY = "PriceInfo";
    private final static String ISSUE_AMOUNT_KEY = "IssueAmount";
    private final static String DESCRIPTION_KEY = "Description";
    private final static String PROMO_ISSUE_AMOUNT_KEY = "PromoIssueAmount";
    private final static String PROMOTION_STRING_KEY = "PromotionString";

    private String code;
    private PriceList prices;
    private String description;
    private int issueAmount;
    private int promoIssueAmount;
    private String promotionString;

    /**
     * Description and IssueAmount are required and throw JSONException when absent;
     * PromoIssueAmount falls back to 0 and PromotionString to an empty string. Code, Prices and
     * PriceInfo are not read here.
     */
    public PriceOffer(JSONObject o) throws JSONException {
        description = o.getString(DESCRIPTION_KEY);
        issueAmount = o.getInt(ISSUE_AMOUNT_KEY);
        promoIssueAmount = o.optInt(PROMO_ISSUE_AMOUNT_KEY);
        promotionString = o.optString(PROMOTION_STRING_KEY);
    }

    public JSONObject toJson() {
        JSONObject  o = new JSONObject();
        try {
            o.put(CODE_KEY, code);
            JSONArray array = new JSONArray();
            // With no price list the Prices key still gets an empty array rather than being left
            // out; a null code, by contrast, leaves the Code key out.
            if (prices != null) {
                List<PriceEntry> listPrices = prices.getEntries();
                final int SIZE = listPrices.size();
                for (int k = 0; k < SIZE; ++k) {
                    array.put(listPrices.get(k).toJson());
                }
            }
            o.put(PRICES_KEY, array);
            o.put(DESCRIPTION_KEY, description);
            o.put(ISSUE_AMOUNT_KEY, issueAmount);
            o.put(PROMO_ISSUE_AMOUNT_KEY, promoIssueAmount);
            o.put(PROMOTION_STRING_KEY, promotionString);
        } catch (JSONException e) {

        }
        return o;
    }

    public int getPromoIssueAmount() {
        return promoIssueAmount;
    }

    public String getDescription() {
        return description;
    }

    public int getIssueAmount() {
        return issueAmount;
    }

    public PriceList getPrices() {
        return prices;
    }

    public String getCode() {
        return code;
    }
}
