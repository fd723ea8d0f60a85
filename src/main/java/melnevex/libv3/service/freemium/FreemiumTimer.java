/*
 * Counts down from the clock part of a date, reporting the remaining time once per second as
 * HH:mm:ss and then signalling time-up. start() schedules every tick up front on a
 * java.util.Timer. Each tick is posted to a Handler, so the subclass callbacks run on the thread
 * that constructed the timer, which needs a Looper. stop() cancels both the pending Timer tasks
 * and any ticks already posted.
 */
package melnevex.libv3.service.freemium;

import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public abstract class FreemiumTimer {
    private static final String TAG = "FreemiumCounter";
    private Handler handler;
    private long totalSeconds;
    private long remainingSeconds;
    private Timer timer;
    private int hours;
    private int seconds;
    private int minutes;

    private boolean running;
    private SimpleDateFormat timeFormat;

    // ----------------- Constructor & Initialization -----------------
    public FreemiumTimer() {
        totalSeconds = 0;
        running = false;
        handler = new Handler();
        timeFormat = (SimpleDateFormat) SimpleDateFormat.getTimeInstance();
        timeFormat.applyPattern("HH:mm:ss");
        running = false;
    }

    // ----------------- Core Timer Methods -----------------
    private String formatTime(long remainingTime) {
        // Splits the milliseconds into whole hours, leftover minutes and leftover seconds. For
        // example, 3725000 ms gives 1 h, 62-60 = 2 min and 3725-3720 = 5 s, so 01:02:05.
        return String.format(Locale.ROOT,
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(remainingTime),
                TimeUnit.MILLISECONDS.toMinutes(remainingTime) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(remainingTime)),
                TimeUnit.MILLISECONDS.toSeconds(remainingTime) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(remainingTime))
        );
    }

    // Schedules one tick per second, each posted to the handler's thread
    private void scheduleTicks() {
        // Schedules totalSeconds + 1 tasks at 0, 1, … totalSeconds seconds, and the last one finds
        // nothing left and fires onTimeUp. For example, 00:00:03 gives ticks showing 00:00:03,
        // 00:00:02 and 00:00:01, then time-up.
        for (int i = 0; i <= totalSeconds; i++) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    handler.post(tickTask);
                }
            };
            timer.schedule(task, i * 1000);
        }

    }
    // ----------------- Public API -----------------
    public FreemiumTimer start(Date time) {
        timer = new Timer();
        Calendar cal = Calendar.getInstance();
        cal.setTime(time);
        // Only the hour, minute and second fields are read, so the day part of the date is
        // ignored.
        hours = cal.get(Calendar.HOUR);
        minutes = cal.get(Calendar.MINUTE);
        seconds = cal.get(Calendar.SECOND);
        totalSeconds = seconds + (minutes * 60) + (hours * 3600);
        this.running = true;
        this.remainingSeconds = totalSeconds;
        scheduleTicks();
        return this;
    }

    /**
     * Both the scheduled and the already-posted ticks are discarded, and onTimeUp is not called,
     * so a stopped countdown ends without notice.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            totalSeconds = 0;
            remainingSeconds = 0;
            handler.removeCallbacksAndMessages(null);
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    // Override this method to receive time update events
    public abstract void onTimeUpdate(String time);

    protected abstract void onTimeUp();

    // Runnable that ticks the timer
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            // Reports the value before decrementing, so the displayed time is never 00:00:00 from
            // this branch; time-up supplies the zero.
            if (remainingSeconds > 0) {
                onTimeUpdate(formatTime(remainingSeconds * 1000));
                remainingSeconds--;
            } else {
                running = false;
                onTimeUp();
            }
        }
    };
}
