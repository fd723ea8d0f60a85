package melnevex.lib.ookbeeme.service.userapi;

import serialization.JsonKey;

/**
 * Whether one purchase option is visible and whether it can be bought. Both are false when absent.
 */
public class PurchaseAvailability {
    @JsonKey("canPurchase")
    private boolean canPurchase;
    @JsonKey("visible")
    private boolean visible;

    public boolean isCanPurchase() {

        return canPurchase;
    }

    public boolean isVisible() {
        return visible;
    }
}
