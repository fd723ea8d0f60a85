/*
 * Subscription summary built from a JSONObject with capitalized keys. It holds names, dates as
 * strings, count and limit pairs for magazines, books and newspapers, and an auto-renew flag. The
 * constructor is the only place fields are set; everything else is a getter.
 */
package dalrarel.account;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionInfo {

    private String subscriptionName;
    private String description;
    private String subscribeDate;
    private String expireDate;
    private int magazineCount;
    private int magazineLimitSize;
    private int bookCount;
    private int bookLimitSize;
    private int newspaperCount;
    private int newspaperLimitSize;
    private boolean autoRenew;

    public SubscriptionInfo(JSONObject json) {
        // Keys are read in order with the throwing getters, and the catch ends the fill silently.
        // For example, if "ExpireDate" is missing, the name, description and subscribe date are
        // set, but expireDate stays null, all six counts stay 0 and autoRenew stays false.
        try {
            subscriptionName = json.getString("SubscriptionName");
            description = json.getString("Description");
            subscribeDate = json.getString("SubscribeDate");
            expireDate = json.getString("ExpireDate");
            magazineCount = json.getInt("MagazineCount");
            magazineLimitSize = json.getInt("MagazineLimitSize");
            bookCount = json.getInt("BookCount");
            bookLimitSize = json.getInt("BookLimitSize");
            newspaperCount = json.getInt("NewspaperCount");
            newspaperLimitSize = json.getInt("NewspaperLimitSize");
            autoRenew = json.getBoolean("IsAutoRenew");
        } catch (JSONException e) {

        }

    }

    public int getBookCount() {
        return bookCount;
    }

    public int getBookLimitSize() {
        return bookLimitSize;
    }

    public String getDescription() {
        return description;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public int getMagazineCount() {
        return magazineCount;
    }

    public int getMagazineLimitSize() {
        return magazineLimitSize;
    }

    public int getNewspaperCount() {
        return newspaperCount;
    }

    public int getNewspaperLimitSize() {
        return newspaperLimitSize;
    }

    public String getSubscribeDate() {
        return subscribeDate;
    }

    public String getSubscriptionName() {
        return subscriptionName;
    }

    public boolean isAutoRenew() {
        return autoRenew;
    }
}
