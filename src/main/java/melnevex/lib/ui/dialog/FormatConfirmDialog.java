/*
 * Confirmation dialog that wipes local storage once the user types the exact confirmation word. A
 * confirm click checks the input, resets the signed-in user's data for registered sessions, stops
 * image loading, shows a progress dialog, and then on a new thread deletes the storage root, calls
 * the reset callback and dismisses itself. The callback and background colour are kept in static
 * fields set by newInstance, so they are shared by every instance and must be set before the view
 * is built.
 */
package melnevex.lib.ui.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Observable;

import res.ImageOptions;
import melnevex.lib.AppResources;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.ookbeeme.service.UserSession;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.MelnevexApiService;

public class FormatConfirmDialog extends AnalyticsFragment 
{
	private EditText confirmInput;
	private ProgressDialog progressDialog;
	private static ResetCallback callback;
	private static int themeColor;

	public interface ResetCallback 
	{
		public void onReset();
	}

	private void bindViews(View v) 
	{
		// The cancel and confirm buttons share one listener, which tells them apart by view id.
		confirmInput = (EditText) v.findViewById(AppResources.IdRes.e8);
		View confirmContainer = v.findViewById(AppResources.IdRes.d4);
		confirmContainer.setBackgroundColor(themeColor);
		Button cancel = (Button) v.findViewById(AppResources.IdRes.R);
		cancel.setOnClickListener(clickListener);
		Button confirm = (Button) v.findViewById(AppResources.IdRes.S);
		confirm.setOnClickListener(clickListener);
	}
	
	/**
	 * Overwrites the static callback and colour, so creating a second dialog changes them for any
	 * dialog still open.
	 */
	public static FormatConfirmDialog newInstance(ResetCallback callback, int themeColor) 
	{
		FormatConfirmDialog.callback = callback;
		FormatConfirmDialog.themeColor = themeColor;
		return new FormatConfirmDialog();
	}
	
	private void showProgress(String message) 
	{
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(message);
		progressDialog.show();
	}
	
	/**
	 * Pending API work is cancelled at once; the rest is posted to a Handler on the calling
	 * thread's looper, so it runs after this click handling returns.
	 */
	private void resetUserData() 
	{
		ApiManager.getInstance().getApi().cancelPending(false);
		final Handler handler = new Handler();
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				ApiManager.getInstance().newRequest("d", false);
				ApiManager.getInstance().getApi().setState(MelnevexApiService.SessionState.Empty);
				StorageUtil.setSdCardReady(false);
				// Removes the user and token files from the primary directory and an older token
				// file from app storage before logging in as a guest without an author profile.
				File usercard = new File(StorageUtil.getPrimaryDir(),"user.txt");
				usercard.delete();
				
				File tokencard = new File(StorageUtil.getPrimaryDir(),"token.txt");
				tokencard.delete();
				
				File oldtokencard = new File(getActivity().getFilesDir(),"token.ob");
				oldtokencard.delete();
				
				UserSession2.getInstance().loginUser(new UserSession("Guest"), new AuthorInfo(), false);
			}
		});
	}
	
	private void finishFormat()
	{
		// Deletes the whole primary storage root, then closes the progress dialog shown by
		// confirmReset.
		CacheFileUtils.deleteRecursively(StorageUtil.getPrimaryRoot());
		progressDialog.dismiss();
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() 
	{
		/**
		 * Confirm reset by typing "Yes" in the edit text
		 */
		private void confirmReset() 
		{
			// The comparison is case-sensitive and exact, so "yes" or "Yes " is rejected with an
			// error on the field.
			if (TextUtils.equals(confirmInput.getText().toString(), "Yes")) 
			{
				confirmInput.setError(null);
				// Guest sessions skip the user reset; storage is wiped for everyone.
				if (UserSession2.getInstance().getSession().isRegistered()) 
				{
					resetUserData();
				}
				// Image loading stops before the worker thread starts deleting the storage root.
				ImageLoader.getInstance().stop();
				showProgress("Please wait formating...");
				// Deletion, the callback and the dismiss all run on this new thread rather than on
				// the thread handling the click.
				new Thread(new Runnable() 
				{
					@Override
					public void run()
					{
						finishFormat();
						if (callback != null)
						{
							callback.onReset();
						}
						FormatConfirmDialog.this.dismiss();
					}
				}).start();
			} 
			else 
			{
				confirmInput.setError("Your input is not match. Please try again");
			}
		}

		@Override
		public void onClick(View v) 
		{
			if (v.getId() == AppResources.IdRes.S) 
			{
				confirmReset();
			} 
			else if (v.getId() == AppResources.IdRes.R) 
			{
				FormatConfirmDialog.this.dismiss();
			}
		}
	};
	
	@Override
	protected String getScreenName() 
	{
		return null;
	}
	
	@Override
	protected void trackScreen() 
	{
	}

	// The dialog inflates its own view in onCreateView, so there is no content frame to refill.
	@Override
	protected void rebuildContent()
	{
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// The style must be set before super.onCreateDialog builds the dialog for it to take
		// effect.
		setStyle(STYLE_NO_TITLE, ImageOptions.Style.j4);
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Only the two buttons close the dialog; a touch outside it does nothing.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View v = inflater.inflate(AppResources.Layout.H, container);
		bindViews(v);
		return v;
	}

	@Override
	public void update(Observable observable, Object data)
	{
	}
}
