/*
 * One price offer for an item: currency code, amount, display text, payment method, purchase code,
 * reward points and a test flag. It is read from and written to JSON with the same keys. A
 * class-wide switch, once enabled, raises fractional prices below 1 to 1 during parsing.
 */
package melnevex.lib.data;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceInfo implements Serializable {

    private static final String PRICETEXT = "PriceText";
    private static final String PURCHASECODE = "PurchaseCode";
    private static final String METHOD = "Method";
    private static final String PRICES = "Price";
    private static final String CURRENCY = "Currency";
    private static final String THE1CARDREWARDS = "The1CardRewards";
    private static final String ISTEST = "IsTest";

    /**
     * The switch is static, so enableMinPrice affects every PriceInfo parsed afterwards and leaves
     * objects built earlier unchanged; no method here turns it off.
     */
    private static boolean _fixMinPrice = false;
    private int _currency;
    private double _price;
    private String _priceText;
    private String _method;
    private String _purchaseCode;
    private int _the1cardRewards;
    private boolean _isTest;

    public PriceInfo() {

    }

    public String getPriceText() {
        // Only an amount of exactly 0 gives "Free". Any other amount returns the stored text,
        // which is still null after the no-argument constructor.
        if (_price == 0)
            return "Free";
        return _priceText;

    }

    public JSONObject parseToJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CURRENCY, _currency);
            jsonObject.put(PRICES, _price);
            jsonObject.put(PRICETEXT, _priceText);
            jsonObject.put(METHOD, _method);
            jsonObject.put(PURCHASECODE, _purchaseCode);
            jsonObject.put(THE1CARDREWARDS, _the1cardRewards);
            // A JSONException here is swallowed, so the returned object may lack the later keys.
            jsonObject.put(ISTEST, _isTest);
        } catch (JSONException e) {

        }

        return jsonObject;
    }

    public PriceInfo(JSONObject jsonObject) throws JSONException {
        // Currency, Price, PriceText, Method and PurchaseCode are required and any failure
        // propagates to the caller. The1CardRewards defaults to 0 and IsTest to false.
        _currency = jsonObject.getInt(CURRENCY);
        _price = jsonObject.getDouble(PRICES);
        _priceText = jsonObject.getString(PRICETEXT);

        // With the switch on, 0.49 becomes 1 with the text "$1.00" whatever the currency; 0 and
        // values from 1 up are left untouched.
        if (_fixMinPrice && _price < 1 && _price > 0) {
            _price = 1;
            _priceText = "$1.00";
        }

        _method = jsonObject.getString(METHOD);
        _purchaseCode = jsonObject.getString(PURCHASECODE);
        _the1cardRewards = jsonObject.optInt(THE1CARDREWARDS);
        _isTest = jsonObject.optBoolean(ISTEST, false);
    }

    public static void enableMinPrice() {
        _fixMinPrice = true;
    }

    public static boolean isFixPrice() {
        return _fixMinPrice;
    }

    // getter and setter --
    public boolean IsTest() {
        return _isTest;
    }

    public int getCurrency() {
        return _currency;
    }


    public String getMethod() {
        return _method;
    }

    public double getPrice() {
        return _price;
    }

    public String getPurchaseCode() {
        return _purchaseCode;
    }

    public int getThe1CardReward() {
        return _the1cardRewards;
    }

    public void setCurrency(int _currency) {
        this._currency = _currency;
    }

    public void setIsTest(boolean _isTest) {
        this._isTest = _isTest;
    }

    public void setMethod(String _method) {
        this._method = _method;
    }

    /**
     * Setting the price directly skips the minimum-price rule.
     */
    public void setPrice(double _price) {
        this._price = _price;
    }

    public void setPriceText(String _priceText) {
        this._priceText = _priceText;
    }

    public void setPurchaseCode(String _purchaseCode) {
        this._purchaseCode = _purchaseCode;
    }

    public void setThe1CardReward(int _the1cardRewards) {
        this._the1cardRewards = _the1cardRewards;
    }

}
