/*
 * Handles the Play Store install-referrer broadcast. It URL-decodes the referrer extra, splits it
 * into key=value pairs and writes the value of the s4m_clicktoapp key to private shared
 * preferences under referrerId. Any exception raised along the way is logged at debug level and
 * swallowed.
 */
package com.dorvarix.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dorvarix.sevices.ServiceConstants;
import logging.Logger;

import java.net.URLDecoder;
import java.util.Observable;

/**
 * Receives the Play Store install referrer and stores its click-to-app id.
 */
public class S4MReferrerReceiver extends BroadcastReceiver {


	private  static final String INSTALL_REFERRER_ACTION = "com.android.vending.INSTALL_REFERRER";
	private static final String PREFS_NAME = "S4M_Shared_Prefs";


	public S4MReferrerReceiver() {
		
		Logger.debug("ReferrerReceiver.ReferrerReceiver()");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			// Broadcasts with any other action are ignored.
			if (intent == null || !intent.getAction().equals(INSTALL_REFERRER_ACTION)) {
				return;
			}
			String rawReferrer = intent.getStringExtra("referrer");

			if (rawReferrer == null) {
				return;
			}
			// Decoding comes first, so an encoded "%3D" or "%26" becomes a separator before
			// splitting.
			String referrer = URLDecoder.decode(rawReferrer, "UTF-8");

			Logger.debug("ReferrerReceiver.onReceive(Context, Intent)\nRaw referrer: " + rawReferrer
					+ "\nReferrer: " + referrer);

			// Select the value corresponding to key REFERRER_KEY in dedicated
			// string
			String[] params = null;
			if (referrer == null) {
				return;
			}

			params = referrer.split("&");
			String[] requestedValues = null;
			for (String param : params) {
				
				// For example, "utm_source=x&s4m_clicktoapp=abc" gives the pairs [utm_source, x]
				// and [s4m_clicktoapp, abc]. Only the second matches REFERRER_KEY, so "abc" is
				// saved.
				requestedValues = param.split("=");

				if (requestedValues == null) {
					return;
				}
				// A parameter with no "=" yields one element and is skipped. For "a=b=c", only "b"
				// is taken as the value.
				if (requestedValues.length < 2) {
					continue;
				}
				Logger.debug("Referrer : " + requestedValues[0]+ " := " + requestedValues[1]);
				String key = requestedValues[0];
				String value = requestedValues[1];


				if (key != null && value != null && key.equalsIgnoreCase(ServiceConstants.REFERRER_KEY)) {
					SharedPreferences prefs = getPreferences(context);
					if (prefs == null) {
						return;
					}
					// commit writes synchronously. If the key appears more than once, each match
					// overwrites the last, so the final one wins.
					prefs.edit().putString(ServiceConstants.REFERRER_ID_KEY, value).commit();
					Logger.info("Saved refferrerId: " + value);
				}
			}
		}
		catch (Exception e) {
			Logger.debug(e.toString());
		}
	}

	
	private static SharedPreferences getPreferences(Context context) {
		if (context != null) {
			return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		}
		return null;
	}

	/**
	 * hasChanged reports true regardless of setChanged or clearChanged calls.
	 */
	protected static class AlwaysChangedObservable extends Observable {
		@Override
		public boolean hasChanged() {
			return true;
		}
	}
}
