/*
 * Price record for an item, filled either by Gson from JSON keys such as Price and PurchaseCode or
 * by the full constructor. The getters read the fields, and three setters let callers change the
 * method and price values. parseToolderPrice then copies the current values into a
 * melnevex.lib.data.PriceInfo.
 */
package melnevex.libv3.service.shop;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class PriceInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -5281198538521575557L;
    /**
     * Sets every field except the currency code, so getCurrencyCode returns an empty string for
     * instances built here.
     */
    public PriceInfo(String Code, int Currency, String ID, String inappid, boolean istest, String method, double price, String pricetext, String purchasecode, int the1cardrewards) {
        _code = Code;
        _currency = Currency;
        _id = ID;
        _inappid = inappid;
        _istest = istest;
        _method = method;
        _price = price;
        _pricetext = pricetext;
        _purchasecode = purchasecode;
        _the1cardrewards = the1cardrewards;
    }

    @SerializedName("Code")
    private String _code;
    /**
     * Set only by Gson from the CurrencyCode key, and stays null when that key is missing from the
     * JSON.
     */
    @SerializedName("CurrencyCode")
    private String _currencycode;
    @SerializedName("Currency")
    private int _currency;
    @SerializedName("ID")
    private String _id;
    @SerializedName("InAppID")
    private String _inappid;
    @SerializedName("IsTest")
    private boolean _istest;
    @SerializedName("Method")
    private String _method;
    @SerializedName("Price")
    private double _price;
    @SerializedName("PriceText")
    private String _pricetext;
    @SerializedName("PurchaseCode")
    private String _purchasecode;
    @SerializedName("The1CardRewards")
    private int _the1cardrewards;

    public String getCode() {
        return _code;
    }

    public int getCurrency() {
        return _currency;
    }

    /**
     * Never returns null: a missing code becomes an empty string.
     */
    public String getCurrencyCode(){
        if(_currencycode == null)
            return "";
        else
            return _currencycode;
    }

    public String getID() {
        return _id;
    }

    public String getInAppID() {
        return _inappid;
    }

    public boolean getIsTest() {
        return _istest;
    }

    public String getMethod() {
        return _method;
    }

    public double getPrice() {
        return _price;
    }

    public String getPriceText() {
        return _pricetext;
    }

    public String getPurchaseCode() {
        return _purchasecode;
    }

    public int getThe1CardRewards() {
        return _the1cardrewards;
    }

    /**
     * Changes made through these three setters are picked up by a later parseToolderPrice call,
     * because it copies the values current at that time.
     */
    public void setMethod(String method) {
        _method = method;
    }

    public void setPrice(double price) {
        _price = price;
    }

    public void setPriceText(String pricetext) {
        _pricetext = pricetext;
    }

    /**
     * Builds a new object holding the currency, test flag, method, price, price text, purchase
     * code and rewards. The code, ID, in-app ID and currency code are not copied.
     */
    public melnevex.lib.data.PriceInfo parseToolderPrice() {
        melnevex.lib.data.PriceInfo p = new melnevex.lib.data.PriceInfo();
        p.setCurrency(_currency);
        p.setIsTest(_istest);
        p.setMethod(_method);
        p.setPrice(_price);
        p.setPriceText(_pricetext);
        p.setPurchaseCode(_purchasecode);
        p.setThe1CardReward(_the1cardrewards);
        return p;
    }

    private int convertCurrencyStringToInt(String _currencycode) {
        switch (_currencycode){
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
     * Leaves every field at its Java default. Gson can use it when it builds instances from JSON.
     */
    public PriceInfo() {

    }

    @Override
    public String toString() {
        // Debug text only; the currency code is not included.
        return "PriceInfo{" +
                "_code='" + _code + '\'' +
                ", _currency=" + _currency +
                ", _id='" + _id + '\'' +
                ", _inappid='" + _inappid + '\'' +
                ", _istest=" + _istest +
                ", _method='" + _method + '\'' +
                ", _price=" + _price +
                ", _pricetext='" + _pricetext + '\'' +
                ", _purchasecode='" + _purchasecode + '\'' +
                ", _the1cardrewards=" + _the1cardrewards +
                '}';
    }
}
