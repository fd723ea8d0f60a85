/*
 * Abstract dialog base that inflates a fixed content layout into the decor view, puts an empty
 * view where buttons would go, and gives subclasses setters for a title and a time label. The base
 * class calls setupContent, which looks up the title, time, icon and footer views, shows a
 * placeholder time and hides the builder's divider. The view fields stay null until setupContent
 * has run, so setTitleText and setTimeText must only be called after it. refreshLayoutDelayed adds
 * a second pass that resizes the icon half a second after the base refresh.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import melnevex.lib.utils.DateUtils2;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialog;
import melnevex.libv3.ui.base.dialog.BaseModernDialog.BaseBuilder;

public abstract class FreemiumDialog extends BaseModernDialog
{
	
	/* Views =================================================================================================================================================== */
	
	protected TextView titleText, timeText;
	protected ImageView iconView;
	protected TextView footerText;
	
	/* Creation ================================================================================================================================================ */
	
	public FreemiumDialog(@NonNull Context context, BaseBuilder builder)
	{
		super(context, builder);
	}
	
	/* Creation ================================================================================================================================================ */
	
	public FreemiumDialog(@NonNull Context context, int themeResId, BaseBuilder builder)
	{
		super(context, themeResId, builder);
	}
	
	/* Creation ================================================================================================================================================ */
	
	protected FreemiumDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener, BaseBuilder builder)
	{
		super(context, cancelable, cancelListener, builder);
	}
	
	/* Customization ========================================================================================================================================== */
	
	protected void setTimeText(String time)
	{
		// The raw string goes through DateUtils2.shortenTimeString before display; timeText is
		// null, and this throws, if setupContent has not run yet.
		timeText.setText(DateUtils2.shortenTimeString(time));
	}
	
	@Override
	protected void setupContent(View v)
	{
		titleText = (TextView) v.findViewById(AppResources.ViewIds.freemiumTitle);
		timeText = (TextView) v.findViewById(AppResources.ViewIds.freemiumTime);
		iconView = (ImageView) v.findViewById(AppResources.ViewIds.freemiumIcon);
		footerText = (TextView) v.findViewById(AppResources.ViewIds.freemiumFooter);
		
		// Placeholder shown until a subclass calls setTimeText.
		timeText.setText("00:00");
		
		// Changes the builder shared with the base dialog, so the divider is hidden for every
		// freemium dialog built from it.
		builder.setDividerVisible(false);
	}
	
	@Override
	public void refreshLayoutDelayed()
	{
		super.refreshLayoutDelayed();
		// The Handler is bound to the calling thread's looper, so the resize runs on that thread
		// 500 ms later, after the base refresh has been posted.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// The dialog may be closed or not laid out by the time the task runs, so both the
				// view and its params are checked before use.
				if(iconView != null && iconView.getLayoutParams() != null)
				{
					// getDimension returns a float in pixels and the cast truncates it, e.g. 47.6
					// px becomes 47; width and height use the same dimension, so the icon is
					// square.
					iconView.getLayoutParams().width = (int) getContext().getResources().getDimension(AppResources.DimenRes.freemiumIconSize);
					iconView.getLayoutParams().height = (int) getContext().getResources().getDimension(AppResources.DimenRes.freemiumIconSize);
					// Changing the params alone does not trigger a new layout pass; requestLayout
					// applies them and invalidate redraws.
					iconView.requestLayout();
					iconView.invalidate();
				}
			}
		}, 500);
	}
	
	@Override
	protected View inflateContent(ViewGroup decorView)
	{
		// With a non-null root and no attach flag, inflate attaches the layout to decorView and
		// returns decorView itself, not the inflated layout's root view.
		final View container = LayoutInflater.from(decorView.getContext()).inflate(
				AppResources.LayoutIds.freemiumDialogContent, decorView
		);
		
		return container;
	}
	
	@Override
	protected View inflateButtons(ViewGroup decorView)
	{
		// A bare view fills the button slot, so this dialog shows no buttons.
		return new View(decorView.getContext());
	}
	
	/**
	 * Nothing is bound here; view lookups happen in setupContent.
	 */
	@Override
	protected void bindViews(View v)
	{
		
	}
	
	protected void setTitleText(String title)
	{
		// Like setTimeText, this needs setupContent to have assigned titleText first.
		this.titleText.setText(title);
	}
	
}
