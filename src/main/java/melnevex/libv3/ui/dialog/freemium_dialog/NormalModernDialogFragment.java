/*
 * Dialog fragment that shows one centered text message inside the base modern dialog. newInstance
 * stores the Parcelable Builder in the argument bundle, and onCreate reads it back into
 * normalBuilder. The base class then calls createContentView to build the message view and
 * bindCustomContent to fill it in. The builder also supplies the accent color through its height
 * value. Calls must follow that order, because normalBuilder and contentMessageView are both null
 * until their step has run.
 */
package melnevex.libv3.ui.dialog.freemium_dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;

public class NormalModernDialogFragment extends BaseModernDialogFragment
{
	
	/* Builder ================================================================================================================================================= */
	
	private Builder normalBuilder;
	
	/* Views =================================================================================================================================================== */
	
	private TextView contentMessageView;
	
	/* Creation ================================================================================================================================================ */
	
	public static NormalModernDialogFragment newInstance(Builder builder)
	{
		Bundle bundle = new Bundle();
		NormalModernDialogFragment fragment = new NormalModernDialogFragment();
		
		// The builder is kept in the arguments, not in a field, so it is restored with the
		// fragment when the system recreates it.
		bundle.putParcelable(BUILDER_KEY, builder);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	/* Start ================================================================================================================================================ */
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// getArguments() is non-null only for instances made by newInstance; a fragment built with
		// the plain constructor fails here.
		normalBuilder = getArguments().getParcelable(BUILDER_KEY);
	}
	
	/* Customization ========================================================================================================================================== */
	
	@Override
	protected View createContentView(ViewGroup viewGroup)
	{
		// The wrapper layout is what gets added to viewGroup; the message view sits inside it.
		LinearLayout background = new LinearLayout(getContext());
		LinearLayout.LayoutParams layoutParams = new LinearLayout.
				LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// Gravity set on LinearLayout params places the child inside its parent, while the
		// setGravity call below centers the text within the view.
		layoutParams.gravity = Gravity.CENTER;
		
		// contentMessageView exists only after createContentView, so bindCustomContent must run after it
		// or setText will hit null.
		contentMessageView = new TextView(getContext());
		contentMessageView.setLayoutParams(layoutParams);
		
		contentMessageView.setPadding(dpToPx(16), dpToPx(16), dpToPx(16), dpToPx(16));
		// getDimensionPixelSize already returns pixels, so the unit is PX to avoid a second
		// scaling: a 16sp size at density 2 gives 32 px, which the default SP unit would turn into
		// 64.
		contentMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(AppResources.DimenRes.dialogMessageTextSize));
		contentMessageView.setGravity(Gravity.CENTER);
		background.addView(contentMessageView);
		
		viewGroup.addView(background);
		
		// Returns the container it was given, not the new wrapper layout.
		return viewGroup;
	}
	
	@Override
	protected int getAccentColor()
	{
		// The accent color is the builder's height int; it is 0 unless setHeight was called.
		return normalBuilder.getHeight();
	}
	
	@Override
	protected void bindCustomContent(View v)
	{
		// Runs after createContentView, per the note there; the message is null if setMessage was
		// never called.
		contentMessageView.setText(normalBuilder.getMessage());
	}
	
	/* Builder ================================================================================================================================================ */
	
	public static class Builder extends BaseModernDialogFragment.BaseBuilder<NormalModernDialogFragment> implements Parcelable
	{
		
		/* Content =============================================================================================================================================== */
		
		private String message;
		/**
		 * Read back by getAccentColor as the dialog's accent color.
		 */
		private int height;
		
		/* Start ================================================================================================================================================ */
		
		@Override
		public NormalModernDialogFragment createFragment()
		{
			// Each call makes a new fragment carrying this builder in its arguments.
			return NormalModernDialogFragment.newInstance(this);
		}
		
		/* Extra Stuff Getter ================================================================================================================================ */
		
		public String getMessage()
		{
			return message;
		}
		
		public int getHeight()
		{
			return height;
		}
		
		/* Extra stuff setter ============================================================================================================================================== */
		
		public void setMessage(String message)
		{
			this.message = message;
		}
		
		public void setHeight(int height)
		{
			this.height = height;
		}
		
	}
	
}
