package melnevex.lib.data.services4.purchase.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A local payment channel (bank, wallet, counter service) a price option can be paid with.
 */
public class OthersLocalPaymentChannelInfo implements Serializable {
    @SerializedName("code")
    private String code;
    @SerializedName("name")
    private String name;
    @SerializedName("imageUrl")
    private String imageUrl;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
