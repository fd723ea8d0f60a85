package melnevex.lib.v3.audio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns the phone state broadcasts into call events: an incoming call rings, is missed or ends
 * after it was answered; an outgoing call starts and ends. Subclasses override the events they
 * act on.
 */
public abstract class PhoneCallReceiver extends BroadcastReceiver {

    /** Kept across broadcasts, since each one brings a new receiver instance. */
    private static int lastState = TelephonyManager.CALL_STATE_IDLE;
    private static Date callStartTime;
    private static boolean isIncoming;
    private static String savedNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            return;
        }
        String stateText = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        int state = TelephonyManager.CALL_STATE_IDLE;
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateText)) {
            state = TelephonyManager.CALL_STATE_RINGING;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateText)) {
            state = TelephonyManager.CALL_STATE_OFFHOOK;
        }
        onCallStateChanged(context, state, number);
    }

    /**
     * Ringing starts an incoming call; off-hook without ringing before it starts an outgoing one;
     * idle ends the call, a missed one when it came straight from ringing.
     */
    private void onCallStateChanged(Context context, int state, String number) {
        if (state == lastState) {
            return;
        }
        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                isIncoming = true;
                callStartTime = new Date();
                savedNumber = number;
                onIncomingCallReceived(context, number, callStartTime);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                if (lastState != TelephonyManager.CALL_STATE_RINGING) {
                    isIncoming = false;
                    callStartTime = new Date();
                    onOutgoingCallStarted(context, savedNumber, callStartTime);
                }
                break;
            default:
                if (lastState == TelephonyManager.CALL_STATE_RINGING) {
                    onMissedCall(context, savedNumber, callStartTime);
                } else if (isIncoming) {
                    onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
                } else {
                    onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
                }
                break;
        }
        lastState = state;
    }

    /** An incoming call rings; nothing happens here. */
    protected void onIncomingCallReceived(Context ctx, String number, Date start) {
    }

    /** An answered incoming call ended; nothing happens here. */
    protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end) {
    }

    /** An outgoing call started; nothing happens here. */
    protected void onOutgoingCallStarted(Context ctx, String number, Date start) {
    }

    /** An outgoing call ended; nothing happens here. */
    protected void onOutgoingCallEnded(Context ctx, String number, Date start, Date end) {
    }

    /** An incoming call stopped ringing without being answered; nothing happens here. */
    protected void onMissedCall(Context ctx, String number, Date start) {
    }
}
