package com.ixvavel.gapp.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ixvavel.gapp.helpers.StatusNotifier;
import logging.Logger;

/**
 * Helper class to check network status
 */
public class NetworkReceiver extends BroadcastReceiver {
	public static final String TAG = Logger.buildTag("NetworkReceiver");

	private StatusNotifier networkHelper = StatusNotifier.getInstance();

	/**
	 * A broadcast without EXTRA_NO_CONNECTIVITY reads as false here, so listeners are told the
	 * device is connected.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// check whether user's device has any connection
		final boolean noConn = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

		// send message to listeners
		networkHelper.notifyListeners(!noConn);
	}
}
