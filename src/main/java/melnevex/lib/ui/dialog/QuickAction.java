/*
 * A popup anchored to a view that lists action items and can also hold reader controls for screen
 * brightness, font size and a user ID line. Callers queue DialogItem objects with addAction, may
 * wire the brightness bar, font size group or user ID text, and then call show(). show() rebuilds
 * one row per item, measures the content, places it above or below the anchor, aligns an arrow
 * with the anchor's center and picks an enter animation. The popupWindow, anchor and windowManager
 * fields come from BasePopup. The setup methods look their views up in the inflated content, so
 * they need a layout that contains those views.
 */
package melnevex.lib.ui.dialog;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import logging.Logger;
import melnevex.lib.AppResources;
import melnevex.lib.ui.EPUBActivity;
import melnevex.lib.ui.EPUBUseListSpanActivity;
import melnevex.lib.ui.listener.QuickActionListener;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.lib.ui.custom.BasePopup;

public class QuickAction extends BasePopup {

	// <editor-fold defaultstate="collapsed" desc="Constants">

	private static int LAYOUT_TYPE_0 = 0;
	private static int LAYOUT_TYPE_1 = 1;
	private static int LAYOUT_TYPE_2 = 2;
	/**
	 * Text sizes that setFontSize maps to the matching font size button ids.
	 */
	public static final int FONT_SIZE_14 = 14;
	public static final int FONT_SIZE_16 = 16;
	public static final int FONT_SIZE_18 = 18;
	public static final int FONT_SIZE_20 = 20;
	public static final int FONT_SIZE_22 = 22;
	public static final int FONT_SIZE_24 = 24;

	/**
	 * Values for arrowPosition that setAnimationStyle switches on; POSITION_5 picks left, center
	 * or right from where the anchor's center falls on screen.
	 */
	protected static final int POSITION_1 = 1;
	protected static final int POSITION_2 = 2;
	protected static final int POSITION_3 = 3;
	protected static final int POSITION_4 = 4;
	protected static final int POSITION_5 = 5;

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Members">

	private final View contentView;
	private final LayoutInflater inflater;
	private final Context context;
	/**
	 * Items queued by addAction; the list is never cleared, so every show() renders all items
	 * added so far.
	 */
	private ArrayList<DialogItem> actions = new ArrayList<DialogItem>();
	private final ImageView upArrow;
	private final ImageView downArrow;
	private ScrollView scrollView;
	private ViewGroup actionContainer;
	private int arrowPosition;
	/**
	 * Only the dismiss callback reads this; the first constructor leaves it null and registers no
	 * dismiss callback.
	 */
	private QuickActionListener listener;
	private TextView userIdText;
	/**
	 * The rows that addActions inserted last time, kept so the next call can remove exactly those
	 * and leave the container's other children in place.
	 */
	private final ArrayList<View> actionViews = new ArrayList<View>();

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Constructors">

	/**
	 * Constructor
	 *
	 * @param activity
	 *            Context
	 */
	public QuickAction(Activity activity, View anchorView) {
		// Uses the default layout, registers no dismiss callback and starts with POSITION_5, so
		// the animation follows the anchor's place on screen.
		super(anchorView);
		context = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = (ViewGroup) inflater.inflate(AppResources.Layout.quick_action_popup, null);

		upArrow = (ImageView) contentView.findViewById(AppResources.IdRes.arrow_up);
		downArrow = (ImageView) contentView.findViewById(AppResources.IdRes.arrow_down);

		setContentView(contentView);
		scrollView = (ScrollView) contentView.findViewById(AppResources.IdRes.scroller);
		actionContainer = (ViewGroup) scrollView.findViewById(AppResources.IdRes.action_container);
		userIdText = (TextView) scrollView.findViewById(AppResources.IdRes.user_id);
		arrowPosition = POSITION_5;
	}

	public QuickAction(Activity activity, View anchorView, int type, QuickActionListener listener) {
		super(anchorView);
		this.listener = listener;
		actions = new ArrayList<DialogItem>();
		context = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Types 0, 1 and 2 each get their own layout and a dismiss callback; any other int falls
		// back to the default layout with no callback. The dismissListener field is already set
		// here because field initializers run right after super() returns.
		if (type == LAYOUT_TYPE_0) {
			contentView = (ViewGroup) inflater.inflate(AppResources.Layout.quick_action_popup_type_0, null);
			setDismissListener();
		} else if (type == LAYOUT_TYPE_2) {
			contentView = (ViewGroup) inflater.inflate(AppResources.Layout.quick_action_popup_type_2, null);
			setDismissListener();
		} else if (type == LAYOUT_TYPE_1) {
			contentView = (ViewGroup) inflater.inflate(AppResources.Layout.quick_action_popup_type_1, null);
			setDismissListener();
		} else {
			contentView = (ViewGroup) inflater.inflate(AppResources.Layout.quick_action_popup, null);
		}

		upArrow = (ImageView) contentView.findViewById(AppResources.IdRes.arrow_up);
		downArrow = (ImageView) contentView.findViewById(AppResources.IdRes.arrow_down);

		setContentView(contentView);
		scrollView = (ScrollView) contentView.findViewById(AppResources.IdRes.scroller);
		actionContainer = (ViewGroup) scrollView.findViewById(AppResources.IdRes.action_container);
		userIdText = (TextView) scrollView.findViewById(AppResources.IdRes.user_id);
		// This constructor fixes the animation to the right-side pair unless setArrowPosition
		// changes it.
		arrowPosition = POSITION_2;
	}

	private void setDismissListener() {
		popupWindow.setOnDismissListener(dismissListener);
	}

	private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			// Every dismissal of a popup built with layout types 0 to 2 is reported to the
			// constructor's listener as onRetry.
			listener.onRetry();
		}
	};

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Private Methods">

	/**
	 * Position arrow ImageView.
	 *
	 * @param arrowResId
	 *            Arrow resource id
	 * @param explicitMargin
	 *            Explicit margin for arrow ImageView, in pixels
	 */
	private void positionArrow(final int arrowResId, final int explicitMargin) {
		final View arrow = (arrowResId == AppResources.IdRes.arrow_down) ? downArrow : upArrow;
		final View hideArrow = (arrowResId == AppResources.IdRes.arrow_down) ? upArrow : downArrow;

		// Both arrows are offset by the down arrow's width, which has a real value only after
		// show() has measured the content.
		int arrowWidth = downArrow.getMeasuredWidth();
		arrow.setVisibility(View.VISIBLE);

		final ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
		// Centers the arrow on explicitMargin. For example, a margin of 250 and an arrow 40 px
		// wide give leftMargin 230, so the arrow spans 230 to 270.
		param.leftMargin = explicitMargin - arrowWidth / 2;
		// INVISIBLE rather than GONE, so the hidden arrow still takes up its space in the layout.
		hideArrow.setVisibility(View.INVISIBLE);
	}

	/**
	 * Add views for all action items
	 *
	 */
	private void addActions() {
		// Each call removes the item views it added before, then appends one view per item to the
		// container; other views in the container are kept.
		for (View old : actionViews) {
			actionContainer.removeView(old);
		}
		actionViews.clear();
		// One row per item, in the order the items were added; an item added twice gets two rows.
		for (int i = 0; i < actions.size(); i++) {
			String title = actions.get(i).getText();
			Drawable icon = actions.get(i).getIcon();
			View.OnClickListener listener = actions.get(i).getListener();
			int color = actions.get(i).getTextColor();
			boolean highlight = actions.get(i).isChecked();
			View container = createActionView(title, icon, color, highlight, listener);
			container.setFocusable(true);
			container.setClickable(true);

			actionContainer.addView(container);
			actionViews.add(container);
		}
	}

	/**
	 * Create the view for an action item
	 *
	 */
	private View createActionView(String title, Drawable icon, int color, boolean highlight, View.OnClickListener listener) {
		// Inflating with a null root drops any layout params on the item layout's root; addView
		// gives the row the container's defaults.
		final LinearLayout container = (LinearLayout) inflater.inflate(AppResources.Layout.quick_action_item, null);

		final ImageView img = (ImageView) container.findViewById(AppResources.IdRes.action_icon);
		final TextView text = (TextView) container.findViewById(AppResources.IdRes.action_title);

		if (icon != null) {
			img.setImageDrawable(icon);
		}
		if (title != null) {
			text.setText(title);
			// A title that matches one of these font names, ignoring case, is drawn in that face;
			// any other title stays sans-serif. The three asset fonts are loaded again for each
			// row and also set the text to 18 sp.
			Typeface typeface = Typeface.SANS_SERIF;
			if (title.equalsIgnoreCase("Sans-Serif")) {
				typeface = Typeface.SANS_SERIF;
			} else if (title.equalsIgnoreCase("Sans-Serif-Light")) {
				typeface = Typeface.MONOSPACE;
			} else if (title.equalsIgnoreCase("Serif")) {
				typeface = Typeface.SERIF;
			} else if (title.equalsIgnoreCase("Angsima")) {
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Angsima.ttf");
				text.setTextSize(18);
			} else if (title.equalsIgnoreCase("Bromlila")) {
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Bromlila.ttf");
				text.setTextSize(18);
			} else if (title.equalsIgnoreCase("Corada")) {
				typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Corada.ttf");
				text.setTextSize(18);
			}
			text.setTypeface(typeface);

		}

		// -1 means keep the layout's text color. Because -1 is also opaque white, an item asking
		// for white keeps the default color.
		if (color != -1) {
			text.setTextColor(color);
		}

		if (listener != null) {
			container.setOnClickListener(listener);
		}

		// Checked items get a light blue background behind their title.
		if (highlight) {
			text.setBackgroundColor(context.getResources().getColor(android.R.color.holo_blue_light));
		}

		return container;
	}

	private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		// Left edge of the arrow if it were centered on requestedX.
		int arrowPos = requestedX - downArrow.getMeasuredWidth() / 2;

		switch (arrowPosition) {
		case POSITION_1:
			popupWindow.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_up_left : AppResources.AnimationStyles.popup_down_left);
			break;
		case POSITION_2:
			popupWindow.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_up_right : AppResources.AnimationStyles.popup_down_right);
			break;
		case POSITION_3:
			popupWindow.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_up_center : AppResources.AnimationStyles.popup_down_center);
			break;
		case POSITION_4:
			popupWindow.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_up_reflect : AppResources.AnimationStyles.popup_down_reflect);
			break;
		// Splits the screen into quarters. With a width of 1080 and an arrow 40 px wide, an anchor
		// center at 300 gives arrowPos 280, which is above 270 and below 810, so the center style
		// is used. A value of exactly 810 or more gives the right style. An arrowPosition outside
		// 1 to 5 sets no style.
		case POSITION_5:
			if (arrowPos <= screenWidth / 4) {
				popupWindow.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_up_left : AppResources.AnimationStyles.popup_down_left);
			} else if (arrowPos > screenWidth / 4 && arrowPos < 3 * (screenWidth / 4)) {
				popupWindow.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_up_center : AppResources.AnimationStyles.popup_down_center);
			} else {
				popupWindow.setAnimationStyle(onTop ? AppResources.AnimationStyles.popup_up_right : AppResources.AnimationStyles.popup_down_right);
			}
			break;
		}
	}

	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="Public Methods">

	private int brightness;
	private SeekBar brightnessBar;
	private ContentResolver contentResolver;
	private boolean autoBrightness;
	private int fontSizeId;
	private int savedValue;
	private Window window;

	/**
	 * Select the font size button that matches the given size
	 *
	 * @param curFontsize
	 */
	public void setFontSize(int curFontsize) {

		// Sizes other than the six constants leave fontSizeId unchanged. setupFontSizeGroup later
		// overwrites it whenever the stored preference is one of its known values.
		Logger.e("Quickaction curFontsize", curFontsize + "");
		switch (curFontsize) {
		case FONT_SIZE_14:
			fontSizeId = AppResources.IdRes.font_size_14;
			break;
		case FONT_SIZE_16:
			fontSizeId = AppResources.IdRes.font_size_16;
			break;
		case FONT_SIZE_18:
			fontSizeId = AppResources.IdRes.font_size_18;
			break;
		case FONT_SIZE_20:
			fontSizeId = AppResources.IdRes.font_size_20;
			break;
		case FONT_SIZE_22:
			fontSizeId = AppResources.IdRes.font_size_22;
			break;
		case FONT_SIZE_24:
			fontSizeId = AppResources.IdRes.font_size_24;
			break;
		default:
			break;
		}

	}

	public void setUserId(String userId, int color) {
		userIdText.setTextColor(color);
		// The color applies to the whole "User ID : " label including the id.
		userIdText.setText("User ID : " + userId);
	}

	/**
	 * Show quickaction popup. Popup is automatically positioned, on top or on
	 * bottom of anchor view.
	 *
	 */
	public void show() {
		prepareWindow();

		int xPos, yPos, arrowPos;

		final int[] location = new int[2];

		// Screen coordinates, so the anchor rectangle is in the same space as the screen size used
		// below.
		anchor.getLocationOnScreen(location);

		final Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		// Rows must be added before measuring so the measured size includes them.
		addActions();
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final int rootHeight = contentView.getMeasuredHeight();
		final int rootWidth = contentView.getMeasuredWidth();

		final int screenWidth = windowManager.getDefaultDisplay().getWidth();
		final int screenHeight = windowManager.getDefaultDisplay().getHeight();
		// If a left-aligned popup would run past the right edge, its right edge is lined up with
		// the anchor's. With a screen 1080 wide, an anchor at 900 that is 100 wide and content 300
		// wide, 1200 > 1080, so xPos = 900 - 200 = 700 and the popup spans 700 to 1000. Otherwise
		// a wider anchor centers the popup, and a narrower one aligns the left edges.
		if (anchorRect.left + rootWidth > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
		} else {
			if (anchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = anchorRect.left;
			}
		}

		int dyTop = anchorRect.top;
		int dyBottom = screenHeight - anchorRect.bottom;
		// The popup goes on the side with more room; a tie places it below.
		boolean onTop = (dyTop > dyBottom) ? true : false;
		if (onTop) {
			// Content taller than the room above is pinned 15 px from the top, and the scroller is
			// capped to that room minus the anchor's height. The cap stays on the scroller's
			// layout params for later show() calls on the same instance.
			if (rootHeight > dyTop) {
				yPos = 15;
				scrollView.getLayoutParams().height = dyTop - anchor.getHeight();
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;
			// Below the anchor, the scroller is capped to the remaining height; the measured
			// rootHeight is from before any cap.
			if (rootHeight > dyBottom) {
				scrollView.getLayoutParams().height = dyBottom;
			}
		}

		// A popup above the anchor uses the arrow_up view, one below uses arrow_down.
		arrowPos = onTop ? AppResources.IdRes.arrow_up : AppResources.IdRes.arrow_down;

		// The arrow margin is relative to the popup's left edge. For example, an anchor center at
		// 950 with xPos 700 gives 250.
		positionArrow(arrowPos, anchorRect.centerX() - xPos);

		setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		// NO_GRAVITY makes xPos and yPos offsets from the window's top-left corner.
		popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);

	}

	public void setupBrightness() {
		brightnessBar = (SeekBar) contentView.findViewById(AppResources.IdRes.brightness_seek_bar);
		contentResolver = context.getContentResolver();
		brightnessBar.getProgressDrawable().setColorFilter(Color.parseColor("#22000000"), PorterDuff.Mode.SRC_IN);
		// 255 matches the upper end of the system brightness setting, so progress values are
		// written as they are.
		brightnessBar.setMax(255);
		try {
			brightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS);

			// Check auto-brightness
			final int value = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
			// A mode of 1 is automatic brightness. If either setting is missing, brightness keeps
			// its earlier value, which is 0 on a first call.
			if (value == 1) {
				autoBrightness = true;
			} else {
				autoBrightness = false;
			}

		} catch (Settings.SettingNotFoundException e1) {
			e1.printStackTrace();
		}

		brightnessBar.setProgress(brightness);

		// The same attributes object is changed and reapplied on each brightness change.
		final WindowManager.LayoutParams layoutParams = ((Activity) context).getWindow().getAttributes();

		brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Settings are written only on multiples of 10, which keeps the number of writes
				// down while dragging. The system setting gets the raw value while the window is
				// floored at 20. For example, progress 10 writes 10 and sets the window to 20/255.
				if (progress % 10 == 0) {
					Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, progress);
					progress = progress < 20 ? 20 : progress;
					layoutParams.screenBrightness = progress / 255f;
					((Activity) context).getWindow().setAttributes(layoutParams);
				}
				// Between writes the floored value is still tracked. For example, progress 15
				// writes nothing but stores 20.
				if (progress < 20) {
					brightness = 20;
				} else {
					brightness = progress;
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Switching to manual mode lets the manual value take effect; the mode is not
				// switched back here.
				if (autoBrightness) {
					Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
							Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
				}
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// On release the bar snaps to the floored value, so letting go at 5 moves it to
				// 20, and that value goes to both the system setting and the window.
				seekBar.setProgress(brightness);
				Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
				layoutParams.screenBrightness = brightness / 255f;
				((Activity) context).getWindow().setAttributes(layoutParams);

			}
		});
	}

	public void setupFontSizeGroup() {
		final SegmentedGroup segmentedGroup = (SegmentedGroup) contentView.findViewById(AppResources.IdRes.font_size_group);
		// The stored percentage from 90 to 140 in steps of 10 maps to the 14 to 24 buttons. Any
		// other value keeps fontSizeId from setFontSize, or 0 if that was never called.
		if (SharedPreferenceUtils.getEpubFontSize(context) == 90)
			fontSizeId = AppResources.IdRes.font_size_14;
		else if (SharedPreferenceUtils.getEpubFontSize(context) == 100)
			fontSizeId = AppResources.IdRes.font_size_16;
		else if (SharedPreferenceUtils.getEpubFontSize(context) == 110)
			fontSizeId = AppResources.IdRes.font_size_18;
		else if (SharedPreferenceUtils.getEpubFontSize(context) == 120)
			fontSizeId = AppResources.IdRes.font_size_20;
		else if (SharedPreferenceUtils.getEpubFontSize(context) == 130)
			fontSizeId = AppResources.IdRes.font_size_22;
		else if (SharedPreferenceUtils.getEpubFontSize(context) == 140)
			fontSizeId = AppResources.IdRes.font_size_24;

		// Checking before the listener is attached means the initial selection does not call
		// changeFontSize.
		segmentedGroup.check(fontSizeId);
		segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group == segmentedGroup)
					if (checkedId == AppResources.IdRes.font_size_14) {
						if (context instanceof EPUBActivity)
							((EPUBActivity) context).changeFontSize(14);
						else
							((EPUBUseListSpanActivity) context).changeFontSize(14);
						fontSizeId = AppResources.IdRes.font_size_14;
					} else if (checkedId == AppResources.IdRes.font_size_16) {
						if (context instanceof EPUBActivity)
							((EPUBActivity) context).changeFontSize(16);
						else
							((EPUBUseListSpanActivity) context).changeFontSize(16);
						fontSizeId = AppResources.IdRes.font_size_16;
					} else if (checkedId == AppResources.IdRes.font_size_18) {
						if (context instanceof EPUBActivity)
							((EPUBActivity) context).changeFontSize(18);
						else
							((EPUBUseListSpanActivity) context).changeFontSize(18);
						fontSizeId = AppResources.IdRes.font_size_18;
					} else if (checkedId == AppResources.IdRes.font_size_20) {
						if (context instanceof EPUBActivity)
							((EPUBActivity) context).changeFontSize(20);
						else
							((EPUBUseListSpanActivity) context).changeFontSize(20);
						fontSizeId = AppResources.IdRes.font_size_20;
					} else if (checkedId == AppResources.IdRes.font_size_22) {
						if (context instanceof EPUBActivity)
							((EPUBActivity) context).changeFontSize(22);
						else
							((EPUBUseListSpanActivity) context).changeFontSize(22);
						fontSizeId = AppResources.IdRes.font_size_22;
					} else if (checkedId == AppResources.IdRes.font_size_24) {
						if (context instanceof EPUBActivity)
							((EPUBActivity) context).changeFontSize(24);
						else
							((EPUBUseListSpanActivity) context).changeFontSize(24);
						fontSizeId = AppResources.IdRes.font_size_24;
					}
			}
		});
	}

	/**
	 * Read only by setAnimationStyle, so a change applies from the next show().
	 */
	public void setArrowPosition(int arrowPosition) {
		this.arrowPosition = arrowPosition;
	}

	/**
	 * Add action item
	 *
	 * @param action
	 *            {@link DialogItem} object
	 */
	public void addAction(DialogItem action) {
		// Only queued here; the row is built at the next show().
		actions.add(action);
	}
	// </editor-fold>
}
