/*
 * A LinearLayout banner that inflates a promotion layout holding a buy-package button, promotion
 * and price text, an icon, a badge, and a time bar showing the remaining time. Three flags hold
 * its state: collapsed, contentPending and timeBarHidden. Collapse and expand animations resize
 * the buy button, fade the icon and badge, and re-centre the promotion text. Once a RecyclerView
 * is attached, scrolling drives collapse and expand, and updateRecyclerPadding keeps the list's
 * top padding equal to the banner height plus the time bar height. Heights are captured with
 * post() after the first layout, so animations and padding depend on layout having run first.
 */
package melnevex.libv3.buffet.custom;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kongsin.kanimationcontroller.AnimationQueue;
import com.kongsin.kanimationcontroller.BaseAnimationObject;

import java.text.DecimalFormat;

import melnevex.lib.AppResources.LibStringIds;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.utils.DateUtils2;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.freemium.FreemiumManager;

import config.AppConfig;
import logging.Logger;

@RemoteViews.RemoteView
public class FreemiumPromotionBanner extends LinearLayout implements View.OnClickListener
{
	/**
	 * contentPending starts true and stays true until setOnedayPromotionContent supplies a price;
	 * while it is true the banner shows only the title and is kept collapsed. setAlwaysCollapse
	 * sets it back to true.
	 */
	private boolean timeBarHidden, collapsed, contentPending = true;
	/**
	 * Placeholder passed to setCurrentTimeLeft when no time string is available.
	 */
	public static final String ZERO_TIME = "00:00:00";

	private ImageView iconView, closeButton;
	private LinearLayout timeBar;
	private LinearLayout badgeLayout;
	private RelativeLayout buyPackageButton;
	private TextView promotionText, priceText, timeLeftText;
	private RecyclerView recyclerView;

	/**
	 * Expanded height of the buy button, read after the first layout. It is the target of
	 * animateExpand and the list padding once content is set; it is 0 until that post has run.
	 */
	private int buyButtonHeight;
	/**
	 * Measured time bar height. It is the target of expandTimeBar and is added to the list padding
	 * while the bar is shown.
	 */
	private int fullHeight;

	public FreemiumPromotionBanner(Context context)
	{
		super(context);
		initViews();
	}


	public FreemiumPromotionBanner(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
	}


	public FreemiumPromotionBanner(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews();
	}


	@RequiresApi(api = 21)
	public FreemiumPromotionBanner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		initViews();
	}


	/**
	 * Sets the flag before animating, so the scroll listener does not trigger a second collapse.
	 */
	private void collapseBanner()
	{
		collapsed = true;
		animateCollapse();
	}


	private void animateCollapse()
	{
		// Collapsed height: promotion text plus the button's vertical padding and 6dp spacing
		int collapsedHeight = promotionText.getHeight() + buyPackageButton.getPaddingTop() + buyPackageButton.getPaddingBottom() + dpToPx(6);

		// The collapsed state drops the rounded background; animateExpand restores it.
		promotionText.setBackgroundResource(android.R.color.transparent);
		BaseAnimationObject expandArrow = new BaseAnimationObject(buyPackageButton);
		expandArrow.height(collapsedHeight);
		BaseAnimationObject imageAnimator = new BaseAnimationObject(iconView).alpha(0);
		BaseAnimationObject BadgeAnimator = new BaseAnimationObject(badgeLayout).alpha(0);
		BaseAnimationObject priceAnimator = new BaseAnimationObject(promotionText);
		// Centres the text inside the button's animated bounds and fades it in; animateExpand
		// fades it out again.
		priceAnimator.moveToCenterVertical(expandArrow).alpha(1);
		// All four animators are queued with zero delay and started together, so they run in
		// parallel.
		AnimationQueue collapseAnimator = new AnimationQueue(0, expandArrow);
		collapseAnimator.nextQueue(0, BadgeAnimator);
		collapseAnimator.nextQueue(0, imageAnimator);
		collapseAnimator.nextQueue(0, priceAnimator);
		collapseAnimator.startTogether();

	}


	/**
	 * Reverse of animateCollapse, growing the button back to buyButtonHeight.
	 */
	private void animateExpand()
	{
		promotionText.setBackgroundResource(AppResources.DrawableIds.bg_left_rounded_4dp);
		BaseAnimationObject expandArrow = new BaseAnimationObject(buyPackageButton);
		expandArrow.height(buyButtonHeight);
		BaseAnimationObject imageAnimator = new BaseAnimationObject(iconView).alpha(1);
		BaseAnimationObject BadgeAnimator = new BaseAnimationObject(badgeLayout).alpha(1);
		BaseAnimationObject priceAnimator = new BaseAnimationObject(promotionText);
		priceAnimator.moveToCenterVertical(expandArrow).alpha(0);
		AnimationQueue expandAnimator = new AnimationQueue(0, expandArrow);
		expandAnimator.nextQueue(0, BadgeAnimator);
		expandAnimator.nextQueue(0, imageAnimator);
		expandAnimator.nextQueue(0, priceAnimator);
		expandAnimator.startTogether();
	}


	/**
	 * The timeBarHidden guard stops repeated calls from restarting the animation. The list padding
	 * is recomputed only when the 200 ms animation ends.
	 */
	public void expandTimeBar()
	{
		if (timeBarHidden)
		{
			timeBarHidden = false;
			BaseAnimationObject expandBar = new BaseAnimationObject(timeBar);
			expandBar.height(fullHeight);
			expandBar.setDuration(200).start(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{

				}


				@Override
				public void onAnimationEnd(Animator animation)
				{
					// recyclerView may still be null here; updateRecyclerPadding checks for that
					// inside its delayed runnable.
					updateRecyclerPadding(recyclerView, false);
				}


				@Override
				public void onAnimationCancel(Animator animation)
				{

				}


				@Override
				public void onAnimationRepeat(Animator animation)
				{

				}
			});
		}
	}


	/**
	 * Mirror of expandTimeBar, animating the bar height to 0.
	 */
	public void hideTimeBar()
	{
		if (!timeBarHidden)
		{
			timeBarHidden = true;
			BaseAnimationObject expandBar = new BaseAnimationObject(timeBar);
			expandBar.height(0);
			expandBar.setDuration(200).start(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{

				}


				@Override
				public void onAnimationEnd(Animator animation)
				{
					updateRecyclerPadding(recyclerView, false);
				}


				@Override
				public void onAnimationCancel(Animator animation)
				{

				}


				@Override
				public void onAnimationRepeat(Animator animation)
				{

				}
			});
		}
	}


	/**
	 * Digits marked # drop trailing zeros. With comma grouping and a dot decimal, 1234567.891
	 * gives "1,234,567.89" and 50.0 gives "50". The separators follow the default locale.
	 */
	protected String formatPrice(double price)
	{
		DecimalFormat formatter = new DecimalFormat("#,###,###.##");
		return formatter.format(price);
	}


	/**
	 * inflate attaches the layout to this view, so the returned view is the banner itself.
	 */
	private void initViews()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(AppResources.LayoutIds.freemium_promotion_banner, this);

		timeBar = view.findViewById(AppResources.ViewIds.time_bar_layout);
		timeLeftText = view.findViewById(AppResources.ViewIds.time_left_text);
		closeButton = view.findViewById(AppResources.ViewIds.close_button);
		closeButton.setOnClickListener(this);

		buyPackageButton = view.findViewById(AppResources.ViewIds.buy_package_layout);
		badgeLayout = view.findViewById(AppResources.ViewIds.badge_layout);
		promotionText = view.findViewById(AppResources.ViewIds.promotion_text);
		priceText = view.findViewById(AppResources.ViewIds.price_text);
		iconView = view.findViewById(AppResources.ViewIds.icon_image);

		// Heights are 0 until measured, so each read is deferred with post() until after layout.
		timeBar.post(new Runnable()
		{
			@Override
			public void run()
			{
				fullHeight = timeBar.getHeight();
			}
		});

		// After storing the full button height, the banner starts the collapse animation so it
		// first appears collapsed.
		buyPackageButton.post(new Runnable()
		{
			@Override
			public void run()
			{
				buyButtonHeight = buyPackageButton.getHeight();
				animateCollapse();
			}
		});

		// Shows the default title only if no price content has arrived first.
		promotionText.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (contentPending)
				{
					promotionText
							.setText(AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.promotion_title));
				}
			}
		});

		Logger.e("pzd32", "timeup");
		setCurrentTimeLeft(ZERO_TIME);
	}


	/**
	 * For a registered user, the buy button is hidden when the package type is above 0 and shown
	 * otherwise; for guests it is left unchanged. A null or empty string falls back to ZERO_TIME.
	 */
	public void updateTimeLeft(String timeLeftS)
	{
		UserSession2 userSession = UserSession2.getInstance();
		if (userSession.getSession().isRegistered())
		{
			int freemiumFlag = userSession.getSession().getSession().getPackageInfo().getPackageType();
			if (freemiumFlag > 0)
			{
				buyPackageButton.setVisibility(GONE);
			}
			else
			{
				buyPackageButton.setVisibility(VISIBLE);
			}
		}

		if (!TextUtils.isEmpty(timeLeftS))
		{
			Logger.e("pzd32", "time not up");
			setCurrentTimeLeft(timeLeftS);
		}
		else
		{
			Logger.e("pzd32", "timeup gg");
			setCurrentTimeLeft(ZERO_TIME);
		}
	}


	@Override
	public void onClick(View view)
	{
		// Only the close button is handled here. setOnCloseButtonClickListener replaces this
		// listener.
		if (view == closeButton)
		{
			hideTimeBar();
		}
	}


	/**
	 * INVISIBLE keeps the button's layout space; disabling it also blocks clicks.
	 */
	public void setCloseButtonVisible(boolean visible)
	{
		if (visible)
		{
			closeButton.setVisibility(View.VISIBLE);
			closeButton.setEnabled(true);
		}
		else
		{
			closeButton.setVisibility(View.INVISIBLE);
			closeButton.setEnabled(false);
		}
	}


	/**
	 * GONE removes the button from layout, unlike INVISIBLE.
	 */
	public void setBuyButtonVisible(boolean visible)
	{
		if (visible)
		{
			buyPackageButton.setVisibility(View.VISIBLE);
		}
		else
		{
			buyPackageButton.setVisibility(View.GONE);
		}
	}


	/**
	 * Returns the banner to the title-only pending state. The scroll listener then keeps it
	 * collapsed until new price content arrives.
	 */
	public void setAlwaysCollapse()
	{
		contentPending = true;
		promotionText.setText(AppConfig.getInstance().getContext().getResources().getString(AppResources.StringIds.promotion_title));
		if (!collapsed)
		{
			collapseBanner();
			collapsed = true;
		}
		if (recyclerView != null)
		{
			updateRecyclerPadding(recyclerView, false);
		}
	}


	/**
	 * A registered user gets one of three texts: prefix plus shortened time plus suffix while time
	 * remains; otherwise the extend or plain time-up message. Guests get the guest message. The
	 * text is applied through post() on the UI thread.
	 */
	public void setCurrentTimeLeft(final String timeLeft)
	{
		if (UserSession2.getInstance().getSession().isRegistered())
		{
			final String timeText;
			if (!FreemiumManager.getInstance().isTimeUp())
			{
				Logger.e("pzd32", "set time");
				timeText = AppConfig.getInstance()
						.getContext()
						.getResources()
						.getString(AppResources.StringIds.time_left_prefix) + " " + DateUtils2.shortenTimeString(
						timeLeft) + " " + AppConfig.getInstance().getContext().getResources().getString(LibStringIds.time_left_suffix);
			}
			else
			{
				if (FreemiumManager.getInstance().isTimeExtendEnabled())
				{
					timeText = AppConfig.getInstance()
							.getContext()
							.getResources()
							.getString(AppResources.StringIds.time_up_extend_message);
				}
				else
				{
					timeText = AppConfig.getInstance()
							.getContext()
							.getResources()
							.getString(AppResources.StringIds.time_up_message);
				}
			}

			timeLeftText.post(new Runnable()
			{
				@Override
				public void run()
				{
					timeLeftText.setText(timeText);
				}
			});

		}
		else
		{
			timeLeftText.post(new Runnable()
			{
				@Override
				public void run()
				{
					// Uses the setText overload that takes a string resource id.
					timeLeftText.setText(AppResources.StringIds.guest_time_message);
				}
			});
		}
	}


	/**
	 * Only the first call while contentPending is true applies content; later calls are ignored
	 * until setAlwaysCollapse resets the flag. A null currency runs the collapse animation
	 * instead.
	 */
	public void setOnedayPromotionContent(final double price, final String currency)
	{
		if (Double.valueOf(price) == null || currency == null)
		{
			animateCollapse();
		}
		else if (contentPending)
		{
			contentPending = false;

			promotionText.post(new Runnable()
			{
				@Override
				public void run()
				{
					String oneDayPassTxt = AppConfig.getInstance()
							.getContext()
							.getResources()
							.getString(AppResources.StringIds.promotion_title) + " " + AppConfig.getInstance()
							.getContext()
							.getResources()
							.getString(AppResources.StringIds.price_label);

					oneDayPassTxt += " " + formatPrice(price) + " " + currency;
					promotionText.setText(oneDayPassTxt);

					// Clears collapsed before expanding, so the scroll listener sees a state that
					// matches the animation.
					collapsed = false;
					animateExpand();
					if (recyclerView != null)
					{
						updateRecyclerPadding(recyclerView, false);
					}
				}
			});

			priceText.post(new Runnable()
			{
				@Override
				public void run()
				{
					// The template's PRICE and CURRENCY markers are replaced; for example, a price
					// of 29.5 fills PRICE with "29.5".
					String priceTxt = AppConfig.getInstance()
							.getContext()
							.getResources()
							.getString(AppResources.StringIds.price_template)
							.replace("PRICE", formatPrice(price))
							.replace("CURRENCY", currency);
					priceText.setText(priceTxt);
				}
			});


		}
	}

	// Shifts the list content below the banner (and the time bar while it is shown)
	private void updateRecyclerPadding(final RecyclerView recyclerView, final boolean expanding)
	{
		// The Handler binds to the calling thread's looper. The 100 ms delay reads the heights
		// after pending layout passes.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (recyclerView != null)
				{
					int padding;

					// The padding follows the banner state. Pending uses the same collapsed height
					// as animateCollapse; otherwise it uses buyButtonHeight. Example: text 40 px,
					// paddings 8+8, and 6 dp at density 2 (12 px) give 68. A shown 50 px time bar
					// makes it 118.
					if (contentPending)
					{
						padding = promotionText.getHeight() + buyPackageButton.getPaddingTop() + buyPackageButton.getPaddingBottom() + dpToPx(
								6);
					}
					else
					{
						padding = buyButtonHeight;
					}

					if (isTimeBarShown())
					{
						padding += fullHeight;
					}

					recyclerView.setPadding(recyclerView.getPaddingLeft(),
											padding,
											recyclerView.getPaddingRight(),
											recyclerView.getPaddingBottom());

					recyclerView.requestLayout();
					recyclerView.invalidate();

					// The list scrolls to the top only on the initial attach, where expanding is
					// true, after a further 100 ms.
					if (expanding)
					{
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								recyclerView.scrollToPosition(0);
							}
						}, 100);
					}
				}
			}
		}, 100);
	}


	/**
	 * Example: 6 dp at density 2.0 gives 12 px; the cast truncates fractions.
	 */
	private int dpToPx(int dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}


	public boolean isContentPending()
	{
		return contentPending;
	}


	public boolean isCollapsed()
	{
		return collapsed;
	}


	/**
	 * A GONE or INVISIBLE button both count as not visible.
	 */
	public boolean isBuyButtonVisible()
	{
		return buyPackageButton.getVisibility() == VISIBLE;
	}


	public boolean isTimeBarShown()
	{
		return !timeBarHidden;
	}


	/**
	 * The layout manager must be a LinearLayoutManager, because the scroll listener casts to it.
	 */
	public void attachRecyclerView(final RecyclerView recyclerView)
	{
		this.recyclerView = recyclerView;
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy)
			{
				super.onScrolled(recyclerView, dx, dy);
				if (!contentPending)
				{
					// Collapse when scrolling down away from the top, expand again when back at the top
					LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
					// A 15 px threshold filters out small scrolls. The banner collapses only after
					// the first item has scrolled past. It expands only when position 0 is first
					// visible, or -1 when the list is empty.
					if (!collapsed && dy >= 15 && layoutManager.findFirstVisibleItemPosition() > 0)
					{
						collapsed = true;
						animateCollapse();
					}
					else if (collapsed && dy <= -15 && layoutManager.findFirstVisibleItemPosition() < 1)
					{
						collapsed = false;
						animateExpand();
					}
				}
				else if (!collapsed)
				{
					collapseBanner();
				}
			}
		});

		// Posted so the padding is computed after the banner has been laid out.
		post(new Runnable()
		{
			@Override
			public void run()
			{
				updateRecyclerPadding(recyclerView, true);
			}
		});
	}


	public void showTimeBar()
	{
		expandTimeBar();
	}


	public void setOnBuyPackageButtonClickListener(OnClickListener listener)
	{
		buyPackageButton.setOnClickListener(listener);
	}


	/**
	 * Replaces the banner's own listener, so the close button no longer hides the time bar unless
	 * the new listener does so.
	 */
	public void setOnCloseButtonClickListener(OnClickListener listener)
	{
		closeButton.setOnClickListener(listener);
	}


	public void setOnTimeBarCLickListener(OnClickListener listener)
	{
		timeBar.setOnClickListener(listener);
	}
}
