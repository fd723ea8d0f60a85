/*
 * Auto-scrolling banner carousel that shows WidgetInfo items in a Gallery, with one indicator dot
 * per item. The adapter reports items.size() × maxSize positions and maps each one back with a
 * modulo, so the gallery can keep scrolling past the last item. The task autoScrollTask reposts
 * itself every 5000 ms while the view is attached and advances one item on each tick unless paused
 * is set. Touching the gallery sets paused and, when a SwipeRefreshHelper is set, disables its
 * refresh layout for the length of the gesture. Items arrive through setInfo, and
 * itemSelectListener must be set before any item is clicked.
 */
package melnevex.libv3.ui.feature;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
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

import melnevex.lib.LibResources.LibDrawableRes;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.feature.book.FeatureBookItemViewBanner;

public class FeatureGalleryBanner extends LinearLayout
{
	
	/**
	 * Passed along with the clicked item to the listener's onWidgetClick.
	 */
	public static final String FLURRY_EVENT_NAME = "BANNER_FLURRY";
	
	/**
	 * Set by touches and on attach; each tick clears it, so one pause skips exactly one advance.
	 */
	private boolean paused;
	private Handler handler;
	private Gallery gallery;
	private ArrayAdapter<WidgetInfo> adapter;
	/**
	 * Multiplier for the virtual item count: 4 items give 4000 gallery positions.
	 */
	private int maxSize = 1000;
	private SimpleFeatureBookListener itemSelectListener;
	private LinearLayout indicatorContainer;
	private List<ImageView> indicators = new ArrayList<>();
	private SwipeRefreshHelper pullToRefresh;
	
	/**
	 * Index into indicators of the dot that is currently selected.
	 */
	private int currentIndex = 0;
	private List<WidgetInfo> items = new ArrayList<>();
	
	private Runnable autoScrollTask = new Runnable()
	{
		@Override
		public void run()
		{
			if(!paused)
			{
				// On the last virtual position the gallery jumps back to 0 instead of advancing.
				if(gallery.getSelectedItemPosition() == gallery.getCount() - 1)
				{
					gallery.setSelection(0);
				} else
				{
					// A synthetic right key press moves the gallery to the next item with its own
					// scroll animation; the event argument is passed as null.
					gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
				}
			}
			paused = false;
			// The task reschedules itself, so the loop continues until onDetachedFromWindow
			// removes it.
			handler.postDelayed(autoScrollTask, 5000);
		}
	};
	
	public FeatureGalleryBanner(Context context)
	{
		super(context);
		
		Log.d("20210514", "FeatureGalleryBanner");
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With attachToRoot true, inflate returns the root, so bannerLayout is this view itself.
		LinearLayout bannerLayout = (LinearLayout) layoutInflater.inflate(AppResources.LayoutIds.featureGalleryBanner, this, true);
		
		handler = new Handler();
		indicatorContainer = (LinearLayout) bannerLayout.findViewById(AppResources.ViewIds.bannerIndicatorContainer);
		gallery = (Gallery) bannerLayout.findViewById(AppResources.ViewIds.bannerGallery);
		
		// Resource id 0 is never used because getView builds every row itself.
		adapter = new ArrayAdapter<WidgetInfo>(context, 0)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				// Recycled rows are reused as banner views; a new one is created only when none is
				// passed.
				FeatureBookItemViewBanner banner = (FeatureBookItemViewBanner) convertView;
				
				if(banner == null) banner = new FeatureBookItemViewBanner(getContext());
				
				banner.setInfo(getItem(position));
				return banner;
			}
			
			@Override
			public WidgetInfo getItem(int position)
			{
				// Maps a virtual position to a real item: with 3 items, position 500 gives 500 % 3
				// = 2.
				return items.get(position % items.size());
			}
			
			@Override
			public int getCount()
			{
				// This is 0 when the list is empty, so getItem is not reached with an empty list.
				return items.size() * maxSize;
			}
		};
		
		Log.d("20210514", "FeatureGalleryBanner (maxSize / 2): " + maxSize / 2);
		
		gallery.setSpacing(1);
		adapter.notifyDataSetChanged();
		gallery.setAdapter(adapter);
		// Selects virtual position 500 (maxSize / 2); with 4 items that maps to item 500 % 4 = 0.
		gallery.setSelection((maxSize / 2));
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
			{
				// Reduces the virtual position to a real index for the dots, e.g. position 1002
				// with 4 items highlights dot 2.
				highlightIndicator(i % items.size());
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapterView)
			{
			
			}
		});
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// adapter.getItem applies the same modulo, so the listener receives the real item.
				itemSelectListener.onWidgetClick(adapter.getItem(position), FLURRY_EVENT_NAME);
			}
		});
		
		gallery.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent)
			{
				int action = motionEvent.getAction();
				
				// The refresh layout is disabled on every touch event so that dragging the banner
				// does not start a pull-to-refresh, and it is enabled again when the gesture ends
				// or is cancelled.
				if(pullToRefresh != null)
					pullToRefresh.getRefreshLayout().setEnabled(false);
				
				if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
					if(pullToRefresh != null)
						pullToRefresh.getRefreshLayout().setEnabled(true);
				
				if(view.getId() == AppResources.ViewIds.bannerGallery)
					paused = true;
				
				// Returning false leaves the event to the gallery, so scrolling and clicks still
				// work.
				return false;
			}
		});
	}
	
	private void buildIndicators()
	{
		indicatorContainer.removeAllViews();
		indicators.clear();
		
		int waterMark = items.size();
		
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// getDimension returns a float in pixels; the cast truncates it before it is used as
		// padding.
		int padding = (int) getResources().getDimension(AppResources.DimenRes.bannerIndicatorPadding);
		
		for(int i = 0; i < waterMark; i++)
		{
			ImageView indicator = new ImageView(getContext());
			// All dots share one LayoutParams instance, which is fine as long as none of them
			// changes it.
			indicator.setLayoutParams(layoutParams);
			indicator.setPadding(padding, padding, padding, padding);
			indicator.setScaleType(ImageView.ScaleType.FIT_CENTER);
			indicator.setImageResource(LibDrawableRes.bannerIndicator);
			indicator.setClickable(false);
			
			indicatorContainer.addView(indicator);
			indicators.add(indicator);
		}
		
		// Moves the dot row to the top of the z-order within its parent so the dots are drawn over
		// the gallery.
		indicatorContainer.bringToFront();
	}
	
	private void highlightIndicator(int pos)
	{
		// Only pos is range-checked; currentIndex is assumed to be a valid index left by an
		// earlier call.
		if(indicators != null && pos < indicators.size())
		{
			indicators.get(currentIndex).setSelected(false);
			indicators.get(pos).setSelected(true);
			
			currentIndex = pos;
		}
	}
	
	@Override
	protected void onAttachedToWindow()
	{
		// Setting paused before the immediate post makes the first tick skip its advance, so the
		// first scroll happens about 5 s after attach.
		paused = true;
		handler.post(autoScrollTask);
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// Removes the pending tick so the self-reposting task stops while the view is detached.
		handler.removeCallbacks(autoScrollTask);
	}
	
	public void setInfo(List<WidgetInfo> items)
	{
		// The list is stored by reference; the adapter reads it on every call.
		this.items = items;
		adapter.notifyDataSetChanged();
		gallery.setSelection((maxSize / 2));
		// Ends with position 0 selected, which maps to the first item.
		gallery.setSelection(0);
		
		// Dots are built only when none exist, so a later setInfo with a list of a different size
		// keeps the earlier count.
		if(indicators != null && indicators.size() <= 0)
		{
			buildIndicators();
		}
	}
	
	public void setItemSelectListener(SimpleFeatureBookListener itemSelectListener)
	{
		this.itemSelectListener = itemSelectListener;
	}
	
	public void setPullToRefresh(SwipeRefreshHelper pullToRefresh)
	{
		this.pullToRefresh = pullToRefresh;
	}
}
