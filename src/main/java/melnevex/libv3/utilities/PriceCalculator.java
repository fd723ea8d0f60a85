/*
 * A lazily created singleton that sums cart item prices, optionally adds tax, and rounds to two
 * decimals. The tax rate for the whole cart comes from the first item alone.
 */
package melnevex.libv3.utilities;

import java.util.List;
import java.util.Locale;

import melnevex.lib.data.services4.purchase.model.taxIncludeInfo;
import melnevex.libv3.ui.base.dialog.ShoppingCartDialog;

public class PriceCalculator {
    private static PriceCalculator instance;

    public static PriceCalculator getInstance() {
        if (instance == null) {
            instance = new PriceCalculator();
        }
        return instance;
    }

    public float calculateTotalPrice(List<ShoppingCartDialog.CartItem> cartItemList, String paymentMethod) {
        float totalPrice = 0;
        for (ShoppingCartDialog.CartItem cartItem : cartItemList) {
            totalPrice += cartItem.getPrice();
        }
        // The list must be non-empty, because only item 0 is read for tax info.
        taxIncludeInfo taxInfo = cartItemList.get(0).gettaxIncludeInfo();
        // Tax is skipped when no tax info exists or the payment method is "ALL". paymentMethod
        // must not be null.
        if (taxInfo != null && !paymentMethod.equals("ALL")) {
            float taxInfo_ = taxInfo.gettaxPercent();
            if(taxInfo_ != 0.0F){
                // Turns a percent into a multiplier on 100. For example, 7 becomes 107, and a
                // total of 100 gives 100 * 107 / 100 = 107.00.
                taxInfo_+=100;
                // Locale.US keeps '.' as the decimal mark so parseFloat can read the formatted
                // string back.
                return Float.parseFloat(String.format(Locale.US, "%.02f", (totalPrice * taxInfo_/100)));
            }
        }
        return Float.parseFloat(String.format(Locale.US, "%.02f", totalPrice));
    }

    public float calculateTaxAmount(float taxPercent, List<ShoppingCartDialog.CartItem> cartItemList) {
        float totalPrice = 0;
        for (ShoppingCartDialog.CartItem cartItem : cartItemList) {
            totalPrice += cartItem.getPrice();
        }
        // The result is not rounded. For example, 7 percent of items totalling 200 gives 14.0.
        return totalPrice * taxPercent / 100;
    }
}
