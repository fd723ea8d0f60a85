/*
 * Gson fills these fields from the shop service's JSON by the keys in @SerializedName, and the
 * getters only read them back, since nothing else here sets them.
 */
package melnevex.libv3.service.shop;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * One subscription a magazine offers: its code and name, its price and how long it runs.
 */
public class AutoSubscriptionsInfo implements Serializable {

    @SerializedName("Code") private String _code;
    @SerializedName("Name") private String _name;
    /**
     * A key missing from the JSON leaves its field at the Java default, so the strings stay null
     * and price and length stay 0.
     */
    @SerializedName("Price") private double _price;
    @SerializedName("PriceCurrency") private String _pricecurrency;
    @SerializedName("SubscriptionLength") private int _subscriptionlength;

    public String getCode() {
        return _code;
    }

    public String getName() {
        return _name;
    }

    public double getPrice() {
        return _price;
    }

    public String getPriceCurrency() {
        return _pricecurrency;
    }

    public int getSubscriptionLength() {
        return _subscriptionlength;
    }
}
