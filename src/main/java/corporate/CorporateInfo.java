package corporate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The company account the user reads for: whether the user is a corporate reader and whether
 * the company account is active, the company's id and name, and whether it checks its readers'
 * access while they read.
 */
public class CorporateInfo implements Serializable {

    @SerializedName("isCorporate")
    private boolean corporate;
    @SerializedName("isActive")
    private boolean active;
    @SerializedName("corporateId")
    private String corporateId;
    @SerializedName("name")
    private String name;
    @SerializedName("isAccessCheckEnabled")
    private boolean accessCheckEnabled;

    public boolean isCorporate() {
        return corporate;
    }

    public boolean isActive() {
        return active;
    }

    public String getCorporateId() {
        return corporateId;
    }

    public String getName() {
        return name;
    }

    /**
     * Whether the company checks its readers' access to buffet items again while they read.
     */
    public boolean isAccessCheckEnabled() {
        return accessCheckEnabled;
    }
}
