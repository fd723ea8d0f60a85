/*
 * Joins the bodies of all SMS PDUs in a received broadcast, in array order, into one string and
 * hands it to the single static listener set through setListener.
 */
package melnevex.lib.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import melnevex.lib.ui.listener.LinkClickListener;

public class ObSmsReciever extends BroadcastReceiver {
	/**
	 * Static, so a listener set elsewhere reaches each receiver instance the system creates; while
	 * it is null the joined text is dropped.
	 */
	private static LinkClickListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();

		if(bundle!=null) {

			// Each PDU holds one part of the message, so a multipart SMS arrives as several
			// entries that the loop joins.
			final Object[] pdusObj = (Object[]) bundle.get("pdus");
			String messages = "";

			SmsMessage[] msgs = new SmsMessage[pdusObj.length];

			for (int i = 0; i < msgs.length; i++) {
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
				messages += msgs[i].getMessageBody().toString();
			}

			if(listener!=null)
				listener.onLinkClick( messages );


		}
	}

	public static void setListener(LinkClickListener listener) {
		ObSmsReciever.listener = listener;
	}

}
