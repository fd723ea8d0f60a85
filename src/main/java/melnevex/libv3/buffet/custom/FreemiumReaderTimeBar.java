/*
 * A reader version of the promotion banner that hides the buy button in every constructor. Its
 * updateTimeLeft updates only the time text, without the session-based buy button visibility logic
 * of the parent.
 */
package melnevex.libv3.buffet.custom;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import logging.Logger;

public class FreemiumReaderTimeBar extends FreemiumPromotionBanner
{

	public FreemiumReaderTimeBar(Context context)
	{
		super(context);
		hideBuyButton();
	}

	@Override
	public void updateTimeLeft(String timeLeftS)
	{
		if (!TextUtils.isEmpty(timeLeftS))
		{
			Logger.e("pzd32", "time reader");
			setCurrentTimeLeft(timeLeftS);
		}
		else
		{
			Logger.e("pzd32", "time up reader");
			setCurrentTimeLeft(ZERO_TIME);
		}
	}

	public FreemiumReaderTimeBar(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		hideBuyButton();
	}


	public FreemiumReaderTimeBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		hideBuyButton();
	}


	@RequiresApi(api = 21)
	public FreemiumReaderTimeBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		hideBuyButton();
	}

	/**
	 * Runs after the superclass constructor has inflated the views, so the buy button already
	 * exists.
	 */
	private void hideBuyButton()
	{
		setBuyButtonVisible(false);
	}
}
