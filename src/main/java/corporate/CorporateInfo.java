package corporate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The company account the user reads for: whether the user is a corporate reader and whether
 * the company account is active.
 */
public class CorporateInfo implements Serializable {

    @SerializedName("isCorporate")
    private boolean corporate;
    @SerializedName("isActive")
    private boolean active;

    public boolean isCorporate() {
        return corporate;
    }

    public boolean isActive() {
        return active;
    }
}
