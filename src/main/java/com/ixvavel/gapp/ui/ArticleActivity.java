/*
 * Shows one lane's sections as swipeable pages in a ViewPager, where each page is a sign-in
 * placeholder, a zoomable hero image or an article web view. Page content comes from files in the
 * lane's folder; article files are decrypted before display. When a file is absent, a section
 * download starts, and its listener posts through a main-looper DownloadHandler so the waiting
 * page switches to its content once the download completes. Touches on the pager and its pages
 * pass through onTouch into a GestureDetector and a ScaleGestureDetector, which show or hide the
 * toolbar and system bars, step the font size or start page turns. Audio playback is sent to
 * AudioService as intents, and its broadcasts drive the bottom audio panel. Reading position,
 * bookmarks and the lane record are saved through BookmarkHelper, DatabaseController and
 * ActionSync. onCreate must set the layout before initViews finds views and reads the intent
 * extras.
 */
package com.ixvavel.gapp.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;

import com.android.volley.Response;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.crashlytics.android.Crashlytics;
import com.ixvavel.gapp.AppResources.AnimRes;
import com.ixvavel.gapp.AppResources.Drawable2;
import com.ixvavel.gapp.AppResources.Id;
import com.ixvavel.gapp.AppResources.Layout;
import com.ixvavel.gapp.AppResources.MenuRes;
import com.ixvavel.gapp.AppResources.StringRes;
import android.content.BroadcastReceiver;
import com.ixvavel.gapp.audio.AudioService;
import com.ixvavel.gapp.audio.VideoViewer;
import com.ixvavel.gapp.async.FileSyncRunnable;
import com.ixvavel.gapp.async.DownloadTask;
import com.ixvavel.gapp.concurrent.PriorityExecutor;
import com.ixvavel.gapp.controllers.DatabaseController;
import com.ixvavel.gapp.controllers.LaneContentManager;
import com.ixvavel.gapp.helpers.ActionSync;
import com.ixvavel.gapp.helpers.BookmarkHelper;
import com.ixvavel.gapp.helpers.CryptoHelper;
import com.ixvavel.gapp.loader.EncryptedFileLoader;
import com.ixvavel.gapp.managers.LaneDownloadManager;
import com.ixvavel.gapp.managers.LaneDownloader;
import com.ixvavel.gapp.models.Bookmark;
import com.ixvavel.gapp.models.ContentDocument;
import com.ixvavel.gapp.models.LaneInfo;
import com.ixvavel.gapp.models.ParsedRecord;
import com.ixvavel.gapp.models.ReadingPosition;
import com.ixvavel.gapp.models.Section;
import com.ixvavel.gapp.models.action.Action;
import com.ixvavel.gapp.models.action.SaveRecentPositionAction;
import com.ixvavel.gapp.ui.views.ActionBarHelper;
import com.ixvavel.gapp.ui.views.ArticleWebView;
import com.ixvavel.gapp.ui.views.ArticleWebView.ReadingMode;
import com.ixvavel.gapp.ui.views.GImageViewTouch;
import com.ixvavel.gapp.ui.widget.ProgressWheel;
import androidx.viewpager.widget.ViewPager;
import com.ixvavel.gapp.utils.AppUtils;
import com.ixvavel.gapp.utils.Analytics;
import com.ixvavel.gapp.utils.FileUtils2;
import logging.Logger;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import config.AppConfig;
import playback.AudioTrack;
import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;

/**
 * Base activity for reading a lane; subclasses supply the storage keys, target activity classes,
 * analytics hooks and URL signing. The activity is the touch listener of the pager, image pages
 * and, through ArticleWebCallbacks, web pages, so every touch reaches onTouch and the two gesture
 * detectors.
 */
public abstract class ArticleActivity extends SwipeToolbarActivity
		implements android.view.View.OnTouchListener, GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	private static final String TAG = Logger.getTag(ArticleActivity.class);

	private static final int TAP_COUNT_SINGLE = 1;
	private static final int TAP_COUNT_DOUBLE = 2;

	/**
	 * Screen name reported to analytics when a plain article section is selected; image sections
	 * report Media Screen or Image Screen instead.
	 */
	private static final String SECTION_SCREEN_NAME = "Section Screen";

	/**
	 * Key under which BookmarkHelper reads and writes the bookmark map; used in initViews and on
	 * every bookmark toggle.
	 */
	protected abstract String getBookmarkKey();

	/**
	 * Key for the stored map of recent reading positions; it is also handed to each article web
	 * view in updateRecent.
	 */
	protected abstract String getRecentKey();

	protected abstract Class getBookmarkActivity();

	/**
	 * Called from onPageFinished with the lane title and page index after each web page load, but
	 * only when laneInfo is set.
	 */
	protected abstract void markPageLoaded(String title, int index);

	/**
	 * Called first on each page selection, before this class updates its own position and
	 * analytics.
	 */
	protected abstract void onPageChanged(int index);

	protected abstract void trackVideoPlay(String title, String videoId);

	/**
	 * Called by SectionDownloadListener.fetch for each URL the download manager needs signed; the
	 * callback passes the signed URL or an error back to the manager's fetch callback.
	 */
	protected abstract void requestSignedUrl(String url, SignCallback callback);

	public interface SignCallback {
		void onFailure(String errorMessage);

		void onSuccess(String signedUrl);
	}

	/**
	 * Page index whose video viewer openMediaViewer opened last, or -1 before any. createPhotoPage
	 * hides that page's media icon, and fadeInControl will not reopen media on it.
	 */
	private int pendingImagePosition = -1;

	/**
	 * Bookmarks grouped by lane isbn, as looked up in onPrepareOptionsMenu; replaced by the map
	 * BookmarkHelper.toggleBookmark returns.
	 */
	private Map<String, List<Bookmark>> bookmarks;

	// reading positions keyed by isbn
	private Map<String, ReadingPosition> recentMap;

	private ViewPager pager;
	private PageChangeListener pageChangeListener;
	private PullToRefreshLayout refreshLayout;
	/**
	 * Used only to decrypt article files in the background in loadArticleContent.
	 */
	private LaneContentManager controller;
	private ArticlePagerAdapter pagerAdapter;

	private ActionBarHelper actionBarHelper;

	private LaneInfo laneInfo;
	private ContentDocument laneIndex;
	private Display display;
	private View currentView;
	/**
	 * Element the current page should scroll to once its load finishes; -1 means none, and
	 * onPageFinished resets it after one use.
	 */
	private int startElementId = -1;
	/**
	 * Index of the page being read; -1 until initViews sets it to the initial page.
	 */
	private int currentPosition = -1;
	/**
	 * Element currently in view on the current page; it becomes part of a new bookmark and of the
	 * recent-position action sent on back.
	 */
	private int elementId = 0;
	/**
	 * True when the last audio broadcast carried a track of this lane; only then does showChrome
	 * or hideChrome also toggle the bottom bar.
	 */
	private boolean audioLaneMatched;
	/**
	 * Shared by every DownloadHandler so the reach-limit dialog appears at most once per activity
	 * instance.
	 */
	boolean errorWarned = false;

	private String currentTitle;
	private Handler handler;
	/**
	 * Per page, the distinct http(s) resource URLs seen while that page loaded; onPageFinished
	 * hands the list to FileSyncRunnable.
	 */
	private ArrayList<String>[] pageUrls;
	/**
	 * Per page load flag read by onPageSelected, where 1 or more counts as still loading;
	 * onPageFinished and loadHeroImage reset it to 0.
	 */
	private int[] pageProgress;

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	private View audioPanel;
	private TextView audioTitle;
	private TextView audioTime;
	private SeekBar audioSeekBar;
	private ImageButton audioPlayButton;
	private View bottomBar;
	private AudioTrack currentAudio;

	/**
	 * Set in onCreate and cleared in onDestroy; download state changes update views only while it
	 * is true, and volatile makes the main thread's writes visible to any thread that reads it.
	 */
	volatile boolean active;

	/**
	 * Turns pinch gestures into font size steps on the current article web view; pinches on other
	 * views are consumed without effect.
	 */
	class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Returning false makes the detector keep the old span as its base, so small movements
			// add up. For example, spans of 300 and then 420 differ by 120 and are ignored; at 480
			// the difference of 180 passes and the font grows one level.
			if (Math.abs(detector.getPreviousSpan() - detector.getCurrentSpan()) < 170) {
				return false;
			}

			if (detector.getPreviousSpan() < detector.getCurrentSpan()) {
				if (currentView instanceof ArticleWebView) {
					((ArticleWebView) currentView).increaseFontLevel();
				}
			} else if (detector.getPreviousSpan() > detector.getCurrentSpan()) {
				if (currentView instanceof ArticleWebView) {
					((ArticleWebView) currentView).decreaseFontLevel();
				}
			}
			// Returning true makes the current span the new base, so the next font step needs
			// another 170 px of pinch.
			return true;
		}
	}

	/**
	 * Reacts to page swipes: it updates position state and the stored recent position, then
	 * reports the new section to analytics.
	 */
	class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// The subclass hook runs before the internal bookkeeping, so it sees currentPosition
			// still holding the previous page.
			onPageChanged(position);

			ArticleActivity.this.onPageSelected(position);
			updateRecent(position, null);

			// Sections shown as hero images are reported as an image open and, by whether media is
			// set, as Media or Image screen; all others are reported as a section open.
			Section section = laneIndex.sections.get(position);

			if (section.showsHeroImage()) {
				Analytics.trackEvent(
						"Lane",
						"OPEN_IMAGE_SECTION",
						laneInfo.title + ": " + section.title
				);

				if (hasMedia(section)) {
					Analytics.trackScreen("Media Screen");
				} else {
					Analytics.trackScreen("Image Screen");
				}

			} else {
				Analytics.trackEvent(
						"Lane",
						"OPEN_SECTION",
						laneInfo.title + ": " + section.title
				);

				Analytics.trackScreen(SECTION_SCREEN_NAME);
			}

			// The static field of ArticleWebView is shared by every instance, so each web view
			// sees the selected page index.
			ArticleWebView.laneId = position;
		}

		/**
		 * A null, empty or whitespace-only media value counts as no media.
		 */
		private boolean hasMedia(Section section) {
			return (section.media != null) && (section.media.trim().length() > 0);
		}
	}

	/**
	 * Masking out the screen size bits gives the size bucket; both LARGE and XLARGE pass the
	 * check. handleWebTap uses the result to widen its edge tap zones.
	 */
	public boolean isTabletLayout() {
		Context context = getApplicationContext();
		int screenLayout = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			return true;
		}

		return false;
	}

	/**
	 * Last state applied by setBottomBarVisible; a repeated request for the same state returns
	 * early and the show or hide animation does not run again.
	 */
	private boolean bottomBarVisible = true;

	private TextView noteView;

	/**
	 * Delivers download events to the UI thread for one page. Every listener callback creates a
	 * new handler around that page's DownloadViews and sends one message: retry leads to a delayed
	 * error panel, error to the reach-limit dialog, state to a content reload, and progress to a
	 * wheel update.
	 */
	class DownloadHandler extends Handler {
		public static final int MSG_RETRY = 0;
		public static final int MSG_ERROR = -1;
		public static final int MSG_DOWNLOAD_STATE = 1;
		public static final int MSG_PROGRESS = 2;
		private ArticlePagerAdapter.DownloadViews downloadViews;
		/**
		 * Text shown in the error panel unless setErrorMessage replaces it.
		 */
		private String errorMessage = "Something went wrong when trying to sign private url";

		public DownloadHandler(ArticlePagerAdapter.DownloadViews downloadViews) {
			// Binding to the main looper lets handleMessage touch views whatever thread sent the
			// message.
			super(Looper.getMainLooper());
			this.downloadViews = downloadViews;
		}

		/**
		 * The views are held through weak references, so each level may be gone once the pager has
		 * discarded the page; the update then quietly stops.
		 */
		private void updateProgress(Float progress) {
			if (downloadViews == null) {
				return;
			}

			if (downloadViews.progressWheel == null) {
				return;
			}

			if (downloadViews.progressWheel.get() == null) {
				return;
			}

			// Converts the percentage into degrees for the wheel: 25 becomes 90 and 100 becomes
			// 360. The label shows the truncated integer, so 37.8 gives "37%".
			int p = (int) (360 * progress / 100);

			downloadViews.progressWheel.get().setProgress(p);
			downloadViews.progressWheel.get().setText(progress.intValue() + "%");
		}

		/**
		 * Hides the content, shows the download panel with the error text, and resets the wheel to
		 * 0%. Image pages also call loadHeroImage first, which displays the hero only if its file
		 * exists.
		 */
		private void showDownloadError(String error) {
			if (downloadViews.contentView.get() instanceof WebView) {
				ArticleWebView articleView = (ArticleWebView) downloadViews.contentView.get();
				if (articleView != null) {
					downloadViews.contentWrapper.get().setVisibility(View.GONE);
					downloadViews.downloadPanel.get().setVisibility(View.VISIBLE);
					downloadViews.titleView.get().setText("Error signing url");
					downloadViews.subtitleView.get().setText(error);
					downloadViews.progressWheel.get().setText("0%");
					downloadViews.progressWheel.get().setProgress(0);
				}
			} else if (downloadViews.contentView.get() instanceof ImageViewTouch) {
				ImageViewTouch imageView = (ImageViewTouch) downloadViews.contentView.get();
				if (imageView != null) {
					loadHeroImage(imageView, downloadViews.position);
					downloadViews.contentWrapper.get().setVisibility(View.GONE);
					downloadViews.downloadPanel.get().setVisibility(View.VISIBLE);
					downloadViews.titleView.get().setText("Error signing url");
					downloadViews.subtitleView.get().setText(error);
					downloadViews.progressWheel.get().setText("0%");
					downloadViews.progressWheel.get().setProgress(0);
				}
			}
		}

		/**
		 * Acts only on state 2; for an article it reloads and decrypts the now local file, for an
		 * image it loads the hero, then swaps the download panel for the content. Other states are
		 * ignored.
		 */
		private void onDownloadState(Integer state) {
			// 2 means the download has completed
			if (state.equals(2)) {
				Logger.log(TAG, "Content download completed");
				if (downloadViews.contentView.get() instanceof WebView) {
					ArticleWebView articleView = (ArticleWebView) downloadViews.contentView.get();
					if (articleView != null) {
						loadArticleContent(articleView, downloadViews.position);
						downloadViews.contentWrapper.get().setVisibility(View.VISIBLE);
						downloadViews.downloadPanel.get().setVisibility(View.GONE);
					}
				} else if (downloadViews.contentView.get() instanceof ImageViewTouch) {
					ImageViewTouch imageView = (ImageViewTouch) downloadViews.contentView.get();
					if (imageView != null) {
						loadHeroImage(imageView, downloadViews.position);
						downloadViews.contentWrapper.get().setVisibility(View.VISIBLE);
						downloadViews.downloadPanel.get().setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void handleMessage(Message inputMessage) {
			// Retry, state and progress messages return early; error and unknown codes fall
			// through to the base handler.
			switch (inputMessage.what) {
				case MSG_RETRY:
					// The error panel appears one second after the signing failure, using whatever
					// errorMessage holds at that time.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							showDownloadError(errorMessage);
						}
					}, 1000);
					return;
				case MSG_DOWNLOAD_STATE:
					onDownloadState((Integer) inputMessage.obj);
					return;
				case MSG_PROGRESS:
					updateProgress((Float) inputMessage.obj);
					return;
				case MSG_ERROR:
					if (!errorWarned) {
						errorWarned = true;
						DialogHelper.showReachLimitDialog(ArticleActivity.this);
					}
					break;
				default:
					break;
			}
			super.handleMessage(inputMessage);
		}

		/**
		 * Must be called before the MSG_RETRY runnable runs, because the message is read when the
		 * delayed panel is shown, not when it is posted.
		 */
		public void setErrorMessage(String message) {
			errorMessage = message;
		}
	}

	/**
	 * Builds one page view per section when the pager asks for it; the view itself is the pager's
	 * key object, so isViewFromObject compares identity.
	 */
	class ArticlePagerAdapter extends PagerAdapter {

		/**
		 * Photo page: the root is tagged with the page index, and getHeroImageView,
		 * updateDownloadProgress and updateMediaState find it through pager.findViewWithTag.
		 */
		private View createPhotoPage(final int page) {
			Logger.log(TAG, "creating photo view page");

			final Section section = laneIndex.sections.get(page);

			final View view = getLayoutInflater().inflate(Layout.page_photo, null);
			view.setTag(page);

			final ViewGroup articleWrapper = (ViewGroup) view.findViewById(Id.article_wrapper);
			final LinearLayout lockedWrapper = (LinearLayout) view.findViewById(Id.download_panel);
			final GImageViewTouch image = (GImageViewTouch) view.findViewById(Id.hero_image);
			image.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
			// After layout, a displayed bitmap whose height differs from the view is fitted again.
			// For example, a 1000x500 bitmap rect in an 800 px tall view has a ratio of 2.0, above
			// 1.3, so it zooms to 2; scaleY is 1.6 and transY = 1000 * 0.6 / 2 = 300 px of
			// horizontal scroll.
			image.setOnLayoutChangeListener(new ImageViewTouchBase.OnLayoutChangeListener() {
				@Override
				public void onLayoutChanged(boolean changed, int left, int top, int right, int bottom) {
					RectF rect = image.getBitmapRect();
					if (rect == null) {
						return;
					}
					float imageHeight = rect.bottom - rect.top;
					float imageWidth = rect.right - rect.left;
					boolean needWidthAdjust = (imageWidth / imageHeight) > 1.3f;
					//determine our required scaling factor
					float viewHeight = bottom - top;
					// A difference of up to 1 px counts as already fitted, which stops the
					// adjustment from repeating on every relayout.
					if (Math.abs(viewHeight - imageHeight) <= 1) {
						return;
					}
					float scaleY = viewHeight / imageHeight;
					float transY = (imageWidth * (scaleY - 1.0f)) / 2.0f;
					if (needWidthAdjust) {
						image.zoomTo(2, 1);
					}
					// apply the offset after the current layout pass
					handler.post(new Runnable() {
						@Override
						public void run() {
							image.scrollBy(transY, 0);
						}
					});
				}
			});
			// With the activity as listener, touches on the image reach the gesture detectors and
			// make the image the currentView.
			image.setOnTouchListener(ArticleActivity.this);

			final TextView articleTitle = (TextView) view.findViewById(Id.section_title);
			// Blank or missing titles and subtitles hide their labels instead of showing empty
			// text.
			if (section.title == null || section.title.trim().length() <= 0) {
				articleTitle.setVisibility(View.GONE);
			} else {
				articleTitle.setText(section.title);
			}

			final TextView articleSubtitle = (TextView) view.findViewById(Id.section_subtitle);
			if (section.subtitle == null || section.subtitle.trim().length() <= 0) {
				articleSubtitle.setVisibility(View.GONE);
			} else {
				articleSubtitle.setText(section.subtitle);
			}

			final ImageView mediaIcon = (ImageView) view.findViewById(Id.media_icon);
			AppUtils.fadeIn(mediaIcon, 200);
			// The media icon stays hidden when the section has no media, or when this page's video
			// viewer was the last one opened.
			if (section.media == null || section.media.trim().length() == 0 || pendingImagePosition == page) {
				mediaIcon.setVisibility(View.GONE);
			}

			// The hero file lives in the lane folder. If it exists it is shown at once; otherwise
			// the download panel shows and a section download starts with this image as the
			// content view.
			final String localImagePath = laneInfo.path + "/" + section.hero;
			if (FileUtils2.exists(localImagePath)) {
				Logger.log(TAG, "Loading photo from local: " + localImagePath);
				loadHeroImage(image, page);
				articleWrapper.setVisibility(View.VISIBLE);
				lockedWrapper.setVisibility(View.GONE);
			} else {
				Logger.log(TAG, "Creating section downloading page: " + section.hero);
				DownloadViews downloadViews = new DownloadViews();
				initDownloadViews(image, articleWrapper, lockedWrapper, downloadViews, page);
				startSectionDownload(downloadViews, page);
			}

			return view;
		}

		/**
		 * Placeholder page for a private section the reader lacks permission for; it shows only
		 * the section title and starts no download or content load.
		 */
		private View createPrivatePage(Section section) {
			Logger.log(TAG, "Creating private content view");

			final View panel = getLayoutInflater().inflate(Layout.page_private, null);

			final TextView titleLabel = (TextView) panel.findViewById(Id.private_title);
			titleLabel.setText(section.title);

			final Button signinButton = (Button) panel.findViewById(Id.signin_button);
			signinButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					noop();
				}
			});

			return panel;
		}

		/**
		 * Article page: the web view is configured first, so the callbacks, lane data and position
		 * tag are in place before any load. The web view is then either filled from the local file
		 * or used as both content view and content wrapper while the section downloads.
		 */
		private View createArticlePage(final int pagePosition) {
			final Section section = laneIndex.sections.get(pagePosition);

			final View articleView = getLayoutInflater().inflate(Layout.page_article, null);
			final ArticleWebView webView = (ArticleWebView) articleView.findViewById(Id.article_web_view);

			configureArticleView(webView, pagePosition);

			final LinearLayout lockedPanel = (LinearLayout) articleView.findViewById(Id.download_panel);

			final String localPath = laneInfo.path + "/" + section.name;
			if (FileUtils2.isFile(localPath)) {
				webView.setVisibility(View.VISIBLE);
				lockedPanel.setVisibility(View.GONE);
				loadArticleContent(webView, pagePosition);

			} else {
				Logger.log(TAG, "Creating section downloading page:" + section.name);
				DownloadViews downloadViews = new DownloadViews();
				initDownloadViews(webView, webView, lockedPanel, downloadViews, pagePosition);
				startSectionDownload(downloadViews, pagePosition);
			}

			return articleView;
		}

		/**
		 * Weak references let the page's views be collected after the pager discards the page,
		 * even while download callbacks still point here; get() can then return null. position is
		 * the page index used to reload content.
		 */
		class DownloadViews {
			public WeakReference<LaneDownloader.LaneStateListener> stateListener;
			public WeakReference<TextView> statusText;
			public WeakReference<ProgressWheel> progressWheel;
			public WeakReference<TextView> titleView;
			public WeakReference<TextView> subtitleView;
			public WeakReference<Object> contentView; // can be either WebView or ImageViewTouch
			public WeakReference<ViewGroup> contentWrapper;
			public WeakReference<LinearLayout> downloadPanel;
			public WeakReference<LaneDownloader> downloader;
			public int position;
		}

		/**
		 * Fills the download panel with the section title and subtitle in the bundled font, then
		 * builds the state listener. onStart shows the membership dialog, onStop sends MSG_ERROR,
		 * onStateChanged sends MSG_DOWNLOAD_STATE only while active, and onProgress sends
		 * MSG_PROGRESS, each through a new main-looper DownloadHandler.
		 */
		private void initDownloadViews(Object loadingView, final ViewGroup downloadingView,
									   final LinearLayout errorView, final DownloadViews downloadViews, final int pageIndex) {
			Logger.log(TAG, "initialize downloading view");

			// The typeface is loaded from assets again on every call.
			Typeface pressStartFont = Typeface.createFromAsset(getApplication().getAssets(), "fonts/GuardianEgyp.ttf");

			downloadViews.contentView = new WeakReference<Object>(loadingView);
			downloadViews.contentWrapper = new WeakReference<ViewGroup>(downloadingView);
			downloadViews.downloadPanel = new WeakReference<LinearLayout>(errorView);
			downloadViews.progressWheel = new WeakReference<ProgressWheel>((ProgressWheel) errorView.findViewById(Id.download_progress_wheel));
			downloadViews.titleView = new WeakReference<TextView>((TextView) errorView.findViewById(Id.download_title));
			downloadViews.titleView.get().setTypeface(pressStartFont);
			downloadViews.titleView.get().setText(laneIndex.sections.get(pageIndex).title);
			downloadViews.subtitleView = new WeakReference<TextView>((TextView) errorView.findViewById(Id.download_subtitle));
			downloadViews.subtitleView.get().setTypeface(pressStartFont);
			downloadViews.subtitleView.get().setText(laneIndex.sections.get(pageIndex).subtitle);

			downloadViews.position = pageIndex;

			downloadViews.stateListener = new WeakReference<LaneDownloader.LaneStateListener>(new LaneDownloader.LaneStateListener() {
				@Override
				public void onStart() {
					Logger.log(TAG, "on read permission not allowed exception");
					DialogHelper.showMembershipDialog(ArticleActivity.this);
				}

				@Override
				public void onStop() {
					Logger.log(TAG, "on reach limited membership items exception");

					DownloadHandler downloadHandler = new DownloadHandler(downloadViews);
					downloadHandler.obtainMessage(DownloadHandler.MSG_ERROR).sendToTarget();
				}

				@Override
				public void onStateChanged(int newState) {
					Logger.log(TAG, "handing download state change: " + newState + "-" + active);
					if (active) {
						DownloadHandler downloadHandler = new DownloadHandler(downloadViews);
						downloadHandler.obtainMessage(DownloadHandler.MSG_DOWNLOAD_STATE, newState).sendToTarget();
					}
				}

				@Override
				public void onProgress(float progress) {
					DownloadHandler downloadHandler = new DownloadHandler(downloadViews);
					downloadHandler.obtainMessage(DownloadHandler.MSG_PROGRESS, progress).sendToTarget();
				}
			});
		}

		/**
		 * Registers a SourceFetcher for this page on the shared download manager, so signed URLs
		 * go through requestSignedUrl. If the lane already has a downloader, it sets concurrency
		 * to 1, attaches the page's listener to the section and raises the lane's priority.
		 * Otherwise it sets concurrency to 0, starts a section download with the listener and
		 * keeps a weak reference to the new downloader.
		 */
		private void startSectionDownload(final DownloadViews downloadViews, final int pageIndex) {
			Logger.log(TAG, "initialize for section download");
			Section section = laneIndex.sections.get(pageIndex);
			LaneDownloader downloader = LaneDownloadManager.getInstance().getDownloader(laneInfo.isbn);
			LaneDownloadManager.getInstance().setSourceFetcher(new SectionDownloadListener(
					ArticlePagerAdapter.this, downloadViews));
			if (downloader != null) {
				LaneDownloadManager.getInstance().setMaxConcurrent(1);
				Logger.log(TAG, "section download manager found");

				downloader.addSectionListener(downloadViews.stateListener.get(), section.name);
				LaneDownloadManager.getInstance().activateHighPriority(laneInfo.isbn);

			} else {
				LaneDownloadManager.getInstance().setMaxConcurrent(0);
				Logger.log(TAG, "section download manager not found");

				downloader = LaneDownloadManager.getInstance().startSectionDownloadWithListener(getApplicationContext(),
						laneInfo, section, downloadViews.stateListener.get());
				downloadViews.downloader = new WeakReference<LaneDownloader>(downloader);
			}
		}

		/**
		 * Connects the download manager's URL fetch requests to the subclass's signing, keeping
		 * the page views so a failure can be shown on that page.
		 */
		class SectionDownloadListener implements LaneDownloadManager.SourceFetcher {
			final ArticlePagerAdapter pagerAdapter;
			final DownloadViews downloadViews;

			SectionDownloadListener(ArticlePagerAdapter pagerAdapter, DownloadViews downloadViews) {
				this.pagerAdapter = pagerAdapter;
				this.downloadViews = downloadViews;
			}

			@Override
			public void fetch(String origUrl, LaneDownloadManager.FetchCallback fetchCallback) {
				ArticleActivity.this.requestSignedUrl(origUrl, new SignedUrlCallback(this, fetchCallback));
			}

			class SignedUrlCallback implements ArticleActivity.SignCallback {
				final SectionDownloadListener outer;
				final LaneDownloadManager.FetchCallback fetchCallback;

				SignedUrlCallback(SectionDownloadListener outer, LaneDownloadManager.FetchCallback fetchCallback) {
					this.outer = outer;
					this.fetchCallback = fetchCallback;
				}

				@Override
				public void onSuccess(String signedUrl) {
					fetchCallback.onSuccess(signedUrl);
				}

				/**
				 * The failure goes to the manager first; then a handler carrying the error text
				 * schedules the error panel for one second later.
				 */
				@Override
				public void onFailure(String errorMessage) {
					fetchCallback.onError(errorMessage);
					DownloadHandler downloadHandler = new DownloadHandler(outer.downloadViews);
					downloadHandler.setErrorMessage(errorMessage);
					downloadHandler.obtainMessage(DownloadHandler.MSG_RETRY).sendToTarget();
				}
			}
		}

		/**
		 * The order of the checks decides the page type: a private section without permission gets
		 * the placeholder even if it has a hero image, then hero sections get a photo page, and
		 * everything else gets an article.
		 */
		public View instantiateItemView(ViewGroup container, int position) {
			final Section section = laneIndex.sections.get(position);

			if (section.isPrivate() && laneInfo.resolvePermission() == 0) {
				return createPrivatePage(section);
			} else if (section.showsHeroImage()) {
				return createPhotoPage(position);
			} else {
				return createArticlePage(position);
			}
		}

		/**
		 * For article pages the web view is marked not current, and if the page root carries a
		 * DownloadViews tag, its section listener is detached from the downloader before the view
		 * leaves the container.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			final Section section = laneIndex.sections.get(position);
			if (!section.showsHeroImage()) {
				final View possible = (View) object;
				final ArticleWebView webPage = (ArticleWebView) possible.findViewById(Id.article_web_view);
				if (webPage != null) {
					webPage.setCurrent(false);
					final DownloadViews downloadViews = (DownloadViews) possible.getTag();
					if (downloadViews != null) {
						downloadViews.downloader.get().removeSectionListener(downloadViews.stateListener.get(), section.name);
					}
				}
			}
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final View view = instantiateItemView(container, position);
			// Views are added at child index 0, and findViewWithTag, not child order, is used to
			// find them later.
			container.addView(view, 0);
			return view;
		}

		@Override
		public int getCount() {
			return laneIndex.sections.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}

	/**
	 * Bound to one page index; forwards web view events into the activity's handlers with that
	 * index.
	 */
	class ArticleWebCallbacks extends ArticleWebView.Listener {
		private int pageIndex;

		public ArticleWebCallbacks(int pageIndex) {
			this.pageIndex = pageIndex;
		}

		@Override
		public boolean onViewTouch(View v, MotionEvent m) {
			// Routing web view touches through onTouch makes the web view the currentView that the
			// gesture callbacks inspect.
			return onTouch(v, m);
		}

		@Override
		public void onCurrentElementChanged(int elementID, String title) {
			Logger.log(TAG, String.format("On element changed, id: %d, text: %s", elementID, title));
			ArticleActivity.this.onElementChanged(pageIndex, elementID, title);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			ArticleActivity.this.onPageFinished(webView, url, pageIndex);
		}

		@Override
		public void onLoadResource(WebView webView, String url) {
			ArticleActivity.this.recordLoadedResource(url, pageIndex);
		}

		@Override
		public void onProgressChanged(WebView webView, int progress) {
			ArticleActivity.this.onPageProgress(webView, progress, pageIndex);
		}

		@Override
		public void onUrlOverride(WebView webView, String url, ParsedRecord r) {
			if (url.startsWith("file://")) {
				Analytics.trackScreen("TOC Screen");
				int index = url.lastIndexOf("/");
				if (index >= 0) {
					String name = url.substring(index + 1);
					int page = laneIndex.indexOfSection(name);
					if (page >= 0) {
						pager.setCurrentItem(page);
					}
				}
			} else if (url.startsWith(laneInfo.url)) {
				String sectionName = url.substring(laneInfo.url.length());
				int sectionIndex = laneIndex.indexOfSection(sectionName);
				if (sectionIndex >= 0) {
					pager.setCurrentItem(sectionIndex);
				}
			} else if (url.startsWith("http")) {
				String extension = url.substring(url.lastIndexOf(".") + 1);
				if (extension != null && !extension.isEmpty() && (extension.startsWith("mp4") || extension.startsWith("m3u8"))) {
					playVideo(webView, r);
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
				}
			} else if (url.startsWith("call:")) {
				if (url.contains("call:doViewNote")) {
					Analytics.trackScreen("Note Screen");
					// Drops the first 16 characters and the last one, so "call:doViewNote(abc)"
					// yields "abc", which is then decoded and shown in the note view.
					String note = url.substring(16, url.length() - 1);
					note = AppUtils.decodeNote(note);
					showNote(note);
				}
			}
		}

		@Override
		public void onReadingModeChanged(ArticleWebView webView, ReadingMode oldMode, ReadingMode newMode) {
			// Leaving pagination reloads the content so it is laid out again for the new
			// mode.
			if (oldMode == ReadingMode.PAGINATION) {
				// Lane data is set again before the reload, as it is when configureArticleView
				// first sets up the view.
				webView.setLaneInfo(laneInfo);
				loadArticleContent(webView, pageIndex);
			}
		}

		/**
		 * Opens the subclass share screen with the quote, the lane title as author and the local
		 * cover image as a file URL.
		 */
		@Override
		public void onQuotePress(String quote) {
			String coverPath = laneInfo.path + "/" + laneInfo.cover;
			Intent intent = new Intent(ArticleActivity.this, getShareActivity());
			intent.putExtra("quote", quote);
			intent.putExtra("author", laneInfo.title);
			intent.putExtra("imageUrl", "file://" + coverPath);
			startActivity(intent);
			overridePendingTransition(AnimRes.open_enter, AnimRes.open_exit);
		}

	}

	/**
	 * Called from hideChrome, so an open note closes whenever the chrome hides.
	 */
	private void hideRecentLabel() {
		noteView.setVisibility(View.GONE);
	}

	/**
	 * Only absolute http(s) URLs are kept, each once per page; the list is linear, so each
	 * duplicate check scans it.
	 */
	private void recordLoadedResource(String url, int position) {
		Logger.log(TAG, "handle on load resource at position " + position);
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return;
		}
		if (!pageUrls[position].contains(url)) {
			pageUrls[position].add(url);
		}
	}

	/**
	 * Runs after each web page load: reports it, applies any pending element jump, clears the
	 * page's load flag, syncs the base class toolbar flag and hides the chrome. For remote loads
	 * it then submits a file sync of the page's recorded URLs.
	 */
	private void onPageFinished(WebView webView, String url, int position) {
		Logger.log(TAG, "handle on web page finished at position " + position);
		if (laneInfo != null) {
			markPageLoaded(laneInfo.title, position);
		}
		// The pending jump applies only to the page being read and is cleared, so later reloads do
		// not scroll again.
		if (startElementId > -1 && position == currentPosition) {
			((ArticleWebView) webView).scrollToElementId(startElementId);
			startElementId = -1;
		}
		pageProgress[position] = 0;
		// Makes the base class toolbar flag match the real action bar before hideChrome, so
		// toggleChrome later picks the right branch.
		if (getSupportActionBar().isShowing() != super.toolbarVisible) {
			super.toolbarVisible = getSupportActionBar().isShowing();
		}
		hideChrome();
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			return;
		}
		// For private sections a sync runs only when the URL contains ".html.private?" after its
		// first character.
		if (laneIndex.sections.get(position).isPrivate() && url.indexOf(".html.private?") <= 0) {
			return;
		}
		// Each qualifying page load gets its own single-thread executor running one
		// FileSyncRunnable with that page's URL list.
		new PriorityExecutor(1, 1, 1L, TimeUnit.SECONDS)
				.submit(new FileSyncRunnable(this, laneInfo, url, pageUrls[position]));
	}

	/**
	 * Ignores reselection of the current page. Otherwise it resets the element, refreshes the
	 * menu, saves the lane's position to the database only when it changed, and sets the chrome:
	 * image pages hide it, article pages show it with the spinner while their load flag is 1 or
	 * more and hide it otherwise.
	 */
	private void onPageSelected(int position) {
		Logger.log(TAG, String.format("handlePageSelected(%d)", position));
		if (position == currentPosition) {
			return;
		}
		currentPosition = position;
		elementId = 0;
		currentTitle = laneIndex.sections.get(position).title;
		invalidateOptionsMenu();
		if (laneInfo.currentPosition != position) {
			laneInfo.currentPosition = position;
			DatabaseController.getInstance().saveLane(laneInfo);
		}
		Section section = laneIndex.sections.get(currentPosition);
		if (section.showsHeroImage()) {
			refreshLayout.setRefreshComplete();
			hideChrome();
		} else {
			refreshTitle(section.title);
			if (pageProgress[position] >= 1) {
				if (!getSupportActionBar().isShowing()) {
					showChrome();
				}
				if (!refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(true);
				}
			} else {
				refreshLayout.setRefreshComplete();
				hideChrome();
			}
		}
		updateTitleAndRecent();
	}

	/**
	 * Only the current page affects the chrome: progress below 90 shows the toolbar and spinner,
	 * and 90 or above stops the spinner and hides the chrome, so 45 shows and 90 hides.
	 */
	private void onPageProgress(WebView webView, int progress, int position) {
		if (position != currentPosition) {
			return;
		}
		if (progress < 90) {
			if (!getSupportActionBar().isShowing()) {
				showChrome();
			}
			if (!refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(true);
			}
		} else {
			refreshLayout.setRefreshing(false);
			hideChrome();
		}
	}

	/**
	 * Events from pages that are not current are ignored. Refreshing the menu lets
	 * onPrepareOptionsMenu check the bookmark icon against the new element.
	 */
	private void onElementChanged(int position, int elementId, String title) {
		if (currentPosition == position) {
			Section section = laneIndex.sections.get(position);
			this.elementId = elementId;
			currentTitle = title;
			invalidateOptionsMenu();
		}
	}

	/**
	 * Views are found first, then the intent extras are read. The pager gets its adapter before
	 * setCurrentItem, and recentMap is read before the first updateRecent call so the initial page
	 * is recorded.
	 */
	private void initViews() {
		setupSystemUiListener();
		setupWindow();
		setupPullToRefresh();
		findPagerAndController();
		initActionBarHelper();
		setupAudioPanel();
		bottomBar = findViewById(Id.bottom_bar);
		noteView = (TextView) findViewById(Id.note_text);

		Bundle extras = getIntent().getExtras();
		// Required extras are laneInfo and laneIndex; position defaults to 0 and startElementId to
		// -1.
		laneInfo = (LaneInfo) extras.get("laneInfo");

		// load lane from db for updated local last section
		final LaneInfo laneInfoFromDb = DatabaseController.getInstance().getLaneByIsbn(laneInfo.isbn);
		if (laneInfoFromDb != null) {
			laneInfo = laneInfoFromDb;
		}

		// get the lane index
		laneIndex = (ContentDocument) extras.get("laneIndex");

		int initialPage = extras.getInt("position", 0);
		startElementId = extras.getInt("startElementId", -1);

		pageProgress = new int[laneIndex.sections.size()];
		for (int i = 0; i < pageProgress.length; ++i) {
			pageProgress[i] = 0;
		}

		if (laneInfo != null && laneIndex != null && initialPage >= 0) {
			refreshTitle(laneIndex.sections.get(initialPage).title);
		}

		setupPager();

		recentMap = BookmarkHelper.readElements(getRecentKey());
		updateRecent(initialPage, null);

		pager.setCurrentItem(initialPage);

		currentPosition = initialPage;

		if (laneInfo.currentPosition != initialPage) {
			laneInfo.currentPosition = initialPage;
			DatabaseController.getInstance().saveLane(laneInfo);
		}

		gestureDetector = new GestureDetector(this, this);
		scaleDetector = new ScaleGestureDetector(this, new PinchZoomListener());

		pageUrls = new ArrayList[laneIndex.sections.size()];
		for (int i = 0; i < pageUrls.length; ++i) {
			pageUrls[i] = new ArrayList<>();
		}

		bookmarks = BookmarkHelper.readBookmarks(getBookmarkKey());

		// Starting at the target element means a bookmark made before any scroll event still
		// points at the requested element.
		elementId = (startElementId != -1) ? startElementId : 0;
	}

	/**
	 * Play and seek controls send TOGGLE_PLAY and SEEK (with an "ms" extra) intents to
	 * AudioService. Broadcast updates later fill the panel.
	 */
	private void setupAudioPanel() {
		audioPanel = findViewById(Id.audio_panel);
		audioTitle = (TextView) audioPanel.findViewById(Id.audio_title);
		audioTime = (TextView) audioPanel.findViewById(Id.audio_time);
		audioSeekBar = (SeekBar) audioPanel.findViewById(Id.audio_seek_bar);

		audioPlayButton = (ImageButton) audioPanel.findViewById(Id.audio_play_button);
		audioPlayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ArticleActivity.this, AudioService.class);
				intent.setAction("TOGGLE_PLAY");
				startService(intent);
			}
		});

		audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only user drags send SEEK; progress set from Playing broadcasts would otherwise
				// be echoed back to the service.
				if (fromUser) {
					Intent intent = new Intent(ArticleActivity.this, AudioService.class);
					intent.setAction("SEEK");
					intent.putExtra("ms", progress);
					startService(intent);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

	}

	private void setupWindow() {
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The display is kept in a field; the window is made fullscreen before any content shows.
		display = windowManager.getDefaultDisplay();

		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
	}

	private void setupPager() {
		pagerAdapter = new ArticlePagerAdapter();
		pageChangeListener = new PageChangeListener();

		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(pageChangeListener);
		// With the activity as the pager's touch listener, touching the pager itself makes the
		// pager the currentView, which onScroll checks.
		pager.setOnTouchListener(this);
	}

	private void findPagerAndController() {
		pager = (ViewPager) findViewById(Id.pager);
		controller = new LaneContentManager(this);
		// A no-argument Handler binds to the calling thread's looper, here the main thread in
		// onCreate; used for posted scrolls, retries and media launches.
		handler = new Handler();
	}

	/**
	 * Every child can trigger a pull, the header background is set to 0 and its content view is
	 * removed; the system UI is then hidden.
	 */
	private void setupPullToRefresh() {

		refreshLayout = (PullToRefreshLayout) findViewById(Id.pull_to_refresh);

		ActionBarPullToRefresh.from(this).allChildrenArePullable().setup(refreshLayout);

		ViewGroup header = (ViewGroup) refreshLayout.getHeaderView().findViewById(Id.refresh_header);
		header.setBackgroundColor(0);
		View headerContent = header.findViewById(Id.refresh_header_content);
		header.removeView(headerContent);

		registerForContextMenu(refreshLayout);

		hideSystemUi();
	}

	private void initActionBarHelper() {
		actionBarHelper = new ActionBarHelper(findViewById(Id.action_bar_overlay), getApplicationContext());
	}

	/**
	 * Updates the lane's entry only if one already exists; no new entry is created. The map is
	 * written back in every case, and a second later it is pushed into the page's web view if that
	 * page exists. A null paragraphId leaves the stored paragraph unchanged.
	 */
	private void updateRecent(int position, String paragraphId) {

		if (recentMap == null) {
			return;
		}

		if (recentMap.containsKey(laneInfo.isbn)) {
			recentMap.get(laneInfo.isbn).setPosition(position);
			if (paragraphId != null) {
				recentMap.get(laneInfo.isbn).setParagraphId(paragraphId);
			}
		}

		BookmarkHelper.writeElements(recentMap, getRecentKey());

		Handler mHandler = new Handler(Looper.getMainLooper());
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ArticleWebView webView = getArticleView(position);

				if (webView != null) {
					webView.setRecentMap(recentMap);
					webView.setRecentPath(getRecentKey());
				}
			}
		}, 1000);
	}

	/**
	 * Does nothing unless ready, which onResume sets and onPause clears. A present file is
	 * decrypted in the background with a key built from the isbn; a missing one is checked again
	 * every 500 ms, and that polling stops once the activity is paused.
	 */
	private void loadArticleContent(final ArticleWebView view, final int pictureIndex) {
		if (!ready) return;
		final Section section = laneIndex.sections.get(pictureIndex);
		final String localPath = laneInfo.path + "/" + section.name;

		if (FileUtils2.isFile(localPath)) {
			Logger.log(TAG, "Content local path found: " + localPath);

			String baseKey = CryptoHelper.buildKey(laneInfo.isbn);
			controller.decryptFileInBackground(localPath, baseKey, new Response.Listener<String>() {
				@Override
				public void onResponse(String content) {
					if (content != null) {
						// The lane folder as base URL makes relative links and resources resolve
						// to local files; such links arrive in onUrlOverride as file URLs.
						view.loadDataWithBaseURL("file://" + laneInfo.path + "/", content, "text/html", "utf-8", null);

						view.setmCurrentContent(content);
					}
				}
			});

		} else {
			Logger.log(TAG, "Content local path not found");
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadArticleContent(view, pictureIndex);
				}
			}, 500);
		}
	}

	/**
	 * Loads the hero at twice the screen width by the screen height, so a 1080x1920 screen
	 * requests 2160x1920. Private sections are skipped when permission is 0, private files are
	 * decoded through EncryptedFileLoader with the isbn key, and disk caching is off in both
	 * branches. A missing file loads nothing.
	 */
	private void loadHeroImage(final ImageViewTouch imageView, int position) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels * 2;

		Section section = laneIndex.sections.get(position);
		Logger.log(TAG, "Loading hero photo: " + section.name);

		int perm = laneInfo.resolvePermission();
		if (perm == 0 && section.isPrivate()) {
			return;
		}

		String localPath = laneInfo.path + "/" + section.hero;

		if (FileUtils2.exists(localPath)) {
			Logger.log(TAG, "Hero local path found: " + localPath);
			pageProgress[position] = 0;

			if (section.isPrivate()) {
				String key = CryptoHelper.buildKey(laneInfo.isbn);
				Logger.log(TAG, "XO decrypt key obtained");

				com.bumptech.glide.Glide.with(getApplicationContext())
						.using(new EncryptedFileLoader(key))
						.load(localPath)
						.override(width, height)
						.dontAnimate()
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.into(imageView);

			} else {
				com.bumptech.glide.Glide.with(getApplicationContext())
						.load(localPath)
						.override(width, height)
						.dontAnimate()
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.into(imageView);
			}
		}

	}

	/**
	 * Decides what the current section's media control does. It returns early when there is no
	 * media, the section is private without permission, or that track is already the current
	 * audio. A private file name gets ".private", which playAudio reads as encrypted. An absent
	 * file with no active task starts a download at 0%; a present file with no active task plays,
	 * unless its video viewer was the last one opened on this page. An active task changes
	 * nothing.
	 */
	private void fadeInControl(View playIcon) {
		final Section section = laneIndex.sections.get(currentPosition);

		if (section.media == null || section.media.trim().length() == 0) return;

		if (section.isPrivate()) {
			int perm = laneInfo.resolvePermission();
			if (perm == 0) return;
		}

		if (currentAudio != null && currentAudio.getName().equals(section.name)) return;

		final int position = currentPosition;

		final String path;
		if (section.isPrivate()) {
			path = laneInfo.path + "/" + section.media + ".private";
		} else {
			path = laneInfo.path + "/" + section.media;
		}

		if (!new File(path).isFile() && !DownloadTask.activeTasks.containsKey(path)) {
			final TextView indicator = (TextView) playIcon.findViewById(Id.media_progress);
			indicator.setVisibility(View.VISIBLE);

			if (AppUtils.isVideoFile(path)) {
				indicator.setText(getString(StringRes.downloading_video) + " 0%");
			} else {
				indicator.setText(getString(StringRes.downloading_audio) + " 0%");
			}

			startDownload(position, path);

		} else if (new File(path).isFile() && !DownloadTask.activeTasks.containsKey(path)
				&& pendingImagePosition != currentPosition) {
			if (AppUtils.isVideoFile(path)) {
				// The video viewer is posted instead of started inside the touch handling.
				handler.post(new Runnable() {
					@Override
					public void run() {
						openMediaViewer(position, path);
					}
				});
			} else {
				playAudio(position, path, section.title);
			}
		}
	}

	/**
	 * The note stays visible until hideChrome hides it.
	 */
	private void showNote(String note) {

		noteView.setText(note);
		if (noteView.getVisibility() == View.GONE) {
			noteView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The task is registered in activeTasks under its path before starting, so fadeInControl will
	 * not start a second download of the same file. On completion the entry is removed, and a
	 * status above 0 hides the indicator and plays the media.
	 */
	private void startDownload(final int position, final String path) {
		Section section = laneIndex.sections.get(position);

		DownloadTask task = new DownloadTask(this, laneInfo, section) {
			@Override
			protected void onProgressUpdate(Integer... values) {
				updateDownloadProgress(position, values[0]);
			}

			@Override
			public void onPostExecute(Integer status) {
				DownloadTask.activeTasks.remove(path);
				if (status > 0) {
					updateMediaState(position, path, section.title);
				}
			}
		};

		task.setListener(new DownloadTask.DownloadListener() {
			@Override
			public void onDenied() {
				DialogHelper.showMembershipDialog(ArticleActivity.this);
			}

			@Override
			public void onError() {
				DialogHelper.showReachLimitDialog(ArticleActivity.this);
			}
		});

		DownloadTask.activeTasks.put(path, task);
		task.start();
	}

	/**
	 * The page may have been discarded by the pager, and the indicator is absent from article
	 * layouts; either way the update is skipped.
	 */
	private void updateDownloadProgress(int position, int progress) {
		Logger.log(TAG, "handle media download progress at position " + position + ": " + progress);

		View playIcon = pager.findViewWithTag(position);
		if (playIcon == null) return;

		Section section = laneIndex.sections.get(position);
		final TextView indicator = (TextView) playIcon.findViewById(Id.media_progress);
		if (indicator == null) return;
		if (indicator.getVisibility() != View.VISIBLE) {
			indicator.setVisibility(View.VISIBLE);
		}

		if (AppUtils.isVideoFile(section.media)) {
			indicator.setText(getString(StringRes.downloading_video) + " " + progress + "%");
		} else {
			indicator.setText(getString(StringRes.downloading_audio) + " " + progress + "%");
		}

	}

	/**
	 * Hides the indicator, then opens a video viewer or shows the track details and starts audio,
	 * depending on the file type.
	 */
	private void updateMediaState(int position, String path, String title) {

		View playIcon = pager.findViewWithTag(position);
		if (playIcon == null) return;

		final TextView indicator = (TextView) playIcon.findViewById(Id.media_progress);
		if (indicator != null) {
			indicator.setVisibility(View.GONE);
		}

		if (AppUtils.isVideoFile(path)) {
			openMediaViewer(position, path);

		} else {
			final LinearLayout trackMeta = (LinearLayout) playIcon.findViewById(Id.track_meta);
			if (trackMeta != null) {
				trackMeta.setVisibility(View.VISIBLE);
			}

			playAudio(position, path, title);
		}
	}

	/**
	 * An AudioTrack for this lane and section is sent to AudioService as START; a ".private"
	 * suffix marks it encrypted with the isbn key. Always returns true.
	 */
	private boolean playAudio(int position, String filePath, String title) {
		Section section = laneIndex.sections.get(position);
		final AudioTrack data = new AudioTrack();
		data.setIsbn(laneInfo.isbn);

		data.setName(section.name);
		data.setAvailable(true);
		data.setPath(filePath);

		data.setTitle(title);

		if (filePath.endsWith(".private")) {
			data.setEncrypted(true);
			data.setKey(CryptoHelper.buildKey(laneInfo.isbn));
		}

		final Intent intent = new Intent(ArticleActivity.this, AudioService.class);
		intent.setAction("START");
		intent.putExtra("audio", data);

		startService(intent);
		return true;
	}

	/**
	 * Remembering the page stops fadeInControl from reopening media on it and hides its media icon
	 * when the page is rebuilt. The viewer is started with request code 108.
	 */
	private void openMediaViewer(final int position, final String filePath) {
		pendingImagePosition = position;

		Intent intent = new Intent(this, VideoViewActivity.class);
		intent.putExtra("isbn", laneInfo.isbn);
		intent.putExtra("path", filePath);

		startActivityForResult(intent, 108);
	}

	/**
	 * Only a RelativeLayout page root is searched for the hero image; any other case gives null.
	 */
	private ImageViewTouch getHeroImageView(int position) {
		View page = pager.findViewWithTag(position);
		if (page == null) return null;
		if (!(page instanceof RelativeLayout)) return null;

		View target = page.findViewById(Id.hero_image);
		if (target != null && target instanceof ImageViewTouch) {
			return (ImageViewTouch) target;
		}

		return null;
	}


	/**
	 * Needs a web view, a record and a network. Analytics and the subclass hook run only when a
	 * current page is known, and players on neighbouring pages are removed before an inline player
	 * starts in this web view.
	 */
	private void playVideo(WebView webView, ParsedRecord record) {
		if (webView == null || record == null) return;

		if (!AppUtils.isOnline(this)) {
			AppUtils.showNoNetwork(this);
			return;
		}

		if (currentPosition != -1 && laneIndex != null) {
			Analytics.trackEvent("", "PLAY_VIDEO", laneInfo.title + ": "
					+ laneIndex.sections.get(currentPosition).title + ": "
					+ record.getTag()
			);

			trackVideoPlay(laneInfo.title, record.getTag());
		}

		removeAdjacentVideos();

		VideoViewer videoViewer = new VideoViewer(AppConfig.getInstance().getContext(), webView, laneInfo.isbn, record);
		videoViewer.setActivityController(this);
		videoViewer.start();
	}

	private void removeVideoViews(ArticleWebView webView) {
		if (webView == null) return;

		ParsedRecord[] records = webView.getLazyElements();
		if (records == null) return;

		// A record with id 5 maps to player id 22225 and placeholder id 11115; the player is
		// removed and its placeholder shown again.
		for (int i = 0; i < records.length; i++) {
			if (records[i].getTag() != null && !records[i].equals("")) {
				// embedded players use ids prefixed with 2222, their placeholders 1111
				VideoViewer videoViewer = (VideoViewer) webView.findViewById(Integer.parseInt("2222" + records[i].getId()));
				if (videoViewer != null) {
					webView.removeView(videoViewer);
					ImageView placeholder = (ImageView) webView.findViewById(Integer.parseInt("1111" + records[i].getId()));
					if (placeholder != null) {
						placeholder.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	/**
	 * Checks the previous page only when the current index is above 1, and the next page only when
	 * one exists.
	 */
	private void removeAdjacentVideos() {
		ViewPager pager = this.pager;
		if (pager == null) return;

		if (pager.getCurrentItem() > 1) {
			removeVideoViews(getArticleView(this.pager.getCurrentItem() - 1));
		}
		if (this.pager.getCurrentItem() < this.pager.getAdapter().getCount() - 1) {
			removeVideoViews(getArticleView(this.pager.getCurrentItem() + 1));
		}
	}

	/**
	 * Compares against each section's name and returns the first matching index, or -1.
	 */
	private int indexOfPage(String title) {
		for (int i = 0; i < laneIndex.sections.size(); ++i) {
			if (laneIndex.sections.get(i).name.equals(title)) {
				return i;
			}
		}

		return -1;
	}


	/**
	 * Relies on configureArticleView tagging each web view with its page index; pages not
	 * currently built give null.
	 */
	private ArticleWebView getArticleView(int pagePosition) {
		View articleView = pager.findViewWithTag(pagePosition);
		if (articleView != null) {
			return (ArticleWebView) articleView.findViewById(Id.article_web_view);
		} else {
			return null;
		}
	}

	/**
	 * The tag set here is what getArticleView and findViewWithTag search. Only the page being read
	 * is marked current, and earlier pages get requestScrollToEnd.
	 */
	private void configureArticleView(final ArticleWebView view, final int pagePosition) {
		view.setLaneInfo(laneInfo);
		view.setlaneIndex(laneIndex);
		view.setCurrentPosition(pagePosition);
		view.setDbController(DatabaseController.getInstance());
		view.setTag(pagePosition);
		view.setListener(new ArticleWebCallbacks(pagePosition));
		view.clearCache(true);
		if (pagePosition == currentPosition) {
			view.setCurrent(true);
		} else if (pagePosition < currentPosition) {
			view.requestScrollToEnd();
		}
	}

	/**
	 * One second after the change, the current page and both neighbours recompute their screen
	 * size, visible elements and image placeholders.
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ArticleWebView currentArticle = getArticleView(currentPosition);
		scheduleLayoutRefresh(currentArticle);
		scheduleLayoutRefresh(getArticleView(currentPosition - 1));
		scheduleLayoutRefresh(getArticleView(currentPosition + 1));
	}

	private void scheduleLayoutRefresh(final ArticleWebView currentArticle) {
		if (currentArticle != null) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					currentArticle.updateScreenSize();
					currentArticle.requestVisibleElements();
					currentArticle.drawImagePlaceholders();
				}
			}, 1000);
		}
	}


	/**
	 * Shows the toolbar, sizes the options overlay to the action bar height, switches the system
	 * UI to the fullscreen flag only, and shows the audio bar when this lane's audio is active.
	 */
	private void showChrome() {
		setToolbarVisible(true);
		int height = getSupportActionBar().getHeight();
		actionBarHelper.setHeight(height);

		setFullscreenFlagsShown();

		if (audioLaneMatched) setBottomBarVisible(true);

	}

	/**
	 * Hides the options overlay, toolbar, system bars and any note, and hides the audio bar when
	 * this lane's audio is active.
	 */
	private void hideChrome() {
		actionBarHelper.hide();
		setToolbarVisible(false);

		hideSystemUi();
		hideRecentLabel();

		if (audioLaneMatched) setBottomBarVisible(false);
	}

	/**
	 * Decides from the base class toolbar flag, which onPageFinished keeps in step with the action
	 * bar.
	 */
	private void toggleChrome() {
		if (super.toolbarVisible) {
			hideChrome();
		} else {
			showChrome();
		}
	}

	/**
	 * Only for sections with a title. The touched image's parent holds the controls. If the media
	 * controls are showing, they and the chrome are hidden and the title panel returns. Otherwise
	 * the title panel hides, the controls show unless this lane's audio is active, the section's
	 * media is fetched or played, and the chrome shows.
	 */
	private void toggleImageControls() {
		final Section section = laneIndex.sections.get(currentPosition);
		if (!section.hasTitle()) return;

		ViewGroup parent = (ViewGroup) currentView.getParent();
		View titleWrapper = parent.findViewById(Id.media_icon);
		View titlePanel = parent.findViewById(Id.title_panel);

		if (titleWrapper != null && titleWrapper.getVisibility() == View.VISIBLE) {
			titleWrapper.setVisibility(View.GONE);
		}

		View playIcon = parent.findViewById(Id.media_controls);

		if (playIcon.getVisibility() == View.VISIBLE) {
			AppUtils.hide(playIcon);
			hideChrome();

			if (titlePanel != null && titlePanel.getVisibility() != View.VISIBLE) {
				titlePanel.setVisibility(View.VISIBLE);
			}

		} else {
			if (titlePanel != null && titlePanel.getVisibility() == View.VISIBLE) {
				titlePanel.setVisibility(View.GONE);
			}

			if (!audioLaneMatched) {
				AppUtils.show(playIcon);
			}

			fadeInControl(playIcon);

			showChrome();
		}
	}

	/**
	 * Hide the system navigation in immersive mode
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void hideSystemUi() {
		// IMMERSIVE with HIDE_NAVIGATION keeps the navigation bar hidden until the user swipes
		// from the screen edge.
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setFullscreenFlagsShown() {
		// Replaces all flags with FULLSCREEN alone, which lets the navigation bar show again.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setupSystemUiListener() {
		View decorView = getWindow().getDecorView();
		decorView
				.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
					@Override
					public void onSystemUiVisibilityChange(int visibility) {
						// Whenever the system bars reappear while the toolbar is hidden, immersive
						// mode is applied again.
						if (!getSupportActionBar().isShowing()) {
							hideSystemUi();
						}
					}

				});
	}

	/**
	 * Shows a dialog only for an error whose class is exactly TimeoutError, and only while the
	 * activity is resumed.
	 */
	private void showNetworkError(com.android.volley.VolleyError error) {
		if (error == null) return;
		if (!ready) return;

		if (error.getClass().equals(com.android.volley.TimeoutError.class)) {

			DialogHelper.showMessageDialog(this,
					getString(StringRes.network_error_title),
					getString(StringRes.network_error_message),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
	}

	/**
	 * In effect only a RESULT_OK from request 111, the bookmark list, is handled: the bookmark's
	 * section name becomes a page index. After 500 ms the pager moves there, the position and
	 * target element are set, and the page scrolls if its web view exists.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode != 100 && requestCode != 107 && requestCode == 111) {
			final Bookmark bookmark = (Bookmark) data.getExtras().get("bookmark");
			final int position = indexOfPage(bookmark.getSection());

			Handler mHandler = new Handler(getMainLooper());
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					pager.setCurrentItem(position, true);
					currentPosition = position;
					startElementId = bookmark.getPosition();

					elementId = startElementId;

					ArticleWebView webView = getArticleView(position);
					if (webView != null) {
						webView.scrollToElementId(startElementId);
					}

				}
			}, 500);
		}
	}

	protected abstract Class getWebActivity();

	/**
	 * Opens the subclass web screen with the given URL; double-tapping an image in an article uses
	 * it.
	 */
	private void openWebLink(String link) {
		Intent intent = new Intent(ArticleActivity.this, getWebActivity());
		intent.putExtra("url", link);
		startActivity(intent);
	}

	/**
	 * On web pages, a double tap on an image opens the image URL and any other double tap toggles
	 * the chrome; other views leave the event unhandled.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent event) {
		if (currentView instanceof WebView) {
			WebView webView = (WebView) currentView;
			WebView.HitTestResult hitTestResult = webView.getHitTestResult();
			if (hitTestResult != null && hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE) {
				String url = hitTestResult.getExtra();
				openWebLink(url);
			} else {
				toggleChrome();
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return false;
	}

	/**
	 * For images and paginated articles the pager is told not to intercept, so the child gets
	 * horizontal drags; onScroll gives control back at the edges.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		if (currentView != null && (currentView instanceof ImageViewTouch
				|| (currentView instanceof ArticleWebView
				&& ((ArticleWebView) currentView).getReadingMode().equals(ReadingMode.PAGINATION)))) {
			pager.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}

	/**
	 * The web view decides whether the fling turns a page. A downward fling faster than 3000 px/s
	 * shows the chrome whatever the view.
	 */
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		boolean paging = false;
		if (currentView instanceof ArticleWebView) {
			ArticleWebView webView = (ArticleWebView) currentView;
			paging = webView.isReadabilityMode(event1, event2, velocityX, velocityY);
		}
		if (velocityY > 3000.0F) {
			showChrome();
		}
		return paging;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	/**
	 * On the pager, a horizontal move over 20 px hides the visible chrome. On an article at its
	 * horizontal edge, or an image that cannot scroll further in the drag direction, the pager may
	 * intercept again so the swipe changes pages.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (currentView == pager) {
			if (getSupportActionBar().isShowing() && Math.abs(distanceX) > 20) {
				refreshLayout.setRefreshComplete();
				hideChrome();
			}
		} else if (currentView instanceof ArticleWebView) {
			ArticleWebView webView = (ArticleWebView) currentView;
			if (webView.isAtHorizontalEdge(distanceX, distanceY)) {
				pager.requestDisallowInterceptTouchEvent(false);
			}
			handleWebScroll(e1, e2, distanceX, distanceY);
		} else if (currentView instanceof ImageViewTouch) {
			ImageViewTouch imageView = (ImageViewTouch) currentView;

			//Check if the move is in the direction of drag
			if (!imageView.canScroll(-(int) distanceX)) {
				pager.requestDisallowInterceptTouchEvent(false);
			}
		}
		return false;
	}

	/**
	 * Hides the chrome when the content moves up by more than 20 px and the bottom is not yet
	 * reached. With scale 1.5 and content height 2000 the scaled height is 3000: scrollY 2500,
	 * height 400 and distance 30 give 2930 and hide it, while scrollY 2600 gives 3030 and keeps
	 * it.
	 */
	private void handleWebScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		ArticleWebView webView = (ArticleWebView) currentView;

		webView.updateReadabilityState();

		int contentHeight = (int) (webView.getScale() * (float) webView.getContentHeight());
		int currentScroll = webView.getScrollY();
		if (distanceY > 20 && getSupportActionBar().isShowing()) {
			if (contentHeight > (currentScroll + webView.getHeight() + distanceY)) {
				refreshLayout.setRefreshing(false);

				hideChrome();
			}
		}
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	/**
	 * This fires only once a double tap is ruled out, so single and double taps never both act.
	 */
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		if (currentView instanceof WebView) {

			handleWebTap(event);

		} else if (currentView instanceof ImageViewTouch) {

			toggleImageControls();

		} else {

			toggleChrome();

		}

		return false;
	}

	/**
	 * Taps within 50 px of either side edge, 80 px on tablets, hide the chrome and apply
	 * readability step 1 in the top third or step 2 below it; other taps toggle the chrome. On a
	 * 1080 px wide phone, x = 1050 passes 1030 and y = 900 in an 1800 px view gives step 2.
	 */
	private void handleWebTap(MotionEvent event) {

		int deviceExtra = (isTabletLayout()) ? 30 : 0;

		int margin = 50 + deviceExtra;

		ArticleWebView webView = (ArticleWebView) currentView;

		int viewHeight = webView.getHeight();
		int viewWidth = webView.getWidth();

		int currentStep = 1;
		if (event.getY() > viewHeight / 3) {
			currentStep = 2;
		}

		if (event.getX() > viewWidth - margin || event.getX() < margin) {
			hideChrome();
			webView.applyReadabilityStep(currentStep);
		} else {
			toggleChrome();
		}

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	/**
	 * currentView must be set before the detectors run, because every gesture callback inspects
	 * it. The scale detector sees every event, and the gesture detector's result is returned.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		currentView = view;

		Section section = laneIndex.sections.get(currentPosition);

		scaleDetector.onTouchEvent(event);

		return gestureDetector.onTouchEvent(event);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(MenuRes.article, menu);
		return super.onCreateOptionsMenu(menu);
	}

	protected abstract Class getShareActivity();

	/**
	 * Always reports the item as handled.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == Id.menu_share) {
			shareArticle();
		} else if (item.getItemId() == Id.menu_subscribe) {
			noop();
		} else if (item.getItemId() == Id.menu_reading_options) {
			actionBarHelper.setHeight(getSupportActionBar().getHeight());
			actionBarHelper.show();
		} else if (item.getItemId() == Id.menu_bookmark) {
			// The bookmark is keyed by isbn, section name and current element; toggleBookmark adds
			// or removes it, stores the result under the bookmark key, and the menu is refreshed
			// to update the icon.
			Section section = laneIndex.sections.get(currentPosition);
			Bookmark bookmark = new Bookmark(laneInfo.isbn, section.name, elementId);
			bookmark.setText(currentTitle);
			bookmark.setText(currentTitle);
			bookmarks = BookmarkHelper.toggleBookmark(bookmarks, bookmark, getBookmarkKey());
			invalidateOptionsMenu();
		} else if (item.getItemId() == Id.menu_bookmarks) {
			if (laneInfo != null && laneIndex != null) {
				Analytics.trackScreen("Bookmark Screen");

				Intent intent = new Intent(ArticleActivity.this, getBookmarkActivity());
				intent.putExtra("LaneInfo", laneInfo);
				intent.putExtra("LaneIndex", laneIndex);
				// The result comes back through onActivityResult with request code 111.
				startActivityForResult(intent, 111);
				overridePendingTransition(AnimRes.open_enter, AnimRes.open_exit);
			}
		}

		return true;
	}

	/**
	 * Shares the section title with a link made of the lane URL followed by the section name, and
	 * only if some activity can handle it.
	 */
	private void shareArticle() {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		Section section = laneIndex.sections.get(currentPosition);
		String link = laneInfo.url + section.name;

		sendIntent.putExtra(Intent.EXTRA_SUBJECT, laneInfo.title);
		sendIntent.putExtra(Intent.EXTRA_TEXT, section.title + "\n" + link);

		// Verify the intent will resolve to at least one activity
		if (sendIntent.resolveActivity(getPackageManager()) != null) {
			startActivity(Intent.createChooser(sendIntent, "Share via"));
		}
	}

	/**
	 * The icon starts off and turns on when a stored bookmark of this lane equals one built from
	 * the current section and element, under Bookmark.equals. The subscribe item hides when
	 * permission is above 0.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		Logger.log(TAG, "prepare option menu");
		MenuItem bookmarkItem = menu.findItem(Id.menu_bookmark);

		Section section = laneIndex.sections.get(currentPosition);

		bookmarkItem.setIcon(Drawable2.ic_bookmark_off);

		if (bookmarks != null) {
			if (bookmarks.containsKey(laneInfo.isbn)) {
				List<Bookmark> b = bookmarks.get(laneInfo.isbn);
				if (b != null) {
					for (Bookmark s : b) {
						if (s.equals(new Bookmark(laneInfo.isbn, section.name, elementId))) {
							bookmarkItem.setIcon(Drawable2.ic_bookmark_on);
						}
					}
				}
			}
		}

		final MenuItem textItem = menu.findItem(Id.menu_subscribe);
		if (laneInfo.resolvePermission() > 0) {
			textItem.setVisible(false);
		}

		return true;
	}

	@Override
	protected void onDestroy() {

		// The lane is saved before teardown, so its last position persists.
		DatabaseController.getInstance().saveLane(laneInfo);

		super.onDestroy();

		// Pairs with the receiver registration in onStart.
		unregisterReceiver(audioReceiver);

		// After this, download state changes no longer update page views.
		active = false;
	}

	private void noop() {
	}

	/**
	 * Clearing ready stops article loads, their 500 ms polling and network error dialogs while
	 * paused.
	 */
	protected void onPause() {
		super.onPause();
		AppConfig.getInstance().setForeground(false);
		ready = false;
	}

	protected void onResume() {
		super.onResume();

		AppConfig.getInstance().setForeground(true);
		ready = true;

	}

	protected void onRestoreInstanceState(Bundle outState) {
		super.onRestoreInstanceState(outState);
	}

	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Queues a recent-position action with the isbn, section name and current element before
	 * finishing; the toolbar back icon goes through here too.
	 */
	@Override
	public void onBackPressed() {
		SaveRecentPositionAction saveRecentPositionAction = new SaveRecentPositionAction();
		saveRecentPositionAction.setIsbn(laneInfo.isbn);
		saveRecentPositionAction.setSection(laneIndex.sections.get(currentPosition).name);
		saveRecentPositionAction.setPosition(elementId);

		ActionSync.enqueueActions(Arrays.asList(new Action[]{saveRecentPositionAction}));
		finish();
		overridePendingTransition(AnimRes.close_enter, AnimRes.close_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewAndInit(Layout.activity_article);
		// Set before initViews, so download listeners created while pages are built already
		// forward state changes.
		active = true;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initViews();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		final Toolbar toolbar = initToolbar();

		toolbar.setNavigationIcon(Drawable2.ic_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		addHeaderView(toolbar);

	}

	/**
	 * Closed resets and disables the audio panel and hides the bar. Every other action reads the
	 * "audio" extra, and the track's isbn decides whether the panel shows for this lane. Started
	 * enables play, Playing updates time and seek bar, Paused swaps the icon, and AudioChanged
	 * only updates the lane match.
	 */
	BroadcastReceiver audioReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals("com.ixvavel.gapp.audio.broadcast.Closed")) {
				setBottomBarVisible(false);
				currentAudio = null;
				ArticleActivity.this.audioLaneMatched = false;
				audioTitle.setText("");
				audioTime.setText("00:00");
				audioSeekBar.setProgress(0);
				audioPlayButton.setImageResource(android.R.drawable.ic_media_play);
				audioPlayButton.setEnabled(false);
				return;
			}

			currentAudio = (AudioTrack) intent.getExtras().get("audio");
			if (currentAudio.getIsbn().equals(laneInfo.isbn)) {
				ArticleActivity.this.audioLaneMatched = true;
				ArticleActivity.this.audioPanel.setVisibility(View.VISIBLE);
			} else {
				ArticleActivity.this.audioLaneMatched = false;
				ArticleActivity.this.audioPanel.setVisibility(View.GONE);
			}

			if (action.equals("com.ixvavel.gapp.audio.broadcast.Started")) {
				audioPlayButton.setEnabled(true);
				if (ArticleActivity.this.audioLaneMatched) {
					setBottomBarVisible(true);
				}
			} else if (action.equals("com.ixvavel.gapp.audio.broadcast.Playing")) {
				// This local value is the playback position in milliseconds and hides the page
				// field of the same name.
				int currentPosition = intent.getExtras().getInt("current_position");
				int duration = intent.getExtras().getInt("duration");

				audioTitle.setText(currentAudio.getTitle());
				// 125000 ms gives 2 minutes and 125 % 60 = 5 seconds, shown as "02:05".
				audioTime.setText(String.format("%02d:%02d",
						TimeUnit.MILLISECONDS.toMinutes(currentPosition),
						TimeUnit.MILLISECONDS.toSeconds(currentPosition) % 60)
				);
				audioSeekBar.setMax(duration);
				audioSeekBar.setProgress(currentPosition);
				audioPlayButton.setImageResource(android.R.drawable.ic_media_pause);

			} else if (action.equals("com.ixvavel.gapp.audio.broadcast.Paused")) {
				audioPlayButton.setImageResource(android.R.drawable.ic_media_play);
			}

		}
	};


	@Override
	protected void onStart() {
		super.onStart();

		// The filter lists the five actions the receiver handles.
		final IntentFilter filters = new IntentFilter();
		filters.addAction("com.ixvavel.gapp.audio.broadcast.Started");
		filters.addAction("com.ixvavel.gapp.audio.broadcast.Playing");
		filters.addAction("com.ixvavel.gapp.audio.broadcast.Paused");
		filters.addAction("com.ixvavel.gapp.audio.broadcast.AudioChanged");
		filters.addAction("com.ixvavel.gapp.audio.broadcast.Closed");
		// Registered in onStart and unregistered in onDestroy.
		registerReceiver(audioReceiver, filters);

		AppConfig.getInstance().setVisible(true);

		Crashlytics.log("Starting ArticleActivity, position=" + currentPosition);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppConfig.getInstance().setVisible(false);
		Crashlytics.log("Stopping ArticleActivity, position=" + currentPosition);
	}

	private void setBottomBarVisible(boolean visible) {

		// Repeated requests for the current state return early, so the show or hide animation runs
		// once.
		if (bottomBarVisible == visible) return;

		bottomBarVisible = visible;

		if (visible) {
			AppUtils.show(bottomBar);
		} else {
			AppUtils.hide(bottomBar);
		}

	}

	private void refreshTitle(String title) {
		// A null title is shown as empty text.
		if (title == null) title = "";
		Toolbar toolbar = initToolbar();
		toolbar.setTitle(title);
	}

	private void updateTitleAndRecent() {

		String laneUrl = laneInfo.url;
		String sectionName = laneIndex.sections.get(currentPosition).name;
	}

}
