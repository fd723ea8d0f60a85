/*
 * Abstract dialog fragment for a sign-in success message that handles its own button events:
 * bindCustomContent sets the title from a string resource, hides the close control and registers
 * the fragment as its own listener. Every callback, whether cancel, primary or secondary, only
 * dismisses the dialog. Both show helpers use the fixed tag "SIGN_IN_SUCCESS".
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;

public abstract class SignInDialogFragment<T> extends BaseModernDialogFragment implements BaseModernDialogFragment.DialogActionListener
{
	
	@Override
	protected void bindCustomContent(View v)
	{
		setTitleText(getContext().getString(AppResources.StringIds.signInSuccessTitle));
		
		setCloseVisible(false);
		// With the fragment as its own listener, the three callbacks below receive the dialog's
		// actions.
		setListener(this);
	}
	
	@Override
	public void onCancel(DialogFragment dialog)
	{
		dialog.dismiss();
	}
	
	@Override
	public void onSecondaryClick(DialogFragment dialog)
	{
		dialog.dismiss();
	}
	
	@Override
	public void onPrimaryClick(DialogFragment dialog)
	{
		dialog.dismiss();
	}
	
	public int showInTransaction(FragmentTransaction transaction)
	{
		// Returns the commit identifier from DialogFragment.show(transaction, tag), which commits
		// the transaction.
		return super.show(transaction, "SIGN_IN_SUCCESS");
	}
	
	public void showInManager(FragmentManager manager)
	{
		// Using the same fixed tag as showInTransaction lets findFragmentByTag locate the dialog
		// however it was shown.
		super.show(manager, "SIGN_IN_SUCCESS");
	}
	
}
