/*
 * Groups the purchase options for one item as Gson parses them. It holds at most one free, Play
 * Store, Play Store one-price and sandbox option, plus a list of other payment options.
 */
package melnevex.libv3.servicev4.purchase.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PurchaseOptionsInfo {
    @SerializedName("free")
    private FreePurchaseInfo free;

    @SerializedName("google")
    private GooglePurchaseInfo google;
    @SerializedName("googleOnePrice")
    private GooglePurchaseInfo googleOnePrice;
    /**
     * Stays empty when the key is absent, because Gson builds the object through the no-arg
     * constructor and keeps the initializer's list.
     */
    @SerializedName("others")
    private List<OthersPurchaseInfo> others = new ArrayList<>();

    @SerializedName("sandbox")
    private SandboxPurchaseInfo sandbox;

    public PurchaseOptionsInfo() {
    }

    public FreePurchaseInfo getFreePurchaseInfo() {
        return free;
    }

    public GooglePurchaseInfo getGoogleOnePrice() {
        return googleOnePrice;
    }

    public GooglePurchaseInfo getGooglePurchaseInfo() {
        return google;
    }

    public List<OthersPurchaseInfo> getListOthersPurchaseInfos() {
        return new ArrayList<>(others);
    }

    public SandboxPurchaseInfo getSandboxPurchaseInfo() {
        return sandbox;
    }
}
