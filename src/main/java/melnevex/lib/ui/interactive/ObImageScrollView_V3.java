/*
 * Shows a vertical stack of image widgets inside a ScrollView and lays clickable button layouts
 * over them, and can also draw a composed bitmap of the visible region, inline slideshow views and
 * a pulsing link-highlight view. The constructor stores its inputs, builds gesture detectors, then
 * calls initWidget. initWidget nests an ObImageWidgetView_V3 per image into a RelativeLayout,
 * stacking them by a running contentHeight, and then calls addWidgets to place buttons scaled by
 * getScale and fitScale. Two gates control behaviour: touchEnabled opens when an image finishes
 * loading, and isEnabled returns ready, which blocks drawing and region decoding until
 * updateContentSize sets it. Single taps are mapped through matrices onto sub-widget frames and
 * sent to the ViewerActionListener, using the scroll offsets and the canvas matrix captured in
 * onDraw.
 */
package melnevex.lib.ui.interactive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import widget.gallery.DelayedCallback;
import logging.Logger;
import melnevex.lib.AppResources;
import melnevex.lib.AppRuntime;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.data.PageInfo;
import melnevex.lib.data.ui.AudioPlayer;
import melnevex.lib.data.ui.EmailLink;
import melnevex.lib.data.ui.EmbeddedVideo;
import melnevex.lib.data.ui.ImageScrollWidget;
import melnevex.lib.data.ui.ImageWidget;
import melnevex.lib.data.ui.PageLink;
import melnevex.lib.data.ui.PopupVideoButton;
import melnevex.lib.data.ui.SlideshowButton;
import melnevex.lib.data.ui.UrlLink;
import melnevex.lib.data.ui.WidgetInfo;
import melnevex.lib.v3.reader.pdf.data.WidgetType;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.ui.custom.ZoomController;
import app.listeners.ViewHost;

public class ObImageScrollView_V3 extends ObBaseWidget implements ViewHost {

	/**
	 * Built in the constructor with no memory or disc caching, RGB_565 pixels and no image
	 * scaling.
	 */
	private DisplayImageOptions imageOptions;
	/**
	 * Starts from a boolean resource and can be replaced through setHardwareCanvas; onDraw uses it
	 * to pick the destination rectangle for the composed bitmap.
	 */
	private boolean hardwareCanvas;
	private ScrollView scrollView;
	private RelativeLayout contentLayout;
	private Handler handler;
	private int padding;
	private int contentWidth;
	/**
	 * Running sum of image widget heights, filled in initWidget; each image view is placed at its
	 * current value, and addWidget compares button tops against the final total.
	 */
	private int contentHeight = 0;
	private ViewerActionListener listener;

	private float density;

	/**
	 * Window of scrolled content in frame units, rebuilt from the scroll offsets on every draw.
	 */
	private RectF visibleRect;

	private GestureDetector gestureDetector = null;

	/**
	 * Replaced by setBitmaps, which recycles every bitmap of the list it replaces.
	 */
	private List<Bitmap> bitmaps = new ArrayList<>();
	/**
	 * Frame-sized ARGB_8888 bitmap built by renderVisibleRegion, drawn by onDraw and recycled by
	 * recycleBitmaps; after recycling the field still holds it, so readers check isRecycled.
	 */
	private Bitmap composedBitmap;
	private Canvas composedCanvas;

	private List<ImageWidget> imageWidgets = new ArrayList<>();

	private boolean ready;

	/**
	 * Cancelled by recycleBitmaps, which clears its flag and removes it from the PDF handler.
	 */
	private DelayedCallback pendingCallback;

	// matrix of the canvas at the last draw, used for hit testing
	private Matrix transformMatrix = new Matrix();
	private ImageScrollWidget widget;
	private float baseScale;
	private RectF frame;
	/**
	 * Applied after the scroll translation in onDraw and in tap mapping, and passed to the bling
	 * view, so drawing and hit testing scale alike.
	 */
	private float scaleFactorX = 1, scaleFactorY = 1;
	private PageInfo pageInfo;
	private boolean touchEnabled;
	private float leftOffset;
	private float topOffset;
	private ZoomController zoomController;
	/**
	 * Ratio of frame width to raw image width, set in initWidget. For example, a 600-unit frame
	 * over a 1200-pixel image gives 0.5. Button positions and slideshow views use it.
	 */
	private float fitScale = 1;
	/**
	 * Flipped on each double-tap event so zoomIn and zoomOut alternate.
	 */
	private boolean zoomed = false;
	/**
	 * One inline slideshow view per button, created on the first tap of a button with popup style
	 * 2 and reused after that. onDraw draws every entry, and hitTest tests the popup frame while
	 * the button's view is showing.
	 */
	private Map<WidgetInfo, ObSlideShowView_V3> slideShowViews = new HashMap<>();
	private ObBlingView blingView;
	private Paint borderPaint = new Paint();
	private Paint clipPaint = new Paint();
	private RectF defaultBounds = new RectF(10, 10, 110, 80);
	/**
	 * Horizontal and vertical scroll position of the visible window within the content, in frame
	 * units.
	 */
	private int scrollOffsetY;
	private int scrollOffsetX;
	/**
	 * Reset to 0 by renderVisibleRegion; in onDraw it shifts the destination rectangle on a
	 * hardware canvas.
	 */
	private int scrollOffset;

	// touches are ignored until an image has finished loading
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false here declines the whole gesture, so the ScrollView and button children
		// receive nothing.
		if (!touchEnabled) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// isEnabled is overridden to return ready, so nothing is drawn until updateContentSize has
		// run.
		if (!isEnabled()) {
			return;
		}

		RectF frame = this.widget.getFrame();

		float offsetY = 0;

		RectF bounds = new RectF();
		RectF intersect = new RectF();

		// Captured before any save or translate, so it holds the parent's canvas transform. Tap
		// handling rebuilds the frame and scroll translations on top of it, and slideshow views
		// receive it.
		transformMatrix = canvas.getMatrix();

		// Two saves: the inner one is restored before the bling view is drawn, the outer one at the
		// end of the draw.
		canvas.save();
		canvas.save();

		canvas.translate(frame.left, frame.top);// move to the frame origin

		// With scrollOffsetX 0, scrollOffsetY 300 and a 600x400 frame, the window becomes (0, 300,
		// 600, 700).
		visibleRect.set(scrollOffsetX, scrollOffsetY, scrollOffsetX
				+ frame.width(), scrollOffsetY + frame.height());

		offsetY = 0;
		float height = 0;

		// Every image is tested as though it began at the content origin. Overlapping slices are
		// stacked by offsetY, and the tallest slice height is kept.
		for (ImageWidget image : widget.getListImageWidget()) {
			RectF imageFrame = image.getFrame();

			RectF widgetBounds = new RectF(0, 0, (int) imageFrame.width(),
					(int) imageFrame.height());

			if (RectF.intersects(visibleRect, widgetBounds)) {
				intersect.setIntersect(visibleRect, widgetBounds);

				bounds.set(0, offsetY, intersect.width(), offsetY
						+ intersect.height());

				// The source top is the window top plus the height already stacked; for example,
				// window top 300 with nothing stacked gives 300.
				int top = (int) ((visibleRect.top + offsetY) - widgetBounds.top);
				Rect srcRect = new Rect(0, top, (int) intersect.width(),
						(int) (top + bounds.height()));

				offsetY += bounds.height();

				if (height < bounds.height()) {
					height = bounds.height();
				}
			}

		}// each image widget

		if (composedBitmap != null ) {
			if (!composedBitmap.isRecycled()) {

				RectF frameDest = null;

				// A negative scrollOffset moves the destination top down, for example -20 with
				// frame height 400 gives (0, 20, w, 400). A positive one cuts the bottom, so 30
				// gives height 370.
				if (hardwareCanvas) {
					if (scrollOffset < 0) {
						frameDest = new RectF(0, -scrollOffset, (int) frame.width(),
								(int) frame.height());
					} else {
						frameDest = new RectF(0, 0, (int) frame.width(),
								(int) (frame.height() - scrollOffset));
					}

				} else {
					frameDest = new RectF(0, 0, frame.width(), frame.height());
				}

				Rect srcRect = new Rect(0, scrollOffset,
						(int) frame.width(), (int) frame.height()
								+ scrollOffset);

				// The canvas is already at the frame origin, so the bitmap lands on the frame at
				// its full size.
				canvas.drawBitmap(composedBitmap, 0, 0, null);
			}
		}

		// draw slideshow widget.

		canvas.translate(-scrollOffsetX, -scrollOffsetY);

		// The order frame translate, then scroll translate, then scale is the same chain
		// onSingleTapConfirmed rebuilds with preTranslate and preScale, so taps line up with the
		// drawn slideshows.
		canvas.scale(scaleFactorX, scaleFactorY);

		for (ObSlideShowView_V3 slideView : slideShowViews.values()) {
			System.out.println("draw slideView " + slideView);
			slideView.draw(canvas);
		}

		// Undoes the frame, scroll and scale transforms, so the bling view draws with the parent's
		// matrix.
		canvas.restore();

		if (blingView != null) {
			blingView.draw(canvas);
		}

		// Balances the outer save made at the top of the draw.
		canvas.restore();

	}

	private void recycleBitmaps() {

		if (composedBitmap != null) {
			if (!composedBitmap.isRecycled()) {
				composedBitmap.recycle();
			}
		}

		// The flag is cleared as well as the queued post being removed, so the callback is stopped
		// either way.
		if (pendingCallback != null) {
			pendingCallback.isCallBack = false;
			AppRuntime.getInstance().getPdfHandler()
					.removeCallbacks(pendingCallback);

		}

	}

	/**
	 * Maps the widget's frame through the matrix and tests the point against it. On a hit it
	 * dispatches by widget type and returns true, so caller loops stop at the first hit. The frame
	 * is copied first because mapRect rewrites the rectangle in place.
	 */
	private boolean hitTest(WidgetInfo widgetInfo, float x, float y,
			Matrix matrix) {

		RectF btnFrame = null;

		if (widgetInfo.getWidgetType() == WidgetType.SlideshowButton) {
			SlideshowButton slideshowBtn = (SlideshowButton) widgetInfo;

			ObSlideShowView_V3 view = slideShowViews.get(slideshowBtn);

			// While the button's inline slideshow is showing, the larger popup frame takes taps
			// instead of the button frame.
			boolean hasView = view != null && view.isShowing();
			if (!hasView) {
				btnFrame = new RectF(slideshowBtn.getButtonProterty()
						.getFrame());
			} else {
				// let change to popup frame
				btnFrame = new RectF(slideshowBtn.getPopupFrame());
			}
		} else {
			btnFrame = new RectF(widgetInfo.getButtonProterty().getFrame());
		}

		matrix.mapRect(btnFrame);

		if (btnFrame.contains(x, y)) {

			WidgetType widgetType = widgetInfo.getWidgetType();

			switch (widgetType) {
			case UrlLink:
				listener.openUrl((UrlLink) widgetInfo);
				break;
			case PageLink:
				PageLink pageLink = (PageLink) widgetInfo;
				listener.openPage(pageLink.getPageName());
				break;
			case EmbeddedVideo:
				EmbeddedVideo videoWidget = (EmbeddedVideo) widgetInfo;

				// Video files are looked up in the page file's folder by widget ID and source page
				// index.
				int pageIndex = pageInfo.getSourcePageIndex();

				File videoFile = CacheFileUtils.getIssueFile(new File(
						pageInfo.getFilePath()).getParentFile(),
						videoWidget.getID(), pageIndex);

				listener.openVideo(videoFile);
				break;
			case PopupVideoButton:
				PopupVideoButton popVideoBtn = (PopupVideoButton) widgetInfo;

				// Popup video buttons resolve their file by the stored video file name rather than
				// by ID.
				videoFile = CacheFileUtils.getIssueFile(new File(
						pageInfo.getFilePath()).getParentFile(),
						popVideoBtn.getVideoFileName(),
						pageInfo.getSourcePageIndex());

				listener.openVideo(videoFile);

				break;
			case AudioPlayer:

				AudioPlayer audioPlayer = (AudioPlayer) widgetInfo;
				listener.playAudio(audioPlayer, pageInfo);

				break;
			case SlideshowButton:

				SlideshowButton slideshowButton = (SlideshowButton) widgetInfo;

				// Popup style 2 builds the slideshow inline once and caches it; every other style
				// is handed to the listener.
				if (slideshowButton.getPopupStyle() == 2) {
					// make slideview

					ObSlideShowView_V3 view = slideShowViews
							.get(slideshowButton);

					if (view == null) {
						view = createSlideShowView(slideshowButton);

						slideShowViews.put(slideshowButton, view);
					}
				} else {
					listener.openSlideshow(slideshowButton, pageInfo);
				}

				break;
			// Types without a case, such as EmailLink, still count as a hit and return true.
			default:
				break;
			}

			return true;
		}

		return false;
	}

	/**
	 * Collects the frames of the scroll widget's own sub-widgets and of the first image's
	 * sub-widgets, skipping nested ImageScrollWidget entries. The pulsing view is created only
	 * when at least one frame was found, so blingView stays null for a widget with no links.
	 */
	private void createBlingView() {

		List<RectF> linkShapes = new ArrayList<RectF>();
		List<RectF> imageLinkShapes = new ArrayList<RectF>();

		for (WidgetInfo widgetInfo : widget.getSubWidget()) {

			WidgetType widgetType = widgetInfo.getWidgetType();

			switch (widgetType) {
			case ImageScrollWidget:
				break;
			default:
				RectF bounds = widgetInfo.getButtonProterty().getFrame();
				linkShapes.add(bounds);
				break;
			}

		}

		// only the sub widgets of the first image widget are added
		Iterator<ImageWidget> iterator = imageWidgets.iterator();

		if (iterator.hasNext()) {

			for (WidgetInfo widgetInfo : iterator.next().getSubWidget()) {

				WidgetType widgetType = widgetInfo.getWidgetType();

				switch (widgetType) {
				case ImageScrollWidget:
					break;
				default:
					RectF bounds = widgetInfo.getButtonProterty().getFrame();

					imageLinkShapes.add(bounds);

					break;
				}
			}
		}

		if (linkShapes.size() > 0 || imageLinkShapes.size() > 0) {
			blingView = new ObBlingView(getContext(), handler, linkShapes,
					imageLinkShapes, this.scaleFactorX, this.scaleFactorY);

			blingView.startPulse();
		}
	}

	/**
	 * Builds a slideshow view for the button's popup, passing it fitScale, zero offsets and the
	 * matrix object captured at the last draw; later draws assign a new matrix to the field, and
	 * the view keeps the old one.
	 */
	private ObSlideShowView_V3 createSlideShowView(SlideshowButton btn) {
		List<String> fileNames = btn.getImageFileNames();

		List<RectF> frames = new ArrayList<>();

		File pageFolder = new File(pageInfo.getFilePath()).getParentFile();

		int pageIndex = pageInfo.getSourcePageIndex();

		RectF popupFrame = btn.getPopupFrame();

		int width = (int) popupFrame.width();
		int height = (int) popupFrame.height();

		for (String fileName : fileNames) {
			File sourceImageFile = CacheFileUtils.getIssueFile(pageFolder,
					fileName, pageIndex);
		}

		ObSlideShowView_V3 slideShowView = new ObSlideShowView_V3(getContext(),
				btn, pageInfo, handler, transformMatrix, fitScale, 0, 0,
				getColorMatrixFilter());

		return slideShowView;
	}

	/**
	 * Reads only the image header and returns the larger of the width and height ratios, so the
	 * image covers the frame. For example, a 600x400 frame over a 1200x600 image gives 0.5 and
	 * 0.667, so the result is 0.667.
	 */
	private float computeFitScale(ImageWidget imageWidget) {
		int pageIndex = pageInfo.getSourcePageIndex();
		File sourceImageFile = new File(pageInfo.getFilePath())
				.getParentFile();

		File imageFile = CacheFileUtils.getIssueFile(sourceImageFile,
				imageWidget.getImageFileName(), pageIndex);

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;
		options.inScaled = true;

		int width = (int) imageWidget.getFrame().width();
		int height = (int) imageWidget.getFrame().height();

		// load only original size
		BitmapFactory.decodeFile(imageFile.getPath(), options);

		int rawWidth = options.outWidth;
		int rawHeight = options.outHeight;

		float widthScale = width / (float) rawWidth;
		float heightScale = height / (float) rawHeight;

		return widthScale > heightScale ? widthScale : heightScale;
	}

	/**
	 * Converts a rectangle in frame units into raw image pixels, using raw width divided by frame
	 * width for both axes. For example, raw 1200 over frame width 600 gives scale 2, so (0, 300,
	 * 600, 700) becomes (0, 600, 1200, 1400).
	 */
	private Rect computeRegionRect(File imageFile, RectF intersectRect,
			RectF frame) {

		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds = true;

		// load only original size
		BitmapFactory.decodeFile(imageFile.getPath(), options);

		int rawWidth = options.outWidth;

		float scale = rawWidth / frame.width();

		return new Rect((int) (intersectRect.left * scale),
				(int) (intersectRect.top * scale),
				(int) (intersectRect.right * scale),
				(int) (intersectRect.bottom * scale));

	}

	/**
	 * Takes the new list as its own and recycles then clears the old one; callers must not use
	 * bitmaps from the previous list afterwards.
	 */
	public void setBitmaps(List<Bitmap> bitmaps) {
		List<Bitmap> oldBitmaps = this.bitmaps;

		this.bitmaps = bitmaps;

		for (Bitmap bitmap : oldBitmaps) {
			bitmap.recycle();
		}

		oldBitmaps.clear();
	}

	public void setHardwareCanvas(boolean b) {
		this.hardwareCanvas = b;
	}

	/**
	 * facX and facY are target sizes in pixels, not factors, and Y comes first. For example, a
	 * 200x100 source with facY 50 and facX 400 scales by 2 and 0.5, giving a 400x50 bitmap.
	 */
	public Bitmap scaleBitmap(Bitmap src, float facY, float facX) {
		int width = src.getWidth();
		int height = src.getHeight();

		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(facX / width, facY / height);

		Bitmap result = Bitmap.createBitmap(src, 0, 0, width, height, matrix,
				false);

		return result;
	}

	// decodes the visible region of each image widget into one bitmap
	public void renderVisibleRegion() {
		// Reset before the ready check, so it returns to 0 even when nothing is decoded.
		scrollOffset = 0;

		if (!isEnabled()) {
			return;
		}

		// Releases the previous composed bitmap and pending callback before a new bitmap is
		// allocated.
		recycleBitmaps();

		RectF frame = this.widget.getFrame();

		File pageFolder = new File(pageInfo.getFilePath()).getParentFile();

		int pageIndex = pageInfo.getSourcePageIndex();

		RectF intersect = new RectF();
		RectF viewport = new RectF(visibleRect);

		// The viewport's left edge is fixed at 0 and its right edge reaches scrollOffsetX plus the
		// frame width.
		viewport.set(0, scrollOffsetY, scrollOffsetX + frame.width(),
				scrollOffsetY + frame.height());

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;

		composedBitmap = Bitmap.createBitmap((int) frame.width(),
				(int) frame.height(), Bitmap.Config.ARGB_8888);
		composedCanvas = new Canvas(composedBitmap);

		int drawTop = 0;

		for (ImageWidget image : widget.getListImageWidget()) {
			RectF imageFrame = image.getFrame();

			// RectF.intersect also shrinks viewport to the overlap, so each later image is tested
			// against what earlier overlaps left.
			if (viewport.intersect(imageFrame)) {
				intersect.setIntersect(viewport, imageFrame);

				File imageFile = CacheFileUtils.getIssueFile(pageFolder,
						image.getImageFileName(), pageIndex);

				try {
					// The region is decoded at raw resolution and then stretched to the full frame
					// size. drawTop then advances by the raw region height.
					Rect regionRect = computeRegionRect(imageFile, intersect,
							imageFrame);

					Bitmap region = BitmapRegionDecoder.newInstance(
							imageFile.getPath(), false).decodeRegion(
							regionRect, null);

					Bitmap scaled = Bitmap.createScaledBitmap(region,
							(int) frame.width(), (int) frame.height(), false);

					region.recycle();

					composedCanvas.drawBitmap(scaled, 0, drawTop, null);

					drawTop += regionRect.height();

					// Sent once per image drawn into the composed bitmap.
					handler.sendEmptyMessage(22);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@SuppressLint("NewApi")
	public ObImageScrollView_V3(Context context, PageInfo pageInfo,
			ImageScrollWidget widget, Handler handler,
			ViewerActionListener listener, float scale, float leftOffset,
			float topOffset, ColorMatrixColorFilter colorFilter) {
		super(context, widget, scale, -949, colorFilter);

		// Passing false leaves parent views free to intercept touches.
		requestDisallowInterceptTouchEvent(false);
		// Consumes every touch once touchEnabled is set, and declines all touches before that.
		setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (!touchEnabled) {
					return false;
				}
				return true;
			}
		});

		this.leftOffset = leftOffset;
		this.topOffset = topOffset;

		this.imageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.NONE).cacheOnDisc(false)
				.handler(new Handler()).build();

		this.hardwareCanvas = getResources().getBoolean(
				AppResources.BoolResources.HARDWARE_CANVAS_ENABLED);
		this.pageInfo = pageInfo;
		this.listener = listener;
		this.handler = handler;

		this.widget = widget;
		this.frame = widget.getFrame();
		// Shares the widget's own list rather than a copy made here.
		this.imageWidgets = widget.getListImageWidget();

		gestureDetector = new GestureDetector(context,
				new GestureDetector.OnGestureListener() {

					@Override
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent e) {
					}

					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {

						// Flings with a horizontal speed above 2000 pixels per second return
						// false; slower flings return true.
						if (Math.abs(velocityX) > 2000) {
							return false;
						}
						return true;
					}

					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}
				});

		gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {

				// The listener always hears of the tap. Hit testing runs only when a bling view
				// exists, because its matrix maps the scroll widget's own sub-widgets.
				ObImageScrollView_V3.this.listener.onTap(e.getX(), e.getY());

				if (blingView == null) {
					return true;
				}

				float[] points = new float[] { e.getX(), e.getY() };

				Matrix viewMatrix = blingView.getMatrix();

				for (WidgetInfo widgetInfo : widget.getSubWidget()) {
					if (hitTest(widgetInfo, points[0], points[1], viewMatrix)) {
						break;
					}
				}

				// Each image's sub-widgets are shifted down by the heights of the images above it;
				// if the first image is 800 tall, the second starts at frame.top + 800.
				float widgetOffsetY = 0;

				for (ImageWidget image : imageWidgets) {

					// Copies the captured matrix so the pre-transforms do not change the shared
					// field.
					Matrix widgetTransformMatrix = new Matrix(transformMatrix);

					// set to frame origin
					widgetTransformMatrix.preTranslate(frame.left, frame.top
							+ widgetOffsetY);

					// translate origin from page.
					widgetTransformMatrix.preTranslate(-scrollOffsetX,
							-scrollOffsetY);

					// add scale factor
					widgetTransformMatrix.preScale(scaleFactorX, scaleFactorY);

					// A hit stops only this image's loop; later images are still tested.
					for (WidgetInfo widgetInfo : image.getSubWidget()) {

						if (hitTest(widgetInfo, points[0], points[1],
								widgetTransformMatrix)) {
							break;
						}
					}
					widgetOffsetY += image.getFrame().height();
				}

				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {

				// Alternates zoomOut and zoomIn with each call, tracked by zoomed.
				if (zoomed) {
					zoomController.zoomOut(e);
					zoomed = false;
				} else {
					zoomController.zoomIn(e);
					zoomed = true;
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return false;
			}
		});

		initWidget();
	}

	@Override
	protected void initWidget() {
		// Builds the ScrollView that holds one RelativeLayout, sized to its content height, which
		// in turn holds every image view and button.
		scrollView = new ScrollView(getContext());

		contentLayout = new RelativeLayout(getContext());

		RelativeLayout.LayoutParams contentLeyoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		scrollView.setLayoutParams(contentLeyoutParams);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		contentLayout.setLayoutParams(params);

		List<ImageWidget> imageWidgets = widget.getListImageWidget();

		BitmapFactory.Options options = new BitmapFactory.Options();

		// not decode bitmap only calculate size
		options.inPurgeable = true;
		// Only the image dimensions are read; no pixels are decoded.
		options.inJustDecodeBounds = true;

		int cavasMaxWidth = 4096;
		int cavasMaxHeight = 4096;

		File pageFolder = new File(pageInfo.getFilePath()).getParentFile();

		for (ImageWidget imageWidget : imageWidgets) {
			String imageFileName = imageWidget.getImageFileName();

			File imageFile = CacheFileUtils.getIssueFile(pageFolder,
					imageFileName, pageInfo.getSourcePageIndex());

			// load only original size
			BitmapFactory.decodeFile(imageFile.getPath(), options);

			boolean outOfSize = options.outWidth > cavasMaxWidth
					|| options.outHeight > cavasMaxHeight;

			// Overwritten on each pass, so the last image's width ratio wins.
			fitScale = frame.width() / (float) options.outWidth;

		}

		// Forces software rendering for this view and its drawing.
		setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());

		float scale = getScale();
		// load each image
		for (ImageWidget imageWidget : imageWidgets) {
			// Each image view's top is the current contentHeight, so images stack in list order.
			// Any image finishing load enables touch.
			ObImageWidgetView_V3 view = new ObImageWidgetView_V3(getContext(),
					pageInfo, imageWidget, scale, 0, contentHeight, -949,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

							touchEnabled = true;

							scrollView
									.setBackgroundColor(ObViewerMainView.backgroundColor);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					}, getColorMatrixFilter());

			contentLayout.addView(view);

			contentHeight += (int) imageWidget.getFrame().height();
		}

		// Runs after the loop, so addWidget sees the full contentHeight and the final fitScale.
		addWidgets();

		scrollView.addView(contentLayout);

		addView(scrollView);

		// For example, a frame at (50, 100) sized 600x400 with scale 1.5 and leftOffset 10 gives a
		// 900x600 view with leftMargin 85.
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				(int) (frame.width() * scale), (int) (frame.height() * scale));
		l.leftMargin = (int) ((frame.left * scale) + leftOffset);
		l.topMargin = (int) ((frame.top * scale) + topOffset);

		this.setLayoutParams(l);
	}

	/**
	 * Places a button layout at its frame scaled by getScale times scale. Buttons whose scaled top
	 * lies below the scaled content height are skipped; for example, base 1.5, scale 0.5 and top
	 * 2000 give 1500, which is placed when contentHeight is 1200, since 1800 ≥ 1500.
	 */
	private void addWidget(final WidgetInfo info, float scale) {
		float baseScale = getScale();
		RectF btnFrame;
		switch (info.getWidgetType()) {
		case SlideshowButton:

			Log.d("ASAS", "is SlideshowButton");

			btnFrame = info.getButtonProterty().getFrame();

			int top = (int) (btnFrame.top * baseScale * scale);
			int pageHeight = (int) (contentHeight * baseScale);

			if (pageHeight < top) {
				break;
			}

			RelativeLayout btnSlideshow = createButtonLayout(
					info,
					(int) (btnFrame.width() * baseScale * scale),
					(int) (btnFrame.height() * baseScale * scale),
					(int) (btnFrame.left * baseScale * scale),
					(int) (btnFrame.top * baseScale * scale),
					-949);

			contentLayout.addView(btnSlideshow);

			btnSlideshow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					final SlideshowButton slideshowButton = (SlideshowButton) info;

					// Same choice as in hitTest: style 2 builds and caches an inline slideshow
					// view, and any other style goes to the listener.
					if (slideshowButton.getPopupStyle() == 2) {

						ObSlideShowView_V3 view = slideShowViews
								.get(slideshowButton);

						if (view == null) {
							view = createSlideShowView(slideshowButton);

							slideShowViews.put(slideshowButton, view);
						}
					} else {
						listener.openSlideshow(slideshowButton, pageInfo);
					}
				}
			});

			break;
		// Nested scroll widgets get no view here, as createBlingView and hitTest leave them out.
		case ImageScrollWidget:
			break;
		case ImageWidget:
			break;
		default:
			btnFrame = info.getButtonProterty().getFrame();

			int btnTop = (int) (btnFrame.top * baseScale * scale);
			int pageH = (int) (contentHeight * baseScale);

			if (pageH < btnTop) {
				return;
			}

			RelativeLayout btn = createButtonLayout(
					info,
					(int) (btnFrame.width() * baseScale * scale),
					(int) (btnFrame.height() * baseScale * scale),
					(int) (btnFrame.left * baseScale * scale),
					(int) (btnFrame.top * baseScale * scale),
					-949);

			contentLayout.addView(btn);

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Page, URL and email links go to the listener; any other type only logs and
					// shows a short toast.
					if (info.getWidgetType() == WidgetType.PageLink) {
						listener.openPage(((PageLink) info).getPageName());
					} else if (info.getWidgetType() == WidgetType.UrlLink) {
						listener.openUrl((UrlLink) info);
					} else if (info.getWidgetType() == WidgetType.EmailLink) {
						listener.openEmail((EmailLink) info);
					} else {
						// other type
						Logger.debug("checkInter", " type =  "
								+ info.getWidgetType().name());

						Toast.makeText(getContext(), "click on widget",
								Toast.LENGTH_SHORT).show();
					}

				}
			});
			break;
		}
	}

	/**
	 * Adds the scroll widget's own sub-widgets, then every image's sub-widgets, all at fitScale,
	 * which initWidget computes before calling this.
	 */
	protected void addWidgets() {
		for (WidgetInfo widgetInfo : widget.getSubWidget()) {
			addWidget(widgetInfo, this.fitScale);
		}
		for (ImageWidget imageWidget : this.imageWidgets) {
			for (WidgetInfo widgetInfo : imageWidget.getSubWidget()) {
				addWidget(widgetInfo, this.fitScale);
			}
		}
	}

	/**
	 * Detaches this view from its parent.
	 */
	@Override
	public void onStop() {
		((ViewGroup) getParent()).removeView(this);
	}

	/**
	 * With scale 1, only getScale affects the position.
	 */
	private void addWidgetAtUnitScale(WidgetInfo info) {
		addWidget(info, 1);
	}

	@Override
	public void onStart() {
	}

	private void updateContentSize() {
		int pageIndex = pageInfo.getSourcePageIndex();

		File pageFile = new File(pageInfo.getFilePath());

		File pageFolder = pageFile.getParentFile();

		// Sets ready last, so drawing and renderVisibleRegion are unblocked only after
		// contentWidth is set.
		contentWidth = (int) frame.width();

		invalidate();

		ready = true;
	}

	/**
	 * Returns element 0 of the 3x3 values, Matrix.MSCALE_X, which equals the horizontal scale only
	 * when the matrix has no rotation or skew.
	 */
	public float matrixScaleX(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);

		return values[0];
	}

	/**
	 * Reflects ready instead of the setEnabled state, so setEnabled does not change what this
	 * returns.
	 */
	@Override
	public boolean isEnabled() {
		return ready;
	}

}
