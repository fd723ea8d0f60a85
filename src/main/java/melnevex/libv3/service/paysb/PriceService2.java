/*
 * Turns product codes into PriceInfo lists for a caller. fetchPrices asks the shared ApiClient's
 * payment service for purchasable items, converts each one with its currency code mapped to a
 * small index by mapCurrencyIndex, and reports the list through PriceCallback. buildDummyPrices
 * can fill a list with random prices in place of a server answer. A failed request reaches the
 * caller only as onLoadFailed, with no error detail.
 */
package melnevex.libv3.service.paysb;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;

import java.util.ArrayList;
import java.util.Random;

import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.payment.PurchasableItemListRequest;
import melnevex.lib.ookbeeme.service.payment.PurchasableItem;
import melnevex.libv3.service.shop.PriceInfo;

@Deprecated
public class PriceService2 {

    private static final String GET_AUDIO_PRICE = "GetAudioPrice";

    private Context context;

    public PriceService2(Context context) {
        this.context = context;
    }

    /**
     * Build dummy prices
     *
     * @param productCodes product/sku codes
     * @param prices price list to append
     */
    private ArrayList<PriceInfo> buildDummyPrices(ArrayList<String> productCodes, ArrayList<PriceInfo> prices) {

        Random random = new Random();

        for (String productCode : productCodes) {

            // Each code gets a whole-number price from 0 to 499, so the int cast in priceText
            // drops nothing; for example, nextInt giving 120 yields price 120.0 and text "120
            // Bath".
            double price = 0.00 + random.nextInt(500);
            String priceText = (int) price + " Bath";

            // The purchase code is 8 random bytes turned into a String with the platform charset,
            // so it need not be readable text.
            byte[] purchaseCode = new byte[8];
            random.nextBytes(purchaseCode);

            prices.add(new PriceInfo(productCode, 1, "id", "inappId",
                    true, "paysbuy", price, priceText, new String(purchaseCode), 0));
        }

        // Returns the same list it was given, with one entry appended per product code.
        return prices;

    }

    /**
     * Fetch prices from web services
     *
     * @param productCodes product/sku codes
     * @param callback fetched callback
     */
    public void fetchPrices(final ArrayList<String> productCodes, final PriceCallback callback) {

        // A new list per call, filled inside the callback, so separate fetches never share
        // entries.
        final ArrayList<PriceInfo> prices = new ArrayList<>();

        ApiClient.Instance.getInstance()
                .getPaymentService()
                .getPurchasableItems(productCodes, new ApiCallback<PurchasableItemListRequest>() {
                    @Override
                    public void onComplete(PurchasableItemListRequest purchasableItemListRequest) {

                        // One PriceInfo per returned item, in server order, with price, price text
                        // and purchase code copied from the item and the currency code turned into
                        // an index.
                        for (PurchasableItem item : purchasableItemListRequest.getData().getList()) {
                            PriceInfo info = new PriceInfo(item.getProductCode(),
                                    mapCurrencyIndex(item.getCurrencyCode()), "id", "inappId", false, "WEB_TH",
                                    item.getPrice(), item.getPriceText(), item.getPurchaseCode(), 0);

                            prices.add(info);
                        }

                        // return items
                        callback.onPricesLoaded(prices);

                    }

                    @Override
                    public void onCachingBody(PurchasableItemListRequest purchasableItemListRequest) {

                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        // The caller hears only onLoadFailed on an API error; token expiry and
                        // cached bodies call neither callback method.
                        callback.onLoadFailed();
                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {

                    }
                });
    }

    /**
     * Map currency code string to currency index
     *
     * @param currencyCode currency code string
     * @return currency index
     */
    private int mapCurrencyIndex(String currencyCode) {
        // Unknown codes map to -1; for example "JPY" gives -1. A null code makes the String switch
        // throw NullPointerException.
        switch (currencyCode) {
            case "THB":
                return 0;
            case "USD":
                return 1;
            case "EUR":
                return 2;
            case "VND":
                return 3;
            case "PHP":
                return 4;
            default:
                return -1;
        }
    }

    /**
     * onPricesLoaded gets the list after a completed request, which may be empty; onLoadFailed is
     * called on an API error.
     */
    public interface PriceCallback {
        void onPricesLoaded(ArrayList<PriceInfo> prices);

        void onLoadFailed();
    }

}
