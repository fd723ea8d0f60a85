/*
 * A ViewPager whose pages are panel views built on demand by a ScrollPagerCallback. The panels
 * list holds one slot per page; a slot is null until the adapter instantiates the page and again
 * after the page is destroyed, and setSize sets the slot count. The page change listener tells the
 * callback which panel goes to Standby and which becomes Active. Each panel gets a
 * ScrollPageListener that moves one page forward or back. Touch interception is off while
 * ZoomController reports zoom, and the edge positions are fixed at 10% of the first measured
 * width.
 */
package melnevex.lib.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ui.custom.BlockPanelView;

public class ScrollPager extends ViewPager implements AdapterView.OnItemSelectedListener {
	static final int MAX_PANELS = 100;
	private float lastX;
	private float lastY;
	private float downX;
	private float downY;
	private int touchSlop;
	private List<View> panels = new ArrayList<View>();
	private GestureDetector gestureDetector;
	private Handler handler = new Handler();

	private float leftEdge;
	private float rightEdge;

	private ScrollPagerCallback scrollPageListener;

	/**
	 * Index of the page most recently selected through onPageSelected; -1 until a page is
	 * selected.
	 */
	private int currentIndex = -1;
	private BlockPanelView pendingPanel;
	/**
	 * Panel of the selected page; on the next selection it is told Standby and asked for its zoom
	 * animation before being replaced.
	 */
	private BlockPanelView currentPanel;

	private int touchMode = 0;
	private List<View> recycledPanels = new ArrayList<View>();

	public static interface ScrollPageListener {
		public void onForward(boolean forced);

		public void onBackward(boolean forced);
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int pos) {
			if (currentPanel != null) {
				scrollPageListener.onPanelStateChanged(currentPanel, currentIndex, ScrollPagerCallback.PanelState.Standby);
				currentPanel.onZoomAnimationRequest();
			}

			currentIndex = pos;
			// The slot is null if that page is not instantiated; then no Active callback is sent.
			currentPanel = (BlockPanelView) panels.get(currentIndex);

			if (currentPanel == null){
				return;
			}

			scrollPageListener.onPanelStateChanged(currentPanel, currentIndex, ScrollPagerCallback.PanelState.Active);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};

	public ScrollPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		setSaveEnabled(false); // prevent the system from storing position when it is recreated

		// Created while panels is empty, so the pager starts with zero pages until setSize adds
		// slots. setScrollPageListener must be called before any page is instantiated, because
		// instantiateItem calls the callback.
		adapter = createAdapter();
		initGestureDetector();

		setLongClickable(false);
		setHorizontalFadingEdgeEnabled(false);

		setAdapter(adapter);
		addOnPageChangeListener(pageChangeListener);
		ViewConfiguration config = ViewConfiguration.get(getContext());
		touchSlop = config.getScaledTouchSlop();
	}

	public boolean onInterceptTouchEvent( MotionEvent event ){

		// While ZoomController reports zoom or unlocked zoom the pager never intercepts, so
		// touches stay with the panel. Exceptions from ViewPager's own interception are swallowed
		// and count as not intercepted.
		if(ZoomController.getInstance().isZoom() || ZoomController.getInstance().isUnlockZoom() )
			return false;


		try{
			return super.onInterceptTouchEvent( event );
		}catch(Exception e){

		}

		return false;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldh, int oldw) {
		super.onSizeChanged(w, h, oldh, oldw);
		if (w > 0) {
			// The edges are set only once, at the first nonzero width, 10% in from each side: a
			// width of 1080 gives leftEdge 108 and rightEdge 972. Later size changes keep these
			// values.
			if (this.leftEdge == 0) {
				int width = this.getWidth();
				this.leftEdge = (float)(width * 0.1);
				this.rightEdge = this.getWidth() - this.leftEdge;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// During a move, ancestors are asked not to intercept; up or cancel lifts that
			// request.
			requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setAllViewToDefault(){

		for(View view : panels){
			if(view!=null)
				((BlockPanelView)view).setRenderScale(1);
		}

	}

	public void setColorFilter(ColorMatrixColorFilter filter) {

		for(View view : panels){
			if(view!=null)
				((BlockPanelView)view).setColorFilter(filter);
		}

		// Posted, so it runs after the current call returns. It moves to the next item and back
		// without animation, which leaves the selection unchanged; ViewPager clamps an index past
		// the last page.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				int current = getCurrentItem();
				setCurrentItem( getRelativeIndex(1), false );
				setCurrentItem( current, false );
			}
		});
	}

	public void setSize(int size) {
		// The adapter is detached while the list is rebuilt and then reattached; every slot starts
		// as null and is filled only when the pager instantiates that page.
		setAdapter(null);
		panels.clear();

		for (int i=0; i<size; ++i) {

			panels.add( null);
		}

		setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private PagerAdapter adapter;


	public void resetAdapter() {

		adapter = createAdapter();
		// The new adapter reads the same panels list, so the slot contents are kept.
		setAdapter(adapter);
	}

	private PagerAdapter createAdapter() {
		return new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {

				return panels.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {

				container.removeView((View) object);

				// Clearing the slot marks the page as not instantiated; instantiateItem and
				// onPageSelected read that null.
				panels.set(position, null);

			}

			@Override
			public View instantiateItem(ViewGroup container, int position) {

				View view = scrollPageListener.createPanel(position, new ScrollPageListener() {

					@Override
					public void onForward(boolean forced) {
						// Forced requests are ignored; otherwise the next page is selected,
						// clamped to the last. At item 4 of 5 pages, index 5 becomes 4 and the
						// pager stays where it is.
						if (forced) {
							return;
						}

						int index = getCurrentItem() + 1;
						index = index >= panels.size() ? panels.size() - 1 : index;
						setCurrentItem( index );
					}

					@Override
					public void onBackward(boolean forced) {
						if (forced)
							return;

						int index = getCurrentItem() - 1;
						index = index < 0 ? 0 : index;
						setCurrentItem( index );
					}
				});

				panels.set(position, view);
				container.addView( view );


				// A page created next to an instantiated neighbour only gets Standby. A page with
				// no instantiated neighbour, such as the first page shown, gets Standby and then
				// Active.
				if(position-1>=0 && panels.get( position-1 )!=null){

					scrollPageListener.onPanelStateChanged(view, position, ScrollPagerCallback.PanelState.Standby);
				}else if(position+1<=panels.size()-1 && panels.get( position+1 )!=null){

					scrollPageListener.onPanelStateChanged(view, position, ScrollPagerCallback.PanelState.Standby);
				}else{

					scrollPageListener.onPanelStateChanged(view, position, ScrollPagerCallback.PanelState.Standby);
					scrollPageListener.onPanelStateChanged(view, position, ScrollPagerCallback.PanelState.Active);

				}
				return view;
			}
		};
	}

	public int removePanel(int position) {
		// Detaching the adapter around the change makes the pager drop its pages and build them
		// again through the callback. The slot count is unchanged, and the given position is
		// returned as it is.
		setAdapter(null);

		if (currentPanel != null) {
			// The current panel gets its zoom animation request and is forgotten, so the next
			// onPageSelected sends it no Standby.
			currentPanel.onZoomAnimationRequest();
			currentPanel = null;
		}

		panels.set(position, null);
		setAdapter(adapter);
		return position;
	}

	private int getRelativeIndex(int offset) {
		return getCurrentItem() + offset;
	}

	private void initGestureDetector() {
		this.gestureDetector = new GestureDetector(getContext(), new GestureDetector.OnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {

				return true;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {


			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

				return true;
			}

			@Override
			public boolean onDown(MotionEvent e) {

				return true;
			}
		});
	}

	public void onPanelsCleared() {
	}

	public int getPanelCount() {
		return this.panels.size();
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {


	}


	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);

	}


	public float getLeftEdge() {
		return leftEdge;
	}

	public float getRightEdge() {
		return rightEdge;
	}

	public void setScrollPageListener(ScrollPagerCallback scrollPageListener) {
		this.scrollPageListener = scrollPageListener;
	}

	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

}
