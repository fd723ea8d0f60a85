/*
 * Pairs a subscription with its price for a purchase and keeps both references as given, without a
 * null check; neither can be replaced afterward.
 */
package melnevex.lib.data;

public class BuyItemInfo {
    private SubscriptionInfo _subscriptionInfo;
    private PriceInfo _priceInfo;
    public BuyItemInfo(SubscriptionInfo si, PriceInfo pi) {
        this._subscriptionInfo = si;
        this._priceInfo = pi;
    }

    public PriceInfo getPriceInfo() {
        return _priceInfo;
    }
    public SubscriptionInfo getSubscription() {
        return _subscriptionInfo;
    }


}
