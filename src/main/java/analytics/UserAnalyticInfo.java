package analytics;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the analytics service knows of the user's standing, sent with every tracked event: the
 * permission level, whether the user pays now, has ever paid or had a trial, and the same for
 * Disney content. Kept on the device as JSON between sessions.
 */
public class UserAnalyticInfo {

    private static final String KEY_PERMISSION_LEVEL = "permissionLevel";
    private static final String KEY_IS_PAID = "isPaid";
    private static final String KEY_HAS_EVER_TRIAL = "hasEverTrial";
    private static final String KEY_HAS_EVER_PAID = "hasEverPaid";
    private static final String KEY_IS_PAID_DISNEY = "isPaidDisney";
    private static final String KEY_PERMISSION_DISNEY = "permissionDisney";
    private static final String KEY_IS_ENABLED = "isEnabled";

    @SerializedName(KEY_PERMISSION_LEVEL)
    private int permissionLevel;
    @SerializedName(KEY_IS_PAID)
    private boolean paid;
    @SerializedName(KEY_HAS_EVER_TRIAL)
    private boolean everTrial;
    @SerializedName(KEY_HAS_EVER_PAID)
    private boolean everPaid;
    @SerializedName(KEY_IS_PAID_DISNEY)
    private boolean paidDisney;
    @SerializedName(KEY_PERMISSION_DISNEY)
    private int permissionDisney;
    @SerializedName(KEY_IS_ENABLED)
    private boolean enabled;

    /** A user the service has told nothing of yet: level 0, never paid. */
    public UserAnalyticInfo() {
    }

    /** Read back from its saved JSON; a missing key keeps the default. */
    public UserAnalyticInfo(JSONObject json) {
        permissionLevel = json.optInt(KEY_PERMISSION_LEVEL);
        paid = json.optBoolean(KEY_IS_PAID);
        everTrial = json.optBoolean(KEY_HAS_EVER_TRIAL);
        everPaid = json.optBoolean(KEY_HAS_EVER_PAID);
        paidDisney = json.optBoolean(KEY_IS_PAID_DISNEY);
        permissionDisney = json.optInt(KEY_PERMISSION_DISNEY);
        enabled = json.optBoolean(KEY_IS_ENABLED);
    }

    /** The form the constructor reads back. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_PERMISSION_LEVEL, permissionLevel);
            json.put(KEY_IS_PAID, paid);
            json.put(KEY_HAS_EVER_TRIAL, everTrial);
            json.put(KEY_HAS_EVER_PAID, everPaid);
            json.put(KEY_IS_PAID_DISNEY, paidDisney);
            json.put(KEY_PERMISSION_DISNEY, permissionDisney);
            json.put(KEY_IS_ENABLED, enabled);
        } catch (JSONException e) {
            // the keys are fixed and the values plain, so put does not fail
        }
        return json;
    }

    public int getPermissionLevel() {
        return permissionLevel;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean hasEverTrial() {
        return everTrial;
    }

    public boolean hasEverPaid() {
        return everPaid;
    }

    public boolean isPaidDisney() {
        return paidDisney;
    }

    public int getPermissionDisney() {
        return permissionDisney;
    }

    /**
     * Whether the service has the user's flagged mode on: requests then carry the flag header and
     * purchased buffet items show no purchased badge.
     */
    public boolean isEnabled() {
        return enabled;
    }
}
