/*
 * Records whether one purchase option can be bought and whether it is shown. Gson reads them from
 * "canPurchase" and "visible", and both default to false.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.annotations.SerializedName;

public class PurchaseAvailability {
    @SerializedName("canPurchase")
    private boolean canPurchase;
    @SerializedName("visible")
    private boolean visible;

    public boolean isCanPurchase() {

        return canPurchase;
    }

    public boolean isVisible() {
        return visible;
    }
}
