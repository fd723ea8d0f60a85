package plans;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A plan the user holds or may use, as the user's package menu lists it: its name and button
 * text, the amount it gives (or unlimited), its date, and whether it is a paid package or a
 * free one.
 */
public class PackagePlan implements Serializable {

    @SerializedName("name")
    private String name;
    @SerializedName("buttonText")
    private String buttonText;
    @SerializedName("amount")
    private int amount;
    @SerializedName("isUnlimited")
    private boolean unlimited;
    @SerializedName("date")
    private String date;
    @SerializedName("isPackage")
    private boolean packagePlan;

    public String getName() {
        return name;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getAmount() {
        return amount;
    }

    public boolean isUnlimited() {
        return unlimited;
    }

    public String getDate() {
        return date;
    }

    public boolean isPackage() {
        return packagePlan;
    }
}
