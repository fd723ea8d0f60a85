/*
 * Holds a device token plus the date it was last registered, stored as text, with a JSON round
 * trip and a check for whether registration must be repeated. toJson writes the register key only
 * when a date is set. The JSON constructor turns a missing key back into null, which
 * needsReRegistration treats as never registered.
 */
package melnevex.lib.ookbeeme.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import melnevex.lib.utils.DateUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * push profile data
 */

public class PushProfile {
    private static final String KEY_DEVICE_TOKEN = "deviceToken";
    private static final String KEY_REGISTER = "register";
    private String deviceToken;
    private String registerDate;

    public PushProfile(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Returns true when no date is stored or the token differs. Otherwise it parses the date as
     * day-month-year and asks for renewal only once more than 7 days have passed, so 7 days
     * returns false and 8 returns true. The argument must not be null when a date is stored.
     */
    public boolean needsReRegistration(String deviceToken) {
        if (this.registerDate == null) {
            return true;
        } else if (!deviceToken.equals(this.deviceToken)) {
            return true;
        } else {
            Date date = null;
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            try {
                date = sdf.parse(this.registerDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            Date curDate = Calendar.getInstance().getTime();
            int difference = DateUtils2.daysBetween(date, curDate);
            return difference > 7;
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_DEVICE_TOKEN, deviceToken);
            // Leaving the key out keeps a missing date missing after reloading.
            if (registerDate != null) {
                json.put(KEY_REGISTER, registerDate);
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    public PushProfile(JSONObject json) {

        this.deviceToken = json.optString(KEY_DEVICE_TOKEN, "");
        // Uses a null fallback, not an empty string, so an absent key reads as unregistered.
        this.registerDate = json.optString(KEY_REGISTER, null);
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }
}
