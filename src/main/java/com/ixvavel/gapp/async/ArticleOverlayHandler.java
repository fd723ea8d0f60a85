/*
 * Runs on the main looper, so view work sent from background download threads reaches the article
 * WebView on the UI thread. Each message's what code picks the work: a lazy image swap through
 * page JavaScript, placing play-button overlays and refreshing existing video viewers, or the life
 * of a circular progress wheel (add, update, reposition). Child views are found again by numeric
 * ids made by putting a fixed digit prefix before a record's id or an item's step, so the same
 * prefix must be used wherever a view is created and looked up. Wheel geometry is in dp scaled by
 * the display density, while overlay position takes the record's padding values unscaled.
 */
package com.ixvavel.gapp.async;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.ixvavel.gapp.AppResources;
import com.ixvavel.gapp.audio.VideoViewer;
import com.ixvavel.gapp.models.ListConfig;
import com.ixvavel.gapp.models.ParsedRecord;
import com.ixvavel.gapp.ui.views.ArticleWebView;
import com.ixvavel.gapp.ui.widget.ProgressWheel;
import androidx.viewpager.widget.ViewPager;
import logging.Logger;

import java.util.ArrayList;

/**
 * Add image overlays for articles
 */

public class ArticleOverlayHandler extends Handler {

	Context context;
	WebView webView;

	/**
	 * These what codes select the branch in handleMessage; obj must hold the type that branch
	 * casts to, and MSG_UPDATE_PROGRESS also carries the progress in arg1.
	 */
	public static final int MSG_ADD_PROGRESS = 0;
	public static final int MSG_UPDATE_PROGRESS = 1;
	public static final int MSG_REPLACE_IMAGE = 2;
	public static final int MSG_ADD_OVERLAYS = 3;
	public static final int MSG_LAYOUT_PROGRESS = 4;

	/**
	 * Last wheel added by this handler instance; it is cleared when that wheel completes, and it
	 * does not track wheels added through other handler instances.
	 */
	ProgressWheel progressWheel;
	public static ArrayList<ListConfig> sharedItems;

	/**
	 * Receives overlay taps; while it is null, tapping an overlay does nothing.
	 */
	private ArticleWebView.Listener clickListener;

	public ArticleOverlayHandler(Context context, WebView webView) {
		// Binding to the main looper lets any thread send messages while handling always happens
		// on the UI thread.
		super(Looper.getMainLooper());
		this.context = context;
		this.webView = webView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case ArticleOverlayHandler.MSG_REPLACE_IMAGE:
				replaceLazyImage((ListConfig) msg.obj);
				break;

			// Overlays are placed before video viewers are refreshed, both from the same record
			// array.
			case ArticleOverlayHandler.MSG_ADD_OVERLAYS:
				ParsedRecord[] list = (ParsedRecord[]) msg.obj;
				addImageOverlays(list);
				attachVideos(list);
				break;

			case ArticleOverlayHandler.MSG_ADD_PROGRESS:
				addProgressWheel((ListConfig) msg.obj);
				break;

			case ArticleOverlayHandler.MSG_UPDATE_PROGRESS:
				updateProgressWheel(msg.arg1, (ListConfig) msg.obj);
				break;
			case ArticleOverlayHandler.MSG_LAYOUT_PROGRESS:
				repositionProgressWheels((ArrayList<ListConfig>) msg.obj);
				break;

			default:
				super.handleMessage(msg);
		}
	}

	/**
	 * Moves existing wheels to new item geometry with the same formula as addProgressWheel, so a
	 * wheel stays centred over its item's box; items at 60 or below in offset or size are skipped,
	 * as addProgressWheel creates no wheel for them.
	 */
	public void repositionProgressWheels(ArrayList<ListConfig> items) {
		if (items == null || items.size()<1 )
			return;

		for (ListConfig item : items) {
			if (item.getOffset() > 60 && item.getSize() > 60) {
				// The id is the step appended to the digits "55555" and parsed as an int, e.g.
				// step 7 gives 555557; a combined number beyond int range makes parseInt throw.
				ProgressWheel wheel = (ProgressWheel) webView.findViewById(Integer.parseInt("55555" + item.getStep()));
				if(wheel==null) continue;

				DisplayMetrics dm = context.getResources().getDisplayMetrics();
				final int margin = 60;
				int nMarginX = (int) (dm.density * item.getOffset() / 2);
				int nMarginY = (int) (dm.density * item.getSize() / 2);
				int side =(int) (dm.density*margin);
				int halfSide = side/2;
				// The wheel is 60 dp square, centred on (index + offset/2, count + size/2) in dp;
				// with density 2, index 100 and offset 200, side is 120, nMarginX is 200 and left
				// is 200 - 60 + 200 = 340.
				int left = (int) (dm.density * item.getIndex())-halfSide+nMarginX;
				int top = (int) (dm.density * item.getCount())-halfSide+nMarginY;
				wheel.setLayoutParams(new AbsoluteLayout.LayoutParams(side, side, left, top));
			}
		}
	}

	/** Find overlay images and add them to the webview
	 */
	private void addImageOverlays(final ParsedRecord[] list) {

		if (list == null) {
			return;
		}

		// Processing stops at the first record with a null or empty tag, so records after it get
		// no overlay.
		for (int i = 0; i < list.length; i++) {
			if(list[i].getTag() == null || list[i].getTag().equals("")){
				break;
			}
			final ParsedRecord record = list[i];

			// Overlay ids use the prefix "1111" before the record id; an existing overlay is
			// reused, so repeated MSG_ADD_OVERLAYS messages do not stack duplicates.
			ImageView imageOverlay = (ImageView) webView.findViewById(Integer.parseInt("1111" + list[i].getId()));

			if (imageOverlay == null) {
				imageOverlay = new ImageView(context);
				imageOverlay.setId(Integer.parseInt("1111" + list[i].getId()));
				imageOverlay.setImageResource(AppResources.Drawable2.PlayOverlay);
				imageOverlay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        Logger.log("123","You touch on image view1");
						if (clickListener != null) {
							// Another record's video viewer is removed first, then the tag and
							// record are passed on as a URL override.
							hideOtherVideos(list, record);
							clickListener.onUrlOverride(webView, record.getTag(), record);
						}
					}
				});

				imageOverlay.setLayoutParams(buildOverlayParams(record));

				webView.addView(imageOverlay);
			} else {

				// A reused overlay gets a new listener bound to the current array and record, and
				// layout params recomputed from the current record's padding.
				imageOverlay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
                        Logger.log("123","You touch on image view1");
						if (clickListener != null) {
							hideOtherVideos(list, record);
							clickListener.onUrlOverride(webView, record.getTag(), record);
						}
					}
				});

				imageOverlay.setLayoutParams(buildOverlayParams(record));
			}
		}
	}

	/**
	 * Pager pages are looked up by a tag equal to their position; returns null when no attached
	 * page carries that tag.
	 */
	private ArticleWebView findArticleView(ViewPager container, int position) {
		View page = container.findViewWithTag(position);
		if (page != null) {
			return (ArticleWebView) page.findViewById(AppResources.Id.ArticleContent);
		}
		return null;
	}

	/**
	 * Wheels are found by the same step-based id as in addProgressWheel; a missing wheel, such as
	 * one already removed, makes the update do nothing.
	 */
	private void updateProgressWheel(int progress, ListConfig item) {
		if (webView != null) {
			ProgressWheel wheel = (ProgressWheel) webView.findViewById(Integer.parseInt("55555" + item.getStep()));
			if (wheel == null) {
				return;
			}
			progress = 360 * progress / 360;
			wheel.setProgress(progress);
			// 360 marks completion: the wheel is removed from the WebView, and the field is
			// cleared only when it points to this same wheel.
			if (progress == 360) {
				webView.removeView(wheel);
				if (wheel == progressWheel) {
					progressWheel = null;
				}
			}
		}
	}

	private void addProgressWheel(ListConfig item) {
		// Only items larger than 60 in both offset and size get a wheel; smaller elements show
		// none.
		if (item.getOffset() > 60 && item.getSize() > 60) {
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Bar width 4.5 dp and rim width 0.75 dp are converted to pixels and truncated, e.g. 9
			// px and 1 px at density 2.
			int nBarWidth = (int) (4.5f * dm.density);
			progressWheel = new ProgressWheel(context, null);
			progressWheel.setId(Integer.parseInt("55555" + item.getStep()));
			progressWheel.setBarColor(context.getResources().getColor(AppResources.Color.ProgressIndicatorColor));
			progressWheel.setBarWidth(nBarWidth);
			progressWheel.setRimColor(context.getResources().getColor(AppResources.Color.RimColor));
			progressWheel.setRimWidth((int) (0.75f * dm.density));
			final int margin = 60;
			int nMarginX = (int) (dm.density * item.getOffset() / 2);
			int nMarginY = (int) (dm.density * item.getSize() / 2);
			int side =(int) (dm.density*margin);
			int halfSide = side/2;
			int left = (int) (dm.density * item.getIndex())-halfSide+nMarginX;
			int top = (int) (dm.density * item.getCount())-halfSide+nMarginY;
			progressWheel.setLayoutParams(new AbsoluteLayout.LayoutParams(side, side, left, top));
			webView.addView(progressWheel);
		}
	}

	/**
	 * Builds the standard overlay image layout params for an element
	 */
	private AbsoluteLayout.LayoutParams buildOverlayParams(ParsedRecord item) {
		// The side is 60 dp in pixels but the position uses padding values as given; the overlay
		// is centred at (left + right/2, top + bottom/2), e.g. left 100 and right 80 at density 2
		// give side 120 and x = 100 - 60 + 40 = 80.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();

		final int none = 60;
		int nMarginX = item.padding.getRight() / 2;
		int nMarginY = item.padding.getBottom() / 2;
		int side = (int) (dm.density * none);
		int halfSide = side/2;
		return new AbsoluteLayout.LayoutParams(side, side, item.padding.getLeft() - halfSide + nMarginX, item.padding.getTop() - halfSide + nMarginY);
	}

	/**
	 * Inject JS into a WebView to replace a lazy-loaded image with the downloaded version
	 */
	private void replaceLazyImage(ListConfig item) {
		if (webView != null) {
			// Removing the ".___.svg" marker and the "Images/" folder leaves the bare file name
			// the page script receives, e.g. "Images/a.png.___.svg" becomes "a.png".
			String label = item.getLabel().replace(".___.svg", "");
			label = label.replace("Images/", "");
			// escape for use inside a single-quoted JS string
			label = label.replace("\\", "\\\\").replace("'", "\\'");
			// Backslashes were doubled before quotes were escaped, so the backslash added before
			// each quote stays single; the label then goes to the page's app.replaceLazyImage with
			// 0 as the second argument.
			webView.loadUrl("javascript:app.replaceLazyImage('" + label + "', 0);");
		}
	}

	private void attachVideos(ParsedRecord list[]) {
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length; i++) {
			// Video viewers use the "2222" prefix; records without a viewer are skipped, and each
			// found viewer is given its record, refreshed and made visible.
			VideoViewer videoView = (VideoViewer) webView.findViewById(Integer.parseInt("2222" + list[i].getId()));
			if (videoView != null) {
				videoView.setElm(list[i]);
				videoView.setEventChanged();
				videoView.setLayoutParams();
				videoView.setVisible(true);
				// The one-pixel scroll out and back leaves the final scroll position unchanged
				// while producing two scroll changes on the WebView.
				webView.scrollTo(webView.getScrollX() + 1, webView.getScrollY() + 1);
				webView.scrollTo(webView.getScrollX() - 1, webView.getScrollY() - 1);
			}
		}
	}

	/**
	 * Removes at most one video viewer, the first found for a record whose tag differs from the
	 * clicked record's tag, and shows that record's overlay again; tags are compared by reference,
	 * so only the same String instance counts as the clicked tag.
	 */
	private void hideOtherVideos(ParsedRecord list[], ParsedRecord newRecord) {
		for (int i = 0; i < list.length; i++) {
			if(list[i].getTag()==null||list[i].equals("")){
				continue;
			}
			if(list[i].getTag() != newRecord.getTag()){
				VideoViewer videoView = (VideoViewer) webView.findViewById(Integer.parseInt("2222" + list[i].getId()));
				if(videoView != null){
					webView.removeView(videoView);
					ImageView imageOverlay = (ImageView) webView.findViewById(Integer.parseInt("1111" + list[i].getId()));
					if(imageOverlay != null )
						imageOverlay.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	/**
	 * Unlike hideOtherVideos, this removes every video viewer in the given page and restores each
	 * matching overlay; a null page does nothing.
	 */
	private void resetVideos(ArticleWebView view) {
		if(view == null)
			return;
		ParsedRecord list[] =view.getLazyElements();
		for (int i = 0; i < list.length; i++) {
			if(list[i].getTag()==null||list[i].equals("")){
				continue;
			}
			VideoViewer videoView = (VideoViewer) view.findViewById(Integer.parseInt("2222" + list[i].getId()));
			if(videoView != null){
				view.removeView(videoView);
				ImageView imageOverlay = (ImageView) view.findViewById(Integer.parseInt("1111" + list[i].getId()));
				if(imageOverlay != null )
					imageOverlay.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Clears videos on the pages beside the current pager item; the WebView must be an
	 * ArticleWebView, and the method returns early without a parent activity or article pager.
	 */
	private void resetAdjacentVideos() {
		ArticleWebView view = (ArticleWebView) webView;
		Activity articleActivity = view.getParentActivity();
		if (articleActivity == null) {
			return;
		}
		ViewPager pager = (ViewPager) articleActivity.findViewById(AppResources.Id.ArticlePager);
		if(pager==null)
			return;

		// The previous page is reset only when the current index is 2 or more, and the next page
		// only when a later page exists.
		if (pager.getCurrentItem() > 1) {
			ArticleWebView prev = findArticleView(pager, pager.getCurrentItem() - 1);
			resetVideos(prev);
		}

		if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
			ArticleWebView next = findArticleView(pager, pager.getCurrentItem() + 1);
			resetVideos(next);
		}
	}

	public void setClickListener(ArticleWebView.Listener clickListener) {
		this.clickListener = clickListener;
	}
}
