/*
 * Base for the app's activities: onCreate starts crash reporting, builds a loading progress dialog
 * and opens the private "ixvavel" preferences store, all kept in fields for subclasses. onStart
 * and onStop set isStarted and log to Crashlytics. showPurchaseResult reads isStarted, so a
 * purchase result that arrives while the activity is stopped shows nothing.
 */
package com.ixvavel.gapp.ui;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import com.crashlytics.android.Crashlytics;
import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.HttpResult;

public abstract class BaseActivity extends BaseAppActivity {
	private static final String TAG = BaseActivity.class.getSimpleName();
	protected static final String ACTION_OPEN = "open";
	protected static final String ACTION_BUY = "buy";
	protected static final String ACTION_SUBSCRIBE = "subscribe";

	protected SharedPreferences preferences;
	protected ActionBar actionBar;
	protected String[] options;
	protected ProgressDialog progressDialog;
	/**
	 * True only between onStart and onStop, so dialogs are not raised over a stopped activity.
	 */
	protected boolean isStarted;

	protected void showPurchaseResult(HttpResult result) {
		if (!isStarted) {
			return;
		}

		// Only a status code of -1 picks the failure message; any other value, 404 or 500
		// included, picks the success message.
		String msg = (result.statusCode != -1)
				? getString(AppResources.StringRes.PURCHASE_SUCCESS)
				: getString(AppResources.StringRes.PURCHASE_FAILED);
		DialogHelper.showMessageDialog(this, "Lumora", msg, null);
	}

	@Override
	public void finishWithAnimation() {
		finish();
		// The transition is set right after finish() so the closing screen uses the app's enter
		// and exit animations instead of the default one.
		overridePendingTransition(AppResources.AnimRes.ENTER, AppResources.AnimRes.EXIT);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Crashlytics.start(this);
		// The dialog is built but not shown; subclasses show and dismiss it.
		progressDialog = DialogHelper.createProgressDialog(this, getString(AppResources.StringRes.PROGRESS_LOADING));
		// Mode 0 opens the "ixvavel" preferences file in private mode.
		preferences = getSharedPreferences("ixvavel", MODE_PRIVATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Crashlytics.log(TAG + " starting");
		isStarted = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Crashlytics.log(TAG + " stopping");
		isStarted = false;
	}
}
