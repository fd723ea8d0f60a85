/*
 * Gson target for a magazine's expiry. It holds an expireDate string, an isExpire flag, and a span
 * split into days, hours, minutes, seconds and milliseconds. Every field is read only through
 * getters, and a key missing from the JSON leaves its field at zero, false or null.
 */
package melnevex.lib.ookbeeme.service.libraryapi.model;

import com.google.gson.annotations.SerializedName;

public class GetMagazineLibraryExpiredInfo {
    @SerializedName("days")
    private int days;
    @SerializedName("expireDate")
    private String expireDate;
    @SerializedName("hours")
    private int hours;
    @SerializedName("milliseconds")
    private int milliseconds;
    @SerializedName("minutes")
    private int minutes;
    @SerializedName("seconds")
    private int seconds;
    @SerializedName("isExpire")
    private boolean isExpire;


    public int getDays() {
        return days;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public int getHours() {
        return hours;
    }

    public int getMilliseconds() {
        return milliseconds;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    public boolean isExpire() {
        return isExpire;
    }
}
