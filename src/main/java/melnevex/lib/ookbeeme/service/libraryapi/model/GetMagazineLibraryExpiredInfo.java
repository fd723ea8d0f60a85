package melnevex.lib.ookbeeme.service.libraryapi.model;

import k5.c_2;

/**
 * Remaining time split into parts, each parsed as is; none is derived from expireDate here.
 */
public class GetMagazineLibraryExpiredInfo {
    @c_2("days")
    private int days;
    @c_2("expireDate")
    private String expireDate;
    @c_2("hours")
    private int hours;
    @c_2("milliseconds")
    private int milliseconds;
    @c_2("minutes")
    private int minutes;
    @c_2("seconds")
    private int seconds;
    /**
     * Taken straight from the server; it is not computed from the parts or the date.
     */
    @c_2("isExpire")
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
