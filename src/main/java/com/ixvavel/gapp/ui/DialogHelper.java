/*
 * Static helpers that build the app's dialogs and progress views; no state is kept between calls.
 * Each dialog method fills an AlertDialog.Builder with a fixed theme, title, body and buttons,
 * then creates and shows it at once, so callers must pass a Context that can host a window. The
 * three text-input dialogs inflate the same input layout and hand the trimmed text to a listener,
 * either on Enter key release or on the positive button. The progress dialog and progress wheel
 * are returned unshown for the caller to place.
 */
package com.ixvavel.gapp.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.AppResources.Id;
import com.ixvavel.gapp.AppResources.Layout;
import com.ixvavel.gapp.AppResources.StringRes;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.PriceInfo2;
import com.ixvavel.gapp.models.Publication;
import com.ixvavel.gapp.ui.widget.ProgressWheel;
import logging.Logger;

import java.util.ArrayList;

public class DialogHelper {

	private static final String TAG = Logger.tagOf(DialogHelper.class);
	public interface ItemCallback {
		void onItemResult(PriceInfo2 item, boolean result);
	}
	public interface TextSubmitListener {
		void submit(String text);
	}
	/**
	 * Same shape as TextSubmitListener but a separate type, so showNoteInputDialog takes only this
	 * listener and the other input dialogs take only TextSubmitListener.
	 */
	public interface NoteSubmitListener {
		void submit(String text);
	}
	/**
	 * Returns the dialog without showing it; BaseActivity builds one this way in onCreate.
	 */
	public static ProgressDialog createProgressDialog(Context ctx, String message) {
		ProgressDialog progressDialog = new ProgressDialog(ctx,
				ProgressDialog.THEME_DEVICE_DEFAULT_DARK);
			progressDialog.setMessage(message);
		return progressDialog;
	}

	public static ProgressWheel createProgressWheel(Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		
		// The bar is 4.5 dp scaled by screen density and truncated to whole pixels, e.g. 9 px at
		// density 2.0 and 13 px at density 3.0.
		int barWidth = (int) (4.5f * metrics.density);
		
		ProgressWheel wheel = new ProgressWheel(context, null);
		wheel.setBarColor(resources.getColor(AppResources.Color.PROGRESS_BAR));
		
		wheel.setBarWidth(barWidth);
		wheel.setRimColor(resources.getColor(AppResources.Color.PROGRESS_RIM));
		
		// The rim is 0.75 dp; at density 1.0 this truncates to 0 px, at density 3.0 to 2 px.
		int rimWidth = (int) (0.75f * metrics.density);
		wheel.setRimWidth(rimWidth);
		wheel.spin();
		wheel.setSpinSpeed(5);
		
		// Set the layout
		int layoutSize = (int) (60 * metrics.density);
		// A 60 dp square, e.g. 180 px at density 3.0; the centering rules take effect only when
		// the wheel is added to a RelativeLayout.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			layoutSize, layoutSize);
		
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		wheel.setLayoutParams(params);
		
		return wheel;
	}

	public static void showBlankDialog(final Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_HOLO_LIGHT);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so the layout's root loses any layout params it declares and
		// the dialog sizes it.
		View layout = inflater.inflate(Layout.DIALOG_BLANK, null);
		TextView blankText = (TextView) layout.findViewById(Id.BLANK_TEXT);

		blankText.setText("");
		String dialogTitle = context.getString(StringRes.TITLE_BLANK);
		builder.setTitle(dialogTitle);
		builder.setView(layout);
		// A null listener means Cancel only closes the dialog.
		builder.setNegativeButton(StringRes.CANCEL, null);
		builder.create().show();
	}

	

	/**
	 * The OK button is labelled with the literal "OK" rather than a string resource; a null
	 * okListener makes it just close the dialog.
	 */
	public static void showMessageDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
						AlertDialog.THEME_DEVICE_DEFAULT_DARK);
			builder.setTitle(title);
			builder.setMessage(message);
			builder.setPositiveButton("OK", okListener);
			builder.create().show();
	}

	/**
	 * Tells the user the lane's files could not be fetched because the network failed.
	 */
	public static void showNetworkError(Context context) {
		// No OK listener is passed, so the button only closes the dialog.
		showMessageDialog(context, context.getString(StringRes.network_error_title),
				context.getString(StringRes.network_error_message), null);
	}

	/**
	 * Tells the user the lane service refused or failed a request.
	 */
	public static void showServerError(Context context) {
		// As with the network error, the button only closes the dialog.
		showMessageDialog(context, context.getString(StringRes.server_error),
				context.getString(StringRes.try_again), null);
	}

	public static void showItemDialog(Context context, Publication publication,
					LaneInfo lane, DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
						AlertDialog.THEME_DEVICE_DEFAULT_DARK);
			builder.setTitle(publication.name);
			// The body is the resource text, a space, the lane title and a period, e.g. "<message>
			// Lane 3.".
			String body = context.getString(StringRes.ITEM_DIALOG_MESSAGE) + " " + lane.title + ".";		
			builder.setMessage(body);
			// OK runs okListener and closes; Cancel only closes.
			builder.setPositiveButton(StringRes.OK, okListener);
			builder.setNegativeButton(StringRes.CANCEL, null);
			builder.create().show();
	}

	public static void showTextInputDialog(Context context,
			String existingText, final TextSubmitListener callback) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(Layout.DIALOG_TEXT_INPUT, null);
		final EditText editText = (EditText) layout
				.findViewById(Id.INPUT_TEXT);
		// Pre-fills the field so the user edits the existing text rather than typing anew.
		editText.setText(existingText);

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
								AlertDialog.THEME_HOLO_LIGHT);

			String title = "Verdalo - " + context.getResources().getString(StringRes.TEXT_INPUT_TITLE);
			builder.setTitle(title);
			builder.setView(layout);
			builder
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent e) {
							// Only the release of Enter submits, so the press and release of one
							// key send the text once; the listener then dismisses the dialog
							// itself because no button was used.
							if (keyCode == KeyEvent.KEYCODE_ENTER
									&& e.getAction() == KeyEvent.ACTION_UP) {
								String input = editText.getText().toString()
										.trim();
								callback.submit(input);
								dialog.dismiss();
								return true;
							} else {
								// Returning false lets every other key reach its usual handling.
								return false;
							}
						}
					});
			builder.setPositiveButton(StringRes.SUBMIT,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String input = editText.getText().toString().trim();
							// The text is trimmed, so "  hi  " reaches the callback as "hi" and
							// blank input as ""; the dialog closes by itself after a button click.
							callback.submit(input);
						}
					});

			// Dismiss closes the dialog without calling the callback.
			builder.setNegativeButton(StringRes.DISMISS, null);

			builder.create().show();
	}

	/// <summary>
	/// Show titled prompt input
	/// </summary>
	/// <param name="title">Prompt title.</param>
	/// <param name="existingText">Placehold text when editing.</param>
	/// <param name="callback">Submit result.</param>
	public static void showTitledTextInputDialog(Context context, String title,
			String existingText, final TextSubmitListener callback) {
		// Same flow as showTextInputDialog, except the caller's title is used as given with no
		// prefix.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(Layout.DIALOG_TEXT_INPUT, null);
		final EditText editText = (EditText) layout
				.findViewById(Id.INPUT_TEXT);
		editText.setText(existingText);

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
								AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle(title);
			builder.setView(layout);
			builder
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent e) {
							if (keyCode == KeyEvent.KEYCODE_ENTER
									&& e.getAction() == KeyEvent.ACTION_UP) {
								String input = editText.getText().toString()
										.trim();
								callback.submit(input);
								dialog.dismiss();
								return true;
							} else {
								return false;
							}
						}
					});
			builder.setPositiveButton(StringRes.SUBMIT,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String input = editText.getText().toString().trim();
							callback.submit(input);
						}
					});

			builder.setNegativeButton(StringRes.DISMISS, null);

			builder.create().show();
	}

	public static void showReachLimitDialog(Context context){
				// Logged before the dialog is built, so the log appears even if showing the dialog
				// fails.
				Logger.log(TAG, "Showing reach limited membership items");
				AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				
				String excersizeTitle = context.getResources().getString(StringRes.REACH_LIMIT_TITLE);
				String excersizeMessage = context.getResources().getString(StringRes.REACH_LIMIT_MESSAGE);
				builder.setTitle(excersizeTitle);
				builder.setMessage(excersizeMessage);
				// The dialog has only a Close button and no callback.
				builder.setNegativeButton(StringRes.CLOSE, null);
				builder.create().show();
	}
	
	public static void showMembershipDialog(Context context){
				// Same as showReachLimitDialog with the membership strings and no log line.
				AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
				
				String excersizeTitle = context.getResources().getString(StringRes.MEMBERSHIP_TITLE);
				String excersizeMessage = context.getResources().getString(StringRes.MEMBERSHIP_MESSAGE);
				builder.setTitle(excersizeTitle);
				builder.setMessage(excersizeMessage);
				builder.setNegativeButton(StringRes.CLOSE, null);
				builder.create().show();
	}
	
	public static void showNoteInputDialog(Context context,
			final NoteSubmitListener callback) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Unlike the other input dialogs, the field is not pre-filled, so each note starts empty.
		View layout = inflater.inflate(Layout.DIALOG_TEXT_INPUT, null);
		final EditText editText = (EditText) layout
				.findViewById(Id.INPUT_TEXT);

		AlertDialog.Builder builder = new AlertDialog.Builder(context,
								AlertDialog.THEME_HOLO_LIGHT);

			builder.setTitle("Verdalo - " + context.getResources().getString(StringRes.NOTE));
			builder.setView(layout);
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent e) {
							if (keyCode == KeyEvent.KEYCODE_ENTER && e.getAction() == KeyEvent.ACTION_UP) {
								String input = editText.getText().toString().trim();
								callback.submit(input);
								dialog.dismiss();
								return true;
							} else {
								return false;
							}
						}
					});
			// The positive button reuses the NOTE string that also ends the title.
			builder.setPositiveButton(StringRes.NOTE,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String input = editText.getText().toString().trim();
							callback.submit(input);
						}
					});

			builder.setNegativeButton(StringRes.DISMISS, null);

			builder.create().show();
	}
	
	/**
	 * A null or whitespace-only title is replaced by the default title; the message is the one
	 * the caller passes.
	 */
	public static void showTitledDialog(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
						AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		// A title of "   " trims to length 0 and is replaced; a title like " A " is kept
		// untrimmed, spaces included.
		String finalTitle = (title==null || title.trim().length()==0) 
				? "Verdalo - " + context.getString(StringRes.DEFAULT_TITLE)
				: title;
		builder.setTitle(finalTitle);
		String body = message;		
		builder.setMessage(body);
		builder.setPositiveButton(StringRes.OK, okListener);
		builder.setNegativeButton(StringRes.CANCEL, null);
		builder.create().show();
	}
	
	/**
	 * Each row shows an app's label and icon from the PackageManager; a tap passes the row's index
	 * in resolveInfoList to the listener.
	 */
	public static void showAppChooserDialog(final Context context, final ArrayList<ResolveInfo> resolveInfoList, final DialogInterface.OnClickListener listener) {
		final PackageManager packageManager = context.getPackageManager();
		final ArrayAdapter<ResolveInfo> adapter = new ArrayAdapter<ResolveInfo>(context, 
						android.R.layout.select_dialog_item, 
						android.R.id.text1, 
						resolveInfoList) {
			 public View getView(int position, View convertView, ViewGroup parent) {
				 final ResolveInfo info = resolveInfoList.get(position);
			        // The superclass inflates or reuses the row and sets text1 to the
			        // ResolveInfo's toString(), which the next lines replace with the app label.
			        View view = super.getView(position, convertView, parent);
			        TextView textView = (TextView) view.findViewById(android.R.id.text1);
			        textView.setTextSize(18);
			        textView.setTextColor(Color.WHITE);
			        textView.setText(info.loadLabel(packageManager));
			        // The icon sits left of the label at its own intrinsic size.
			        textView.setCompoundDrawablesWithIntrinsicBounds(info.loadIcon(packageManager), null, null, null); 
			        Resources r = context.getResources();
			        // 5 dp rounded to the nearest pixel: density 1.5 gives 7.5 + 0.5 = 8 px,
			        // density 2.0 gives 10.5, truncated to 10 px.
			        int padding = (int) (5 * r.getDisplayMetrics().density + 0.5f);  
			        textView.setCompoundDrawablePadding(padding);
			        return view;
			 }
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(context,
				AlertDialog.THEME_DEVICE_DEFAULT_DARK);
	        builder.setTitle(context.getString(StringRes.CHOOSE_APP));
	        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int item) {
	                // A null listener is allowed; the tap then only closes the dialog.
	                if (listener!=null) {
	                	listener.onClick(dialog, item);
	                }
	            }
	        });
	        builder.create().show();
	}
}
