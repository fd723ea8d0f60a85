/*
 * Preference screen that shows the stored account name and email, the app version, and entries for
 * logout, sharing, rating, support and redeeming a code. Redeem and logout first check
 * connectivity, show a progress dialog, run their network call on the thread pool and handle the
 * HttpResult on the main thread. Either can finish the activity with RESULT_OK; redeem also adds a
 * "url" extra. The visible flag, set in onStart and cleared in onStop, decides whether redeem
 * results and error dialogs are still shown.
 */
package com.ixvavel.gapp.ui;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.ixvavel.gapp.ApiClient;
import com.ixvavel.gapp.HttpResult;
import com.ixvavel.gapp.R;
import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends PreferenceActivity {
	private ProgressDialog progressDialog;
	private SharedPreferences prefs;
	/**
	 * Guards async callbacks: results that arrive after onStop are dropped, including the progress
	 * dialog dismissal; the logout result alone is still handled then.
	 */
	private boolean visible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Crashlytics.start(this);

		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
					| ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE);
		}

		// Account fields and device_id are read from the private "ixvavel" preferences file; a
		// missing name or email shows as an empty string.
		prefs = getSharedPreferences("ixvavel", MODE_PRIVATE);
		// One progress dialog is created here and reused by both redeem and logout.
		progressDialog = DialogHelper.createProgressDialog(this, getString(R.string.loading_prompt));
		addPreferencesFromResource(R.xml.preferences);

		// account name
		Preference accNamePref = findPreference("pref_account");
		accNamePref.setTitle(prefs.getString("account_name", ""));
		accNamePref.setSummary(prefs.getString("account_email", ""));

		// logout
		findPreference("pref_logout").setOnPreferenceClickListener(new Preference.
				OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				logout();
				return true;
			}
		});

		// version
		findPreference("pref_version").setSummary(AppUtils.getVersionName(this));
		findPreference("pref_share").setOnPreferenceClickListener(new Preference.
				OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				shareApp();
				return true;
			}
		});
		findPreference("pref_rate").setOnPreferenceClickListener(new Preference.
				OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				rateApp();
				return true;
			}
		});
		findPreference("pref_contact").setOnPreferenceClickListener(new Preference.
				OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				openSupport();
				return true;
			}
		});
		findPreference("pref_redeem").setOnPreferenceClickListener(new Preference.
				OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				showRedeemDialog();
				return true;
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Every menu item is reported as handled, but only the home button acts, by going back.
		if (itemId == android.R.id.home) {
			super.onBackPressed();
		}
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		Crashlytics.log("Starting SettingsActivity");
		visible = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		Crashlytics.log("Stopping SettingsActivity");
		visible = false;
	}

	private void showRedeemDialog() {
		DialogHelper.showNoteInputDialog(this, new DialogHelper.NoteSubmitListener() {
			@Override
			public void submit(String text) {
				redeemCode(text);
			}
		});
	}

	private void redeemCode(final String code) {
		if (!AppUtils.isOnline(SettingsActivity.this)) {
			// Being offline is reported as status -1, which showError turns into the server_error
			// message.
			showError(new HttpResult(-1));
			return;
		}

		progressDialog.show();

		// executeOnExecutor with the thread pool runs the task in parallel instead of on
		// AsyncTask's serial default executor.
		new AsyncTask<Void, Void, HttpResult>() {
			@Override
			protected HttpResult doInBackground(Void... params) {
				ApiClient app = ApiClient.getInstance();
				return app.activateCode(code);
			}

			@Override
			protected void onPostExecute(HttpResult httpResult) {
				if (!visible) return;

				progressDialog.dismiss();
				handleResponse(httpResult);
			}

			public void start() {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}.start();
	}

	private void showError(HttpResult result) {
		if (!visible) return;

		// display appropriate message
		String message;
		// Only -1 selects server_error; any other code, for example -2 or 500, gets try_again.
		if (result.statusCode == -1) {
			message = getString(R.string.server_error);
		} else {
			message = getString(R.string.try_again);
		}

		// show error dialog
		DialogHelper.showMessageDialog(this, "Brightshelf", message, null);
	}

	private void handleResponse(HttpResult result) {
		switch (result.statusCode) {
			case 200:
                // parse title and url from the response
                try {
                    // A 200 body must be JSON with "title" and "url"; a parse failure or a missing
                    // key is only printed, so the user sees no dialog.
                    JSONObject obj = new JSONObject(result.body());

                    // get values from object
                    String title = obj.getString("title");
					final String url = obj.getString("url");

					// Tapping the dialog button hands the url back to the caller through
					// returnUrl, which finishes the screen.
					DialogHelper.showTitledDialog(this, null, title, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							returnUrl(url);
						}
					});
                } catch (JSONException e) {
                    e.printStackTrace();
                }
				break;
			// 405 and 406 share the same title and differ only in the message shown.
			case 405:
				// invalid code
				DialogHelper.showMessageDialog(this, "Brightshelf - " + getString(R.string.invalid_code_tittle),
						getString(R.string.invalid_code_message), null);
				break;
			case 406:
				// code already used
				DialogHelper.showMessageDialog(this, "Brightshelf - " + getString(R.string.invalid_code_tittle),
						getString(R.string.code_used_message), null);
				break;
			default:
				// other cases
				showError(result);
				break;
		}
	}

	/**
	 * Open support website
	 */
	private void openSupport() {
		// Opens the support page in WebViewActivity with the custom swipe animation.
		Intent i = new Intent(this, WebViewActivity.class);
		i.putExtra("url", "http://app.example/support.html");
		startActivity(i);
		overridePendingTransition(R.anim.swipe_in, R.anim.swipe_out);
	}

	private void logout() {
		if (!AppUtils.isOnline(SettingsActivity.this)) {
			showError(new HttpResult(-1));
			return;
		}

		progressDialog.show();

		// deregister the device in background
		new AsyncTask<Void, Void, HttpResult>() {
			@Override
			protected HttpResult doInBackground(Void... params) {
				// A missing device_id skips the server call and yields status -2, which reaches
				// showError as a try_again message.
				String deviceId = prefs.getString("device_id", null);
				if (deviceId == null) return new HttpResult(-2);

				ApiClient app = ApiClient.getInstance();
				return app.deregisterDevice(deviceId);
			}

			@Override
			protected void onPostExecute(HttpResult result) {
				// Handled while the screen is stopped too, so a user who returns finds the session cleared.
				if (isDestroyed()) return;

				// Even when deregistration fails, the session is cleared and the activity finishes
				// with RESULT_OK; the error dialog appears only while the screen is visible.
				progressDialog.dismiss();
				if (result.statusCode != 200) {
					showError(result);
				}

				// clear session data
				LaneContentManager laneContent = new LaneContentManager(SettingsActivity.this);
				laneContent.clearSession();

				setResult(RESULT_OK);
				finish();
			}

			public void start() {
				super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}.start();
	}

	private void rateApp() {
		// The market: scheme needs an installed store app; without one, the
		// ActivityNotFoundException is only printed.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Open share menu to share app to other social media
	 */
	private void shareApp() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		String theApp = getString(R.string.app_name);
		String comment = theApp + " on Android";
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, comment);
		String extraText = comment + ": https://play.google.com/store/apps/details?id=com.ixvavel.gapp";
		sendIntent.putExtra(Intent.EXTRA_TEXT, extraText);

		// resolveActivity returns null when no app handles ACTION_SEND, so in that case nothing is
		// shown instead of startActivity throwing.
		if (sendIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(Intent.createChooser(sendIntent, "Tell via"));
		}
	}

	/**
	 * Returns the url to the caller as a "url" extra with RESULT_OK and closes the screen.
	 */
	private void returnUrl(String url) {
		Intent intent = new Intent();
		intent.putExtra("url", url);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK is ignored; an OK result for request 104 passes its
		// "url" extra straight back through returnUrl.
		if (resultCode != RESULT_OK) return;

		switch (requestCode) {
			case 104:
                returnUrl(data.getStringExtra("url"));
		}
	}
}
