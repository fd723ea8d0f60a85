package authservice;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of whether the app may offer to restore purchases.
 */
public class RestorePurchaseOption {

    @SerializedName("canDisplay")
    private boolean canDisplay;

    public boolean canDisplay() {
        return canDisplay;
    }
}
