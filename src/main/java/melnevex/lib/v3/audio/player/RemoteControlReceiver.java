/*
 * Broadcast receiver for media-button intents that records headset hook presses. It ignores other
 * actions and intents without a key event. For the hook key it posts a HEADSET_BUTTON analytics
 * event and logs the key event.
 */
package melnevex.lib.v3.audio.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import logging.Logger;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;

public class RemoteControlReceiver extends BroadcastReceiver {

    public static final int PENDING_REQUEST_CODE = 10237948;
    private  final String tag= Logger.tagOf(RemoteControlReceiver.class);
    @Override
    public void onReceive(Context context, Intent intent) {

        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null) {
            return;
        }

        int action = event.getAction();
        // Only the key release counts, so one press, which delivers both a down and an up event,
        // is posted once.
        if(action == KeyEvent.ACTION_UP){
            if(KeyEvent.KEYCODE_HEADSETHOOK==event.getKeyCode()){
                AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.HEADSET_BUTTON,null));
                Logger.e(tag,event.toString());
            }
        }

    }
}
