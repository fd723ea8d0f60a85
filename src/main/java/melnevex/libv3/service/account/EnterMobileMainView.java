/*
 * Runs an activation screen: the user types a number and submits it, and the screen redeems a
 * product for it through the shared API manager. Shorter inputs go through a mobile check that
 * either redeems directly, when the detected number matches, or requests a one-time password and
 * asks for it in a dialog; longer inputs are redeemed as an IMEI. A single progress dialog covers
 * the requests, and the request holder and currentRequest let the back button cancel work in
 * flight. Success returns result code 66 and finishes the screen.
 */
package melnevex.libv3.service.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import melnevex.lib.LibResources;
import melnevex.lib.data.MobileDetectClientInfo;
import melnevex.lib.data.RedeemInfo;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.AsyncRequest;
import melnevex.lib.service.ResultListener;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.ResultWithCode;
import melnevex.libv3.AppResources;

public class EnterMobileMainView extends Activity
{
	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog, together with
	 * PROGRESS_DIALOG below.
	 */
	private static final int PASSWORD_DIALOG = 2;

	private EditText mobileInput;
	private Button submitButton;
	private TextView statusText;

	private ProgressDialog progressDialog;
	/**
	 * The most recently started request; the back button cancels it while the progress dialog is
	 * showing.
	 */
	private AsyncRequest<?> currentRequest;
	private static final int PROGRESS_DIALOG = 1;
	/**
	 * Bound to the thread that creates the activity, the main thread, so runnables posted from
	 * request callbacks run there and can touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * Input captured on each submit; the mobile-check callback compares the detected number
	 * against it.
	 */
	private String mobileNumber = "";
	private EditText passwordInput;

	/**
	 * Keeps one slot per request kind so every held request can be cancelled in one call.
	 */
	private class RequestHolder
	{
		AsyncRequest<MobileDetectClientInfo> mobileInfoRequest;
		AsyncRequest<ResultWithCode> passwordRequest;
		AsyncRequest<RedeemInfo> redeemRequest;

		void cancelRequests()
		{
			if (mobileInfoRequest != null)
				mobileInfoRequest.cancel();

			if (passwordRequest != null)
				passwordRequest.cancel();

			if (redeemRequest != null)
				redeemRequest.cancel();

			// Cleared after cancelling so a later cancel does not reach requests that have already
			// been dealt with.
			mobileInfoRequest = null;
			passwordRequest = null;
			redeemRequest = null;
		}
	}

	private RequestHolder requests = new RequestHolder();

	@Override
	public void onBackPressed()
	{
		// Once the progress dialog has been created the field is never set back to null, so from
		// then on only currentRequest is cancelled, and only while the dialog shows; before that
		// every held request is cancelled.
		if (progressDialog != null)
		{
			if (progressDialog.isShowing() && currentRequest != null)
				currentRequest.cancel();
		}
		else
		{
			requests.cancelRequests();
		}

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.enterMobileMain);

		bindViews();
	}

	private void bindViews()
	{
		mobileInput = (EditText) findViewById(AppResources.ViewIds.mobileInput);
		statusText = (TextView) findViewById(AppResources.ViewIds.statusText);

		submitButton = (Button) findViewById(AppResources.ViewIds.submitButton);
		submitButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mobileNumber = mobileInput.getText().toString();
				// Inputs under 14 characters are treated as a mobile number and checked first; 14
				// or more go straight to IMEI redemption. For example a 10-digit number takes the
				// check path and a 15-digit IMEI the IMEI path.
				if (mobileNumber == null || mobileNumber.length() < 14)
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							verifyMobile();
						}
					});
				else
					activateImei(mobileNumber);
			}
		});
	}

	private void verifyMobile()
	{
		showProgress("Activateing. Please wait...");

		// currentRequest is set after start, so a back press in between cancels the previous
		// request instead.
		requests.mobileInfoRequest = ApiManager.getInstance().getApi().mobileDetectClientInfo();
		requests.mobileInfoRequest.setListener(new ResultListener<MobileDetectClientInfo>()
		{
			@Override
			public void onResult(final ServiceResult<MobileDetectClientInfo> result)
			{
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// On success the progress dialog stays up, since the password request or
						// redemption that follows hides it when it ends.
						if (result.isSuccess())
						{
							MobileDetectClientInfo clientInfo = result.getData();
							String operator = clientInfo.getOperator();
							String mobile = clientInfo.getMSISDN();

							// No detected number or an operator other than AIS (in any case) needs
							// a one-time password; a detected number equal to the typed one
							// redeems with no password; a different number also falls back to the
							// password.
							if (mobile == null || mobile.isEmpty() || !operator.equalsIgnoreCase("AIS"))
								checkPasswordRequired(mobileNumber);
							else if (mobile.equals(mobileNumber))
								EnterMobileMainView.this.activateMobile(mobile, null);
							else
								checkPasswordRequired(mobileNumber);
						}
						else
						{
							hideProgressDialog();
							Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}

			@Override
			public void onCancelled()
			{
			}
		});

		requests.mobileInfoRequest.start(getApplicationContext());
		currentRequest = requests.mobileInfoRequest;
	}

	private void checkPasswordRequired(String mobileNumber)
	{
		// Asks the service to send a one-time password to the number; on success the password
		// dialog opens so the user can type it.
		requests.passwordRequest = ApiManager.getInstance().getApi().mobileRequestOnetimePassword(mobileNumber);
		requests.passwordRequest.setListener(new ResultListener<ResultWithCode>()
		{
			@Override
			public void onResult(final ServiceResult<ResultWithCode> result)
			{
				// Hidden before the outcome is posted, so the dialog closes whatever the result.
				hideProgressDialog();
				handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (result.isSuccess())
						{
							ResultWithCode requestPasswordResult = result.getData();
							// Two levels of success: the outer result reports whether the call
							// went through, this one the service's answer; each failure shows its
							// own message.
							if (requestPasswordResult.isSuccess())
							{
								showDialog(PASSWORD_DIALOG);
							}
							else
							{
								Toast.makeText(getApplicationContext(), requestPasswordResult.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				});

			}

			@Override
			public void onCancelled()
			{

			}
		});

		requests.passwordRequest.start(getApplicationContext());
		currentRequest = requests.passwordRequest;
	}

	private void activateMobile(String mobile, String password)
	{
		// Joins version, number and optional password with semicolons, e.g. number "0812345678"
		// with password "1234" gives "1.0;0812345678;1234", and without a password
		// "1.0;0812345678".
		String seriesLot = "1.0;" + mobile + (password == null ? "" : ";" + password);

		requests.redeemRequest = ApiManager.getInstance().getApi().redeemProduct(seriesLot, "", "AIS_F1");
		requests.redeemRequest.setListener(new ResultListener<RedeemInfo>()
		{
			@Override
			public void onResult(ServiceResult<RedeemInfo> result)
			{
				hideProgressDialog();
				if (result.isSuccess())
				{
					RedeemInfo redeemInfo = result.getData();
					// Success hands result code 66 to the starting activity and closes the screen;
					// a refusal keeps the screen open with the message in red.
					if (redeemInfo.isSuccess())
					{
						Toast.makeText(getApplicationContext(), redeemInfo.getMessage(), Toast.LENGTH_LONG).show();
						statusText.setTextColor(Color.GREEN);
						statusText.setText(redeemInfo.getMessage());
						EnterMobileMainView.this.setResult(66);
						EnterMobileMainView.this.finish();
					}
					else
					{
						statusText.setTextColor(Color.RED);
						statusText.setText(redeemInfo.getMessage());
						Toast.makeText(getApplicationContext(), redeemInfo.getMessage(), Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onCancelled()
			{

			}
		});

		// On the direct path from verifyMobile the dialog is still showing, so it is shown only
		// when it is not up already, as when the password dialog starts this.
		if (progressDialog != null)
		{
			if (!progressDialog.isShowing())
				showProgress("Activateing. Please wait...");
		}
		else
			showProgress("Activateing. Please wait...");

		requests.redeemRequest.start(getApplicationContext());
		currentRequest = requests.redeemRequest;
	}

	private void activateImei(String imei)
	{
		showProgress("Activateing. Please wait...");

		// The mobile slot is left empty, so an IMEI x becomes "1.0;;x", sent under its own product
		// code.
		AsyncRequest<RedeemInfo> request = ApiManager.getInstance().getApi().redeemProduct("1.0;;" + imei, "", "AIS_F1_IMEI");

		request.setListener(new ResultListener<RedeemInfo>()
		{
			@Override
			public void onResult(ServiceResult<RedeemInfo> result)
			{
				if (result.isSuccess())
				{
					RedeemInfo info = result.getData();
					if (info.isSuccess())
					{
						Toast.makeText(getApplicationContext(), info.getMessage(), Toast.LENGTH_SHORT).show();
						EnterMobileMainView.this.setResult(66);
						EnterMobileMainView.this.finish();
					}
					else
					{
						Toast.makeText(getApplicationContext(), info.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					// A failed call shows a generic message rather than the service's own.
					Toast.makeText(getApplicationContext(), "connection problem", Toast.LENGTH_SHORT).show();
				}
				// Hidden after the outcome is handled, in every branch.
				hideProgressDialog();
			}

			@Override
			public void onCancelled()
			{

			}
		});

		// Held only in this local variable, so it is not stored in requests or currentRequest.
		request.start(getApplicationContext());
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
			case PROGRESS_DIALOG:

				// Built once and reused; the dismiss listener removes the managed dialog, so the
				// next showDialog calls back here and gets the same instance.
				if (progressDialog == null)
				{
					progressDialog = new ProgressDialog(this);
					progressDialog.setCancelable(true);
					progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
					{
						@Override
						public void onDismiss(DialogInterface dialog)
						{
							removeDialog(PROGRESS_DIALOG);
						}
					});
				}

				return progressDialog;
			case PASSWORD_DIALOG:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Please enter password");

				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = inflater.inflate(LibResources.Layout.passwordDialog, null);
				// The message line is hidden, leaving only the password field and the confirm
				// button.
				TextView messageView = (TextView) view.findViewById(AppResources.ViewIds.messageText);
				messageView.setVisibility(View.GONE);
				passwordInput = (EditText) view.findViewById(AppResources.ViewIds.passwordInput);
				Button submitButton = (Button) view.findViewById(AppResources.ViewIds.confirmButton);
				submitButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						handler.post(new Runnable()
						{
							public void run()
							{
								String passwordText = passwordInput.getText().toString();
								if (passwordText != null && !passwordText.isEmpty())
								{
									// Reads the number from the input field at confirm time and
									// redeems with it and the password; an empty password only
									// shows a prompt.
									activateMobile(mobileInput.getText().toString(), passwordText);
								}
								else
								{
									Toast.makeText(getApplicationContext(), "Please enter password", Toast.LENGTH_LONG).show();
								}
							}
						});
					}
				});

				builder.setView(view);
				return builder.create();
		}

		// Unknown ids yield no dialog.
		return null;
	}

	private void showProgress(String message)
	{
		// showDialog must come first: on the first call it runs onCreateDialog, which creates
		// progressDialog before setMessage uses it.
		showDialog(PROGRESS_DIALOG);
		progressDialog.setMessage(message);
	}

	private void hideProgressDialog()
	{
		// Dismissing fires the listener set in onCreateDialog, which removes the managed dialog.
		if (progressDialog != null && progressDialog.isShowing())
			dismissDialog(PROGRESS_DIALOG);
	}
}
