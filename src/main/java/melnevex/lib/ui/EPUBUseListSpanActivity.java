package melnevex.lib.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppResources;
import melnevex.lib.AppRuntime;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.ScreenUtils;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.data.BookMarkEpubInfo;
import melnevex.lib.data.EpubBookmarkStore;
import melnevex.lib.data.EpubConfiguation;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.runtime.permission.WriteSettingsPermission;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ui.custom.ObEpubWebView;
import melnevex.lib.ui.dialog.ChapterBookmarkDialog;
import melnevex.lib.ui.dialog.DialogMenuBuilder;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.dialog.TocDialog;
import melnevex.lib.ui.listener.BookProvider;
import melnevex.lib.ui.listener.FontListener;
import app.magazine2.IssueInfo;
import melnevex.lib.ui.listener.QuickActionListener;
import melnevex.lib.ui.listener.ThemeListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.ui.custom.AutoResizeTextView;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.lib.v3.utils.SharedPreferenceUtils.ReadingPreferences;
import melnevex.lib.v3.utils.SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey;
import melnevex.lib.v3.utils.SharedPreferenceUtils.ReadingPreferences.ReadingTheme;

import org.jetbrains.annotations.NotNull;
import callback.ReturnBookCallback;
import config.AppConfig;
import app.magazine2.IssueInfo;
import melnevex.lib.ookbeeme.service.ApiError;
import logging.Logger;
import app.model2.BookFormat;
import callback.ApiCallback;
import playback.PlaybackResult;
import response.ReturnItemResponse;
import server.ServerConfig;
import dalrarel.SessionManager;
import dalrarel.account.UpdateResultService;
import dalrarel.account.newservice.TkAccountSingleton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;

public class EPUBUseListSpanActivity extends ObAppCompatActivity {

	private static final int	VALUE_30						= 30;
	private static final int	VALUE_60						= 60;

	/**
	 * Ids that getDialog and onCreateDialog switch on: one picks the shared loading dialog, the
	 * other the table-of-contents and bookmark dialog.
	 */
	private static final int	DIALOG_LOADING					= 23;
	private static final int	DIALOG_THEME					= 24;

	/**
	 * Private preferences file that holds the single-page lock flag; initComponent reads it into
	 * the web view and toggleLockSinglePage writes the new value back.
	 */
	private final static String	PREFS_NAME						= "epubSetting";
	private static final String	KEY_LOCK_SINGLE_PAGE			= "isLockSinglePage";
	/**
	 * Read only by checkData, which compares the stored issue code with the empty string.
	 */
	private final static String	KEY_VIEWING_ISSUE_CODE			= "viewingmagazineIssueCode";
	private static final int	NO_VALUE						= -1;

	private static final String	FONT_SANS_SERIF					= "sans-serif";
	private static final String	FONT_SERIF						= "serif";
	private static final String	FONT_MONOSPACE					= "monospace";
	public static final String	FONT_ANGSIMA					= "Angsima";
	public static final String	FONT_BROMLILA					= "Bromlila";
	public static final String	FONT_CORADA						= "Corada";

	public static final String	KEY_JUST_START					= "isJuststart";
	/**
	 * Both files live in dataDir, the per-book, per-user folder set by initDirPath, and are
	 * written through CacheFileUtils.writeEncryptedFile.
	 */
	public static final String	BOOKMARK_FILE_NAME				= "bookmark.ob";
	public static final String	SAVE_POINT_FILE_NAME			= "savePoint.ob";

	/**
	 * These are static, so their values outlive a single activity instance and carry over to the
	 * next reader opened in the same process.
	 */
	private static boolean		firstTime;
	private static boolean		checkGetDirPath;
	/**
	 * When true, the next layout pass (applyReadingState or the top bar's onSizeChanged) jumps to
	 * savedPage and clears the flag.
	 */
	private static boolean		positionRestorePending;
	private static int			savedPage;
	private static int			savedChapter;
	private static int			lastPageCount;
	private static long			readingStartMillis;

	/**
	 * Bundle keys for onSaveInstanceState; KEY_CURRENT_PAGE actually stores the chapter index, and
	 * KEY_PAGE_PROPORTION the page position as a fraction of the chapter's page count.
	 */
	private final static String	KEY_CURRENT_PAGE				= "currentEpubPage";
	private final static String	KEY_FONT_SIZE					= "font_size";
	private final static String	KEY_PAGE_PROPORTION				= "currentPageProportion";
	private final static String	KEY_FONT_FAMILY					= "font_family";
	private final static String	KEY_BRIGHTNESS					= "current_brightness";
	private final static String	KEY_TOC_OPEN					= "current_toc";
	private final static String	KEY_TAB_TOC_OPEN				= "current_tab_toc";

	/**
	 * Zero until initComponent copies the web view's default font size or onRestoreInstanceState
	 * restores it; changeFontSize compares against it to skip a reload when the size is unchanged.
	 */
	private int					fontSize;
	private boolean				bookmarkShown;
	private CountDownTimer		accessTimer;
	private GestureDetector		gestureDetector;
	private GestureDetector.OnGestureListener gestureListener;
	private List<TOCReference>	tocReferences;
	private float				pageScale;
	private LinearLayout		web_layout;
	private List<SpineReference>	spineReferences;
	private ObEpubWebView		webView;
	/**
	 * Set when a link click is turned into a chapter switch, so the next onPageStarted skips the
	 * superclass call once and clears the flag.
	 */
	private boolean				pageRedirecting;
	private ImageView			leftFlashView;
	private ImageView			rightFlashView;
	private AlphaAnimation		fadeInAnimation;
	private ProgressDialog		loadingDialog;
	private AlphaAnimation		fadeOutAnimation;
	private TocDialog			tocDialog;
	private TranslateAnimation	bookmarkMoveDownAnim;
	private TranslateAnimation	bookmarkMoveUpAnim;
	String[]					tagList;
	private TranslateAnimation	bookmarkHideAnim;
	private TranslateAnimation	bookmarkShowAnim;
	private String				pageHtml;
	private File				chapterFile;
	/**
	 * Holds the number of spine entries, that is chapters, not pages; nextChapter uses it as the
	 * upper bound.
	 */
	private int					pageCount;
	private double				scaleFactor;
	private double				scaleOffset;
	private boolean				tocOpen;
	private boolean				tocTabOpen;
	private TextView			chapterTextView;
	private TextView			bottomChapterTextView;
	private Book				book;
	private float				rightZone;
	private ImageView			lockButton;
	private ImageView			addBookmarkButton;
	private ImageView			bookmarkTabButton;
	/**
	 * With rightZone, the x coordinates that bound the page-turn tap zones: taps left of leftZone
	 * or right of rightZone turn the page, taps in between toggle the overlay.
	 */
	private float				leftZone;
	private boolean				fromLibrary;
	private BookProvider		libraryListener;
	private RelativeLayout		maskLayout;
	private RelativeLayout		topBarLayout;
	private SharedPreferences	preferences;
	private RelativeLayout		bottomBarLayout;
	/**
	 * dataDir holds the save point and bookmarks; sourceDir is the "source" folder inside
	 * targetFolder where the cached chapter files live.
	 */
	private File				dataDir;
	private TextView			centerTitleView;
	private File				targetFolder;
	private TextView			bottomTitleView;
	private File				sourceDir;
	private TextView			maskPageLabel;
	private File				cacheFile;
	private TextView			headerChapterView;
	private IssueInfo			contentInfo;
	private TextView			pageNumberView;
	private RelativeLayout		bottomMaskLayout;
	private TextView			titleView;
	private RelativeLayout		sideMaskLayout;
	private ImageView			brightnessButton;
	private LinearLayout		controlsLayout;
	/**
	 * Seconds read in the previous foreground session, set in onPause and added to the current
	 * session's time by the tracking methods.
	 */
	private int					elapsedSeconds;
	private SeekBar				progressBar;
	private ImageView			themeButton;
	private ImageView			bookmarkPanel;
	private BookProvider	readerCallback;
	private MediaPlayer			mediaPlayer;
	private boolean				autoBrightness;
	private MediaController		mediaController;
	/**
	 * Boxed so it can be written to and read from the instance-state bundle; retrieveInstanceState
	 * unboxes it to set the window brightness.
	 */
	private Integer				savedBrightness;
	private WindowManager.LayoutParams windowParams;
	private int					themeMode;
	private String				fontFamily;
	private boolean				accessStarted;
	/**
	 * Time left on the access countdown as last reported by onTick; onResume and onStart restart
	 * the timer from it.
	 */
	private int					remainingTime;
	/**
	 * Starts true so that the disableMask call at the end of initComponent hides the overlay and
	 * leaves the reader full screen at first.
	 */
	private boolean				maskVisible						= true;
	/**
	 * Heights of the side and bottom mask layouts converted to dp; getCssBody pads the text
	 * columns by these amounts so the text clears the bars.
	 */
	private int					topInset						= 0;
	private int					bottomInset						= 0;
	private int					originalBrightness				= 0;
	private boolean				zoomEnabled						= false;
	private String				logTag							= "EPUBActivity";
	private int					currentChapter					= 0;
	private String				chapterTitle					= "";
	/**
	 * Page position kept as a fraction of the page count so it survives a repagination:
	 * savedProportion comes from the saved instance state, pendingProportion from a font family
	 * change.
	 */
	private float				savedProportion					= 0;
	private float				pendingProportion				= 0;
	private boolean				pageLoadingFlag					= false;
	private boolean				chapterLoading					= false;
	/**
	 * Latched to true by the first onHeaderDetected call; nothing shown here resets it.
	 */
	private boolean				pendingLastPage					= false;
	/**
	 * Holds every bookmark of this book plus the bookmark matching the displayed chapter;
	 * saveBookmark serialises its full list.
	 */
	private EpubBookmarkStore	bookmarkStore					= new EpubBookmarkStore();
	/**
	 * pendingInstanceRestore and pendingRestore choose which branch of retrieveInstanceState runs
	 * after the next document load; each is cleared once used.
	 */
	private boolean				pendingInstanceRestore			= false;
	private boolean				pendingRestore					= false;
	/**
	 * Makes tagViewed report reading time at most once per activity instance, whether it is
	 * reached from onBackPressed or onDestroy.
	 */
	private boolean				tagViewedFlag					= false;

	/**
	 * Receives the web view's layout and navigation events; the touch listener and
	 * retrieveInstanceState also call onPageReady directly to refresh the display bookmark and
	 * send a page analytics hit.
	 */
	private EPUBActivity.UiReadyListener pageListener = new EPUBActivity.UiReadyListener() {

		@Override
		public void onPageReady() {
			if (currentChapter < tocReferences.size()) {
				// Gives the bookmark store the chapter's page count, href and font size, so it can
				// match saved bookmarks against the current pagination.
				bookmarkStore.updateDisplayBookmark(currentChapter, webView.getPageCount(),
						spineReferences.get(currentChapter).getResource().getHref(), fontSize);
			}
			// Analytics report the chapter as a one-based number: chapter index 0 is sent as page
			// 1.
			sendGoogleAnalyticsPageSelect(currentChapter + 1);
		}

		@Override
		public void onBookmarkFound() {
			// The ribbon appears only while the overlay is visible and a bookmark exists on the
			// page now shown.
			if (maskVisible && bookmarkStore.getCurrentBookmarkPage(webView.getCurrentPage()) != null) {
				showBookingBookmark();
				bookmarkShown = true;
			}
		}

		@Override
		public void onDocumentLoaded() {
			// Runs once the injected script has reported the page count: page label first, then
			// the seek bar range, then any pending position restore, which needs that count to
			// turn a proportion into a page.
			updatePageTextview();
			progressBar.setMax(webView.getPageCount());
			retrieveInstanceState();
			retrieveCurrentThemeIcon();
		}

		@Override
		public void onHeaderDetected(int offset) {
			// The offset argument is not read; the callback only sets the flag the first time.
			if (pendingLastPage) {
				return;
			}
			pendingLastPage = true;
		}

		@Override
		public void onPreviousChapter() {
			// Passes false, so the web view, not the activity, decides where the previous chapter
			// opens, as described in previousChapter.
			previousChapter(false);
		}

		@Override
		public void onTocClosed() {
		}

		@Override
		public void onUrlChanged(String href) {
		}

		@Override
		public void onNextChapter() {
			nextChapter();
		}

		@Override
		public void onLastPage() {
			updateToLastPageTextView();
		}
	};

	private int					chapterCounter					= 0;
	private List<ServerConfig>	bookmarkList					= new ArrayList<>();
	/**
	 * downloadFlag, when set, makes the next layout pass jump to the last page and then clears it.
	 */
	private int					pendingPage						= 0;
	private boolean				downloadFlag					= false;
	private boolean				singlePageMode					= false;

	/**
	 * Both listeners flash an icon over the touched view and return false, so the view's click
	 * listener still receives the touch.
	 */
	private View.OnTouchListener leftTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			blingIcon(leftFlashView, v, event);
			return false;
		}
	};

	private View.OnTouchListener rightTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			blingIcon(rightFlashView, v, event);
			return false;
		}
	};

	/**
	 * Created during construction on the main thread, so runnables posted to it run on the UI
	 * thread.
	 */
	Handler handler = new Handler();

	// Keeps the borrowed item alive while reading online; re-posts itself every 4 minutes.
	final Runnable bookmarkCheckRunnable = new Runnable() {
		@Override
		public void run() {
			// The item code is sent only when the pager is a UserLibraryInfo and the activity was
			// opened from the library; the four-minute repost happens whenever a BookProvider is
			// current, so the cycle stops once no task is current or onDetachedFromWindow removes
			// it.
			BookProvider listener = (BookProvider) AppRuntime.getInstance().getCurrentTask();
			if (listener != null) {
				String items;
				if (listener.getPager() instanceof UserLibraryInfo) {
					items = ((UserLibraryInfo) listener.getPager()).getTkItemCode();
				} else {
					items = null;
				}
				if (items != null && fromLibrary) {
					requestBorrowExtend(items);
				}
				handler.postDelayed(bookmarkCheckRunnable, 240000L);
			}
		}
	};

	/**
	 * Called from onStart to lay out the reader; the chapter that loadDataFirstTime loads is
	 * whatever currentChapter holds at this moment, and checklastedPosition then reads savedPage
	 * and currentChapter from the save point.
	 */
	private void applyReadingState() {
		if (!positionRestorePending) {
			positionRestorePending = true;
		}
		// The outer quarter of the web view on each side turns pages: a width of 1000 px gives
		// leftZone 250 and rightZone 750.
		leftZone = (float) (webView.getWidth() * 0.25);
		rightZone = webView.getWidth() - leftZone;
		loadDataFirstTime();
		checklastedPosition();

		// positionRestorePending is true on every path through this method, so the reader always
		// jumps to savedPage here and the flag is left false for later layout passes.
		if (positionRestorePending) {
			webView.goToPage(savedPage, true);
			positionRestorePending = false;
		}
		if (downloadFlag) {
			webView.goToPage(webView.getPageCount(), true);
			downloadFlag = false;
		}
		headerChapterView.setText(book.getTitle());
		titleView.setText(book.getTitle());
		updateChapterNameByCurrentPosition();
	}

	/**
	 * Used when a link inside the book points at another spine file; the chapter title is
	 * refreshed before the chapter is loaded.
	 */
	private void switchChapter(int chapir) {
		int oldPage = currentChapter;
		currentChapter = chapir;
		updateChapterNameByCurrentPosition();
		initEpubPage(oldPage, chapir);
	}

	/**
	 * Reports reading time with the A-La-Carte, Buffet or Corporate label; the tracking toast it
	 * then calls has an empty body.
	 */
	private void trackReadingTime() {
		if (contentInfo == null) {
			return;
		}

		// The cast applies to the millisecond difference before the division by 1000: started
		// 12,500 ms ago with elapsedSeconds 5 gives 12 + 5 = 17 seconds.
		int elapsed = (int) (System.currentTimeMillis() - readingStartMillis) / 1000 + elapsedSeconds;
		String pageTitle = contentInfo.getTitle() + " | " + contentInfo.getAuthor();
		getTracker().trackReadingTime(contentInfo.getIssueCode(), pageTitle, contentInfo.getMagazineCode(),
				isBuffetOrAlacart(), getTracker().getUserType(), elapsed);

		showTrackingToast("EpubListSpan", isBuffetOrAlacart(), elapsed);
	}

	/**
	 * Same calculation as trackReadingTime, but the label is always "Buffet" and no toast is
	 * called.
	 */
	private void trackBuffetReading() {
		if (contentInfo == null) {
			return;
		}

		int elapsed = (int) (System.currentTimeMillis() - readingStartMillis) / 1000 + elapsedSeconds;
		String pageTitle = contentInfo.getTitle() + " | " + contentInfo.getAuthor();
		getTracker().trackReadingTime(contentInfo.getIssueCode(), pageTitle, contentInfo.getMagazineCode(),
				"Buffet", getTracker().getUserType(), elapsed);
	}

	/**
	 * Toggles a bookmark on the current page: if the store already holds an equal bookmark it is
	 * removed and the ribbon hidden, otherwise one is added and shown; either way the change goes
	 * to ReadingSync and the file is rewritten.
	 */
	private void addBookMark() {

		int currentPage = webView.getCurrentPage();
		Resource resource = spineReferences.get(currentChapter).getResource();
		String title = resource.getTitle();
		// Title fallback order: the spine resource's title, then the title of the TOC entry with
		// the same href, then a placeholder built from the chapter index.
		if (title == null || title.isEmpty()) {
			String resHref = resource.getHref();
			for (TOCReference toc : tocReferences) {
				if (toc.getResource().getHref().equals(resHref)) {
					title = toc.getTitle();
					break;
				}
			}
			if (title == null || title.isEmpty()) {
				title = "< no title > chapter " + currentChapter;
			}
		}
		BookMarkEpubInfo config = new BookMarkEpubInfo(currentChapter,
				currentPage, webView.getSettings().getDefaultFontSize(),
				webView.getPageCount(), title);
		boolean removed = bookmarkStore.removeBookmark(config);
		if (removed) {
			moveUpBookmark();
			dismissBookingBookmark();
			ReadingSync.deleteBookmark(contentInfo.getIssueCode(), currentChapter, currentPage);
		} else {
			moveDownBookmark();
			showBookingBookmark();
			bookmarkStore.addBookmark(config);
			ReadingSync.addBookmark(contentInfo.getIssueCode(), new melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookMarkRequestInfo(
					title, currentPage, currentChapter, webView.getPageCount(), "epub"));
		}

		saveBookmark();
	}

	/**
	 * Inserts text right after the last "<head>" tag; 6 is the length of "<head>". A head tag with
	 * attributes does not match, and with no match lastIndexOf gives -1, so the text lands at
	 * offset 5.
	 */
	private String applyDataToheader(String pageContent, String activeCss) {

		StringBuffer result = new StringBuffer(pageContent);
		int lastIndex = pageContent.lastIndexOf("<head>");
		result.insert(lastIndex + 6, activeCss);

		return result.toString();
	}

	/**
	 * Adds the given attributes to the body tag, then wraps everything inside the body in two
	 * divs: "textcontent", which the CSS turns into page columns, and "padlr", which adds side
	 * padding. For example <body class="x"> becomes <body style=... class="x"><div class =
	 * "textcontent"> <div class="padlr">.
	 */
	private String applyDivContent(String pageContent, String header) {
		pageContent = pageContent.replace("<body", "<body " + header);
		String tag = findTagBody(pageContent);
		// The full opening body tag is found after the attribute insert, so the replace matches
		// the rewritten tag exactly.
		return new String(pageContent).replace(tag, tag
				+ "<div class = \"textcontent\"> <div class=\"padlr\">").replace("</body>",
				"</div> </div>" + "</body>");
	}

	/**
	 * The last "</div>" is the one closing "textcontent" added by applyDivContent, so the empty
	 * #divlast marker ends up inside the column container after the text; the script grows it to
	 * pad an odd page count.
	 */
	private String applyDivLastParagraph(String docStr) {

		StringBuffer result = new StringBuffer(docStr);
		int lastIndex = docStr.lastIndexOf("</div>");
		result.insert(lastIndex, "<div id=\"divlast\"></div>");
		return result.toString();
	}

	/**
	 * On press the icon is placed over the touched view and faded in; on release or cancel it
	 * fades out with fill-after, so it stays hidden until the next press. Both animations are
	 * built once and reused.
	 */
	private void blingIcon(ImageView icon, View v, MotionEvent event) {

		final int action = event.getAction();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (fadeInAnimation == null) {
					fadeInAnimation = new AlphaAnimation(0f, 1f);
					fadeInAnimation.setDuration(250);
				}
				icon.setAlpha(255);
				icon.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
				icon.setAnimation(fadeInAnimation);

				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				if (fadeOutAnimation == null) {
					fadeOutAnimation = new AlphaAnimation(1f, 0f);
					fadeOutAnimation.setFillAfter(true);
					fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {

						}
					});
				}

				icon.startAnimation(fadeOutAnimation);
				break;

			default:
				break;
		}
	}

	/**
	 * The dialog cannot be cancelled, and its only button closes the activity, so an access error
	 * always ends reading.
	 */
	private void callRequestError(String message, int btnSure) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false)
				.setPositiveButton(getResources().getString(btnSure), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {

						finish();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Stores the server's permission and lifetime, then an absolute expiry time of now plus
	 * getExpireSeconds, which the timer ticks and onResume compare against: 600 seconds stores now
	 * + 600,000 ms.
	 */
	private void callRequestSuccess(PlaybackResult response, int title, int messageResourceID) {

		SharedPreferenceUtils.setCanAccessCorpContent(
				getApplicationContext(), response.getData().isPermitted());
		SharedPreferenceUtils.setSecondBeforeExpired(
				getApplicationContext(), response.getData().getExpireSeconds());

		Date start = new Date(System.currentTimeMillis());
		long endTime = DateUtils.addSeconds(start, response.getData().getExpireSeconds()).getTime();
		SharedPreferenceUtils.setAccessTimeStamp(getApplicationContext(), endTime);

		if (response.getData().isPermitted()) {
			startCheckAccessTimer(SharedPreferenceUtils.getSecondBeforeExpired(
					getApplicationContext()));
		} else {
			// Rotation is locked first so an orientation change cannot recreate the activity while
			// the blocking dialog is up.
			lockScreenRotation();
			callRequestError(getResources().getString(title), messageResourceID);
		}
	}

	private void callRequestUserBookAppContentpermission(String contentID) {

		AuthorInfo authen = UserSession2.getInstance().getSession().getSession().getToken();
		// The cached body and the final body both go through callRequestSuccess, so a cached
		// answer can start or stop reading before the network answer arrives.
		ApiClient.Instance.getInstance().userService().getBookPlayback(
				authen, contentID, 0, new ApiCallback<PlaybackResult>() {
					@Override
					public void onCachingBody(PlaybackResult result) {

						callRequestSuccess(
								result, AppResources.LibStringIds.access_denied, AppResources.LibStringIds.ok);
					}

					@Override
					public void onComplete(PlaybackResult result) {

						callRequestSuccess(
								result, AppResources.LibStringIds.access_denied, AppResources.LibStringIds.ok);
					}

					@Override
					public void onError(@NotNull ApiError error) {

						callRequestError(error.getMessage(), AppResources.LibStringIds.ok);
					}

					// An expired token does nothing here; requestAccess has already cancelled the
					// timer, so no further checks run.
					@Override
					public void onTokenExpired(@NotNull String message) {

					}
				});
	}

	private void callRequestUserMagazineAppContentpermission(String contentID) {

		AuthorInfo authen = UserSession2.getInstance().getSession().getSession().getToken();
		ApiClient.Instance.getInstance().userService().getIssuePlayback(
				authen, contentID, 0, new ApiCallback<PlaybackResult>() {

					@Override
					public void onCachingBody(PlaybackResult result) {

						callRequestSuccess(
								result, AppResources.LibStringIds.access_denied, AppResources.LibStringIds.ok);
					}

					@Override
					public void onComplete(PlaybackResult result) {

						callRequestSuccess(
								result, AppResources.LibStringIds.access_denied, AppResources.LibStringIds.ok);
					}

					@Override
					public void onError(@NotNull ApiError error) {

						callRequestError(error.getMessage(), AppResources.LibStringIds.ok);
					}

					@Override
					public void onTokenExpired(@NotNull String message) {

					}

				});
	}

	/**
	 * Shows the ribbon when the current page has a bookmark, and hides it only if it is currently
	 * shown, so the hide animation never plays on an already hidden ribbon.
	 */
	private void checkBookmarkExist() {

		if (bookmarkStore.getCurrentBookmarkPage(webView.getCurrentPage()) != null) {
			moveDownBookmark();
			showBookingBookmark();
		} else if (bookmarkShown) {
			moveUpBookmark();
			dismissBookingBookmark();
		}
	}

	private void checkData() {

		preferences.getString(KEY_VIEWING_ISSUE_CODE, "").equals("");
	}

	/**
	 * Reads "chapter,page,pageCount" from the save point; only the first two fields are used, so
	 * "3,12,40" sets chapter 3 and page 12 and requests a restore. A read or parse failure falls
	 * through to the synced position.
	 */
	private void checklastedPosition() {

		File savePoint = new File(dataDir, SAVE_POINT_FILE_NAME);
		if (savePoint.exists()) {
			byte[] data = CacheFileUtils.readFileBytes(savePoint, true);

			try {
				String[] split = new String(data).split(",");
				currentChapter = Integer.parseInt(split[0]);
				savedPage = Integer.parseInt(split[1]);
				savedChapter = Integer.parseInt(split[0]);
				positionRestorePending = true;
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		currentChapter = 0;
		// Not read on this device: the chapter last read on the user's other devices, if any.
		ReadingSync.loadLastPage(contentInfo.getIssueCode(), chapter -> {
			// If the spine is not loaded yet, the synced chapter is only stored for the first
			// load; otherwise it is loaded only while the reader still sits on chapter 0 and the
			// index is within the spine.
			if (spineReferences == null) {
				currentChapter = chapter;
			} else if (currentChapter == 0 && chapter < spineReferences.size()) {
				currentChapter = chapter;
				initEpubPage(0, chapter);
			}
		});
	}

	/**
	 * Builds the top and bottom bars in code inside maskLayout and finds the bottom bar controls;
	 * the top bar's size callback is also where the first chapter layout happens once real sizes
	 * exist.
	 */
	private void createFontButton() {

		initBottombarButton();
		initHeaderbarButton();

		maskPageLabel = (TextView) findViewById(AppResources.IdRes.mask_page_label);
		headerChapterView = (AutoResizeTextView) findViewById(AppResources.IdRes.header_chapter_text);
		bottomChapterTextView = (AutoResizeTextView) findViewById(AppResources.IdRes.bottom_chapter_text);

		lockButton = new ImageButton(this);
		lockButton.setBackgroundColor(Color.TRANSPARENT);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPurgeable = true;

		ImageButton setting = new ImageButton(this);
		setting.setImageResource(AppResources.DrawableRes.ic_setting);
		setting.setBackgroundColor(Color.TRANSPARENT);

		addBookmarkButton = new ImageButton(this);
		addBookmarkButton.setImageResource(AppResources.DrawableRes.ic_add_bookmark);
		addBookmarkButton.setBackgroundColor(Color.TRANSPARENT);

		bookmarkTabButton = new ImageButton(this);
		bookmarkTabButton.setImageResource(AppResources.DrawableRes.ic_bookmark_tab);
		bookmarkTabButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		bookmarkTabButton.setPadding(bookmarkTabButton.getPaddingLeft(), 0, bookmarkTabButton.getPaddingRight(), 0);
		bookmarkTabButton.setBackgroundColor(Color.TRANSPARENT);

		centerTitleView = new TextView(this);
		centerTitleView.setText("Steve Job");
		centerTitleView.setTextColor(Color.WHITE);
		centerTitleView.setGravity(Gravity.CENTER);

		topBarLayout = new RelativeLayout(this) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				// Widths and mask heights are zero before layout, so the tap zones, CSS insets and
				// the first chapter load wait until the bar has a height.
				if (h > 0) {

					leftZone = (float) (webView.getWidth() * 0.25);
					rightZone = webView.getWidth() - leftZone;

					loadDataFirstTime();
					if (positionRestorePending) {
						webView.goToPage(savedPage, true);
						positionRestorePending = false;
					}
					if (downloadFlag) {
						webView.goToPage(webView.getPageCount(), true);
						downloadFlag = false;
					}

					headerChapterView.setText(book.getTitle());
					titleView.setText(book.getTitle());
					updateChapterNameByCurrentPosition();

				}
			}
		};

		final RelativeLayout.LayoutParams settingParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		settingParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		setting.setLayoutParams(settingParams);

		final RelativeLayout.LayoutParams addBookmarkParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		addBookmarkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addBookmarkParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addBookmarkButton.setLayoutParams(addBookmarkParams);

		final RelativeLayout.LayoutParams centertitleViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		centertitleViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		centerTitleView.setLayoutParams(centertitleViewParams);

		final RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		topBarLayout.setLayoutParams(topBarParams);
		maskLayout.addView(topBarLayout);

		bottomBarLayout = new RelativeLayout(this);
		new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
				.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		final RelativeLayout.LayoutParams lockButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lockButton.setLayoutParams(lockButtonParams);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		bottomTitleView.setLayoutParams(params);

		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
				.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		maskLayout.addView(bottomBarLayout);

		lockButton.setOnTouchListener(leftTouchListener);
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogUtils.showDialog(EPUBUseListSpanActivity.this, getDialog(DIALOG_THEME));
			}
		});

		addBookmarkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addBookMark();
			}
		});

		lockButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleLockSinglePage();
			}
		});

		// Both flash images are sized to the intrinsic size of the double-page icon, and each is
		// created only once, so calling this method again does not add duplicates.
		Drawable drawable = getResources().getDrawable(AppResources.DrawableRes.ic_double_page);
		if (leftFlashView == null) {
			leftFlashView = new ImageView(getApplicationContext());
			final RelativeLayout.LayoutParams lockButtonParams2 = new RelativeLayout.LayoutParams(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			leftFlashView.setLayoutParams(lockButtonParams2);
			leftFlashView.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.ic_flash));
			leftFlashView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			leftFlashView.setAlpha(0);
			bottomBarLayout.addView(leftFlashView);
		}
		if (rightFlashView == null) {
			rightFlashView = new ImageView(getApplicationContext());
			final RelativeLayout.LayoutParams lockButtonParams2 = new RelativeLayout.LayoutParams(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			rightFlashView.setLayoutParams(lockButtonParams2);
			rightFlashView.setImageDrawable(getResources().getDrawable(AppResources.DrawableRes.ic_flash));
			rightFlashView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			rightFlashView.setAlpha(0);
			topBarLayout.addView(rightFlashView);
		}

		addBookmarkButton.setOnTouchListener(rightTouchListener);
		setting.setOnTouchListener(rightTouchListener);

		final RelativeLayout.LayoutParams bookmarkTabButtonParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bookmarkTabButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bookmarkTabButtonParams.topMargin = -getResources().getDrawable(AppResources.DrawableRes.ic_bookmark_tab).getIntrinsicHeight();
	}

	/**
	 * The ribbon is hidden before the overlay, and the overlay layouts stop being clickable, so
	 * later taps reach the web view.
	 */
	private void disableMask() {

		if (bookmarkShown) {
			moveUpBookmark();
			dismissBookingBookmark();
		}

		maskLayout.startAnimation(AnimationUtils.loadAnimation(this, AppResources.AnimationStyles.mask_hide));
		maskLayout.setVisibility(View.INVISIBLE);
		controlsLayout.setClickable(false);
		sideMaskLayout.setClickable(false);
		bottomMaskLayout.setClickable(false);
		maskVisible = false;
	}

	private void dismissBookingBookmark() {

		// Built once from the panel height at the first call; a later change in panel height does
		// not update the distance.
		if (bookmarkHideAnim == null) {
			bookmarkHideAnim = new TranslateAnimation(0, 0, 0, -bookmarkPanel.getHeight());
			bookmarkHideAnim.setDuration(250);
			bookmarkHideAnim.setFillAfter(true);
		}
		bookmarkPanel.setVisibility(View.INVISIBLE);
		bookmarkPanel.startAnimation(bookmarkHideAnim);
		bookmarkShown = false;
	}

	/**
	 * Order matters: the layout must be set before any findViewById, and initComponent creates the
	 * web view reference and bottomTitleView that createFontButton and initBottombarButton use.
	 */
	private void doEpubAPI() {

		setContentView(AppResources.Layout.activity_epub_list_span);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		initComponent();

		pageNumberView = (TextView) findViewById(AppResources.IdRes.page_number_text);
		titleView = (TextView) findViewById(AppResources.IdRes.title_text);
		chapterTextView = (TextView) findViewById(AppResources.IdRes.chapter_text);
		createFontButton();
	}

	private void enableMask() {

		// Page numbers come from the web view as shown; the seek bar is moved to the same page
		// before the overlay animates in.
		maskPageLabel.setText("page " + webView.getCurrentPage() + " of "
				+ webView.getPageCount());
		progressBar.setProgress(webView.getCurrentPage());
		maskLayout.setVisibility(View.VISIBLE);
		controlsLayout.setClickable(true);
		sideMaskLayout.setClickable(true);
		bottomMaskLayout.setClickable(true);
		maskLayout.startAnimation(AnimationUtils.loadAnimation(this, AppResources.AnimationStyles.mask_show));
		maskVisible = true;
	}

	/**
	 * Returns the whole opening body tag up to the first ">". The document must contain "<body":
	 * with none, indexOf gives -1 and substring throws.
	 */
	private String findTagBody(String pageContent) {
		int start = pageContent.indexOf("<body");
		return pageContent.substring(start, pageContent.indexOf(">", start) + 1);
	}

	/**
	 * Compares each spine href with the bare file name from the link, so it only matches hrefs
	 * with no folder part: "ch02.xhtml" matches "ch02.xhtml" but not "Text/ch02.xhtml". Returns -1
	 * when nothing matches.
	 */
	private int findTocById(String fileName) {
		for (int index = 0; index < spineReferences.size(); index++) {
			SpineReference toc = spineReferences.get(index);
			if (toc.getResource().getHref().equals(fileName)) {
				return index;
			}
		}
		return -1;
	}

	/**
	 * Deletes the book's epInfo.ob metadata and tries to delete the folder two levels above
	 * sourceDir before closing; File.delete removes a directory only when it is empty.
	 */
	private void finishWithNoData() {
		Toast.makeText(getApplicationContext(), "Unknown data, Please try again.", Toast.LENGTH_LONG).show();
		File fdir = FileUtils2.getOrCreateBookDir(BookFormat.Epub, contentInfo.getIssueCode(), String.valueOf(ApiManager.getInstance().getCurrentRequest().getUserId()));
		File metadata = new File(fdir, "epInfo.ob");
		metadata.delete();
		if (sourceDir != null) {
			sourceDir.getParentFile().getParentFile().delete();
		}
		finish();
	}

	/**
	 * Builds the style block: theme colors from EpubConfiguation, the chosen font family forced on
	 * text elements, and a "textcontent" box whose height is the screen height minus the insets
	 * and whose columns are pageWidth wide with no gap, so each column is one page scrolled
	 * sideways.
	 */
	private String getCssBody(int pageWidth, boolean singleMode) {
		EpubConfiguation instant = EpubConfiguation.getInstant();
		String cssBody = "<style type=\"text/css\">" + srcCustomFont();
		cssBody += "html,div,p,span{ \n";
		cssBody += instant.getCssBackgroundColor() + "\n";
		cssBody += instant.getCssColor() + "\n";
		cssBody += "font-family : " + fontFamily + " !important;\n" + "} \n";
		cssBody += "#divlast { height: 0px;}";
		cssBody += "div.textcontent { \n";
		cssBody += "border : 0px; \n";
		// Height in px = screen height − (topInset + ScreenUtils.scaleValue(0.3f, topInset) +
		// bottomInset), matching the top and bottom padding set below, so the text fits between
		// the bars.
		cssBody += "height : " + (ScreenUtils.getScreenHeight(this) - (topInset + ScreenUtils.scaleValue(0.3f, topInset) + bottomInset)) + "px; \n";
		cssBody += "margin : 0px; \n";
		cssBody += "text-align : justify; \n";
		cssBody += "-webkit-column-gap: 0; \n";
		cssBody += "-webkit-text-size-adjust: 100%; \n";
		cssBody += "-webkit-column-width: " + pageWidth + "px; \n";
		cssBody += "padding: " + (topInset + ScreenUtils.scaleValue(0.3f, topInset)) + "px 0px " + bottomInset + "px 0px}";
		cssBody += "img {\n";
		cssBody += "max-width: 100%; \n";
		cssBody += "max-height: 80%; \n";
		cssBody += "break-inside: avoid; \n";
		cssBody += "display: block; \n";
		cssBody += "margin-left: auto; \n";
		cssBody += "margin-right: auto; }\n";
		cssBody += "div.padlr { \n";
		cssBody += "padding : 0px 30px; }";
		cssBody += "#divlast { \n";
		cssBody += "height : 0px; \n";
		cssBody += "}";
		cssBody += "</style>";
		return cssBody;
	}

	/**
	 * Returns the shared loading dialog, built on first use, or a new chapter and bookmark dialog
	 * each call; the reading theme is also applied to EpubConfiguation before the dialog is built.
	 * Returns null when the web view, spine, chapter resource or book is not ready.
	 */
	private Dialog getDialog(int id) {
		if (id == DIALOG_LOADING) {
			if (loadingDialog == null) {
				loadingDialog = new ProgressDialog(this);
				loadingDialog.setMessage("Loading Please wait...");
			}
			return loadingDialog;
		}
		if (id == DIALOG_THEME) {
			int animStyle = 0;
			ReadingTheme defaultTheme = ReadingTheme.THEME_NORMAL;
			int currentTheme = ReadingPreferences.getReadingTheme(this, defaultTheme,
					ReadingPreferenceKey.KEY_THEME);
			if (currentTheme == defaultTheme.getValue()) {
				animStyle = AppResources.StyleRes.toc_dialog_normal;
				EpubConfiguation.getInstant().setToDefaultMode();
			} else if (currentTheme == ReadingTheme.THEME_NIGHT.getValue()) {
				animStyle = AppResources.StyleRes.toc_dialog_night;
				EpubConfiguation.getInstant().setToNightMode();
			} else if (currentTheme == ReadingTheme.THEME_SEPIA.getValue()) {
				animStyle = AppResources.StyleRes.toc_dialog_sepia;
				EpubConfiguation.getInstant().setToSepiaMode();
			}

			if (webView == null || spineReferences == null || spineReferences.get(currentChapter) == null
					|| spineReferences.get(currentChapter).getResource() == null
					|| book == null) {
				return null;
			}

			tocDialog = new ChapterBookmarkDialog(
					this,
					webView.getPageCount(),
					webView.getSettings().getDefaultFontSize(),
					spineReferences.get(currentChapter).getResource().getTitle() != null
							? spineReferences.get(currentChapter).getResource().getTitle() : "",
					book,
					bookmarkStore.getListALL(),
					animStyle,
					new TocDialog.TocActionListener() {

						@Override
						public void onBookmarkDeleted(BookMarkEpubInfo bookmark) {
							bookmarkStore.removeBookmark(bookmark);
							saveBookmark();
							ReadingSync.deleteBookmark(contentInfo.getIssueCode(), bookmark.getChapter(), bookmark.getIndex());
						}

						@Override
						public void onBookmarkSelected(BookMarkEpubInfo bookmark) {
							int chapter = bookmark.getChapter();
							boolean isChapterChanged = false;
							// A bookmark in another chapter loads that chapter first;
							// restoreBookmark is then told whether the chapter changed.
							if (currentChapter != chapter) {
								int oldChapter = currentChapter;
								currentChapter = chapter;
								initEpubPage(oldChapter, currentChapter);
								isChapterChanged = true;
							}
							webView.restoreBookmark(bookmark, isChapterChanged);
						}

						@Override
						public void onChapterSelected(int chapter, int page) {
							boolean isChapterChanged = false;
							if (currentChapter != chapter) {
								int oldChapter = currentChapter;
								currentChapter = chapter;
								updateChapterNameByCurrentPosition();

								initEpubPage(oldChapter, chapter);
								isChapterChanged = true;
							}
							webView.goToPage(page, isChapterChanged);
						}

						@Override
						public void onTabChanged(int tabId) {
							if (tabId == AppResources.IdRes.chapter_tab) {
								tocTabOpen = true;
							} else {
								tocTabOpen = false;
							}
						}
					}, tocTabOpen);

			// Closing the dialog clears its reference and both open flags, so a later state save
			// does not reopen it.
			tocDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					DialogUtils.dismissDialog(EPUBUseListSpanActivity.this, tocDialog);
					tocDialog = null;
					tocOpen = false;
					tocTabOpen = false;
				}
			});
			return tocDialog;
		}
		return null;
	}

	/**
	 * Returns the script tags appended to the head: jQuery from the app assets, then a load
	 * handler that measures the laid-out columns and reports the page count, header height and
	 * readiness through the page's JavaScript interface.
	 */
	private String getJavaScriptCheckContent() {
		book.getTitle();
		String js = "<script  type=\"text/javascript\"  src=\"file:///android_asset/jq/jquery-1.7.2.min.js\"></script>"
				+ "<script  type=\"text/javascript\"  src=\"../jq/jquery.mobile-1.1.0/jquery.mobile-1.1.0.min.js\"></script>";

		js += " <script type=\"text/javascript\">";
		js += "function loaded(){  ";

		js += " window.ookbeeinterface.getContentWidth(document.body.scrollWidth,$('body').width()); ";
		js += " var widowfreepadding = $(window).height(); ";
		js += " var contentWidth = document.body.scrollWidth ;";
		js += " var screenWidth =  $(window).width();";
		// Pages = whole screen widths in the content: a scroll width of 5400 px on a 1080 px
		// window gives 5 pages.
		js += " var pageCount = parseInt(contentWidth/screenWidth);";

		js += "var maxPageModTwo = pageCount % 2 ;";

		// Two-column layouts need an even page count, so pad the last column.
		if (!ScreenUtils.isPhone(EPUBUseListSpanActivity.this) && isDoubleColumn()) {
			js += "\n if(maxPageModTwo != 0) \n";
			js += "{ $(\"#divlast\").height($(\".textcontent\").height()); pageCount++;  } \n";
		}

		// Clicks on images and audio elements pass their src to onClicImage on the JavaScript
		// interface.
		js += "  $('img').click(function() {         window.ookbeeinterface.onClicImage($(this).attr('src'))     });    ";
		js += "  $('audio').click(function() {         window.ookbeeinterface.onClicImage($(this).attr('src'))     });    ";
		js += " window.ookbeeinterface.getHeaderBarHeight(" + topInset + ");";
		js += " window.ookbeeinterface.pageCount(pageCount);";
		js += " window.ookbeeinterface.readyDocument(); ";
		js += " document.body.innerHTML = header+ document.body.innerHTML+pagenumber; ";
		js += "} window.onload = loaded;";
		js += " $(document).ready(function(){ ";
		js += "});";

		js += " function testAA(){ alert('abc');} ";
		js += " function setColorById(id, sColor) {\n                               var elem;\n                               if (document.getElementById) {\n                                   if (elem = document.getElementById(id)) {\n                                       if (elem.style) {\n                                              elem.style.color = sColor;\n                                               return 1;  // success\n                                                       }\n                                               }\n                                           }\n                                       return 0;  // failure\n                             }    \n                             function AlertbyName(oObject) {            \n                               var id = oObject.id;\n                               alert('your id ' + id);\n                               return id;\n                            };";

		js += "</script>";
		return js;
	}

	/**
	 * Loads the stored JSON bookmarks into the store; if the file cannot be read the store is left
	 * as it is.
	 */
	private void initBookmark() {
		byte[] bookmarkArray = CacheFileUtils.readFileBytes(new File(dataDir, BOOKMARK_FILE_NAME), true);
		if (bookmarkArray == null) {
			return;
		}
		String jsonStr = new String(bookmarkArray);
		bookmarkStore.initBookmark(jsonStr);
	}

	/**
	 * Wires the overlay's bottom controls: theme, brightness, single-page lock, rotation lock,
	 * font, page seek bar and chapter buttons. Each popup tints maskLayout while it is open, and
	 * popupDismissListener clears the tint again.
	 */
	private void initBottombarButton() {

		final QuickActionListener popupDismissListener = new QuickActionListener() {
			@Override
			public void onRetry() {
				maskLayout.setBackgroundColor(Color.TRANSPARENT);
			}
		};

		themeButton = (ImageView) findViewById(AppResources.IdRes.theme_button);
		int theme = ReadingPreferences.getReadingTheme(this, ReadingTheme.THEME_NORMAL,
				ReadingPreferenceKey.KEY_THEME);
		if (theme == ReadingTheme.THEME_SEPIA.getValue()) {
			themeButton.setImageResource(AppResources.DrawableRes.ic_theme_sepia);
		} else if (theme == ReadingTheme.THEME_NIGHT.getValue()) {
			themeButton.setImageResource(AppResources.DrawableRes.ic_theme_night);
		} else {
			themeButton.setImageResource(AppResources.DrawableRes.ic_theme_normal);
		}

		final DialogMenuBuilder themeMenu = new DialogMenuBuilder(this);
		final ThemeListener themeListener = new ThemeListener() {
			// Each theme handler acts only when the theme actually changes: it records the
			// position, sets the theme in EpubConfiguation before the reload because getCssBody
			// reads its colors, closes the dialog and reloads the chapter in the new colors.
			@Override
			public void onNightTheme() {
				ReadingPreferenceKey key = ReadingPreferenceKey.KEY_THEME;
				int current = ReadingPreferences.getReadingTheme(EPUBUseListSpanActivity.this, ReadingTheme.THEME_NORMAL, key);
				if (current != ReadingTheme.THEME_NIGHT.getValue()) {
					pageNumberView.setTextColor(Color.WHITE);
					titleView.setTextColor(Color.WHITE);
					chapterTextView.setTextColor(Color.WHITE);
					ReadingPreferences.setReadingTheme(EPUBUseListSpanActivity.this, ReadingTheme.THEME_NIGHT, key);
					webView.captureCurrentPage();
					saveLatestPosition();
					positionRestorePending = true;
					EpubConfiguation.getInstant().setToNightMode();
					DialogUtils.dismissDialog(EPUBUseListSpanActivity.this, getDialog(DIALOG_THEME));
					tocDialog = null;
					themeButton.setImageResource(AppResources.DrawableRes.ic_theme_night);
					initEpubPage(currentChapter, currentChapter);
				}
			}

			@Override
			public void onSepiaTheme() {
				ReadingPreferenceKey key = ReadingPreferenceKey.KEY_THEME;
				int current = ReadingPreferences.getReadingTheme(EPUBUseListSpanActivity.this, ReadingTheme.THEME_NORMAL, key);
				if (current != ReadingTheme.THEME_SEPIA.getValue()) {
					pageNumberView.setTextColor(Color.BLACK);
					titleView.setTextColor(Color.BLACK);
					chapterTextView.setTextColor(Color.BLACK);
					ReadingPreferences.setReadingTheme(EPUBUseListSpanActivity.this, ReadingTheme.THEME_SEPIA, key);
					webView.captureCurrentPage();
					saveLatestPosition();
					positionRestorePending = true;
					EpubConfiguation.getInstant().setToSepiaMode();
					DialogUtils.dismissDialog(EPUBUseListSpanActivity.this, getDialog(DIALOG_THEME));
					tocDialog = null;
					themeButton.setImageResource(AppResources.DrawableRes.ic_theme_sepia);
					initEpubPage(currentChapter, currentChapter);
				}
			}

			@Override
			public void onNormalTheme() {
				ReadingPreferenceKey key = ReadingPreferenceKey.KEY_THEME;
				if (ReadingPreferences.getReadingTheme(EPUBUseListSpanActivity.this, ReadingTheme.THEME_NORMAL, key)
						!= ReadingTheme.THEME_NORMAL.getValue()) {
					pageNumberView.setTextColor(Color.BLACK);
					titleView.setTextColor(Color.BLACK);
					chapterTextView.setTextColor(Color.BLACK);
					ReadingPreferences.setReadingTheme(EPUBUseListSpanActivity.this, ReadingTheme.THEME_NORMAL, key);
					webView.captureCurrentPage();
					saveLatestPosition();
					positionRestorePending = true;
					EpubConfiguation.getInstant().setToDefaultMode();
					DialogUtils.dismissDialog(EPUBUseListSpanActivity.this, getDialog(DIALOG_THEME));
					tocDialog = null;
					themeButton.setImageResource(AppResources.DrawableRes.ic_theme_normal);
					initEpubPage(currentChapter, currentChapter);
				}
			}
		};
		themeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				themeMenu.setCallback(popupDismissListener);
				maskLayout.setBackgroundColor(Color.parseColor("#33000000"));
				themeMenu.showThemePopup(themeButton, themeListener,
						ReadingPreferences.getReadingTheme(EPUBUseListSpanActivity.this,
								ReadingTheme.THEME_NORMAL, ReadingPreferenceKey.KEY_THEME));
			}
		});

		brightnessButton = (ImageView) findViewById(AppResources.IdRes.brightness_button);
		final DialogMenuBuilder brightnessMenu = new DialogMenuBuilder(this);
		brightnessButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The brightness menu changes system settings, so without WRITE_SETTINGS
				// permission a request is started and the menu is not shown.
				if (!isEnablePermissionWRITE_SETTINGS(true)) {
					return;
				}
				brightnessMenu.setCallback(popupDismissListener);
				maskLayout.setBackgroundColor(Color.parseColor("#33000000"));
				brightnessMenu.showOptionsPopup(v);
			}
		});

		final ImageView singlePageButton = (ImageView) findViewById(AppResources.IdRes.single_page_button);
		if (!ScreenUtils.isPhone(this)) {
			singlePageButton.setVisibility(View.VISIBLE);
		}
		if (webView.isSinglePage()) {
			singlePageButton.setImageResource(AppResources.DrawableRes.ic_single_page_locked);
		} else {
			singlePageButton.setImageResource(AppResources.DrawableRes.ic_single_page_unlocked);
		}
		singlePageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleLockSinglePage();
				if (webView.isSinglePage()) {
					singlePageButton.setImageResource(AppResources.DrawableRes.ic_single_page_locked);
					return;
				}
				singlePageButton.setImageResource(AppResources.DrawableRes.ic_single_page_unlocked);
			}
		});

		final ImageView rotationLockButton = (ImageView) findViewById(AppResources.IdRes.rotation_lock_button);
		// A set lock flag pins the orientation the device has now; otherwise the full sensor is
		// allowed.
		if (!ReadingPreferences.getReadingFlag(this, ReadingPreferenceKey.KEY_LOCK_SCREEN)) {
			rotationLockButton.setImageResource(AppResources.DrawableRes.ic_rotation_unlocked);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		} else {
			rotationLockButton.setImageResource(AppResources.DrawableRes.ic_rotation_locked);
			setRequestedOrientation(ScreenUtils.getCurrentOrientation(this));
		}
		rotationLockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReadingPreferenceKey key = ReadingPreferenceKey.KEY_LOCK_SCREEN;
				if (!ReadingPreferences.getReadingFlag(EPUBUseListSpanActivity.this, key)) {
					ReadingPreferences.setReadingFlag(EPUBUseListSpanActivity.this, true, key);
					int orientation = ScreenUtils.getCurrentOrientation(EPUBUseListSpanActivity.this);
					setRequestedOrientation(orientation);
					rotationLockButton.setImageResource(AppResources.DrawableRes.ic_rotation_locked);
				} else {
					ReadingPreferences.setReadingFlag(EPUBUseListSpanActivity.this, false, key);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
					rotationLockButton.setImageResource(AppResources.DrawableRes.ic_rotation_unlocked);
				}
			}
		});

		ImageView fontButton = (ImageView) findViewById(AppResources.IdRes.font_button);
		final DialogMenuBuilder fontMenu = new DialogMenuBuilder(this);
		if (fontFamily == null) {
			fontFamily = FONT_SANS_SERIF;
		}
		final FontListener fontListener = new FontListener() {
			@Override
			public void onSerif() {
				changeFontFamily(FONT_SERIF);
			}

			@Override
			public void onCorada() {
				changeFontFamily(FONT_CORADA);
			}

			@Override
			public void onBromlila() {
				changeFontFamily(FONT_BROMLILA);
			}

			@Override
			public void onAngsima() {
				changeFontFamily(FONT_ANGSIMA);
			}

			@Override
			public void onMonospace() {
				changeFontFamily(FONT_MONOSPACE);
			}

			@Override
			public void onSansSerif() {
				changeFontFamily(FONT_SANS_SERIF);
			}

			// The position is kept as a proportion because a new font changes the page count;
			// retrieveInstanceState's pendingRestore branch turns it back into a page after the
			// reload.
			private void changeFontFamily(String family) {
				if (!fontFamily.equalsIgnoreCase(family)) {
					pendingProportion = ScreenUtils.getProportion(webView.getCurrentPage(), webView.getPageCount());
					fontFamily = family;
					pendingRestore = true;
					initEpubPage(currentChapter, currentChapter);
				}
			}
		};
		fontButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fontMenu.setCallback(popupDismissListener);
				maskLayout.setBackgroundColor(Color.parseColor("#33000000"));
				fontMenu.showFontPopup(v, fontListener, fontSize, fontFamily);
			}
		});

		progressBar = (SeekBar) findViewById(AppResources.IdRes.page_seek_bar);
		progressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int selectedPage;

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Dragging only updates both labels; the page change waits for the finger to lift.
				selectedPage = progress;
				maskPageLabel.setText("page " + progress + " of " + webView.getPageCount());
				pageNumberView.setText("page " + progress + " of " + webView.getPageCount());
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				bar.setProgress(selectedPage);
				webView.goToPage(selectedPage, false);
				updatePageTextview();
				updateMaskTextview();
			}
		});

		final ImageView nextChapterButton = (ImageView) findViewById(AppResources.IdRes.next_chapter_button);
		final ImageView previousChapterButton = (ImageView) findViewById(AppResources.IdRes.previous_chapter_button);
		// After either chapter button, the bookmark ribbon is refreshed and the seek bar reset to
		// 1, since the new chapter opens at its start.
		View.OnClickListener chapterClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == nextChapterButton.getId()) {
					nextChapter();
					checkBookmarkExist();
					progressBar.setProgress(1);
				} else if (v.getId() == previousChapterButton.getId()) {
					previousChapter(true);
					checkBookmarkExist();
					progressBar.setProgress(1);
				}
			}
		};
		nextChapterButton.setOnClickListener(chapterClickListener);
		previousChapterButton.setOnClickListener(chapterClickListener);
	}

	/**
	 * Finds the web view and mask layouts, installs the page listener and web clients, and sets up
	 * the web settings; it must run after setContentView and before any code that uses webView.
	 */
	private void initComponent() {

		Log.d("20210514", "EPUBUseListSpanActivity initComponent");

		preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		bottomTitleView = new TextView(this);
		bottomTitleView.setTextColor(Color.WHITE);

		web_layout = (LinearLayout) findViewById(AppResources.IdRes.web_layout);
		web_layout.setOrientation(LinearLayout.VERTICAL);
		web_layout.setBackgroundColor(0xFFF0E6D0);

		webView = (ObEpubWebView) web_layout.findViewById(AppResources.IdRes.epub_web_view);
		webView.setLockSinglePage(preferences.getBoolean(KEY_LOCK_SINGLE_PAGE, false));
		webView.setUIReadyListener(pageListener);

		webView.setLongClickable(true);
		WebChromeClient chromeClient = new WebChromeClient();
		webView.setWebChromeClient(chromeClient);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				// Clearing the navigating state reopens the touch listener, which swallows touches
				// while a navigation is in progress.
				webView.clearNavigating();

				// Posted so the pending scroll runs after the current message, once the new
				// content has been laid out.
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.applyPendingScroll();
					}
				});

				// Closes the loading dialog that initEpubPage opened.
				DialogUtils.dismissDialog(EPUBUseListSpanActivity.this, getDialog(DIALOG_LOADING));
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (pageRedirecting) {
					pageRedirecting = false;
					return;
				}
				super.onPageStarted(view, url, favicon);
			}

			/**
			 * Links to another chapter of the book are loaded as that chapter.
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Only links into the folder of the current chapter file are checked against the
				// spine; a match loads that chapter and stops the web view's own navigation.
				if (url.contains(chapterFile.getParent())) {
					String fileName = new File(url).getName();
					int tocIndex = findTocById(fileName);
					if (tocIndex > -1) {
						pageRedirecting = true;
						switchChapter(tocIndex);
						return true;
					}
				}

				// Links the helper does not handle fall back to the web view's default handling.
				if (ScreenUtils.LinkHandler.handle(EPUBUseListSpanActivity.this, url)) {
					return true;
				}

				return super.shouldOverrideUrlLoading(view, url);
			}
		});

		enableWebViewOnTouch(true);
		webView.setHorizontalScrollBarEnabled(true);
		webView.setVerticalScrollBarEnabled(false);
		webView.pageDown(false);
		webView.pageUp(false);

		// Enable Javascript
		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		// Local pages may not read other file URLs, or any origin, from script; chapter files are
		// still loaded through the file base URL set on each load.
		webSettings.setAllowFileAccessFromFileURLs(false);
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setLoadWithOverviewMode(true);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		webSettings.setDomStorageEnabled(true);

		// Keeps a restored font size; otherwise starts from the web view's default.
		if (fontSize == 0) {
			fontSize = webView.getSettings().getDefaultFontSize();
		}

		maskLayout = (RelativeLayout) findViewById(AppResources.IdRes.mask_layout);
		bottomMaskLayout = (RelativeLayout) findViewById(AppResources.IdRes.bottom_mask_layout);
		sideMaskLayout = (RelativeLayout) findViewById(AppResources.IdRes.side_mask_layout);
		controlsLayout = (LinearLayout) findViewById(AppResources.IdRes.controls_layout);

		if (maskVisible) {
			disableMask();
		}
	}

	/**
	 * dataDir is keyed by the book's issue code and the current user id, so save points and
	 * bookmarks are kept per user.
	 */
	private void initDirPath(String targetFolder) {

		dataDir = FileUtils2.getOrCreateBookDir(BookFormat.Epub, contentInfo.getIssueCode(), String.valueOf(ApiManager.getInstance().getCurrentRequest().getUserId()));
		this.targetFolder = new File(targetFolder);
		sourceDir = new File(this.targetFolder, "source");

		if (!firstTime) {
			firstTime = true;
		}
	}

	/**
	 * Tells the bookmark store which chapter, page count, href and font size are displayed, so it
	 * can pick the bookmark for the visible page.
	 */
	private void initDisplayBookmark() {

		bookmarkStore.initDisplayBookmark(currentChapter, webView.getPageCount(), spineReferences.get(currentChapter).getResource().getHref(), webView.getSettings().getDefaultFontSize());
	}

	/**
	 * Loads the chapter at the field currentChapter, which every caller sets first, and shows the
	 * loading dialog until onPageFinished; the same rewrite as loadDataFirstTime is applied.
	 */
	private void initEpubPage(int oldPage, int currentPage) {

		updateChapterNameByCurrentPosition();
		DialogUtils.showDialog(this, getDialog(DIALOG_LOADING));
		// Insets are recomputed on every load from the current mask heights, so the CSS matches
		// the present layout, for example after rotation.
		topInset = ScreenUtils.pxToDp(sideMaskLayout.getHeight(), this);
		bottomInset = ScreenUtils.pxToDp(bottomMaskLayout.getHeight(), this);
		setHeightHeaderBottomView();
		// The cached file name is the spine href with its extension replaced by "ob".
		final String fileName = ScreenUtils.replaceExtension(spineReferences.get(currentChapter).getResource().getHref(), "ob");
		File cacheFile = new File(sourceDir, fileName);

		byte[] davalue = CacheFileUtils.readFileBytes(cacheFile, false);
		pageCount = spineReferences.size();

		String docStr = applyDataToheader(new String(davalue), getCssBody(webView.computePageWidth(), singlePageMode));
		String toAdd = getJavaScriptCheckContent();

		docStr = applyDivContent(docStr, "style=\"height : 100%; \n"
				+ "padding : 0px 0px; \n"
				+ "margin : 0px; \"");
		docStr = applyDataToheader(docStr, toAdd);

		docStr = applyDivLastParagraph(docStr);

		// SVG image markup is rewritten into HTML img tags with a plain src, so the web view can
		// show those images.
		pageHtml = docStr.replace("<image", "<img").replace("</image>", "</img>").replace("xlink:href=",
				"src=");

		chapterFile = cacheFile;

		// The base URL is the chapter's folder, so relative image and style paths resolve against
		// the cached files.
		webView.loadDataWithBaseURL("file://" + chapterFile.getParent() + "/", pageHtml, "text/html", "utf-8", null);
		initDisplayBookmark();
	}

	private void initHeaderbarButton() {

		final ImageView imageSetting = (ImageView) findViewById(AppResources.IdRes.toc_button);
		final ImageView addBookmark = (ImageView) findViewById(AppResources.IdRes.add_bookmark_button);
		bookmarkPanel = (ImageView) findViewById(AppResources.IdRes.bookmark_ribbon);

		View.OnClickListener headerClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == addBookmark.getId()) {
					addBookMark();
				} else if (v.getId() == imageSetting.getId()) {
					DialogUtils.showDialog(EPUBUseListSpanActivity.this, getDialog(DIALOG_THEME));
				}
			}
		};
		imageSetting.setOnClickListener(headerClickListener);
		addBookmark.setOnClickListener(headerClickListener);
		addBookmark.setOnTouchListener(rightTouchListener);
	}

	/**
	 * True on the device whose id equals StorageUtil.folderName, or when the current app id is 0.
	 */
	private boolean isBuffet() {
		boolean isSpecialDevice = AppConfig.getInstance().getDeviceId().equals(StorageUtil.folderName);
		int appId = ApplicationSettings.getCurrentAppId(this, 2);
		boolean isBuffet = appId == 0;
		return isSpecialDevice || isBuffet;
	}

	/**
	 * Returns "Corporate/<name>" when the session has corporate info and the content is buffet,
	 * "Buffet" for buffet without corporate info, otherwise "A-La-Carte".
	 */
	private String isBuffetOrAlacart() {
		boolean isSpecialDevice = AppConfig.getInstance().getDeviceId().equals(StorageUtil.folderName);
		int appId = ApplicationSettings.getCurrentAppId(this, 2);
		boolean isBuffet = appId == 0;
		if (isSpecialDevice) {
			return UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null ? ("Corporate/" + UserSession2.getInstance().getSession().getSession().getCorporateInfo().getName()) : "Buffet";
		}
		if (isBuffet) {
			return UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null ? ("Corporate/" + UserSession2.getInstance().getSession().getSession().getCorporateInfo().getName()) : "Buffet";
		}
		if (contentInfo.isBeBuffet()) {
			return UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null ? ("Corporate/" + UserSession2.getInstance().getSession().getSession().getCorporateInfo().getName()) : "Buffet";
		}
		return "A-La-Carte";
	}

	/**
	 * Asks for the permission only when enableAutoSetup is true, and returns the state found
	 * before that request.
	 */
	private boolean isEnablePermissionWRITE_SETTINGS(boolean enableAutoSetup) {
		WriteSettingsPermission permission = new WriteSettingsPermission(this);
		boolean isPermited = permission.isGranted();
		if (!isPermited && enableAutoSetup) permission.request();
		return isPermited;
	}

	// True when the tap is in the left or right page-turn zone.
	private boolean isTapPageingZone(float downX) {
		return downX < leftZone || downX > rightZone;
	}

	/**
	 * First chapter load: reads the TOC and spine, loads the chapter at currentChapter, and closes
	 * the reader when its cached file cannot be read.
	 */
	private void loadDataFirstTime() {

		book.getTableOfContents();
		tocReferences = book.getTableOfContents().getTocReferences();
		String documentPath = "";
		spineReferences = book.getSpine().getSpineReferences();
		// An out-of-range chapter leaves the path empty, so the file lookup fails and the reader
		// closes.
		if (spineReferences != null && spineReferences.size() > currentChapter) {
			documentPath = spineReferences.get(currentChapter).getResource().getHref();
		}
		final String fileName = ScreenUtils.replaceExtension(documentPath, "ob");

		topInset = ScreenUtils.pxToDp(sideMaskLayout.getHeight(), this);
		bottomInset = ScreenUtils.pxToDp(bottomMaskLayout.getHeight(), this);
		setHeightHeaderBottomView();

		File cacheFile = new File(sourceDir, fileName);
		this.chapterFile = cacheFile;
		byte[] davalue = CacheFileUtils.readFileBytes(cacheFile, false);
		if (davalue == null) {
			finishWithNoData();
			finish();

			return;
		}
		String docStr = new String(davalue);

		pageCount = spineReferences.size();
		docStr = applyDataToheader(docStr, getCssBody(webView.computePageWidth(), singlePageMode));

		String toAdd = getJavaScriptCheckContent();

		docStr = applyDivContent(docStr, "style=\"height : 100%; \n"
				+ "padding : 0px 0px; \n"
				+ "margin : 0px; \"");
		docStr = applyDataToheader(docStr, toAdd);

		docStr = applyDivLastParagraph(docStr);

		String finalHtml = docStr.replace("<image", "<img ").replace("</image>", "</img>").replace("xlink:href=", "src=");
		webView.loadDataWithBaseURL("file://" + cacheFile.getParent() + "/", finalHtml, "text/html", "utf-8", null);
		initDisplayBookmark();
	}

	/**
	 * Logs the table of contents of the EPUB, indented by depth.
	 */
	private void logTableOfContents(List<TOCReference> tocReferences, int depth) {

		if (tocReferences == null) {
			return;
		}
		for (TOCReference tocReference : tocReferences) {
			StringBuilder tocString = new StringBuilder();
			for (int i = 0; i < depth; i++) {
				tocString.append("\t");
			}
			tocString.append(tocReference.getTitle());
			Logger.e("Tester.testepub", tocString.toString());
			logTableOfContents(tocReference.getChildren(), depth + 1);
		}
	}

	/**
	 * The tab slides down by its own height and stays there; both tab animations are built once
	 * from the height at first use.
	 */
	private void moveDownBookmark() {

		if (bookmarkMoveDownAnim == null) {
			bookmarkMoveDownAnim = new TranslateAnimation(0, 0, 0, bookmarkTabButton.getHeight());
			bookmarkMoveDownAnim.setDuration(250);
			bookmarkMoveDownAnim.setFillAfter(true);
		}
		bookmarkTabButton.startAnimation(bookmarkMoveDownAnim);
		bookmarkShown = true;
	}

	private void moveUpBookmark() {

		if (bookmarkMoveUpAnim == null) {
			bookmarkMoveUpAnim = new TranslateAnimation(0, 0, bookmarkTabButton.getHeight(), 0);
			bookmarkMoveUpAnim.setDuration(250);
			bookmarkMoveUpAnim.setFillAfter(true);
		}
		bookmarkTabButton.startAnimation(bookmarkMoveUpAnim);
		bookmarkShown = false;
	}

	/**
	 * pageCount is the spine size, so this stops at the last chapter: with 12 chapters it moves
	 * only while currentChapter < 11. At the end it just clears the web view's navigating state.
	 */
	private void nextChapter() {

		if (currentChapter < pageCount - 1) {
			webView.setScrollForwarding(true);
			int oldPage = currentChapter;
			currentChapter++;
			initEpubPage(oldPage, currentChapter);
		} else {
			webView.clearNavigating();
		}
	}

	private void previousChapter(boolean scrollForwarding) {

		if (currentChapter > 0) {
			// With true, the previous chapter opens at its first page; with false, the web view
			// lands on its end, as the comment below says.
			webView.setScrollForwarding(scrollForwarding);
			int oldPage = currentChapter;
			currentChapter--;
			// With scrollForwarding false the web view itself lands on the end of the previous
			// chapter; the button passes true and opens it on its first page.
			initEpubPage(oldPage, currentChapter);
		} else {
			webView.clearNavigating();
		}
	}

	/**
	 * Cancels any running countdown before asking the server again; kind 0 asks for magazine issue
	 * playback, any other kind for book playback.
	 */
	private void requestAccess(int kind) {

		if (accessTimer != null) {
			accessTimer.cancel();
		}
		if (kind == 0) {
			callRequestUserMagazineAppContentpermission(contentInfo.getIssueCode());
		} else {
			callRequestUserBookAppContentpermission(contentInfo.getIssueCode());
		}
	}

	private void requestBorrowExtend(String items) {

		final String userId = SessionManager.getInstance().getSession().getAuthToken()
				.getAccountNumericId();
		// Success and failure are only logged; a failed extension is not retried before the next
		// four-minute run.
		TkAccountSingleton.Companion.getInstance().getNewTkAccountAPI().extendBorrow(userId,
				items, new ApiCallback<UpdateResultService>() {
					@Override
					public void onCachingBody(UpdateResultService result) {
						Logger.debug("readonline", "borrow extend success");
					}

					@Override
					public void onComplete(UpdateResultService result) {
						Logger.debug("readonline", "borrow extend success");
					}

					@Override
					public void onError(@NotNull ApiError error) {
						Logger.debug("readonline", "" + error.getMessage());
					}

					@Override
					public void onTokenExpired(@NotNull String message) {

					}

				});
	}

	private void requestReturnBook(String items, final ReturnBookCallback callback) {

		final String userId = SessionManager.getInstance().getSession().getAuthToken()
				.getAccountNumericId();
		// The callback gets true after a cached or final body and false after an error; an expired
		// token never calls it.
		TkAccountSingleton.Companion.getInstance().getNewTkAccountAPI().returnItem(userId,
				items, new ApiCallback<ReturnItemResponse>() {
					@Override
					public void onCachingBody(ReturnItemResponse result) {
						Logger.debug("readonline", "return success");

						if (callback != null) {
							callback.onResult(true);
						}
					}

					@Override
					public void onComplete(ReturnItemResponse result) {
						Logger.debug("readonline", "return success");

						if (callback != null) {
							callback.onResult(true);
						}
					}

					@Override
					public void onError(@NotNull ApiError error) {
						Logger.debug("readonline", "" + error.getMessage());

						if (callback != null) {
							callback.onResult(false);
						}
					}

					@Override
					public void onTokenExpired(@NotNull String message) {

					}

				});
	}

	/**
	 * Sets the theme icon and the bar text color for the stored theme: white text for night, black
	 * for normal and sepia.
	 */
	private void retrieveCurrentThemeIcon() {

		themeMode = ReadingPreferences.getReadingTheme(this, ReadingTheme.THEME_NORMAL,
				ReadingPreferenceKey.KEY_THEME);

		if (themeMode == ReadingTheme.THEME_NORMAL.getValue()) {
			themeButton.setImageResource(AppResources.DrawableRes.ic_theme_normal);
			pageNumberView.setTextColor(Color.BLACK);
			titleView.setTextColor(Color.BLACK);
			chapterTextView.setTextColor(Color.BLACK);
		} else if (themeMode == ReadingTheme.THEME_NIGHT.getValue()) {
			themeButton.setImageResource(AppResources.DrawableRes.ic_theme_night);
			pageNumberView.setTextColor(Color.WHITE);
			titleView.setTextColor(Color.WHITE);
			chapterTextView.setTextColor(Color.WHITE);
		} else if (themeMode == ReadingTheme.THEME_SEPIA.getValue()) {
			themeButton.setImageResource(AppResources.DrawableRes.ic_theme_sepia);
			pageNumberView.setTextColor(Color.BLACK);
			titleView.setTextColor(Color.BLACK);
			chapterTextView.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Rewrites the whole bookmark file from the store's list on every change, so the file always
	 * mirrors the store.
	 */
	private void saveBookmark() {
		File bookmarkFile = new File(dataDir, BOOKMARK_FILE_NAME);
		JSONArray jsonArray = new JSONArray();
		List<BookMarkEpubInfo> bookmarks = bookmarkStore.getListALL();
		for (BookMarkEpubInfo itemBookmark : bookmarks) {
			jsonArray.put(itemBookmark.parseToJson());
		}
		CacheFileUtils.writeEncryptedFile(bookmarkFile, jsonArray.toString().getBytes(), true);
	}

	/**
	 * Fills the bundle with the chapter, font, page proportion, brightness and dialog state for
	 * onRestoreInstanceState; savedBrightness keeps its previous value if the setting cannot be
	 * read.
	 */
	private Bundle saveBundleOutstate(Bundle savedInstanceState) {

		try {
			savedBrightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		savedInstanceState.putInt(KEY_CURRENT_PAGE, currentChapter);
		savedInstanceState.putInt(KEY_FONT_SIZE, fontSize);
		savedInstanceState.putFloat(KEY_PAGE_PROPORTION, ScreenUtils.getProportion(webView.getCurrentPage(), webView.getPageCount()));
		savedInstanceState.putString(KEY_FONT_FAMILY, fontFamily);
		savedInstanceState.putInt(KEY_BRIGHTNESS, savedBrightness);
		savedInstanceState.putBoolean(KEY_TOC_OPEN, tocOpen);
		savedInstanceState.putBoolean(KEY_TAB_TOC_OPEN, tocTabOpen);
		return savedInstanceState;
	}

	/**
	 * Writes e.g. "3,12,40" for chapter 3, page 12 of 40, then syncs only the chapter index.
	 */
	private void saveLatestPosition() {
		File saveFile = new File(dataDir, SAVE_POINT_FILE_NAME);
		String toArray = currentChapter + "," + webView.getCurrentPage() + "," + webView.getPageCount();
		CacheFileUtils.writeEncryptedFile(saveFile, toArray.getBytes(), true);
		ReadingSync.saveLastPage(contentInfo.getIssueCode(), melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageInfo.TYPE_BOOK, currentChapter);
	}

	/**
	 * Buffet readers get a screen hit without the purchase label; others also get the A-La-Carte
	 * or Buffet label in dimension 2.
	 */
	private void sendGoogleAnalyticsPageSelect(int page) {
		if (isBuffet()) {
			sendGoogleAnalyticsPageSelectBuffet(page);
		} else {
			sendGoogleAnalyticsPageSelectMelnevex(page);
		}
	}

	private void sendGoogleAnalyticsPageSelectBuffet(int page) {

		// A hit is sent only when the content has both an issue code and a display title.
		if (TextUtils.isEmpty(contentInfo.getIssueCode())) {
			return;
		}

		if (TextUtils.isEmpty(contentInfo.getDisplayTitleReader())) {
			return;
		}

		Tracker tracker = ((AnalyticsApplication) getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
		tracker.setScreenName(getGoogleAnalyticsScreenName());
		HitBuilders.ScreenViewBuilder eventBuilder = new HitBuilders.ScreenViewBuilder();
		eventBuilder.setCustomDimension(6, "acme");
		eventBuilder.setCustomDimension(8, contentInfo.getIssueCode());
		eventBuilder.setCustomDimension(12, contentInfo.getDisplayTitleReader());
		eventBuilder.setCustomDimension(9, String.valueOf(page));
		eventBuilder.setCustomDimension(17, "page " + page);

		tracker.send(eventBuilder.build());
	}

	private void sendGoogleAnalyticsPageSelectMelnevex(int page) {

		if (TextUtils.isEmpty(contentInfo.getIssueCode())) {
			return;
		}

		if (TextUtils.isEmpty(contentInfo.getDisplayTitleReader())) {
			return;
		}

		Tracker tracker = ((AnalyticsApplication) getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
		tracker.setScreenName(getGoogleAnalyticsScreenName());
		HitBuilders.ScreenViewBuilder eventBuilder = new HitBuilders.ScreenViewBuilder();
		eventBuilder.setCustomDimension(6, "acme");
		eventBuilder.setCustomDimension(8, contentInfo.getIssueCode());
		eventBuilder.setCustomDimension(12, contentInfo.getDisplayTitleReader());
		eventBuilder.setCustomDimension(9, String.valueOf(page));
		eventBuilder.setCustomDimension(17, "page " + page);
		eventBuilder.setCustomDimension(2, isBuffetOrAlacart());
		tracker.send(eventBuilder.build());
	}

	/**
	 * Applies the stored theme to EpubConfiguation before any chapter is laid out, so the first
	 * CSS uses its colors.
	 */
	private void setDefualtTheme() {

		int mode = ReadingPreferences.getReadingTheme(this, ReadingTheme.THEME_NORMAL,
				ReadingPreferenceKey.KEY_THEME);

		if (mode == ReadingTheme.THEME_NORMAL.getValue()) {
			EpubConfiguation.getInstant().setToDefaultMode();

		} else if (mode == ReadingTheme.THEME_NIGHT.getValue()) {
			EpubConfiguation.getInstant().setToNightMode();

		} else if (mode == ReadingTheme.THEME_SEPIA.getValue()) {
			EpubConfiguation.getInstant().setToSepiaMode();
		}
	}

	private void setHeightHeaderBottomView() {

		pageNumberView.setHeight(bottomMaskLayout.getHeight());
	}

	private void showBookingBookmark() {

		if (bookmarkShowAnim == null) {
			bookmarkShowAnim = new TranslateAnimation(0, 0, -bookmarkPanel.getHeight(), 0);
			bookmarkShowAnim.setDuration(250);
			bookmarkShowAnim.setFillAfter(true);
		}
		bookmarkPanel.setVisibility(View.VISIBLE);
		bookmarkPanel.startAnimation(bookmarkShowAnim);
		bookmarkShown = true;
	}

	private String srcCustomFont() {

		String document = "";

		if (!fontFamily.equalsIgnoreCase(FONT_ANGSIMA) && !fontFamily.equalsIgnoreCase(FONT_BROMLILA)
				&& !fontFamily.equalsIgnoreCase(FONT_CORADA)) {
			return document;
		}
		document = "@font-face {\n" + "font-family: '" + fontFamily + "'; \n";

		document += "src: url('file:///android_asset/fonts/" + fontFamily + ".ttf');\n}";

		return document;
	}

	/**
	 * Ticks every 5000 ms; each tick asks the server again once the stored expiry time has passed,
	 * and the finish handler asks again for kinds 0 and 1.
	 */
	private void startCheckAccessTimer(int value) {

		remainingTime = value;
		accessTimer = new CountDownTimer(value, 5000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				remainingTime = (int) millisUntilFinished;
				Date now = new Date(System.currentTimeMillis());
				if (now.getTime() >= SharedPreferenceUtils.getAccessTimeStamp(getApplicationContext())) {
					requestAccess(contentInfo.getKind());
				}
			}

			@Override
			public void onFinish() {
				if (contentInfo.getKind() == 1) {
					requestAccess(1);
				} else if (contentInfo.getKind() == 0) {
					requestAccess(0);
				}
			}
		};
		accessTimer.start();
	}

	/**
	 * Sends the book-opened event only for book content; the tracking toast called for any content
	 * has an empty body.
	 */
	private void tagOpened() {

		if (contentInfo != null) {
			if (contentInfo.getKind() == ContentType.BOOK.getIntValue()) {
				getTracker().trackBookOpened(contentInfo.getIssueCode(), contentInfo.getTitle() + " | " + contentInfo.getAuthor(), contentInfo.getAuthor(), isBuffetOrAlacart());
			}
			showTrackingToast("Acme", isBuffetOrAlacart(), readingStartMillis);
		}
	}

	/**
	 * Reports reading time once per instance through the buffet or the regular tracker.
	 */
	private void tagViewed() {

		if (contentInfo == null) {
			return;
		}

		if (tagViewedFlag) {
			return;
		}

		if (isBuffet()) {
			trackBuffetReading();
		} else {
			trackReadingTime();
		}

		tagViewedFlag = true;
	}

	/**
	 * Flips the web view's single-page lock and stores the new value; the chapter is reloaded only
	 * on non-phone screens, where the column layout depends on the lock.
	 */
	private void toggleLockSinglePage() {

		boolean currentState = webView.isSinglePage();
		webView.captureCurrentPage();
		if (currentState) {
			webView.setLockSinglePage(!currentState);
			lockButton.setImageResource(AppResources.DrawableRes.ic_double_page);
			if (!ScreenUtils.isPhone(EPUBUseListSpanActivity.this)) {
				webView.captureCurrentPage();
				initEpubPage(currentChapter, currentChapter);
			}

		} else {
			webView.setLockSinglePage(!currentState);
			lockButton.setImageResource(AppResources.DrawableRes.ic_single_page);
			if (!ScreenUtils.isPhone(EPUBUseListSpanActivity.this)) {
				webView.captureCurrentPage();
				initEpubPage(currentChapter, currentChapter);
			}
		}

		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(KEY_LOCK_SINGLE_PAGE, !currentState);
		editor.commit();
	}

	/**
	 * Keeps the old title when currentChapter is beyond the spine.
	 */
	private void updateChapterNameByCurrentPosition() {
		if (currentChapter < spineReferences.size()) {
			chapterTitle = spineReferences.get(currentChapter).getResource().getTitle();
		}
		chapterTextView.setText(chapterTitle);
		bottomChapterTextView.setText(chapterTitle);
	}

	private void updateMaskTextview() {
		maskPageLabel.setText("page " + webView.getCurrentPage() + " of " + webView.getPageCount());
	}

	public void addTextView(String key) {
		TextView addTokenTextView = new TextView(this);
		addTokenTextView.setText(key);
	}

	/**
	 * Maps font size to a text zoom around 16 px, 10% per 2 px step: 14 gives 90, 20 gives 120, 24
	 * gives 140. Sizes not listed, 16 included, keep 100. The chapter is reloaded so the page
	 * count matches the new zoom.
	 */
	public void changeFontSize(int size) {

		if (fontSize == size) {
			return;
		}
		fontSize = size;
		webView.captureCurrentPage();
		int textZoom = 100;
		switch (fontSize) {
			case 14:
				textZoom = 90;
				break;
			case 16:
				break;
			case 18:
				textZoom = 110;
				break;
			case 20:
				textZoom = 120;
				break;
			case 22:
				textZoom = 130;
				break;
			case 24:
				textZoom = 140;
				break;
			default:
				break;
		}
		webView.getSettings().setTextZoom(textZoom);

		initEpubPage(currentChapter, currentChapter);
	}

	/**
	 * With true, touches go to the gesture detector and a swipe fallback; with false, every touch
	 * is consumed and the page cannot be moved.
	 */
	public void enableWebViewOnTouch(boolean lock) {
		if (lock) {

			webView.setOnTouchListener(new View.OnTouchListener() {

				float downX = 0, upX = 0;

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					if (webView.navigating) {
						return true;
					}
					// The detector sees every event first; if it already handled the release as a
					// fling or tap, the swipe fallback below is skipped.
					boolean detectedUp = gestureDetector.onTouchEvent(event);
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							// Each press refreshes the display bookmark and sends a page analytics
							// hit.
							pageListener.onPageReady();
							webView.setLockPage(true);
							downX = event.getX();
							Logger.e(logTag + "onAction Down", "" + (downX));
							break;
						case MotionEvent.ACTION_UP:
							upX = event.getX();
							Logger.e(logTag + "onAction Up", "" + (upX));
							webView.setLockPage(false);
							// falls through
						case MotionEvent.ACTION_CANCEL:

							upX = event.getX();
							if (detectedUp) {
								return false;
							}
							if (maskVisible) {
								disableMask();
							}
							// Direction comes only from the x positions: down at 600 and up at 400
							// turns to the next page, up at 700 to the previous page; equal
							// positions fall through and the web view snaps back within its
							// bounds.
							if (isShouldFlingNextIfScroll(downX, upX)) {
								Logger.e(logTag + ": !fling shouldnext", "downX :" + downX + " upX:" + upX);
								webView.flingToNextPage();
								webView.setShouldFling(true);
								return false;
							}

							if (isShouldFlingPreviousIfScroll(downX, upX)) {
								Logger.e(logTag + ": !fling shouldprevious", "downX :" + downX + " upX:" + upX);
								webView.flingToPreviousPage();
								webView.setShouldFling(false);
								return false;
							}

							Logger.e(logTag + ": !fling staystill", "downX :" + downX + " upX:" + upX);
							webView.setMinMaxOffset();
							break;
						default:
							break;
					}
					return false;
				}
			});
		} else {
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					return true;
				}
			});
		}
	}

	/**
	 * Pins the orientation in use now, portrait or landscape.
	 */
	public void lockScreenRotation() {

		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void onAttachedToWindow() {
		// The extension runnable runs only for borrowed library items and is removed again in
		// onDetachedFromWindow.
		if (fromLibrary) {
			Logger.debug("readonline", "onAttachedToWindow");
			handler.post(bookmarkCheckRunnable);
		} else {
			Logger.debug("readonline_fromLib", "onAttachedToWindow");
		}
		super.onAttachedToWindow();
		if (mediaController != null) {
			mediaController.show();
		}
	}

	@Override
	public void onBackPressed() {

		// Library items are returned to the server first. The activity closes only after the
		// return callback reports, so with no listener, back does nothing.
		if (fromLibrary) {

			String items = null;
			BookProvider listener = (BookProvider) AppRuntime.getInstance().getCurrentTask();
			if (listener != null) {
				// A pager that is not a UserLibraryInfo sends a null item code.
				requestReturnBook(listener.getPager() instanceof UserLibraryInfo
						? ((UserLibraryInfo) listener.getPager()).getTkItemCode() : items,
						new ReturnBookCallback() {
							@Override
							public void onResult(boolean result) {
								// The activity closes whether the return succeeded or failed.
								EPUBUseListSpanActivity.super.onBackPressed();
							}
						});
			}

		} else {

			tagViewed();
			// Non-library readers report their reading time and ask the provider to close before
			// leaving.
			libraryListener.requestClose();
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Screenshots and screen recording are blocked by FLAG_SECURE unless the session token is
		// a global test token.
		if (!UserSession2.getInstance().getSession().getSession().getToken().isGlobalTest()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}

		windowParams = getWindow().getAttributes();

		// Remember the system brightness and mode so they can be restored in onStop.
		try {
			originalBrightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
			int isAuto = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
			if (isAuto == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				autoBrightness = true;
			} else {
				autoBrightness = false;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}

		// Without a current BookProvider there is no book to show, so the activity closes at once.
		libraryListener = (BookProvider) AppRuntime.getInstance().getCurrentTask();
		if (libraryListener == null) {
			Toast.makeText(getApplicationContext(), "Error, Please try again. ", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		contentInfo = libraryListener.getPager();
		readerCallback = libraryListener;
		book = readerCallback.getBook();

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent intent = getIntent();

		// The book must have a table of contents, contents and a spine with references; otherwise
		// the cached metadata is removed and the activity closes.
		if (intent == null || book == null || book.getTableOfContents() == null ||
				book.getContents() == null || book.getSpine() == null || book.getSpine().getSpineReferences() == null) {
			finishWithNoData();
			return;
		}

		String targetFolder = intent.getStringExtra("targetFolder");
		fromLibrary = intent.getBooleanExtra("tk", false);

		if (targetFolder == null) {
			finishWithNoData();
			return;
		}

		// Paths are set before the views are built, and the theme is applied before gestures and
		// the first layout.
		initDirPath(targetFolder);
		doEpubAPI();
		checkData();
		setDefualtTheme();

		// Flings turn pages by horizontal velocity: negative, a leftward swipe, goes to the next
		// page, anything else to the previous.
		gestureListener = new GestureDetector.OnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
					float velocityY) {
				Logger.debug(logTag, "onFling");
				if (maskVisible) {
					disableMask();
				}
				Logger.e(logTag, "real velocity : x,y" + (velocityX) + " , " + (velocityY));
				webView.setLockPage(false);
				if (velocityX < 0) {
					Logger.debug(logTag, "flingnext");
					webView.setShouldFling(true);
					webView.flingToNextPage();
					Logger.e(logTag, "Fling with velocity " + (velocityX));

				} else {
					Logger.debug(logTag, "flingprevious");
					webView.setShouldFling(false);
					webView.flingToPreviousPage();
					Logger.e(logTag, "Fling with velocity " + (velocityX));
				}

				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				ImageView rightFlashIcon = (ImageView) findViewById(AppResources.IdRes.right_flash_icon);
				ImageView leftFlashIcon = (ImageView) findViewById(AppResources.IdRes.left_flash_icon);

				Logger.debug(logTag, "SingleTap");

				if (isTapPageingZone(e.getX())) {
					if (maskVisible) {
						disableMask();
					}
					webView.setLockPage(false);
					webView.setIsSingletap(true);

					if (e.getX() < leftZone) {
						leftFlashIcon.startAnimation(AnimationUtils.loadAnimation(EPUBUseListSpanActivity.this, AppResources.AnimationStyles.fade_in_out));
						webView.animateToPreviousPage();

					} else if (e.getX() > rightZone) {
						rightFlashIcon.startAnimation(AnimationUtils.loadAnimation(EPUBUseListSpanActivity.this, AppResources.AnimationStyles.fade_in_out));
						webView.animateToNextPage();

					}

				} else {
					// A tap in the middle refreshes the labels and ribbon before showing the
					// overlay, or hides the overlay if it is shown.
					if (!maskVisible) {
						updatePageTextview();
						checkBookmarkExist();
						enableMask();
					} else {
						checkBookmarkExist();
						disableMask();

					}

				}
				return true;
			}

			@Override
			public boolean onDown(MotionEvent e) {
				Logger.debug(logTag, "onDown");
				return true;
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
		};
		gestureDetector = new GestureDetector(this, gestureListener);

		boolean isJustStart = intent.getBooleanExtra(KEY_JUST_START, false);
		initBookmark();
		// The bookmarks set on the user's other devices join those kept here.
		ReadingSync.loadBookmarks(contentInfo.getIssueCode(), bookmarkStore, webView.getSettings().getDefaultFontSize(), () -> {
			if (spineReferences != null) {
				initDisplayBookmark();
			}
		});
		// Only a fresh start from the launcher reads the save point here; the extra is removed so
		// a recreated activity does not read it again.
		if (isJustStart) {
			checklastedPosition();
			intent.removeExtra(KEY_JUST_START);
		}

		if (contentInfo instanceof UserLibraryInfo) {
			OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(), UserSession2.getInstance().getMeKey())
					.updateReadedUserLibraryInfo(String.valueOf(((UserLibraryInfo) contentInfo).getIssueCode()), ScreenUtils.getCurrentDate());
		}

		tagViewedFlag = false;
		// Reset before tagOpened; onStart sets the real start time of the reading session.
		readingStartMillis = 0L;
		tagOpened();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case DIALOG_LOADING:
				if (loadingDialog == null) {
					loadingDialog = new ProgressDialog(this);
					loadingDialog.setMessage("Loading Please wait...");
				}
				return loadingDialog;
			case DIALOG_THEME:
				int animStyle = 0;
				ReadingTheme defaultTheme = ReadingTheme.THEME_NORMAL;
				int currentTheme = ReadingPreferences.getReadingTheme(this, defaultTheme,
						ReadingPreferenceKey.KEY_THEME);
				if (currentTheme == defaultTheme.getValue()) {
					animStyle = AppResources.StyleRes.toc_dialog_normal;
					EpubConfiguation.getInstant().setToDefaultMode();
				} else if (currentTheme == ReadingTheme.THEME_NIGHT.getValue()) {
					animStyle = AppResources.StyleRes.toc_dialog_night;
					EpubConfiguation.getInstant().setToNightMode();
				} else if (currentTheme == ReadingTheme.THEME_SEPIA.getValue()) {
					animStyle = AppResources.StyleRes.toc_dialog_sepia;
					EpubConfiguation.getInstant().setToSepiaMode();
				}

				tocDialog = new TocDialog(
						this,
						webView.getPageCount(),
						webView.getSettings().getDefaultFontSize(),
						tocReferences.get(currentChapter).getResource().getTitle(),
						book,
						bookmarkStore.getListALL(),
						animStyle,
						new TocDialog.TocActionListener() {
							@Override
							public void onBookmarkDeleted(BookMarkEpubInfo bookmark) {
								bookmarkStore.removeBookmark(bookmark);
								saveBookmark();
								ReadingSync.deleteBookmark(contentInfo.getIssueCode(), bookmark.getChapter(), bookmark.getIndex());
							}

							@Override
							public void onBookmarkSelected(BookMarkEpubInfo bookmark) {

								int chapter = bookmark.getChapter();
								boolean isChapterChanged = false;
								if (currentChapter != chapter) {
									int oldChapter = currentChapter;
									currentChapter = chapter;
									initEpubPage(oldChapter, currentChapter);
									isChapterChanged = true;

								}
								webView.restoreBookmark(bookmark, isChapterChanged);
							}

							@Override
							public void onChapterSelected(int chapter, int page) {

								boolean isChapterChanged = false;
								if (currentChapter != chapter) {
									int oldChapter = currentChapter;
									currentChapter = chapter;
									chapterTitle = tocReferences.get(chapter).getTitle();
									initEpubPage(oldChapter, chapter);
									isChapterChanged = true;

								}
								webView.goToPage(page, isChapterChanged);
							}

							@Override
							public void onTabChanged(int tabId) {
								if (tabId == AppResources.IdRes.chapter_tab) {
									tocTabOpen = true;
								} else {
									tocTabOpen = false;
								}
							}

						}, tocTabOpen);
				tocDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						DialogUtils.dismissDialog(EPUBUseListSpanActivity.this, tocDialog);
						tocDialog = null;
					}
				});
				return tocDialog;
			default:
				break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		// Time is reported before the access countdown is cancelled; tagViewedFlag keeps it from
		// being reported twice.
		tagViewed();

		super.onDestroy();
		if (accessTimer != null) {
			accessTimer.cancel();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		if (fromLibrary) {
			Logger.debug("readonline", "onDetachedFromWindow");
			handler.removeCallbacks(bookmarkCheckRunnable);
		} else {
			Logger.debug("readonline_fromLib", "onDetachedFromWindow");
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onPause() {
		// Stores this session's seconds so the tracking methods can add them to the next session.
		elapsedSeconds = (int) (System.currentTimeMillis() - readingStartMillis) / 1000;

		saveLatestPosition();
		super.onPause();

		if (accessTimer != null) {
			accessTimer.cancel();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Restores chapter, font, position, brightness and dialog state; the page itself is set by
		// retrieveInstanceState once the reloaded chapter reports its page count.
		super.onRestoreInstanceState(savedInstanceState);
		currentChapter = savedInstanceState.getInt(KEY_CURRENT_PAGE);
		fontSize = savedInstanceState.getInt(KEY_FONT_SIZE);
		savedProportion = savedInstanceState.getFloat(KEY_PAGE_PROPORTION);
		fontFamily = savedInstanceState.getString(KEY_FONT_FAMILY);
		pendingInstanceRestore = true;
		savedBrightness = savedInstanceState.getInt(KEY_BRIGHTNESS);
		tocOpen = savedInstanceState.getBoolean(KEY_TOC_OPEN);
		tocTabOpen = savedInstanceState.getBoolean(KEY_TAB_TOC_OPEN);
		webView.getSettings().setDefaultFontSize(fontSize);

		// The TOC and spine are read again so the dialog can open before the first chapter load.
		if (tocOpen) {
			if (book != null) {

				tocReferences = book.getTableOfContents().getTocReferences();
				spineReferences = book.getSpine().getSpineReferences();

			}
			DialogUtils.showDialog(EPUBUseListSpanActivity.this, getDialog(DIALOG_THEME));
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The access check runs only for corporate sessions that enable it and for buffet content
		// with a permission level above zero.
		if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null
				&& UserSession2.getInstance().getSession().getSession().getCorporateInfo().isAccessCheckEnabled()) {
			if (contentInfo.isBeBuffet() && contentInfo.getPermissionLevel() > 0) {
				if (accessTimer != null) {
					accessTimer.cancel();
				}

				final Date now = new Date(System.currentTimeMillis());
				// Before the stored expiry the countdown resumes from remainingTime; after it, the
				// server is asked again.
				if (now.getTime() < SharedPreferenceUtils.getAccessTimeStamp(getApplicationContext())) {

					startCheckAccessTimer(remainingTime);

				} else {

					requestAccess(contentInfo.getKind());
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {

		// The open state is recorded before the dialogs are dismissed, because dismissing the
		// table-of-contents dialog clears tocOpen.
		if (tocDialog != null && tocDialog.isShowing()) {
			tocOpen = true;
		}

		if (getDialog(DIALOG_LOADING) != null) {
			DialogUtils.dismissDialog(this, getDialog(DIALOG_LOADING));
		}
		if (getDialog(DIALOG_THEME) != null) {
			DialogUtils.dismissDialog(this, getDialog(DIALOG_THEME));
		}
		super.onSaveInstanceState(savedInstanceState);
		saveBundleOutstate(savedInstanceState);
	}

	@Override
	protected void onStart() {

		super.onStart();
		getTracker().trackScreen("Reader");
		readingStartMillis = System.currentTimeMillis();

		// Lays out the reader and jumps to the saved position before the access check starts.
		applyReadingState();

		if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null
				&& UserSession2.getInstance().getSession().getSession().getCorporateInfo().isAccessCheckEnabled()) {
			if (contentInfo.isBeBuffet() && contentInfo.getPermissionLevel() > 0) {
				// The first start uses the stored lifetime from the server; later starts resume
				// from remainingTime.
				if (!accessStarted) {

					startCheckAccessTimer(SharedPreferenceUtils.getSecondBeforeExpired(
							getApplicationContext()));
					accessStarted = true;
				} else {

					startCheckAccessTimer(remainingTime);
				}
			}
		}
	}

	@Override
	protected void onStop() {

		// Position and bookmarks are saved before the system brightness and its mode are put back
		// to the values read in onCreate.
		saveLatestPosition();
		saveBookmark();
		if (isEnablePermissionWRITE_SETTINGS(false)) {
			// restore the original brightness and brightness mode
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
					originalBrightness);
			if (autoBrightness) {
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				Settings.System.putInt(getContentResolver(),
						Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		}

		super.onStop();
	}

	/**
	 * After a reload, turns the saved proportion back into a page of the new pagination. Restored
	 * state wins over a font-change restore and also reapplies brightness.
	 */
	public void retrieveInstanceState() {
		if (pendingInstanceRestore) {
			savedPage = ScreenUtils.scaleValue(savedProportion, webView.getPageCount());
			if (isEnablePermissionWRITE_SETTINGS(false)) {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, savedBrightness);
			}
			// Window brightness takes 0 to 1, the system setting 0 to 255: 128 gives about 0.502.
			windowParams.screenBrightness = (savedBrightness.intValue() / 255f);
			getWindow().setAttributes(windowParams);
			webView.goToPage(savedPage, false);
			pendingInstanceRestore = false;
			pageListener.onPageReady();
		} else if (pendingRestore) {
			savedPage = ScreenUtils.scaleValue(pendingProportion, webView.getPageCount());
			webView.goToPage(savedPage, false);
			pendingRestore = false;
			pageListener.onPageReady();
		}
	}

	/**
	 * update page info text on bottom bar
	 */
	public void updatePageTextview() {
		pageNumberView.setText("page " + webView.getCurrentPage() + " of " + webView.getPageCount());
	}

	/**
	 * update page info text on bottom bar
	 */
	public void updateToLastPageTextView() {
		// Shows the page count as the current page, e.g. "page 40 of 40", when the web view
		// reports the last page.
		pageNumberView.setText("page " + webView.getPageCount() + " of " + webView.getPageCount());
	}

	private boolean isDoubleColumn() {
		if (webView.isDoubleLayout()) {
			return true;
		}
		return false;
	}

	private void showTrackingToast(String provider, String userType, long elapsed) {

	}

	@Override
	protected String getGoogleAnalyticsScreenName() {
		return "reader";
	}

	/**
	 * Swiping left, ending at a smaller x than it started, means the next page.
	 */
	public boolean isShouldFlingNextIfScroll(float downX, float upX) {
		return upX < downX;
	}

	public boolean isShouldFlingPreviousIfScroll(float downX, float upX) {
		return upX > downX;
	}

	/**
	 * True when the current page is one before the count: with 40 pages, page 39.
	 */
	public boolean isWillLastPage() {
		return webView.getCurrentPage() == webView.getPageCount() - 1;
	}

	/**
	 * Clears the tint that the theme, brightness and font popups put on the overlay.
	 */
	public void onEpubPopupDismiss() {
		maskLayout.setBackgroundColor(Color.TRANSPARENT);
	}

	@Override
	protected void restoreCore() {
	}

	/**
	 * Lists the same reader events that pageListener handles.
	 */
	public interface ReaderCallback {
		void onPageReady();

		void onBookmarkFound();

		void onPreviousChapter();

		void onTocClosed();

		void onNextChapter();

		void onDocumentLoaded();

		void onLastPage();

		void onHeaderDetected(int offset);
	}
}
