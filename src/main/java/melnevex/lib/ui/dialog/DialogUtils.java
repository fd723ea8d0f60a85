/*
 * Static helpers that show or dismiss dialogs, dialog fragments and toasts only when their guard
 * conditions hold, and that swallow any exception raised while doing so. The Activity variants
 * also require the activity not to be finishing; the Safely variants only require a non-null
 * Context.
 */
package melnevex.lib.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

public class DialogUtils 
{
	/**
	 * Safe dismiss dialog fragment.
	 */
	public static void dismissFragment(DialogFragment fragment, boolean allowStateLoss)
	{
		try
		{
			// Does nothing for a null fragment, one without an activity, or one whose activity is
			// finishing.
			if (fragment != null && fragment.getActivity() != null && !fragment.getActivity().isFinishing())
			{
				if (allowStateLoss)
				{
					fragment.dismissAllowingStateLoss();	
				}
				else
				{
					fragment.dismiss();
				}
			}
		}
		catch (Exception ignoredException) { }
	}
	
	public static void showToast(Activity activity, String message, int duration) 
	{
		try
		{
			if (activity != null && !activity.isFinishing() && message != null) 
			{
				// A period is appended, so "Saved" is shown as "Saved.".
				Toast.makeText(activity, message + ".", duration).show();
			}
		}
		catch (Exception ignoredException) {}
	}
	
	public static void dismissDialog(Activity activity, Dialog dialog) 
	{
		try
		{
			// Only a showing dialog is dismissed, so calling this twice is harmless.
			if (dialog != null && dialog.isShowing() && activity != null && !activity.isFinishing())
			{
				dialog.dismiss();
			}
		}
		catch (Exception ignoredException) {}
	}
	
	public static void dismissDialogSafely(Context ctx, Dialog dialog) 
	{
		try
		{
			if (dialog != null && dialog.isShowing() && ctx != null)
			{
				dialog.dismiss();
			}
		}
		catch (Exception ignoredException) {}
	}
	
	public static void showDialog(Activity activity, Dialog dialog)
	{
		try
		{
			// Skips a dialog that is already showing, so repeated calls do not show it again.
			if (dialog != null && !dialog.isShowing() && activity != null && !activity.isFinishing())
			{
				dialog.show();
			}
		}
		catch (Exception ignoredException) {}
	}
	
	public static void showDialogSafely(Context ctx, Dialog dialog)
	{
		try
		{
			if (dialog != null && !dialog.isShowing() && ctx != null)
			{
				dialog.show();
			}
		}
		catch (Exception ignoredException) {}
	}
}
