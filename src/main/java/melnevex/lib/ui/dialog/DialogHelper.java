/*
 * Builds and shows the app's dialogs: custom alert, input, list, image-list and checkbox dialogs
 * inflated from AppResources layouts, plus two made with AppCompat's AlertDialog.Builder. The
 * custom ones share one path: inflate a layout, find the title, message and button views by id,
 * apply the Roboto fonts from assets, fill in the text, wire each button to the caller's listener
 * interface, then drop the window title, set the content and a transparent window background
 * before showing. Every method that takes a Context casts it to Activity to check isFinishing, so
 * callers must pass an Activity. The static cancelable flag is shared state that showAlertDialog
 * reads and resets, and the lazily made singleton serves the instance methods, where
 * confirmMobileData drives showCheckboxDialog and saves the user's choice in ApplicationSettings.
 */
package melnevex.lib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import config.AppConfig;
import melnevex.lib.AppResources;
import melnevex.lib.ScreenUtils;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.v3.utils.ApplicationSettings;

public class DialogHelper
{
	/**
	 * Created on the first getInstance call. It is needed only to reach the instance methods
	 * showCheckboxDialog and confirmMobileData.
	 */
	private static DialogHelper instance = null;
	/**
	 * Both font paths are read through Typeface.createFromAsset each time a dialog is built, so
	 * the files must be in the app's assets; createFromAsset throws when an asset is missing.
	 */
	public static final String BOLD_FONT_PATH = "fonts/Roboto-Bold.ttf";
	public static final String REGULAR_FONT_PATH = "fonts/Roboto-Regular.ttf";

	// Used by the next showAlertDialog call, then reset to true
	public static boolean cancelable = true;


	/**
	 * Button callbacks for the plain alert dialogs. They take no arguments because those buttons
	 * dismiss the dialog themselves after the call.
	 */
	public interface OnPositiveListener {
		void onClick();
	}

	public interface OnNegativeListener {
		void onClick();
	}

	public interface OnNeutralListener {
		void onClick();
	}

	/**
	 * Input-dialog callbacks receive the EditText so they can read the typed text, and the Dialog
	 * because the input buttons never dismiss on their own.
	 */
	public interface OnInputPrimaryListener {
		void onClick(EditText editText, Dialog dialog);
	}

	public interface OnInputSecondaryListener {
		void onClick(EditText editText, Dialog dialog);
	}

	public interface OnInputNeutralListener {
		void onClick(EditText editText, Dialog dialog);
	}

	/**
	 * List-dialog callbacks receive the Dialog so the listener can close it; only some list
	 * buttons dismiss by themselves.
	 */
	public interface OnListPrimaryListener {
		void onClick(Dialog dialog);
	}

	public interface OnListSecondaryListener {
		void onClick(Dialog dialog);
	}

	public interface OnListNeutralListener {
		void onClick(Dialog dialog);
	}

	/**
	 * Checkbox-dialog callbacks receive the box's state as it is at the moment of the click.
	 */
	public interface OnCheckedPrimaryListener {
		void onChecked(boolean checked);
	}

	public interface OnCheckedSecondaryListener {
		void onChecked(boolean checked);
	}

	/**
	 * Shows a custom alert at once. Cancel-by-back comes from the static cancelable flag, not from
	 * the isCancelable argument, and cancelableDialog controls outside-touch cancel.
	 */
	public static void showAlertDialog(

		final Context context,
		final boolean showNegative,
		final String title,
		final String messages,
		final String positiveMessage,
		final String negativeMessage,
		final boolean cancelableDialog,
		final boolean isCancelable,

		final OnPositiveListener positiveListener,
		final OnNegativeListener negativeListener
	)
	{
		// A null context returns quietly, and a context that is not an Activity makes the cast
		// throw ClassCastException. This return comes before the flag reset, so a cancelable=false
		// set for a call on a finishing activity carries over to the next call.
		if(context == null || ((Activity)context).isFinishing())
		{
			return;
		}

		final Dialog dialog = new Dialog(context);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View poppyView = li.inflate(AppResources.Layout.dialog_alert, null);
		TextView titleView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_title);
		TextView messageView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_message);
		TextView positiveView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_positive);
		TextView negativeView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_negative);

		// Fonts are loaded again on each call; nothing caches them between dialogs.
		Typeface boldTf = Typeface.createFromAsset(context.getAssets(), BOLD_FONT_PATH);
		Typeface regularTf = Typeface.createFromAsset(context.getAssets(), REGULAR_FONT_PATH);
		titleView.setTypeface(boldTf);
		messageView.setTypeface(regularTf);
		positiveView.setTypeface(regularTf);
		negativeView.setTypeface(regularTf);

		// A null or empty title hides the title view, so the dialog has no blank header row.
		if(title != null && !title.isEmpty())
		{
			titleView.setText(title);
		}
		else
		{
			titleView.setVisibility(View.GONE);
		}
		messageView.setText(messages);
		positiveView.setText(positiveMessage);
		negativeView.setText(negativeMessage);

		// The positive button always dismisses, after calling the listener if one was given; a
		// null listener gives a plain close button.
		positiveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(positiveListener != null)
					positiveListener.onClick();
				dialog.dismiss();
			}
		});

		// With showNegative false the button is hidden and gets no click handler; its text is
		// still set above but never seen.
		if(showNegative) {
			negativeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(negativeListener != null)
						negativeListener.onClick();
					dialog.dismiss();
				}
			});
		}
		else
		{
			negativeView.setVisibility(View.GONE);
		}

		// Order matters: Dialog.setCanceledOnTouchOutside(true) also turns cancelable back on. So
		// cancelable=false with cancelableDialog=true still lets back-press cancel; only
		// cancelableDialog=false keeps a false value in force.
		dialog.setCancelable(cancelable);
		cancelable = true;
		dialog.setCanceledOnTouchOutside(cancelableDialog);
		// requestFeature must run before setContentView, because the platform throws once content
		// has been added to the window.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(poppyView);
		// A transparent window background removes the default dialog frame, so only the inflated
		// layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// If the activity finishes while the dialog is being built, the dialog is simply dropped
		// without being shown.
		if (!((Activity) context).isFinishing())
		{
			dialog.show();
		}
	}

	/**
	 * Builds the same alert as showAlertDialog but returns it unshown, so the caller must call
	 * show(). Cancel-by-back comes from the isCancelable argument here, not from the static flag.
	 */
	public static Dialog createCancelableDialog(

		final Activity activity,
		final boolean showNegative,
		final String title,
		final String messages,
		final String positiveMessage,
		final String negativeMessage,
		final boolean cancelableDialog,
		final boolean isCancelable,
		final OnPositiveListener positiveListener,
		final OnNegativeListener negativeListener,
		final DialogInterface.OnCancelListener onCancelListener
	)
	{
		// Returns null for a null or destroyed activity. An activity that is finishing but not yet
		// destroyed still gets a dialog, so the caller should check before showing it.
		if(activity == null || activity.isDestroyed())
		{
			return null;
		}

		final Dialog dialog = new Dialog(activity);
		LayoutInflater li = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View poppyView = li.inflate(AppResources.Layout.dialog_alert, null);
		TextView titleView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_title);
		TextView messageView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_message);
		TextView positiveView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_positive);
		TextView negativeView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_negative);

		Typeface boldTf = Typeface.createFromAsset(activity.getAssets(), BOLD_FONT_PATH);
		Typeface regularTf = Typeface.createFromAsset(activity.getAssets(), REGULAR_FONT_PATH);
		titleView.setTypeface(boldTf);
		messageView.setTypeface(regularTf);
		positiveView.setTypeface(regularTf);
		negativeView.setTypeface(regularTf);

		if(title != null && !title.isEmpty())
		{
			titleView.setText(title);
		}
		else
		{
			titleView.setVisibility(View.GONE);
		}
		messageView.setText(messages);
		positiveView.setText(positiveMessage);
		negativeView.setText(negativeMessage);

		positiveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(positiveListener != null)
					positiveListener.onClick();
				dialog.dismiss();
			}
		});

		if(showNegative) {
			negativeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(negativeListener != null)
						negativeListener.onClick();
					dialog.dismiss();
				}
			});
		}
		else
		{
			negativeView.setVisibility(View.GONE);
		}

		// Same rule as in showAlertDialog: when cancelableDialog is true,
		// setCanceledOnTouchOutside turns cancel-by-back on even if isCancelable is false.
		dialog.setCancelable(isCancelable);
		dialog.setCanceledOnTouchOutside(cancelableDialog);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(poppyView);
		// The cancel listener fires only on a back-press or outside-touch cancel. The button
		// handlers call dismiss(), which does not raise cancel.
		if (onCancelListener != null) {
			dialog.setOnCancelListener(onCancelListener);
		}
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;

	}

	/**
	 * Single-line input dialog. Neither button dismisses, so each listener gets the EditText and
	 * the Dialog and must close the dialog itself; with a null listener that button does nothing.
	 * Back-press cancels, but an outside touch does not.
	 */
	public static void showSimpleInputDialog(
			final Context context,
			final String title,
			final String positiveMessage,
			final String negativeMessage,
			final OnInputPrimaryListener primaryListener,
			final OnInputSecondaryListener secondaryListener,
			final boolean wide,
			final String prefill
	)
	{
		if(context == null)
		{
			return;
		}

		final Dialog dialog = new Dialog(context);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View poppyView = li.inflate(AppResources.Layout.dialog_input, null);
		TextView titleView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_title);
		TextView primaryView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_positive);
		TextView secondaryView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_negative);
		final EditText inputField = (EditText)poppyView.findViewById(AppResources.IdRes.dialog_input);

		Typeface boldTf = Typeface.createFromAsset(context.getAssets(), BOLD_FONT_PATH);
		Typeface regularTf = Typeface.createFromAsset(context.getAssets(), REGULAR_FONT_PATH);
		titleView.setTypeface(boldTf);
		primaryView.setTypeface(regularTf);
		secondaryView.setTypeface(regularTf);
		inputField.setTypeface(regularTf);

		titleView.setText(title);
		primaryView.setText(positiveMessage);
		secondaryView.setText(negativeMessage);

		// A prefill puts the cursor after the last character; for the prefill "abc" the selection
		// goes to 3, so typing adds to the end.
		if(prefill != null)
		{
			inputField.setText(prefill);
			inputField.setSelection(inputField.getText().length());
		}

		primaryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(primaryListener != null)
					primaryListener.onClick(inputField, dialog);
			}
		});

		secondaryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(secondaryListener != null)
					secondaryListener.onClick(inputField, dialog);
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(poppyView);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Copies the window's current attributes so that only the height and width below differ
		// from what the dialog already has.
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Note the direction: wide=false makes the dialog fill the parent's width, while wide=true
		// gives it the fixed width that ScreenUtils.dpToPx returns for 500.
		if(!wide)
		{
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		else
		{
			layoutParams.width = ScreenUtils.dpToPx(500, context);
		}
		// The size attributes are applied only after show(); for a finishing activity the dialog
		// is neither shown nor resized.
		if(!((Activity)context).isFinishing())
		{
			dialog.show();
			dialog.getWindow().setAttributes(layoutParams);
		}
	}

	/**
	 * Input dialog with an optional message line and an optional neutral button. As in the simpler
	 * input dialog, no button dismisses, so listeners close it through the Dialog argument.
	 */
	public static void showInputDialogWithMessage(
		final Context context,
		final String title,
		final String message,
		final String positiveMessage,
		final String negativeMessage,
		final String neutralMessage,
		final OnInputPrimaryListener primaryListener,
		final OnInputSecondaryListener secondaryListener,
		final OnInputNeutralListener neutralListener,
		final boolean wide,
		final String prefill
	)
	{
		if(context == null)
		{
			return;
		}

		final Dialog dialog = new Dialog(context);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View poppyView = li.inflate(AppResources.Layout.dialog_input, null);
		TextView titleView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_title);
		TextView primaryView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_positive);
		TextView secondaryView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_negative);
		TextView neutralView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_neutral);
		final EditText inputField = (EditText)poppyView.findViewById(AppResources.IdRes.dialog_input);

		Typeface boldTf = Typeface.createFromAsset(context.getAssets(), BOLD_FONT_PATH);
		Typeface regularTf = Typeface.createFromAsset(context.getAssets(), REGULAR_FONT_PATH);
		titleView.setTypeface(boldTf);
		primaryView.setTypeface(regularTf);
		secondaryView.setTypeface(regularTf);
		inputField.setTypeface(regularTf);

		titleView.setText(title);

		// The neutral button is made visible only for a non-empty label; otherwise it keeps the
		// visibility the dialog_input layout gives it.
		if(neutralMessage != null && !neutralMessage.isEmpty())
		{
			neutralView.setVisibility(View.VISIBLE);
			neutralView.setText(neutralMessage);
		}

		primaryView.setText(positiveMessage);
		secondaryView.setText(negativeMessage);

		// The message view is looked up and shown only for a non-empty message, so a null or ""
		// message leaves the layout's default in place.
		if(!TextUtils.isEmpty(message))
		{
			TextView messageView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_input_message);
			messageView.setTypeface(regularTf);
			messageView.setText(message);
			messageView.setVisibility(View.VISIBLE);
		}

		if(prefill != null)
		{
			inputField.setText(prefill);
			inputField.setSelection(inputField.getText().length());
		}

		primaryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(primaryListener != null)
					primaryListener.onClick(inputField, dialog);
			}
		});

		secondaryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(secondaryListener != null)
					secondaryListener.onClick(inputField, dialog);
			}
		});

		// The click handler is attached even when the neutral button stays hidden, so it only
		// fires if the layout shows that view.
		neutralView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(neutralListener != null)
					neutralListener.onClick(inputField, dialog);
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(poppyView);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		if(!wide)
		{
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		else
		{
			layoutParams.width = ScreenUtils.dpToPx(500, context);
		}
		if(!((Activity)context).isFinishing())
		{
			dialog.show();
			dialog.getWindow().setAttributes(layoutParams);
		}
	}

	/**
	 * Shows a titled list dialog and returns its ListView so the caller can set an adapter and
	 * item clicks. It returns null when the context is null or the activity is finishing, and in
	 * that case nothing is shown.
	 */
	public static ListView showListDialog(
		final Context context,
		final String title,
		final String positiveMessage,
		final String negativeMessage,
		final String neutralMessage,
		final OnListPrimaryListener primaryListener,
		final OnListSecondaryListener secondaryListener,
		final OnListNeutralListener neutralListener,
		final boolean wide
	)
	{
		if(context == null)
		{
			return null;
		}

		final Dialog dialog = new Dialog(context);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View poppyView = li.inflate(AppResources.Layout.dialog_list, null);
		TextView titleView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_title);
		TextView primaryView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_positive);
		TextView secondaryView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_negative);
		TextView neutralView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_neutral);
		final ListView listView = (ListView)poppyView.findViewById(AppResources.IdRes.dialog_list);

		Typeface boldTf = Typeface.createFromAsset(context.getAssets(), BOLD_FONT_PATH);
		Typeface regularTf = Typeface.createFromAsset(context.getAssets(), REGULAR_FONT_PATH);
		titleView.setTypeface(boldTf);
		primaryView.setTypeface(regularTf);
		secondaryView.setTypeface(regularTf);
		neutralView.setTypeface(regularTf);

		titleView.setText(title);
		primaryView.setText(positiveMessage);
		secondaryView.setText(negativeMessage);

		if(neutralMessage != null && !neutralMessage.isEmpty())
		{
			neutralView.setVisibility(View.VISIBLE);
			neutralView.setText(neutralMessage);
		}

		primaryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(primaryListener != null)
					primaryListener.onClick(dialog);
			}
		});

		// Only the secondary button dismisses on its own, after its listener runs; the primary and
		// neutral buttons leave closing to their listeners.
		secondaryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(secondaryListener != null)
					secondaryListener.onClick(dialog);
				dialog.dismiss();
			}
		});

		neutralView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(neutralListener != null)
					neutralListener.onClick(dialog);
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(poppyView);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		if(!wide)
		{
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		else
		{
			// In wide mode the list's height is also fixed from dpToPx(250), so a long list
			// scrolls inside that box; in narrow mode the list keeps its height from the layout.
			listView.getLayoutParams().height = ScreenUtils.dpToPx(250, context);
			layoutParams.width = ScreenUtils.dpToPx(500, context);
		}
		if(!((Activity)context).isFinishing())
		{
			dialog.show();
			dialog.getWindow().setAttributes(layoutParams);
			return listView;
		}
		// Reached only when the activity is finishing. The dialog was built but not shown.
		return null;
	}

	/**
	 * Instance method, reached through getInstance. Shows a checkbox dialog and returns it. It
	 * returns null only for a null activity, and a finishing activity still gets the dialog back,
	 * just unshown.
	 */
	public Dialog showCheckboxDialog(
		final Activity activity,
		final boolean useAlternateLayout,
		final String title,
		final String message,
		final String positiveMessage,
		final String negativeMessage,
		final OnCheckedPrimaryListener primaryListener,
		final OnCheckedSecondaryListener secondaryListener
	)
	{
		if(activity == null)
		{
			return null;
		}

		final Dialog dialog = new Dialog(activity);
		LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View poppyView;
		// Picks one of two layouts; both must define every id looked up below or the casts that
		// follow get null views.
		if (useAlternateLayout) {
			poppyView = li.inflate(AppResources.Layout.dialog_checkbox_alternate, null);
		}
		else {
			poppyView = li.inflate(AppResources.Layout.dialog_checkbox, null);
		}
		TextView titleView = (TextView) poppyView.findViewById(AppResources.IdRes.dialog_title);
		TextView messageView = (TextView) poppyView.findViewById(AppResources.IdRes.dialog_message);
		TextView primaryView = (TextView) poppyView.findViewById(AppResources.IdRes.dialog_positive);
		TextView secondaryView = (TextView) poppyView.findViewById(AppResources.IdRes.dialog_negative);
		final CheckBox checkBox = (CheckBox) poppyView.findViewById(AppResources.IdRes.dialog_checkbox);

		Typeface boldTf = Typeface.createFromAsset(activity.getAssets(), BOLD_FONT_PATH);
		Typeface regularTf = Typeface.createFromAsset(activity.getAssets(), REGULAR_FONT_PATH);
		titleView.setTypeface(boldTf);
		messageView.setTypeface(regularTf);
		primaryView.setTypeface(regularTf);
		secondaryView.setTypeface(regularTf);
		checkBox.setTypeface(regularTf);

		titleView.setText(title);
		messageView.setText(message);
		// A null or empty button label hides that button, so the dialog can show one button, two
		// or none.
		if (!TextUtils.isEmpty(positiveMessage)) {
			primaryView.setText(positiveMessage);
		}
		else {
			primaryView.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(negativeMessage)) {
			secondaryView.setText(negativeMessage);
		}
		else {
			secondaryView.setVisibility(View.GONE);
		}

		// Each button reports the checkbox state and then always dismisses, so listeners never
		// need to close the dialog.
		primaryView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(primaryListener != null) {
					primaryListener.onChecked(checkBox.isChecked());
				}
				dialog.dismiss();
			}
		});
		secondaryView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(secondaryListener != null) {
					secondaryListener.onChecked(checkBox.isChecked());
				}
				dialog.dismiss();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(poppyView);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


		if (!activity.isFinishing())
		{
			dialog.show();
		}

		return dialog;
	}

	/**
	 * Like showListDialog without the neutral button: it returns the ListView, or null when
	 * nothing was shown; only the secondary button dismisses by itself.
	 */
	public static ListView showTwoButtonListDialog(
		final Context context,
		final String title,
		final String positiveMessage,
		final String negativeMessage,
		final OnListPrimaryListener primaryListener,
		final OnListSecondaryListener secondaryListener,
		final boolean wide
	)
	{
		if(context == null)
		{
			return null;
		}

		final Dialog dialog = new Dialog(context);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View poppyView = li.inflate(AppResources.Layout.dialog_list, null);
		TextView titleView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_title);
		TextView primaryView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_positive);
		TextView secondaryView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_negative);
		final ListView listView = (ListView)poppyView.findViewById(AppResources.IdRes.dialog_list);

		Typeface boldTf = Typeface.createFromAsset(context.getAssets(), BOLD_FONT_PATH);
		Typeface regularTf = Typeface.createFromAsset(context.getAssets(), REGULAR_FONT_PATH);
		titleView.setTypeface(boldTf);
		primaryView.setTypeface(regularTf);
		secondaryView.setTypeface(regularTf);

		titleView.setText(title);
		primaryView.setText(positiveMessage);
		secondaryView.setText(negativeMessage);

		primaryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(primaryListener != null)
					primaryListener.onClick(dialog);
			}
		});

		secondaryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(secondaryListener != null)
					secondaryListener.onClick(dialog);
				dialog.dismiss();
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(poppyView);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		if(!wide)
		{
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		else
		{
			listView.getLayoutParams().height = ScreenUtils.dpToPx(250, context);
			layoutParams.width = ScreenUtils.dpToPx(500, context);
		}
		if(!((Activity)context).isFinishing())
		{
			dialog.show();
			dialog.getWindow().setAttributes(layoutParams);
			return listView;
		}
		return null;
	}

	public static DialogHelper getInstance()
	{
		if(instance == null)
		{
			instance = new DialogHelper();
		}
		return instance;
	}

	/**
	 * Image-list variant. The image view dialog_image_positive calls primaryListener without
	 * dismissing. The text view found by the dialog_negative id shows positiveMessage, calls
	 * secondaryListener, then dismisses. The neutral image is shown only for a non-empty
	 * negativeMessage and calls neutralListener. It returns the ListView, or null when nothing was
	 * shown.
	 */
	public static ListView showImageListDialog(
		final Context context,
		final String title,
		final String subtitle,
		final String positiveMessage,
		final String negativeMessage,
		final OnListPrimaryListener primaryListener,
		final OnListSecondaryListener secondaryListener,
		final OnListNeutralListener neutralListener,
		final boolean wide
	)
	{
		if(context == null)
		{
			return null;
		}

		final Dialog dialog = new Dialog(context);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View poppyView = li.inflate(AppResources.Layout.dialog_image_list, null);
		TextView titleView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_title);
		ImageView positiveImage = (ImageView)poppyView.findViewById(AppResources.IdRes.dialog_image_positive);
		TextView primaryView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_negative);
		ImageView neutralImage = (ImageView)poppyView.findViewById(AppResources.IdRes.dialog_image_neutral);
		final ListView listView = (ListView)poppyView.findViewById(AppResources.IdRes.dialog_list);

		// Only the text button gets the regular font; the title keeps the font from its layout.
		Typeface.createFromAsset(context.getAssets(), BOLD_FONT_PATH);
		Typeface regularTf = Typeface.createFromAsset(context.getAssets(), REGULAR_FONT_PATH);
		primaryView.setTypeface(regularTf);

		titleView.setText(title);
		primaryView.setText(positiveMessage);

		// Here negativeMessage acts only as a switch for the neutral image; its text is never
		// displayed.
		if(negativeMessage != null && !negativeMessage.isEmpty())
		{
			neutralImage.setVisibility(View.VISIBLE);
		}

		positiveImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(primaryListener != null)
					primaryListener.onClick(dialog);
			}
		});

		primaryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(secondaryListener != null)
					secondaryListener.onClick(dialog);
				dialog.dismiss();
			}
		});

		neutralImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(neutralListener != null)
					neutralListener.onClick(dialog);
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(poppyView);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		if(!wide)
		{
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		else
		{
			listView.getLayoutParams().height = ScreenUtils.dpToPx(250, context);
			layoutParams.width = ScreenUtils.dpToPx(500, context);
		}
		if(!((Activity)context).isFinishing())
		{
			dialog.show();
			dialog.getWindow().setAttributes(layoutParams);
			return listView;
		}
		return null;
	}

	/**
	 * Returns an AppCompat dialog built with create() but not shown, or null for a null or
	 * finishing activity. Title, message and the positive and negative labels come from string
	 * resources; the neutral label is a fixed literal.
	 */
	public static Dialog showWifiSettingsDialog(final Activity activity, final DialogHelper.OnPositiveListener positiveListener,
												final DialogHelper.OnNegativeListener negativeListener, final DialogHelper.OnNeutralListener neutralListener)
	{
		if (activity == null || activity.isFinishing() == true)
		{
			return null;
		}

		final AlertDialog dialog = new AlertDialog.Builder(activity)
			.setTitle(activity.getResources().getString(AppResources.LibStringIds.wifi_dialog_title))
			.setMessage(activity.getResources().getString(AppResources.LibStringIds.wifi_dialog_message))
			.setPositiveButton(activity.getResources().getString(AppResources.LibStringIds.wifi_dialog_positive), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (positiveListener != null)
					positiveListener.onClick();
				dialog.dismiss();
			}
		}).setNeutralButton("Set up Wi-Fi", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Opens the system Wi-Fi settings screen first, then calls the neutral listener,
				// then closes the dialog.
				activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				if (neutralListener != null)
					neutralListener.onClick();
				dialog.dismiss();
			}
		}).setNegativeButton(activity.getResources().getString(AppResources.LibStringIds.wifi_dialog_negative), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				if (negativeListener != null)
					negativeListener.onClick();
				dialog.dismiss();
			}
		}).create();

		return dialog;
	}

	/**
	 * Builds an AppCompat alert that the caller must show. Only the buttons whose show flag is
	 * true are added, and the label and listener for the others are ignored. Returns null for a
	 * null or finishing activity.
	 */
	public static AlertDialog buildAlertDialog
	(
		Activity activity,
		boolean showOk,
		boolean showCancel,
		boolean showNeutral,
		String title,
		String body,
		String okString,
		String cancelString,
		String neutralString,
		boolean cancellableOnTouchOutside,
		boolean cancellable,
		OnPositiveListener onPositive,
		OnNegativeListener onNegative,
		OnNeutralListener onNeutral,
		DialogInterface.OnCancelListener onCancelListener
	)
	{
		if (activity == null || activity.isFinishing() == true)
		{
			return null;
		}

		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// The title is wrapped in a font tag so it shows in black. Because it is parsed as HTML, a
		// title holding characters such as '<' or '&' is read as markup.
		builder.setTitle(Html.fromHtml("<font color='#000000'>" + title + "</font>"));
		builder.setMessage(body);
		if (showOk)
		{
			builder.setPositiveButton(okString, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (onPositive != null)
					{
						onPositive.onClick();
					}
					dialog.dismiss();
				}
			});
		}
		if (showNeutral)
		{
			builder.setNeutralButton(neutralString, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (onNeutral != null)
					{
						onNeutral.onClick();
					}
					dialog.dismiss();
				}
			});
		}
		if (showCancel)
		{
			builder.setNegativeButton(cancelString, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if (onNegative != null)
					{
						onNegative.onClick();
					}
					dialog.dismiss();
				}
			});
		}
		// A null listener is accepted here and just means nothing runs on cancel; the button
		// handlers call dismiss, which does not count as a cancel.
		builder.setOnCancelListener(onCancelListener);

		final AlertDialog dialog = builder.create();
		// setCancelable runs last, and Dialog checks its cancelable flag before closing on an
		// outside touch. So cancellable=false blocks both back and outside-touch cancel, while
		// cancellable=true with cancellableOnTouchOutside=false allows only back.
		dialog.setCanceledOnTouchOutside(cancellableOnTouchOutside);
		dialog.setCancelable(cancellable);

		return dialog;
	}

	/**
	 * Shows the content warning dialog unless it was turned off; the callback gets true when the user goes on.
	 */
	public void confirmMobileData(Activity activity, final com.arasthel.asyncjob.AsyncJob.AsyncResultAction<Boolean> callback)
	{
		// A null or finishing activity is replaced by the activity held in AppConfig, so the
		// warning can still appear after the caller's screen has gone away.
		if (activity == null || activity.isFinishing() == true)
			activity = AppConfig.getInstance().getActivity();

		final Activity dialogActivity = activity;

		// When the warning has been turned off, the callback gets true at once and no dialog is
		// built.
		if (ApplicationSettings.isShowContentWarning(dialogActivity) == false)
		{
			callback.onResult(true);
			return;
		}

		// Strings are read from the AppConfig context's resources, not from dialogActivity.
		final Resources resources = AppConfig.getInstance().getContext().getResources();

		// Uses the alternate checkbox layout, and the returned Dialog is not kept. If
		// dialogActivity is finishing the dialog is never shown and the callback never runs; a
		// back-press cancel also closes it without calling the callback.
		showCheckboxDialog(dialogActivity, true, resources.getString(AppResources.LibStringIds.content_warning_title), resources
				.getString(AppResources.LibStringIds.content_warning_message), resources.getString(AppResources.LibStringIds.content_warning_positive), resources
				.getString(AppResources.LibStringIds.content_warning_negative), new OnCheckedPrimaryListener()
		{

			@Override
			public void onChecked(boolean isChecked)
			{
				// A ticked box on either button turns the warning off for later calls, so the next
				// confirmMobileData goes straight to the result.
				if (isChecked == true)
					ApplicationSettings.setShowContentWarning(dialogActivity, false);

				callback.onResult(true);
			}
		}, new OnCheckedSecondaryListener()
		{

			@Override
			public void onChecked(boolean isChecked)
			{
				if (isChecked == true)
					ApplicationSettings.setShowContentWarning(dialogActivity, false);

				// The negative path turns on parental control, reports false to the callback, and
				// only then sends the analytics event.
				ApplicationSettings.setParentalControlEnabled(dialogActivity, true);
				callback.onResult(false);
				AnalyticsBus.getInstance().track(new AnalyticEvent(AnalyticEvent.MOBILE_DATA_ALLOWED, null));
			}
		});
	}


	/**
	 * Same as showInputDialogWithMessage without the message line. Every button leaves dismissing to its
	 * listener, and back-press can still cancel.
	 */
	public static void showInputDialogWithPrefill(
			final Context context,
			final String title,
			final String positiveMessage,
			final String negativeMessage,
			final String neutralMessage,
			final OnInputPrimaryListener primaryListener,
			final OnInputSecondaryListener secondaryListener,
			final OnInputNeutralListener neutralListener,
			final boolean wide,
			final String prefill
	)
	{
		if(context == null)
		{
			return;
		}

		final Dialog dialog = new Dialog(context);
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View poppyView = li.inflate(AppResources.Layout.dialog_input, null);
		TextView titleView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_title);
		TextView primaryView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_positive);
		TextView secondaryView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_negative);
		TextView neutralView = (TextView)poppyView.findViewById(AppResources.IdRes.dialog_neutral);
		final EditText inputField = (EditText)poppyView.findViewById(AppResources.IdRes.dialog_input);

		Typeface boldTf = Typeface.createFromAsset(context.getAssets(), BOLD_FONT_PATH);
		Typeface regularTf = Typeface.createFromAsset(context.getAssets(), REGULAR_FONT_PATH);
		titleView.setTypeface(boldTf);
		primaryView.setTypeface(regularTf);
		secondaryView.setTypeface(regularTf);
		inputField.setTypeface(regularTf);

		titleView.setText(title);

		// As in showInputDialogWithMessage, the neutral button is shown only for a non-empty label
		// and otherwise keeps its layout visibility.
		if(neutralMessage != null && !neutralMessage.isEmpty())
		{
			neutralView.setVisibility(View.VISIBLE);
			neutralView.setText(neutralMessage);
		}

		primaryView.setText(positiveMessage);
		secondaryView.setText(negativeMessage);


		// A prefill puts the cursor after the last character; for the prefill "ab" the selection
		// goes to 2.
		if(prefill != null)
		{
			inputField.setText(prefill);
			inputField.setSelection(inputField.getText().length());
		}



		primaryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(primaryListener != null)
					primaryListener.onClick(inputField, dialog);
			}
		});

		secondaryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(secondaryListener != null)
					secondaryListener.onClick(inputField, dialog);
			}
		});

		neutralView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(neutralListener != null)
					neutralListener.onClick(inputField, dialog);
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(poppyView);

		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// wide=false fills the parent's width, while wide=true uses the fixed width from
		// dpToPx(500).
		if(!wide)
		{
			layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		}
		else
		{
			layoutParams.width = ScreenUtils.dpToPx(500, context);
		}
		// Sizing happens after show(), and both steps are skipped for a finishing activity.
		if(!((Activity)context).isFinishing())
		{
			dialog.show();
			dialog.getWindow().setAttributes(layoutParams);
		}
	}

}
