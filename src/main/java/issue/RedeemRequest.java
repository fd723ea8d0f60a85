package issue;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a redeem: the code to redeem, the device (machine) redeeming it and the app package
 * it is redeemed for.
 */
public class RedeemRequest {

    @SerializedName("packageName")
    private String packageName;
    @SerializedName("redeemCode")
    private String redeemCode;
    @SerializedName("machineId")
    private String machineId;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getRedeemCode() {
        return redeemCode;
    }

    public void setRedeemCode(String redeemCode) {
        this.redeemCode = redeemCode;
    }

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }
}
