/*
 * Formats the current local time in three fixed styles and turns millisecond durations into mm:ss
 * or hh:mm:ss text.
 */
package melnevex.lib.v3.audio.player;

import android.text.format.Time;

public class TimeFormatter {

    public String getDate() {
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // Time.month counts from 0, hence the +1. The parts have no leading zeros, and the joined
        // digits and slashes contain no % codes, so format returns them as they are.
        String date = ""+now.monthDay;
        String month = ""+(now.month + 1);
        String year = ""+now.year;
        String dateMonthYear = now.format(date + "/" + month + "/" + year);
        return dateMonthYear;
    }

    public String getDateTime() {
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // The milliseconds part is always written as .000.
        String dateTime = now.format("%Y-%m-%d %H:%M:%S.000");
        return dateTime;
    }

    public String getHourMinute() {
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        // %k gives the 24-hour hour padded with a space, not a zero.
        String hourMinute = now.format("%k:%M");
        return hourMinute;
    }


    // time formatting
    // milliseconds
    public String formatIntDuration(int duration) {
        // For example, 3725000 gives 01:02:05 and 125000 gives 02:05. Hours are taken modulo 60,
        // so 61 hours shows as 01.
        int seconds = (duration / 1000) % 60 ;
        int minutes = ((duration / (1000*60)) % 60);
        int hours   = ((duration / (1000*60*60)) % 60);

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    // milliseconds
    public String formatDuration(long timestamp) {
        // Works the same way as formatIntDuration, but on long input.
        long seconds = (timestamp / 1000) % 60 ;
        long minutes = ((timestamp / (1000 * 60)) % 60);
        long hours   = ((timestamp / (1000 * 60 * 60)) % 60);

        if (hours > 0) {
            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }
}
