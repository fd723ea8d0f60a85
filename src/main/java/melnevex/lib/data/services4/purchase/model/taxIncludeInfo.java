package melnevex.lib.data.services4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The tax a price option includes: its percentage and the line that tells the buyer about it.
 */
public class taxIncludeInfo implements Serializable {
    @SerializedName("taxPercent")
    private float taxPercent;
    @SerializedName("message")
    private String message;

    public float gettaxPercent() {
        return taxPercent;
    }

    public String getmessage() {
        return message;
    }
}
