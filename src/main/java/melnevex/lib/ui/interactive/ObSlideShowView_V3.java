package melnevex.lib.ui.interactive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.listeners.ViewHost;
import melnevex.lib.AppResources;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.SlideshowButton;

public class ObSlideShowView_V3 extends ObBaseWidget implements ViewHost {
	private SlideshowButton button;
	private ViewPager pager;
	private PageInfo pageInfo;
	private List<String> imagePaths = new ArrayList<String>();
	/***********
	 * The image loader options
	 **/
	private DisplayImageOptions displayOptions;
	/** Gesture detector **/
	private GestureDetector gestureDetector = null;
	private Paint paint = new Paint();
	private RectF popupFrame; // Frame of content
	private boolean showing;
	private float marginLeft, marginTop;
	private Animation showAnimation;
	private Animation hideAnimation;
	private float scale = 1.0f; // Scale of parent matrix
	private RelativeLayout container;
	private boolean loaded;

	public Context context;

	/** Click listener on each page **/
	private OnClickListener pageClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (interactControl != null)
				interactControl.onWidgetAttached(ObSlideShowView_V3.this);
			animateVisibility(false);
		}
	};

	private OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (gestureDetector.onTouchEvent(event))
				return true; // Handled
			return false;
		}
	};

	public ObSlideShowView_V3(Context context, SlideshowButton button, PageInfo info, Handler handler, Matrix matrix, float scale, float marginLeft, float marginTop, ColorMatrixColorFilter colorFilter) {
		super(context, button, scale, android.R.color.transparent, colorFilter);
		this.scale = scale;
		this.button = button;
		this.context = context;

		displayOptions = new DisplayImageOptions.Builder().showStubImage(AppResources.DrawableRes.stub_image).resetViewBeforeLoading(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE).cacheOnDisc(false).handler(new Handler()).build();

		this.pageInfo = info;
		popupFrame = this.button.getPopupFrame();
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		paint.setColor(this.button.getContentBackgroundColor());
		gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {

			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {

			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				System.out.println("singleTapup");
				return false;
			}
		});
		// A confirmed single tap acts like a page click
		gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				pageClickListener.onClick(ObSlideShowView_V3.this);
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}
		});

		// Animations
		showAnimation = AnimationUtils.loadAnimation(getContext(), melnevex.lib.AppResources.AnimRes.slideshow_show);
		hideAnimation = AnimationUtils.loadAnimation(getContext(), melnevex.lib.AppResources.AnimRes.slideshow_hide);
		addButton();
		initWidget();
	}

	/**
	 ** Load alternative pages
	 **/
	private void loadImages() {
		List<String> fileNames = button.getImageFileNames();
		File baseFolder = new File(pageInfo.getFilePath()).getParentFile();
		int issuePageIndex = pageInfo.getSourcePageIndex();

		for (String fileName : fileNames) {
			File file = CacheFileUtils.getIssueFile(baseFolder, fileName, issuePageIndex);
			String alternativeImagePath = "enfile://" + file.getPath();
			// Preload the image into an empty target
			imagePaths.add(alternativeImagePath);
			Glide.with(getContext()).load(alternativeImagePath.replace("enfile", "file")).into(new com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
				@Override
				public void getSize(com.bumptech.glide.request.target.SizeReadyCallback cb) {

				}

				@Override
				public void setRequest(com.bumptech.glide.request.Request request) {

				}

				@Override
				public com.bumptech.glide.request.Request getRequest() {
					return null;
				}

				@Override
				public void onLoadFailed(Exception e, Drawable errorDrawable) {

				}

				@Override
				public void onLoadStarted(Drawable placeholder) {

				}

				@Override
				public void onLoadCleared(Drawable placeholder) {

				}

				@Override
				public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {

				}

				@Override
				public void onDestroy() {

				}

				@Override
				public void onStop() {

				}

				@Override
				public void onStart() {

				}
			});
		}
	}

	@Override
	public void initWidget() {
		// Load images
		loadImages();

		container = new RelativeLayout(getContext());
		this.setVerticalFadingEdgeEnabled(false);

		// ViewPager
		pager = new ViewPager(getContext()) {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				switch (ev.getAction()) {
					case MotionEvent.ACTION_MOVE:
						requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_CANCEL:
						// Cancelled
						requestDisallowInterceptTouchEvent(false);
						break;
					case MotionEvent.ACTION_UP:
						// Finished
						requestDisallowInterceptTouchEvent(false);
						break;
				}
				return super.onTouchEvent(ev);
			}
		};

		// Adapter
		PagerAdapter pgr = new PagerAdapter() {

			@Override
			public int getCount() {
				return imagePaths.size();
			}

			@Override
			public View instantiateItem(ViewGroup container, int position) {

				ImageView image = new ImageView(container.getContext());
				Glide.with(getContext()).load(imagePaths.get(position).replace("enfile", "file")).dontAnimate().into(image);
				container.addView(image, -1, -1);
				image.setOnClickListener(pageClickListener);

				// Apply the widget color filter
				image.setColorFilter(getColorMatrixFilter());
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				View view = (View) object;
				container.removeView(view);
			}

			@Override
			public boolean isViewFromObject(View v, Object obj) {
				return (v == obj);
			}
		};
		pager.setAdapter(pgr);

		// ViewPager lp
		RelativeLayout.LayoutParams vpp = new RelativeLayout.LayoutParams((int) (popupFrame.width() * scale), (int) (popupFrame.height() * scale));
		vpp.leftMargin = (int) (popupFrame.left * scale);
		vpp.topMargin = (int) (popupFrame.top * scale);

		container.addView(pager);
		container.setLayoutParams(vpp);
		addView(container);

		RelativeLayout.LayoutParams fullPageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		fullPageParams.leftMargin = (int) marginLeft;
		fullPageParams.topMargin = (int) marginTop;
		setLayoutParams(fullPageParams);

		pager.setBackgroundColor(button.getContentBackgroundColor());

		pager.setVisibility(View.GONE);
	}

	@Override
	public void animateVisibility(final boolean visible) {
		// Also set for base class
		super.animateVisibility(visible);
		this.post(new Runnable() {
			@Override
			public void run() {
				if (visible) {
					// starts pager animation
					pager.startAnimation(showAnimation);
					pager.setVisibility(View.VISIBLE);
				} else {
					pager.startAnimation(hideAnimation);
					pager.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
		((ViewGroup) getParent()).removeView(this);
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	public void onMatrixChanged(Matrix m, float scale) {
	}

	public RectF getPopupFrame() {
		return popupFrame;
	}

	public float getMatrixScale(Matrix m) {
		// Get the scale
		float[] mv = new float[9];
		m.getValues(mv);
		return mv[Matrix.MSCALE_X];
	}

	public boolean isShowing() {
		return showing;
	}
}
