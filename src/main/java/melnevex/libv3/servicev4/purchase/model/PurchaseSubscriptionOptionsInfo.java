/*
 * Holds subscription purchase options parsed by Gson, with one list per payment kind. Each list
 * starts empty, so a missing key gives an empty list rather than null, and every getter returns a
 * fresh copy.
 */
package melnevex.libv3.servicev4.purchase.model;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class PurchaseSubscriptionOptionsInfo {
    @SerializedName("google")
    private List<GooglePurchaseInfo> google = new ArrayList<>();

    @SerializedName("sandbox")
    private List<SandboxPurchaseInfo> sandbox = new ArrayList<>();

    @SerializedName("others")
    private List<OthersPurchaseInfo> others = new ArrayList<>();

    @SerializedName("free")
    private List<FreePurchaseInfo> free = new ArrayList<>();

    @SerializedName("googleOnePrice")
    private List<GooglePurchaseInfo> googleOnePrice = new ArrayList<>();

    public PurchaseSubscriptionOptionsInfo() {
    }

    /**
     * The copies are shallow: callers may add or remove entries without touching this object, but
     * the option objects inside are shared.
     */
    public List<FreePurchaseInfo> getListFreePurchaseInfos() {
        return new ArrayList<>(free);
    }

    public List<GooglePurchaseInfo> getListGoogleOnePrice() {
        return new ArrayList<>(googleOnePrice);
    }

    public List<GooglePurchaseInfo> getListGooglePurchaseInfos() {
        return new ArrayList<>(google);
    }

    public List<OthersPurchaseInfo> getListOthersPurchaseInfos() {
        return new ArrayList<>(others);
    }

    public List<SandboxPurchaseInfo> getListSandboxPurchaseInfos() {
        return new ArrayList<>(sandbox);
    }
}
