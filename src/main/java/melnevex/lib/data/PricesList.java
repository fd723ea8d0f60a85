/*
 * Holds the price offers for one item and answers queries over them: the cheapest or dearest
 * offer, the offers for a payment method, and whether a free offer exists. Every query skips test
 * offers, except one that lets them through in debug mode. Unless ignoreCurrency was called, the
 * queries keep only offers whose currency equals the static _currency or a passed code. The
 * accepted payment methods, the target currency and the switches are static, so all lists share
 * them and they must be set before querying.
 */
package melnevex.lib.data;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.service.ApiManager;
import melnevex.lib.service.UserDataStore;

import org.json.JSONArray;
import org.json.JSONException;

public class PricesList {

    /**
     * These fields are public and mutable, and the queries compare against whatever they hold at
     * call time.
     */
    public static String _method1 = "WEB_TH";
    public static String _method2 = "AIS";

    /**
     * Both switches are one-way: no method here sets them back.
     */
    private static boolean _isCalculateSavePrice = true;
    private static boolean _isIgnoreCurrency = false;

    private List<PriceInfo> _listPriceInfo = new ArrayList<PriceInfo>();
    public static int _currency;
    public final static String METHOD_FREE = "FREE";

    public PricesList() {
    }

    public static void disableSavePrice() {
        _isCalculateSavePrice = false;
    }

    public static void ignoreCurrency() {
        _isIgnoreCurrency = true;
    }

    public static boolean isCalculateSavePrice() {
        return _isCalculateSavePrice;
    }

    public List<PriceInfo> getAllPrice() {
        return _listPriceInfo;
    }

    public List<PriceInfo> getAllPriceByMethod() {
        // The null check only matters when the list was built from a null argument.
        if (_listPriceInfo == null)
            return null;
        PriceInfo pInfo;
        int count = _listPriceInfo.size();

        List<PriceInfo> info = new ArrayList<PriceInfo>();
        for (int i = 0; i < count; i++) {
            pInfo = _listPriceInfo.get(i);
            if (pInfo.IsTest())
                continue;
            if (!_isIgnoreCurrency && pInfo.getCurrency() != _currency)
                continue;

            if (pInfo.getMethod().equals(_method1) || pInfo.getMethod().equals(_method2)) {
                // Only the first element is compared, so the cheapest offer seen so far stays at
                // the front and the rest keep their arrival order: prices 5, 3, 4 give [3, 5, 4].
                if (info.size() > 0 && info.get(0).getPrice() > pInfo.getPrice()) {
                    info.add(0, pInfo);
                } else {
                    info.add(pInfo);
                }
            }
        }
        return info;
    }

    public PriceInfo getHigherPrice(int currencyPara) {
        if (_listPriceInfo == null)
            return null;
        PriceInfo pInfo;
        PriceInfo rInfo = null;
        int count = _listPriceInfo.size();
        for (int i = 0; i < count; i++) {
            pInfo = _listPriceInfo.get(i);
            if (pInfo.IsTest())
                continue;
            if (!_isIgnoreCurrency && pInfo.getCurrency() != currencyPara)
                continue;

            if (pInfo.getMethod().equals(_method1) || pInfo.getMethod().equals(_method2)) {
                if (rInfo != null) {
                    // The strict greater-than keeps the earliest of equal prices, and the result
                    // is null when nothing passes the filters.
                    if (pInfo.getPrice() > rInfo.getPrice())
                        rInfo = _listPriceInfo.get(i);
                } else
                    rInfo = _listPriceInfo.get(i);

            }
        }
        return rInfo;

    }

    public List<PriceInfo> getListPriceByMethod(UserDataStore uc, String sMethod) {
        if (_listPriceInfo == null)
            return null;
        PriceInfo pInfo;
        int count = _listPriceInfo.size();

        List<PriceInfo> info = new ArrayList<PriceInfo>();
        for (int i = 0; i < count; i++) {
            pInfo = _listPriceInfo.get(i);
            // test prices are only listed when the store allows them
            if (pInfo.IsTest() && !ApiManager.getInstance().isDebugMode())
                continue;
            if (!_isIgnoreCurrency && pInfo.getCurrency() != _currency)
                continue;

            // This matches one given method rather than the _method1/_method2 pair.
            if (pInfo.getMethod().equals(sMethod)) {
                if (info.size() > 0 && info.get(0).getPrice() > pInfo.getPrice()) {
                    info.add(0, pInfo);
                } else {
                    info.add(pInfo);
                }
            }
        }
        return info;
    }

    public PriceInfo getLowestPrice() {
        // Filters on the shared static currency.
        return this.getLowestPrice(_currency);
    }

    public PriceInfo getPriceByMethod(String sMethod) {
        if (_listPriceInfo != null) {
            PriceInfo pInfo;
            int count = _listPriceInfo.size();

            for (int i = 0; i < count; i++) {
                pInfo = _listPriceInfo.get(i);
                if (pInfo.IsTest())
                    continue;
                if (!_isIgnoreCurrency && pInfo.getCurrency() != _currency)
                    continue;

                // Returns the first match in list order, not the cheapest.
                if (pInfo.getMethod().equals(sMethod)) {
                    return pInfo;
                }
            }
        }
        return null;
    }

    public List<PriceInfo> getPInfo() {
        return _listPriceInfo;
    }

    public boolean isFree() {
        if (_listPriceInfo != null) {
            PriceInfo pInfo;
            int count = _listPriceInfo.size();

            for (int i = 0; i < count; i++) {
                pInfo = _listPriceInfo.get(i);

                if (pInfo.IsTest())
                    continue;
                if (pInfo.IsTest())
                    continue;
                if (!_isIgnoreCurrency && pInfo.getCurrency() != _currency)
                    continue;

                // The answer depends on the method name alone; the price value is not checked.
                if (pInfo.getMethod().equals(METHOD_FREE)) {
                    return true;
                }
            }
        }
        return false;
    }

    public JSONArray parseToJson() throws JSONException {
        JSONArray jsonArray = new JSONArray();

        PriceInfo price;
        int count = _listPriceInfo.size();
        for (int i = 0; i < count; i++) {
            price = _listPriceInfo.get(i);

            // Each index follows the list order, so the array mirrors the list one to one.
            jsonArray.put(i, price.parseToJson());
        }

        return jsonArray;
    }

    public void setPInfo(PriceInfo pi) {
        List<PriceInfo> listPrice = new ArrayList<PriceInfo>();
        listPrice.add(pi);
        // Replaces the whole list with a new one that holds only the given offer.
        _listPriceInfo = listPrice;
    }

    public PriceInfo getLowestPrice(int currencyPara) {
        if (_listPriceInfo == null)
            return null;
        PriceInfo pInfo;
        PriceInfo rInfo = null;
        int count = _listPriceInfo.size();
        for (int i = 0; i < count; i++) {
            pInfo = _listPriceInfo.get(i);
            if (pInfo.IsTest())
                continue;
            if (!_isIgnoreCurrency && pInfo.getCurrency() != currencyPara)
                continue;

            if (pInfo.getMethod().equals(_method1) || pInfo.getMethod().equals(_method2)) {
                if (rInfo != null) {
                    // The strict less-than keeps the earliest of equal prices.
                    if (pInfo.getPrice() < rInfo.getPrice())
                        rInfo = _listPriceInfo.get(i);
                } else
                    rInfo = _listPriceInfo.get(i);

            }
        }
        return rInfo;
    }

    public PricesList(List<PriceInfo> price) {
        List<PriceInfo> listPrice = new ArrayList<PriceInfo>();
        // Keeps the caller's list itself, not a copy, so later changes to that list show up here.
        _listPriceInfo = price;
    }

    public PricesList(JSONArray jsonArray) {

        List<PriceInfo> listPrice = new ArrayList<PriceInfo>();
        _listPriceInfo = listPrice;

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // An entry that fails to parse is printed and skipped, so the list can be shorter
                // than the array.
                _listPriceInfo.add(new PriceInfo(jsonArray.getJSONObject(i)));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

}
