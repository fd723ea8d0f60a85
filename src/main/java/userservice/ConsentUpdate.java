package userservice;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of sending the user's consent to the course service: whether the update went through
 * and whether consent now stands.
 */
public class ConsentUpdate {

    @SerializedName("success")
    private boolean success;
    @SerializedName("consent")
    private boolean consent;

    public boolean isSuccess() {
        return success;
    }

    public boolean isConsent() {
        return consent;
    }
}
