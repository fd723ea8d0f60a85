/*
 * Shows a banner carousel on a Gallery whose adapter repeats the items loopCount times, so
 * scrolling seems endless while modulo maps each position back to a real item. One dot indicator
 * per item follows the selection. A Handler task re-posts itself every 5000 ms to move forward one
 * item, and a touch on the gallery sets autoPlaying so the next tick skips the move. The task
 * starts in onAttachedToWindow and stops in onDetachedFromWindow. While a finger is down, the
 * refresh layout of the optional SwipeRefreshHelper is disabled, and taps are reported to the
 * optional item listener.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewBannerServiceV4;
import melnevex.libv3.ui.feature.book.WidgetV4FeatureItem;

/**
 * Integrate Adapter with internal data
 */
public class FeatureGalleryBannerServiceV4 extends LinearLayout {
	public static final String FLURRY_KEY = "BANNER_FLURRY";
	/**
	 * Repeat factor for the adapter. Three items give a count of 3000, and setInfo starts at
	 * position 500, where 500 % 3 = 2 selects the third item.
	 */
	private int loopCount = 1000;
	private Gallery gallery;
	private List<ImageView> indicators = new ArrayList<>();
	private LinearLayout indicatorContainer;
	private ArrayAdapter<FeatureItem> adapter;
	private int currentIndex = 0;
	private List<FeatureItem> items = new ArrayList<>();
	private Runnable autoScrollTask;
	/**
	 * When true, the next timer tick skips its move; touches and onAttachedToWindow set it, and
	 * every tick clears it.
	 */
	private boolean autoPlaying;
	private Handler handler;
	private SwipeRefreshHelper refreshHelper;
	private FeatureItemActions2.FeatureItemHandler itemListener;

	public FeatureGalleryBannerServiceV4(Context context) {
		super(context);
		// At the last adapter position it jumps back to 0; otherwise it fakes a right D-pad press
		// so the Gallery scrolls to the next item. Each run reschedules itself, so only
		// removeCallbacks stops the loop.
		autoScrollTask = () -> {
			if (!autoPlaying) {
				if (gallery.getSelectedItemPosition() == gallery.getCount() - 1) {
					gallery.setSelection(0);
				} else {
					gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
			}
			autoPlaying = false;
			handler.postDelayed(autoScrollTask, 5000L);
		};
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout rootView = (LinearLayout) inflater.inflate(R.LayoutIds.t3, this, true);
		// Created after the task is defined but before the task can run; it is bound to the Looper
		// of the constructing thread.
		handler = new Handler();
		indicatorContainer = (LinearLayout) rootView.findViewById(R.ViewIds.e3);
		gallery = (Gallery) rootView.findViewById(R.ViewIds.r3);
		adapter = new ArrayAdapter<FeatureItem>(context, 0) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				FeatureBookItemViewBannerServiceV4 itemView = (convertView == null) ? new FeatureBookItemViewBannerServiceV4(getContext()) : (FeatureBookItemViewBannerServiceV4) convertView;
				itemView.setInfo(getItem(position));
				return itemView;
			}

			@Override
			public FeatureItem getItem(int position) {
				// Maps a virtual position to a real item, so position 7 with 3 items gives item 1.
				return items.get(position % items.size());
			}

			@Override
			public int getCount() {
				// The count is zero while items is empty, so the Gallery shows nothing before
				// setInfo.
				return items.size() * loopCount;
			}
		};
		gallery.setSpacing(1);
		gallery.setAdapter(adapter);
		gallery.setSelection(loopCount / 2);
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Turns the virtual position into a real index so the matching dot is highlighted.
				selectIndicator(position % items.size());
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		gallery.setOnItemClickListener((adapterView, view, position, l) -> {
			adapter.getItem(position).getTitle();
			if (itemListener != null) {
				// Reports the tapped item's title with an empty category and action and the fixed
				// code 2.
				itemListener.onTrackEvent("", "", adapter.getItem(position).getTitle(), 2);
			}
		});
		gallery.setOnTouchListener((view, event) -> {
			int action = event.getAction();
			if (refreshHelper != null) {
				// Refresh is turned off on every event and back on at up or cancel, so a swipe
				// across the banner doesn't start pull-to-refresh.
				refreshHelper.getRefreshLayout().setEnabled(false);
			}
			if ((action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)) {
				if (refreshHelper != null) {
					refreshHelper.getRefreshLayout().setEnabled(true);
				}
			}
			if (view.getId() == R.ViewIds.r3) {
				autoPlaying = true;
			}
			// Returning false leaves the touch to the Gallery, so its own scrolling still works.
			return false;
		});
	}

	private void buildIndicators() {
		indicatorContainer.removeAllViews();
		indicators.clear();
		int count = items.size();
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(getContext());
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(params);
			int padding = (int) getResources().getDimension(R.Dimens.H2);
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setImageResource(AppResources.DrawableRes.v);
			imageView.setClickable(false);
			indicatorContainer.addView(imageView);
			indicators.add(imageView);
		}
		// Raises the dot container above its siblings in the parent's drawing order.
		indicatorContainer.bringToFront();
	}

	private void selectIndicator(int position) {
		// Ignores indexes that have no dot, which happens when a later list is longer than the one
		// the dots were built for.
		if (indicators == null || position >= indicators.size()) {
			return;
		}
		indicators.get(currentIndex).setSelected(false);
		indicators.get(position).setSelected(true);
		currentIndex = position;
	}

	@Override
	protected void onAttachedToWindow() {
		// Marks the first run, posted immediately, as a skip, so the first automatic move comes
		// 5000 ms after attach.
		autoPlaying = true;
		handler.post(autoScrollTask);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(autoScrollTask);
	}

	public void setInfo(List<WidgetInfoServiceV4> dataList) {
		items.clear();
		for (WidgetInfoServiceV4 dataInfo : dataList) {
			WidgetV4FeatureItem item = new WidgetV4FeatureItem(dataInfo, ContentType.NONE.getIntValue());
			items.add(item);
		}
		adapter.notifyDataSetChanged();
		gallery.setSelection(loopCount / 2);
		// Dots are built only while none exist, so a later list of another size keeps the first
		// list's dot count.
		if (indicators != null && indicators.size() <= 0) {
			buildIndicators();
		}
	}

	public void setInfoFreemium(List<WidgetFreemiumInfo> dataList, int type) {
		items.clear();

		for (WidgetFreemiumInfo widgetFreemiumInfo : dataList) {
			// Each freemium entry is converted with the given type and then handled the same way
			// as in setInfo.
			WidgetInfoServiceV4 dataInfo = widgetFreemiumInfo.toWidgetInfoServiceV4(type);
			WidgetV4FeatureItem item = new WidgetV4FeatureItem(dataInfo, ContentType.NONE.getIntValue());
			items.add(item);
		}
		adapter.notifyDataSetChanged();
		gallery.setSelection(loopCount / 2);
		if (indicators != null && indicators.size() <= 0) {
			buildIndicators();
		}
	}

	public void setItemSelectListener(FeatureItemActions2.FeatureItemHandler itemSelectListener) {
		this.itemListener = itemSelectListener;
	}

	public void setPullToRefresh(SwipeRefreshHelper pullToRefreshAttacher) {
		this.refreshHelper = pullToRefreshAttacher;
	}
}
