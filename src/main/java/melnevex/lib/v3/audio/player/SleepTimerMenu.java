/*
 * Shows a list dialog of sleep-timer choices and applies the chosen one to the shared SleepTimer.
 * Each label in optionLabels matches, by index, a duration in optionSeconds. Picking a row stops
 * the timer, then either starts a countdown in milliseconds or, for the -1 entry, switches to
 * end-of-chapter mode. The selected label is static, so SleepTimer can move the check mark back to
 * OFF when it ends.
 */
package melnevex.lib.v3.audio.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;

import logging.Logger;
import melnevex.lib.R;

public class SleepTimerMenu {

    private Context context;
    private MusicService service;
    private ImageView closeButton;
    private Dialog dialog;
    private ListView optionList;
    private PlaybackActivity activity;

    /**
     * Static, so all menus share one timer reference; cancelSleep clears it, and the next
     * selection fetches it again through SleepTimer.getInstance.
     */
    private static SleepTimer sleepTimer;
    private HashMap<String,String> labelMap = new HashMap<>();

    public final static String optionLabels[] = {
            "OFF",
            "30 secs",
            "8 mins",
            "15 mins",
            "30 mins",
            "45 mins",
            "60 mins",
            "End of chapter"};

    /**
     * Seconds for the label at the same index: OFF at index 0 is 0, and End of chapter at the last
     * index is -1.
     */
    public static long optionSeconds[] = {
            0, // warning duration 0 still keeps media playing
            30,
            480,
            900,
            1800,
            2700,
            3600,
            -1 // special flag lets us know to wait for end of chapter
    };

    /**
     * Shared by all instances and reset by SleepTimer; the adapter shows a check mark on the row
     * whose label equals it.
     */
    protected static String selectedLabel = optionLabels[0];

    private ArrayAdapter<String> adapter;

    public SleepTimerMenu(Context context, MusicService service, PlaybackActivity activity) {
        this.context = context;
        this.service = service;
        this.activity = activity;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        adapter = new ArrayAdapter<String>(context, R.layout.playlist_sleep_menu_item, optionLabels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row view when one is given and inflates only when none is.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.playlist_sleep_menu_item, null);
                }

                ((TextView)convertView.findViewById(R.id.sleep_text)).setText(optionLabels[position]);
                ((ImageView)convertView.findViewById(R.id.tunPalmImageView)).setColorFilter(Color.BLACK);
                // The check icon is shown or hidden, never removed, so both branches must set its
                // visibility or recycled rows would keep a stale mark.
                if (getItem(position).equals(selectedLabel)) {
                    convertView.findViewById(R.id.tunPalmImageView).setVisibility(View.VISIBLE);
                } else {
                    convertView.findViewById(R.id.tunPalmImageView).setVisibility(View.INVISIBLE);
                }
                return convertView;
            }
        };


        sleepTimer = SleepTimer.getInstance(context, service, activity);
    }

    /**
     * Stop the timer, reset remaining time
     **/
    public void cancelSleep() {
        if (sleepTimer == null) {
            return;
        }

        // Resets the label and the remaining time before stopping and releasing, so the next
        // selection starts from a fresh getInstance call.
        Logger.d("Audio.Sleep", "SLEEP! Cancel");
        selectedLabel = optionLabels[0];
        sleepTimer.setRemainingMillis(0);
        sleepTimer.stop();
        sleepTimer.release();
        sleepTimer = null;
    }

    public void showMenu() {
        // The content view is set on every showMenu call, so the views are looked up and their
        // listeners attached again each time.
        dialog.setContentView(R.layout.playlist_sleep_menu);
        closeButton = (ImageView)dialog.findViewById(R.id.cancelButton);
        optionList = (ListView)dialog.findViewById(R.id.sleepTimerOptionListView);

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedLabel = optionLabels[position];
                long duration = optionSeconds[position];
                // Converts seconds to milliseconds; for example, 900 for "15 mins" becomes 900000,
                // and the -1 chapter flag becomes -1000, which is still negative.
                duration *= 1000l;

                /** Stop the timer, set the duration, resume **/
                if (sleepTimer == null) {
                    sleepTimer = SleepTimer.getInstance(context, service, activity);
                }
                // Stopping first clears any running countdown or chapter listener before the new
                // choice; for OFF, a duration of 0 makes start build a timer without running it.
                sleepTimer.stop();
                if (duration < 0) {
                    sleepTimer.setRemainingMillis(duration);
                    sleepTimer.waitForChapterEnd();
                } else {
                    sleepTimer.setRemainingMillis(duration);
                    startTimer();
                }

                dialog.cancel();
            }
        });

        optionList.setAdapter(adapter);
        dialog.show();
    }

    /** Static so that the sleep timer can reset the display **/
    public static void setSelectedLabel(String label) {
        selectedLabel = label;
    }

    /**
     * Uses the shared reference without a null check, unlike stopSleepTimer, so it needs a timer
     * that has not been cleared by cancelSleep.
     */
    public void startTimer() {
        sleepTimer.start();
    }

    public void stopTimer() {
        sleepTimer.stop();
    }

    public void stopSleepTimer() {
        if (sleepTimer != null ) {
            sleepTimer.stop();
        }
    }

    public void show() {
        dialog.show();
    }
}
