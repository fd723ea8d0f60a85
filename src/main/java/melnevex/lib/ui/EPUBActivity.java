/*
 * Shows an EPUB one chapter at a time in a web view. Each spine entry's cached HTML is read from
 * disk, given CSS for column paging and the saved theme plus a paging script, and loaded with the
 * chapter folder as base URL. Taps, swipes, flings and a seek bar move between pages, while
 * UiReadyListener callbacks from the web view move between chapters and report page counts. Theme,
 * font and layout choices reload the current chapter through initEpubPage, and position and
 * bookmarks are saved as encrypted files on stop and passed to ReadingSync. For checked corporate
 * content a countdown re-asks the playback service for access; in online-borrow mode a repeating
 * runnable extends the loan and back returns the item first.
 */
package melnevex.lib.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.List;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.Resource;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;

import melnevex.lib.AnalyticsApplication;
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
import melnevex.lib.ui.dialog.DialogMenuBuilder;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.dialog.TocDialog;
import melnevex.lib.ui.listener.BookProvider;
import melnevex.lib.ui.listener.FontListener;
import melnevex.lib.ui.listener.QuickActionListener;
import melnevex.lib.ui.listener.ThemeListener;
import melnevex.lib.ui.listener.ViewerListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.ui.custom.AutoResizeTextView;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.lib.v3.utils.FileUtils2;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.lib.v3.utils.SharedPreferenceUtils.ReadingPreferences;
import melnevex.lib.v3.utils.SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey;
import melnevex.lib.v3.utils.SharedPreferenceUtils.ReadingPreferences.ReadingTheme;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;

public class EPUBActivity extends ObAppCompatActivity{
	/**
	 * Page index inside the current chapter to jump to once it loads; filled from the
	 * saved-position file or, after a rotation or font change, from a stored fraction. Being
	 * static, it is shared by every instance of this activity in the process.
	 */
	private static int _checkIndex;
	private static boolean _isextractInformation;
	private static final String SETTING_NAME = "epubSetting";
	private static final String STATE_EPUBPAGE="currentEpubPage";

	private static final String STATE_FONT_SIZE = "font_size";
	private static final String KEY_VIEWINGMAGAZINECODE="viewingmagazineIssueCode";
	public static final String KEY_JUSTSTART="isJuststart";
	private static final String KEY_LOCKSINGLEPAGE="isLockSinglePage";
	private static final int INVALID_PAGENUMBER = -1;
	/**
	 * Static flag telling the first layout pass (the header bar's onSizeChanged) to jump to
	 * _checkIndex after loadDataFirstTime; checklastedPosition and the theme handlers set it, and
	 * that pass clears it.
	 */
	private static boolean _waitCheckLastedPoint;
	/**
	 * Saved-position file in _appDir; saveLatestPosition writes "chapter,page,pageCount" as
	 * encrypted text and checklastedPosition reads the first two values back.
	 */
	public static final String FILE_SAVEPOINT="savePoint.ob";
	/**
	 * Bookmark file in _appDir holding a JSON array of every bookmark, rewritten in full by
	 * saveBookmark and loaded by initBookmark.
	 */
	public static final String FILE_BOOKMARK = "bookmark.ob";
	private static final String STATE_CURRENT_PAGE_PROPORTION="currentPageProportion";
	private static final String STATE_CURRENT_FONT_FAMILY="font_family";
	private static final String STATE_CURRENT_BRIGHTNESS="current_brightness";
	private static final String STATE_CURRENT_TOC_DIALOG="current_toc";
	private static final String STATE_CURRENT_TAB_TOC_DIALOG="current_tab_toc";
	private app.magazine2.IssueInfo _magazineIssueInfo;
	private RelativeLayout _bottombar;

	private RelativeLayout _headerbar;
	private ImageView _btnLockScreen;

	private ImageView _btnBookmark;

	private ImageView _btnBooking;
	private TextView _textPageInfo;
	/**
	 * Dialog ids understood by both getDialog and onCreateDialog: a reused progress dialog while a
	 * chapter loads, and a table-of-contents dialog.
	 */
	private static final int DIALOG_LOADING_CONTENT=23;
	private static final int DIALOG_LOADING_TABLEOFCONTENT=24;
	/**
	 * True while the overlay with header, bottom bar and seek bar is shown; it starts true so that
	 * initComponent's call to disableMask hides the overlay at startup.
	 */
	private boolean maskVisible = true;

	private float _x;
	private File _baseDir;
	private List<SpineReference> listSpan;
	private TextView _txtDesBookName;

	private SharedPreferences _setting;
	/**
	 * Text zoom percent derived from the chosen font size in changeFontSize; 100 matches size 16.
	 */
	private int zoomLevel = 100;

	private AlphaAnimation _alphaAnimationIn;
	private AlphaAnimation _alphaAnimationOut;

	private EpubBookmarkStore _bookmarkStore = new EpubBookmarkStore();

	/**
	 * Whether the bookmark ribbon is currently shown; the show, hide and move helpers keep it in
	 * step, and disableMask reads it to decide whether to withdraw the ribbon.
	 */
	private boolean _isDisplayingBookmark;

	private TranslateAnimation _moveInAnimation;
	private TranslateAnimation _moveOutAnimation;
	private TranslateAnimation mAnimMoveIn;
	private TranslateAnimation mAnimMoveOut;
	/**
	 * Font size last chosen in the font popup; changeFontSize compares against it to skip
	 * redundant reloads. It starts as the web view's default font size and is restored from the
	 * saved state after recreation.
	 */
	private int _currentFontSize;
	private RelativeLayout mRelativePagenumberBottombar;
	private TextView mTxtViewBottomPageNumber;
	/**
	 * Header and page-number bar heights in dp, re-measured before every chapter load and used by
	 * the CSS builders for column height and padding and by the script for its header height
	 * report.
	 */
	private int mIntMaskHeaderHeightDp = 0;
	private int mIntMaskBottomPagnumberHeightDp = 0;
	/**
	 * System brightness read at creation; onStop writes it back together with the automatic or
	 * manual mode recorded in mIsBrightnessAuto.
	 */
	private int mIntOnCreateBrightness = 0;
	/**
	 * Boxed brightness captured in saveBundleOutstate and restored in onRestoreInstanceState;
	 * retrieveInstanceState unboxes it only on the rotation path, where the restore has set it.
	 */
	private Integer mIntCurrentBrightness;
	private boolean mIsBrightnessAuto;
	private LinearLayout mLinearBottombar;
	private TextView mTxtViewHeaderTitle;
	private TextView mTxtViewHeaderChapter;
	private RelativeLayout mRelativeHeaderbar;
	private TextView mTxtviewMaskPagenumber;

	private boolean isStartTimer;
	private boolean isShowTocDialog;
	private boolean isCurrentBookmarkTab;

	private int mCurrentThemeMode;
	private TextView mTxtviewMaskTitle;
	private TextView mTxtviewMaskChapter;

	/**
	 * Milliseconds left on the access-check countdown; each tick stores the remaining time so
	 * onStart and onResume can restart the timer from where it stopped instead of from the full
	 * period.
	 */
	private int milToFinish;
	private ObEpubWebView _webView;
	private ProgressDialog _loadingContent;
	private List<TOCReference> _listTableOfContent;
	private WindowManager.LayoutParams mWindowLayout;
	/**
	 * Horizontal tap limits set on first layout to a quarter of the web view width from each side;
	 * single taps left of _tapLeftZone or right of _tapRightZone turn the page, taps between them
	 * toggle the overlay.
	 */
	private float _tapLeftZone;
	private float _tapRightZone;
	private ImageView mImgviewColorMode;
	private ImageView mImgviewBooking;

	private ImageView imgviewBrightness;
	/**
	 * Ensures the header's onSizeChanged runs the first chapter load only once, even when the
	 * header is resized later.
	 */
	private boolean detectedUI = false;
	private boolean detectedheader = false;

	private String mCurrentFontFamily;
	private static final String FONT_SANS_SERIF = "sans-serif";
	private static final String FONT_SERIF = "serif";

	private static final String FONT_MONOSPACE = "monospace";
	public static final String FONT_ANGSIMA = "Angsima";
	public static final String FONT_BROMLILA = "Bromlila";
	public static final String FONT_CORADA = "Corada";
	private static final int CSS_PADDING = 30;
	private static final int CSS_GAPWIDTH = 60;

	/**
	 * Guards tagViewed so the view event is sent once per activity instance, although both
	 * onBackPressed and onDestroy call it.
	 */
	private boolean isSentTag = false;
	private String mCurrentChapterName = "";
	private double _descriptionContentHeightNotScale;
	private double _descriptionContentHeight;
	/**
	 * Reading positions kept as a fraction of the chapter's pages, taken before a rotation or a
	 * font family change and turned back into a page index by retrieveInstanceState once the
	 * re-laid-out chapter reports its new page count.
	 */
	private float mProportionBeforeChangeOrientation = 0;
	private float mProportionBeforeChangeFont = 0;
	private File _contentDir;
	private SeekBar mSeekbarPageChanger;
	private ImageView _alphaBlingIconBottom;
	/**
	 * Set in onStart and used by onPause and the view tags to measure seconds on screen; static,
	 * so all instances share it.
	 */
	private static long startTime;

	/**
	 * Set in onResume; onPause sends the seconds elapsed since then to Firebase and moves it
	 * forward so each interval is counted once.
	 */
	private static long startTimeReading;

	private ImageView _alphaBlingIconTop;
	private TocDialog _tableOfContent;
	private BookProvider mViewer;
	private CountDownTimer checkAccessTimer;

	private static int _rememberPageCount;
	private static int _checkPagCount;
	private static boolean _loadData;
	static int count;
	/**
	 * Index into listSpan of the chapter being shown; pages inside that chapter are tracked by
	 * _webView. Every chapter change sets this first and then calls initEpubPage, which reads it.
	 */
	private int _currentEpubPage = 0;
	/**
	 * Number of spine entries, refreshed on every chapter load; nextChapter stops at _maxEpubPages
	 * - 1.
	 */
	private int _maxEpubPages;

	private File _desDir;

	private RelativeLayout _mask;
	private File _appDir;

	private GestureDetector.OnGestureListener mGestureListener;

	private GestureDetector _ges;
	/**
	 * The chapter file and the final HTML most recently built by initEpubPage and handed to the
	 * web view.
	 */
	private File mTempTarget;
	private String mTempHTML;

	/**
	 * Online-borrow mode, taken from the intent's "tk" extra; it switches on the periodic loan
	 * extension and makes back return the item before closing.
	 */
	private boolean isReadOnlineTk;
	/**
	 * Set by previousChapter; read by the first layout pass, which then jumps to the chapter's
	 * last page.
	 */
	private boolean mIsPreviousChapter = false;
	private boolean isNightMode = false;

	private boolean mIsChangeOrientation = false;
	private boolean mIsChangeFontFamily = false;
	private LinearLayout _layoutContent;

	private Book _book;
	private int currentFile = 0;
	private int mTimeInSec;
	private String mTAG = "EPUBActivity";
	String[] popUpContents;

	/**
	 * Last page index sent to analytics by updatePageTextview; reset to -1 on every chapter load
	 * so the first page shown in a new chapter is always reported.
	 */
	int lastPageIndex = -1;

	/**
	 * Created with the looper of the thread that builds the activity, so the loan-extension
	 * runnable runs on that thread.
	 */
	Handler handler = new Handler();

	/**
	 * Loan-extension loop: while a BookProvider is registered as the current task it extends the
	 * borrow for the viewer's item code in online mode and schedules itself again; once no viewer
	 * is registered it stops rescheduling. onAttachedToWindow starts it and onDetachedFromWindow
	 * removes it.
	 */
	final Runnable r = new Runnable() {
		@Override
		public void run() {
			final BookProvider viewer = (BookProvider) AppRuntime.getInstance().getCurrentTask();
			if (viewer != null) {
				String tk_item_code = null;
				if (viewer.getPager() instanceof UserLibraryInfo) {
					final UserLibraryInfo info = (UserLibraryInfo) viewer.getPager();
					tk_item_code = info.getTkItemCode();
				}

				// A missing item code (the pager is not a UserLibraryInfo) or offline mode skips
				// the request but keeps the loop alive.
				if (tk_item_code != null && isReadOnlineTk) {
					requestBorrowExtend(tk_item_code);
				}
				// 240000 ms, so the loan is extended every four minutes.
				handler.postDelayed(r, 240000);
			}
		}
	};

	/**
	 * Receives the web view's layout and navigation events; chapter-end events from it drive
	 * nextChapter and previousChapter, and onDocumentLoaded finishes setting up a freshly loaded
	 * chapter.
	 */
	private UiReadyListener _uiReadyListener = new UiReadyListener() {

		@Override
		public void onPageReady() {
			// Passes the chapter index, its page count, the chapter href and the font size to the
			// bookmark store; the guard keeps a chapter index at or past the end of the spine from
			// throwing.
			if (_currentEpubPage < listSpan.size()) {
				_bookmarkStore.updateDisplayBookmark(_currentEpubPage, _webView.getPageCount(), listSpan.get(_currentEpubPage).getResource().getHref(), _currentFontSize);
			}
		}

		@Override
		public void onBookmarkFound() {
			// The ribbon appears only while the overlay is visible and the store has a bookmark on
			// the current page.
			if (maskVisible && _bookmarkStore.getCurrentBookmarkPage(_webView.getCurrentPage()) != null) {
				showBookingBookmark();
				_isDisplayingBookmark = true;
			}
		}

		@Override
		public void onDocumentLoaded() {
			// Order matters: the label and seek bar maximum need the new page count, and
			// retrieveInstanceState then jumps to the page recovered after a rotation or font
			// change before the theme icon and bar colours are refreshed.
			updatePageTextview();
			mSeekbarPageChanger.setMax(_webView.getPageCount());
			retrieveInstanceState();
			retrieveCurrentThemeIcon();
		}

		@Override
		public void onHeaderDetected(int headerHeight) {
			// Only the first detection is recorded; later reports return at once.
			if (detectedheader) {
				return;
			}
			detectedheader = true;
		}

		@Override
		public void onPreviousChapter() {
			// false is passed as shouldForwardToRight here, while the previous-chapter button
			// passes true.
			previousChapter(false);
		}

		@Override
		public void onTocClosed() {

		}

		@Override
		public void onUrlChanged(String url) {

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

	/**
	 * Returning false lets the view's click listener still run after the highlight animation
	 * starts.
	 */
	private View.OnTouchListener _onTouchIconBottomListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			blingIcon(_alphaBlingIconBottom, v, event);
			return false;
		}
	};

	private View.OnTouchListener _onTouchIconTopListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			blingIcon(_alphaBlingIconTop, v, event);
			return false;
		}
	};

	/**
	 * Restores the reading position on a fresh start. With a readable saved-position file such as
	 * "3,5,20" it selects chapter 3 and asks the first layout to jump to page 5. Without the file,
	 * or when its content cannot be parsed, it starts at chapter 0 and asks ReadingSync for the
	 * chapter last read elsewhere.
	 */
	private void checklastedPosition() {
		File storePointer = new File(_appDir,FILE_SAVEPOINT);
			if(storePointer.exists()){
				 byte[] data =  CacheFileUtils.readFileBytes(storePointer,true);
				 // A null read makes new String(...) throw, and missing fields or non-numeric
				 // values throw on indexing or parseInt; every such case lands in the catch and
				 // falls through to the default below.
				 try{
				 String[] info = new String(data).split(",");
				 _currentEpubPage=Integer.parseInt(info[0]);
				 _checkIndex=Integer.parseInt(info[1]);
				 _checkPagCount=Integer.parseInt(info[0]);
				 _waitCheckLastedPoint=true;
				 return;
				 }catch(Exception e){
					 e.printStackTrace();
				 }
			}
			_currentEpubPage = 0;
			// Not read on this device: the chapter last read on the user's other devices, if any.
			ReadingSync.loadLastPage(_magazineIssueInfo.getIssueCode(), chapter -> {
				// When the callback arrives before loadDataFirstTime has filled listSpan, only the
				// index is set and the first load uses it; otherwise the chapter is loaded now,
				// but only if the reader is still on chapter 0 and the index is inside the spine.
				if (listSpan == null) {
					_currentEpubPage = chapter;
				} else if (_currentEpubPage == 0 && chapter < listSpan.size()) {
					_currentEpubPage = chapter;
					initEpubPage(0, chapter);
				}
			});
	}

	/**
	 * Pages are zero-based, so the last page is pageCount - 1; with 20 pages only index 19 returns
	 * true.
	 */
	public boolean isWillLastPage() {
		if (_webView.getCurrentPage() == _webView.getPageCount() - 1) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isDoubleColumn() {
		if (_webView.isDoubleLayout()) {
			return true;
		}
		return false;
	}

	/**
	 * A release left of the press means a leftward swipe, so the next page is wanted; with down at
	 * 300 and up at 120 this returns true. Equal positions return false here and in
	 * isShouldFlingPreviousIfScroll.
	 */
	public boolean isShouldFlingNextIfScroll(float touchDown,float touchUp) {
		if (touchUp < touchDown) {
			return true;
		} else {
			return false;
		}

	}

	public boolean isShouldFlingPreviousIfScroll(float touchDown,float touchUp){
		  if(touchUp>touchDown){
			  return true;
		  }else{
			  return false;
		  }
	}


	private void checkData() {
		final String viewingIssueCode = _setting.getString(KEY_VIEWINGMAGAZINECODE, "");
		final boolean isJustStart = (viewingIssueCode.equals("")) ? true : false;
	}

	/**
	 * Toggles a bookmark on the current page. The chapter name comes from the spine resource
	 * title, else from the TOC entry with the same href, else a placeholder such as "< no title >
	 * chapter 4". An existing bookmark is removed and the ribbon hidden; otherwise one is added
	 * and shown. Either change is also sent to ReadingSync, and the whole list is saved.
	 */
	private void addBookMark() {
		int currentPage = _webView.getCurrentPage();
		String chapterName = "";
		final Resource currentResource = listSpan.get(_currentEpubPage).getResource();
		chapterName = currentResource.getTitle();
		if (chapterName == null || chapterName.isEmpty()) {
			String currentResourceUrl = currentResource.getHref();
			// Only top-level TOC entries are searched, so a chapter listed only as a nested entry
			// gets the placeholder name.
			for (TOCReference ref : _listTableOfContent) {
				if (ref.getResource().getHref().equals(currentResourceUrl)) {
					chapterName = ref.getTitle();
					break;
				}
			}
			if (chapterName == null || chapterName.isEmpty()) {
				chapterName = "< no title > chapter " + _currentEpubPage;
			}
		}

		final BookMarkEpubInfo info = new BookMarkEpubInfo(_currentEpubPage, currentPage, _webView.getSettings()
				.getDefaultFontSize(), _webView.getPageCount(), chapterName);

		// removeBookmark's result decides the toggle: true means the page already had this
		// bookmark.
		if (_bookmarkStore.removeBookmark(info)) {
			moveUpBookmark();
			dismissBookingBookmark();
			ReadingSync.deleteBookmark(_magazineIssueInfo.getIssueCode(), info.getChapter(), info.getIndex());
		} else {
			moveDownBookmark();
			showBookingBookmark();
			_bookmarkStore.addBookmark(info);
			ReadingSync.addBookmark(_magazineIssueInfo.getIssueCode(), new melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookMarkRequestInfo(
					chapterName, currentPage, _currentEpubPage, _webView.getPageCount(), "epub"));
		}
		saveBookmark();
	}

	/**
	 * Inserts textHeader immediately before the last "<head>" in the document, so repeated calls
	 * stack their text in call order just before that tag. The HTML must contain "<head>";
	 * otherwise the index is -1 and the insert throws.
	 */
	private String applyDataToheader(String htmlString, String textHeader) {
		StringBuffer str = new StringBuffer(htmlString);
		str.insert(htmlString.lastIndexOf("<head>"), textHeader);
		return str.toString();
	}

	/**
	 * Adds the style attributes to the opening body tag, then wraps the whole body content in
	 * div.textcontent holding div.padlr, which the CSS builders turn into fixed-height columns
	 * with side padding. The tag is looked up after the style is inserted so the replacement
	 * matches the modified tag.
	 */
	private String applyDivContent(String htmlString, String style) {
		String newHtmlString = htmlString.replace("<body", "<body " + style);
		final String tagBody = findTagBody(newHtmlString);
		return new String(newHtmlString).replace(tagBody, tagBody + "<div class = \"textcontent\"> <div class=\"padlr\">")
				.replace("</body>", "</div> </div>" + "</body>");
	}

	/**
	 * Places the empty #divlast just before the last "</div>", which after applyDivContent closes
	 * div.textcontent; the injected script can grow it to a full column to pad an odd page count.
	 */
	private String applyDivLastParagraph(String htmlString) {
		StringBuffer str = new StringBuffer(htmlString);
		str.insert(htmlString.lastIndexOf("</div>"), "<div id=\"divlast\"></div>");
		return str.toString();
	}

	/**
	 * Maps the font size to a text zoom, saves it and reloads the current chapter. Sizes 14 to 24
	 * in steps of 2 give 90 to 140 percent, so 18 gives 110; any other value keeps the previous
	 * zoom but still records the size and reloads.
	 */
	public void changeFontSize(int value) {
		if (_currentFontSize == value)
			return;
		_currentFontSize = value;
		// Called before the reload so the web view can keep the position being read.
		_webView.captureCurrentPage();

		switch (value) {
		case 14:
			zoomLevel = 90;
			break;
		case 16:
			zoomLevel = 100;
			break;
		case 18:
			zoomLevel = 110;
			break;
		case 20:
			zoomLevel = 120;
			break;
		case 22:
			zoomLevel = 130;
			break;
		case 24:
			zoomLevel = 140;
			break;

		}

		_webView.getSettings().setTextZoom(zoomLevel);
		SharedPreferenceUtils.setEpubFontSize(EPUBActivity.this, zoomLevel);
		initEpubPage(_currentEpubPage, _currentEpubPage);
	}

	/**
	 * Returns the opening body tag with its attributes, from "<body" to the first ">" after it;
	 * "<body class=\"x\"><p>" yields "<body class=\"x\">". The HTML must contain "<body".
	 */
	private String findTagBody(String str) {
		final int bodyStartTag = str.indexOf("<body");
		final int bodyEndTag = str.indexOf(">", bodyStartTag);
		return str.substring(bodyStartTag, bodyEndTag + 1);
	}

	/**
	 * Linear search of the spine by resource href; returns the first matching index or -1.
	 */
	private int findTocById(String ref) {
		for (int i = 0; i < listSpan.size(); i++) {
			if (listSpan.get(i).getResource().getHref().equals(ref)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Shows a dialog that cannot be cancelled and whose only button closes the reader.
	 */
	private void callRequestError(String message, int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(message).setCancelable(false).setPositiveButton(getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_CLOSE), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();

			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Stores the playback answer: whether access is allowed, the seconds left, and an absolute
	 * expiry equal to now plus those seconds (600 seconds gives now + 600000 ms). When access is
	 * allowed the countdown restarts; when it is not, rotation is pinned and the closing error
	 * dialog is shown.
	 */
	private void callRequestSuccess(playback.PlaybackResult playBackInfo, int id, int messageId) {

		SharedPreferenceUtils.setCanAccessCorpContent(getApplicationContext(), playBackInfo.getData().isCanAccess());
		SharedPreferenceUtils.setSecondBeforeExpired(getApplicationContext(), playBackInfo.getData().getSecondBeforeExpired());
		Date currentDate = new Date(System.currentTimeMillis());
		Date newDate = DateUtils.addSeconds(currentDate, playBackInfo.getData().getSecondBeforeExpired());
		long accessTimeStamp = newDate.getTime();
		SharedPreferenceUtils.setAccessTimeStamp(getApplicationContext(), accessTimeStamp);
		if (playBackInfo.getData().isCanAccess()) {
			startCheckAccessTimer(SharedPreferenceUtils.getSecondBeforeExpired(getApplicationContext()));
		} else {
			lockScreenRotation();
			callRequestError(getResources().getString(id), messageId);
		}
	}

	/**
	 * Asks the playback service whether the user may read this issue. A cached body and the final
	 * response are handled alike, so callRequestSuccess may run twice; an error shows the closing
	 * dialog, and token expiry is ignored.
	 */
	private void callRequestUserMagazineAppContentpermission(String magazineCode) {
		AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
		ApiClient.Instance.getInstance().userService().getIssuePlayback(authorInfo, magazineCode, 0, new callback.ApiCallback<playback.PlaybackResult>() {

			@Override
			public void onCachingBody(playback.PlaybackResult playBackInfo) {
				callRequestSuccess(playBackInfo, melnevex.lib.AppResources.LibStringIds.STR_ERROR_MESSAGE, melnevex.lib.AppResources.LibStringIds.STR_CLOSE);
			}

			@Override
			public void onComplete(playback.PlaybackResult playBackInfo) {
				callRequestSuccess(playBackInfo, melnevex.lib.AppResources.LibStringIds.STR_ERROR_MESSAGE, melnevex.lib.AppResources.LibStringIds.STR_CLOSE);
			}

			@Override
			public void onError(@org.jetbrains.annotations.NotNull melnevex.lib.ookbeeme.service.ApiError e) {
				callRequestError(e.getMessage(), melnevex.lib.AppResources.LibStringIds.STR_CLOSE);
			}

			@Override
			public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {

			}

		});
	}

	/**
	 * Book counterpart of callRequestUserMagazineAppContentpermission, with the same handling of
	 * each callback.
	 */
	private void callRequestUserBookAppContentpermission(String magazineCode) {
		AuthorInfo authorInfo = UserSession2.getInstance().getSession().getSession().getToken();
		ApiClient.Instance.getInstance().userService().getBookPlayback(authorInfo, magazineCode, 0, new callback.ApiCallback<playback.PlaybackResult>() {

			@Override
			public void onCachingBody(playback.PlaybackResult playBackInfo) {
				callRequestSuccess(playBackInfo, melnevex.lib.AppResources.LibStringIds.STR_ERROR_MESSAGE, melnevex.lib.AppResources.LibStringIds.STR_CLOSE);
			}

			@Override
			public void onComplete(playback.PlaybackResult playBackInfo) {
				callRequestSuccess(playBackInfo, melnevex.lib.AppResources.LibStringIds.STR_ERROR_MESSAGE, melnevex.lib.AppResources.LibStringIds.STR_CLOSE);
			}

			@Override
			public void onError(@org.jetbrains.annotations.NotNull melnevex.lib.ookbeeme.service.ApiError e) {
				callRequestError(e.getMessage(), melnevex.lib.AppResources.LibStringIds.STR_CLOSE);
			}

			@Override
			public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {

			}
		});
	}

	/**
	 * Loads saved bookmarks into the store; a missing or unreadable file leaves the store
	 * unchanged.
	 */
	private void initBookmark() {
		final File bookmarkStorage = new File(_appDir, FILE_BOOKMARK);
		final byte[] bookData = CacheFileUtils.readFileBytes(bookmarkStorage, true);
		if (bookData == null)
			return;
		String bookDataString = new String(bookData);
		_bookmarkStore.initBookmark(bookDataString);
	}

	/**
	 * Wires the bottom bar: theme popup, brightness popup, single/double page switch, orientation
	 * lock, font popup, page seek bar and chapter buttons. Popups dim the overlay while open, and
	 * the shared actionListener's onRetry clears that dimming.
	 */
	private void initBottombarButton() {
		final QuickActionListener actionListener = new QuickActionListener() {
			@Override
			public void onRetry() {
				_mask.setBackgroundColor(Color.TRANSPARENT);
			}
		};

		mImgviewColorMode = (ImageView) findViewById(melnevex.lib.AppResources.IdRes.ID_COLOR_MODE);
		final int currentTheme = ReadingPreferences.getReadingTheme(this, ReadingTheme.THEME_NORMAL, ReadingPreferenceKey.KEY_THEME);

		if (currentTheme == ReadingTheme.THEME_SEPIA.getValue()) {
			mImgviewColorMode.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_COLOR_SEPIA);
		} else if (currentTheme == ReadingTheme.THEME_NIGHT.getValue()) {
			mImgviewColorMode.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_COLOR_NIGHT);
		} else {
			mImgviewColorMode.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_COLOR_NORMAL);
		}

		{
			final DialogMenuBuilder menuBuilder = new DialogMenuBuilder(this);
			// Each handler does nothing if its theme is already active. Otherwise it sets the bar
			// text colours, stores the theme, saves the position and asks the next layout to
			// restore it, switches EpubConfiguation's colours, drops the TOC dialog and reloads;
			// the configuration must change before initEpubPage because the CSS builders read it.
			final ThemeListener listener = new ThemeListener() {
				@Override
				public void onNightTheme() {
					final int currentTheme = ReadingPreferences.getReadingTheme(EPUBActivity.this, ReadingTheme.THEME_NORMAL, ReadingPreferenceKey.KEY_THEME);
					if (currentTheme != ReadingTheme.THEME_NIGHT.getValue()) {
						mTxtViewBottomPageNumber.setTextColor(Color.WHITE);
						mTxtViewHeaderTitle.setTextColor(Color.WHITE);
						mTxtViewHeaderChapter.setTextColor(Color.WHITE);
						ReadingPreferences.setReadingTheme(EPUBActivity.this, ReadingTheme.THEME_NIGHT, ReadingPreferenceKey.KEY_THEME);
						_webView.captureCurrentPage();
						saveLatestPosition();
						_waitCheckLastedPoint = true;
						EpubConfiguation.getInstant().setToNightMode();
						DialogUtils.dismissDialog(EPUBActivity.this, getDialog(DIALOG_LOADING_TABLEOFCONTENT));
						_tableOfContent = null;
						mImgviewColorMode.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_COLOR_NIGHT);
						initEpubPage(_currentEpubPage, _currentEpubPage);
					}
				}

				@Override
				public void onSepiaTheme() {
					final int currentTheme = ReadingPreferences.getReadingTheme(EPUBActivity.this, ReadingTheme.THEME_NORMAL, ReadingPreferenceKey.KEY_THEME);
					if (currentTheme != ReadingTheme.THEME_SEPIA.getValue()) {
						mTxtViewBottomPageNumber.setTextColor(Color.BLACK);
						mTxtViewHeaderTitle.setTextColor(Color.BLACK);
						mTxtViewHeaderChapter.setTextColor(Color.BLACK);
						ReadingPreferences.setReadingTheme(EPUBActivity.this, ReadingTheme.THEME_SEPIA, ReadingPreferenceKey.KEY_THEME);
						_webView.captureCurrentPage();
						saveLatestPosition();
						_waitCheckLastedPoint = true;
						EpubConfiguation.getInstant().setToSepiaMode();
						DialogUtils.dismissDialog(EPUBActivity.this, getDialog(DIALOG_LOADING_TABLEOFCONTENT));
						_tableOfContent = null;
						mImgviewColorMode.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_COLOR_SEPIA);
						initEpubPage(_currentEpubPage, _currentEpubPage);
					}
				}

				@Override
				public void onNormalTheme() {
					final int currentTheme = ReadingPreferences.getReadingTheme(EPUBActivity.this, ReadingTheme.THEME_NORMAL, ReadingPreferenceKey.KEY_THEME);
					if (currentTheme != ReadingTheme.THEME_NORMAL.getValue()) {
						mTxtViewBottomPageNumber.setTextColor(Color.BLACK);
						mTxtViewHeaderTitle.setTextColor(Color.BLACK);
						mTxtViewHeaderChapter.setTextColor(Color.BLACK);
						ReadingPreferences.setReadingTheme(EPUBActivity.this, ReadingTheme.THEME_NORMAL, ReadingPreferenceKey.KEY_THEME);
						_webView.captureCurrentPage();
						saveLatestPosition();
						_waitCheckLastedPoint = true;
						EpubConfiguation.getInstant().setToDefaultMode();
						DialogUtils.dismissDialog(EPUBActivity.this, getDialog(DIALOG_LOADING_TABLEOFCONTENT));
						_tableOfContent = null;
						mImgviewColorMode.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_COLOR_NORMAL);
						initEpubPage(_currentEpubPage, _currentEpubPage);
					}
				}

			};

			mImgviewColorMode.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuBuilder.setCallback(actionListener);
					_mask.setBackgroundColor(Color.parseColor("#33000000"));
					menuBuilder.showThemePopup(mImgviewColorMode, listener, ReadingPreferences.getReadingTheme(EPUBActivity.this, ReadingTheme.THEME_NORMAL, ReadingPreferenceKey.KEY_THEME));
				}
			});
		}

		imgviewBrightness = (ImageView) findViewById(melnevex.lib.AppResources.IdRes.ID_BRIGHTNESS);
		{
			final DialogMenuBuilder menuBuilder = new DialogMenuBuilder(this);
			final ImageView view = imgviewBrightness;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without write-settings permission the popup is not shown; passing true asks
					// for the permission at the same time.
					if (!isEnablePermissionWRITE_SETTINGS(true)) {
						return;
					}
					menuBuilder.setCallback(actionListener);
					_mask.setBackgroundColor(Color.parseColor("#33000000"));
					menuBuilder.showOptionsPopup(v);

				}
			});
		}

		final ImageView singlePageButton = (ImageView) findViewById(melnevex.lib.AppResources.IdRes.ID_SINGLE_PAGE);

		// The switch is made visible only on phones.
		if (!ScreenUtils.isTablet(this)) {
			singlePageButton.setVisibility(View.VISIBLE);
		}

		// The icon shows the layout a tap would switch to: single-page mode shows the double-page
		// icon.
		if (_webView.isSinglePage()) {
			singlePageButton.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_DOUBLE_PAGE);
		} else {
			singlePageButton.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_SINGLE_PAGE);
		}
		singlePageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleLockSinglePage();
				if (_webView.isSinglePage()) {
					singlePageButton.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_DOUBLE_PAGE);
				} else {
					singlePageButton.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_SINGLE_PAGE);
				}
			}
		});

		final ImageView lockScreenImageView = (ImageView) findViewById(melnevex.lib.AppResources.IdRes.ID_LOCK_SCREEN);
		// Unlocked follows the sensor in every orientation; locked pins whatever orientation is
		// current, both here and when toggled.
		if (!ReadingPreferences.getReadingFlag(this, ReadingPreferenceKey.KEY_LOCK_SCREEN)) {
			lockScreenImageView.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_UNLOCK);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
		} else {
			lockScreenImageView.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_LOCK);
			setRequestedOrientation(ScreenUtils.getCurrentOrientation(this));
		}
		lockScreenImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ReadingPreferences.getReadingFlag(EPUBActivity.this, ReadingPreferenceKey.KEY_LOCK_SCREEN)) {
					ReadingPreferences.setReadingFlag(EPUBActivity.this, true, ReadingPreferenceKey.KEY_LOCK_SCREEN);
					final int currentOrientation = ScreenUtils.getCurrentOrientation(EPUBActivity.this);
					setRequestedOrientation(currentOrientation);
					lockScreenImageView.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_LOCK);
				} else {
					ReadingPreferences.setReadingFlag(EPUBActivity.this, false, ReadingPreferenceKey.KEY_LOCK_SCREEN);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
					lockScreenImageView.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_UNLOCK);
				}
			}
		});

		final ImageView fontIcon = (ImageView) findViewById(melnevex.lib.AppResources.IdRes.ID_FONT);
		{
			final DialogMenuBuilder menuBuilder = new DialogMenuBuilder(this);
			// Defaults to sans-serif unless a family was restored from the saved state.
			if (mCurrentFontFamily == null) {
				mCurrentFontFamily = FONT_SANS_SERIF;
			}
			// Each handler ignores the family already in use. Otherwise it stores the fraction of
			// the chapter already read, switches the family, flags the change and reloads;
			// onDocumentLoaded then calls retrieveInstanceState, which turns the fraction back
			// into a page of the new layout.
			final FontListener listener = new FontListener() {
				@Override
				public void onSerif() {
					if (!mCurrentFontFamily.equalsIgnoreCase("serif")) {
						mProportionBeforeChangeFont = ScreenUtils.getProportion(_webView.getCurrentPage(), _webView.getPageCount());
						mCurrentFontFamily = "serif";
						mIsChangeFontFamily = true;
						initEpubPage(_currentEpubPage, _currentEpubPage);
					}
				}

				@Override
				public void onCorada() {
					if (!mCurrentFontFamily.equalsIgnoreCase(FONT_CORADA)) {
						mProportionBeforeChangeFont = ScreenUtils.getProportion(_webView.getCurrentPage(), _webView.getPageCount());
						mCurrentFontFamily = FONT_CORADA;
						mIsChangeFontFamily = true;
						initEpubPage(_currentEpubPage, _currentEpubPage);
					}
				}

				@Override
				public void onBromlila() {
					if (!mCurrentFontFamily.equalsIgnoreCase(FONT_BROMLILA)) {
						mProportionBeforeChangeFont = ScreenUtils.getProportion(_webView.getCurrentPage(), _webView.getPageCount());
						mCurrentFontFamily = FONT_BROMLILA;
						mIsChangeFontFamily = true;
						initEpubPage(_currentEpubPage, _currentEpubPage);
					}
				}

				@Override
				public void onAngsima() {
					if (!mCurrentFontFamily.equalsIgnoreCase(FONT_ANGSIMA)) {
						mProportionBeforeChangeFont = ScreenUtils.getProportion(_webView.getCurrentPage(), _webView.getPageCount());
						mCurrentFontFamily = FONT_ANGSIMA;
						mIsChangeFontFamily = true;
						initEpubPage(_currentEpubPage, _currentEpubPage);
					}
				}

				@Override
				public void onMonospace() {
					if (!mCurrentFontFamily.equalsIgnoreCase("monospace")) {
						mProportionBeforeChangeFont = ScreenUtils.getProportion(_webView.getCurrentPage(), _webView.getPageCount());
						mCurrentFontFamily = FONT_MONOSPACE;
						mIsChangeFontFamily = true;
						initEpubPage(_currentEpubPage, _currentEpubPage);
					}
				}

				@Override
				public void onSansSerif() {
					if (!mCurrentFontFamily.equalsIgnoreCase("sans-serif")) {
						mProportionBeforeChangeFont = ScreenUtils.getProportion(_webView.getCurrentPage(), _webView.getPageCount());
						mCurrentFontFamily = FONT_SANS_SERIF;
						mIsChangeFontFamily = true;
						initEpubPage(_currentEpubPage, _currentEpubPage);
					}
				}
			};
			fontIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					menuBuilder.setCallback(actionListener);
					_mask.setBackgroundColor(Color.parseColor("#33000000"));
					menuBuilder.showFontPopup(v, listener, _currentFontSize, mCurrentFontFamily);
				}
			});
		}

		mSeekbarPageChanger = (SeekBar) findViewById(melnevex.lib.AppResources.IdRes.ID_PAGE_SEEKBAR);
		mSeekbarPageChanger.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
		mSeekbarPageChanger.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			// Keeps the last progress value so onStopTrackingTouch can jump to it; both page
			// labels follow the thumb while it moves.
			int progressChanged = 0;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
				this.progressChanged = progress;
				mTxtviewMaskPagenumber.setText(getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_PAGE) + " " + progress + " " + getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_OF) + " " + _webView.getPageCount());
				mTxtViewBottomPageNumber.setText(getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_PAGE) + " " + progress + " " + getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_OF) + " " + _webView.getPageCount());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				seekBar.setProgress(progressChanged);
				// The jump happens only when the thumb is released, not on each progress change.
				_webView.goToPage(progressChanged, false);
				updatePageTextview();
				updateMaskTextview();
			}
		});

		final ImageView prevChapterButton = (ImageView) findViewById(melnevex.lib.AppResources.IdRes.ID_PREV_CHAPTER);
		final ImageView nextChapterButton = (ImageView) findViewById(melnevex.lib.AppResources.IdRes.ID_NEXT_CHAPTER);
		final View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both buttons share one listener that tells them apart by view id; after the
				// chapter change the ribbon is rechecked and the seek bar reset to 1.
				if (v.getId() == prevChapterButton.getId()) {
					previousChapter(true);
					checkBookmarkExist();
					mSeekbarPageChanger.setProgress(1);
				} else if (v.getId() == nextChapterButton.getId()) {
					nextChapter();
					checkBookmarkExist();
					mSeekbarPageChanger.setProgress(1);
				}
			}
		};
		prevChapterButton.setOnClickListener(clickListener);
		nextChapterButton.setOnClickListener(clickListener);

	}

	/**
	 * Binds the content views and configures the web view: page layout mode, layout callbacks,
	 * file access for local chapters, the client that handles chapter links and load completion,
	 * the touch handler, JavaScript and the saved text zoom. Must run after setContentView.
	 */
	private void initComponent() {
		_setting = getSharedPreferences(SETTING_NAME, MODE_PRIVATE);
		_textPageInfo = new TextView(EPUBActivity.this);
		_textPageInfo.setTextColor(Color.WHITE);
		_layoutContent = (LinearLayout) findViewById(melnevex.lib.AppResources.IdRes.ID_CONTENT_LAYOUT);
		_layoutContent.setOrientation(LinearLayout.VERTICAL);
		_layoutContent.setBackgroundColor(0xfff0e6d0);
		_webView = (ObEpubWebView) _layoutContent.findViewById(melnevex.lib.AppResources.IdRes.ID_WEBVIEW);
		// The page-layout choice is stored as a ReadingTheme value under KEY_LANDSCAPE, defaulting
		// to single page.
		final int currentTheme = ReadingPreferences.getReadingTheme(EPUBActivity.this, ReadingTheme.SINGLE_PAGE, ReadingPreferenceKey.KEY_LANDSCAPE);
		if (ReadingTheme.SINGLE_PAGE.getValue() == currentTheme) {
			_webView.setLockSinglePage(true);
		} else {
			_webView.setLockSinglePage(false);
		}

		_webView.setUIReadyListener(_uiReadyListener);
		_webView.setLongClickable(true);
		// Local chapter files and content URIs may load, but script in a file page may not read
		// other file URLs or reach other origins.
		_webView.getSettings().setAllowFileAccess(true);
		_webView.getSettings().setAllowContentAccess(true);
		_webView.getSettings().setAllowFileAccessFromFileURLs(false);
		_webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

		WebChromeClient webChromeClient = new WebChromeClient();
		_webView.setWebChromeClient(webChromeClient);

		_webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, final String url) {
				Log.d("20210415", "EPUBActivity initComponent onPageFinished url: " + url);
				logging.Logger.debug("reader.test", "onPageFinished " + url);
				if (url.contains("html")) {
					final File target = new File(url);
					String targetId = target.getName();
					int forwardToPage = 0;
					boolean isPageChange = false;
					// If no spine id matches, forwardToPage ends equal to listSpan.size(), and
					// initEpubPage's range check then finishes the activity.
					for (SpineReference spine : listSpan) {
						if (spine.getResource().getId().equals(targetId)) {
							break;
						}
						forwardToPage++;
					}
					if (_currentEpubPage != forwardToPage) {
						final int oldPage = _currentEpubPage;
						_currentEpubPage = forwardToPage;
						final int newPage = forwardToPage;
						isPageChange = true;
						updateChapterNameByCurrentPosition();
						initEpubPage(oldPage, newPage);
					}
					_webView.goToPage(0, isPageChange);
				} else {
					super.onPageFinished(view, url);

					count++;
					_webView.clearNavigating();
					// Posted so the scroll runs after this callback returns, once the new content
					// has been laid out.
					_webView.post(new Runnable() {
						@Override
						public void run() {
							_webView.applyPendingScroll();
						}
					});
					DialogUtils.dismissDialog(EPUBActivity.this, getDialog(DIALOG_LOADING_CONTENT));
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
				Log.d("20210415", "EPUBActivity initComponent onReceivedError errorCode: " + errorCode);
				Log.d("20210415", "EPUBActivity initComponent onReceivedError description: " + description);
				Log.d("20210415", "EPUBActivity initComponent onReceivedError failingUrl: " + failingUrl);
			}

			@Override
			@SuppressLint("NewApi")
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("20210415", "EPUBActivity initComponent shouldOverrideUrlLoading url: " + url);
				// ScreenUtils.LinkHandler gets the first look at every link; when it handles one,
				// the web view does not load it.
				if(ScreenUtils.LinkHandler.handle(EPUBActivity.this,url)){
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

		});
		// Installs the gesture handler; it reads _ges only when a touch arrives, so the detector
		// created later in onCreate is in place by then.
		enableWebViewOnTouch(true);

		_webView.setHorizontalScrollBarEnabled(true);
		_webView.setVerticalScrollBarEnabled(false);
		_webView.pageDown(false);
		_webView.pageUp(false);

		WebSettings webSettings = _webView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		// JavaScript must be on for the injected paging script and jQuery to run.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setDomStorageEnabled(true);
		// The base font size stays the web view default; the stored zoom percentage does the
		// scaling.
		_currentFontSize = _webView.getSettings().getDefaultFontSize();
		_webView.getSettings().setTextZoom(SharedPreferenceUtils.getEpubFontSize(this));
		_mask = (RelativeLayout) findViewById(melnevex.lib.AppResources.IdRes.ID_MASK);
		mRelativePagenumberBottombar = (RelativeLayout) findViewById(melnevex.lib.AppResources.IdRes.ID_PAGE_BOTTOMBAR);
		mRelativeHeaderbar = (RelativeLayout) findViewById(melnevex.lib.AppResources.IdRes.ID_HEADERBAR);
		mLinearBottombar = (LinearLayout) findViewById(melnevex.lib.AppResources.IdRes.ID_BOTTOMBAR);
		// maskVisible starts true, so this always hides the overlay when the reader opens.
		if (maskVisible) {
			disableMask();
		}
	}

	/**
	 * _appDir is the directory for this issue and user that holds the saved-position and bookmark
	 * files; chapter HTML is read from the "source" folder inside the folder passed by the caller.
	 */
	private void initDirPath(String desDir) {
		_appDir = FileUtils2.getOrCreateBookDir(app.model2.BookFormat.Epub, _magazineIssueInfo.getIssueCode(),
				UserSession2.getInstance().getMeKey());
		_desDir = new File(desDir);
		_contentDir = new File(_desDir, "source");
		if (_isextractInformation == false) {
			_isextractInformation = true;
		}
	}

	/**
	 * Gives the bookmark store the chapter index, page count, resource title and default font size
	 * of what is shown.
	 */
	private void initDisplayBookmark() {
		_bookmarkStore.initDisplayBookmark(_currentEpubPage, _webView.getPageCount(),
				listSpan.get(_currentEpubPage).getResource().getTitle(), _webView.getSettings().getDefaultFontSize());
	}

	/**
	 * First chapter load, run from the header's first layout because it needs measured bar
	 * heights. It takes the TOC and spine from the book, reads the current chapter's cached file,
	 * adds the CSS, content wrappers, script and #divlast, turns SVG images into img tags and
	 * loads the result. A missing chapter file deletes cached book data and closes the reader.
	 */
	private void loadDataFirstTime(){
		_listTableOfContent = _book.getTableOfContents().getTocReferences();
		listSpan = _book.getSpine().getSpineReferences();
		String path = "";
		if (listSpan != null && listSpan.size() > _currentEpubPage) {
			 path = listSpan.get(_currentEpubPage).getResource().getHref();
		}
		String currentTocShortName = ScreenUtils.toStorageFileName(path, "ob");
		mIntMaskHeaderHeightDp = ScreenUtils.pxToDp(mRelativeHeaderbar.getHeight(), this);
		mIntMaskBottomPagnumberHeightDp = ScreenUtils.pxToDp(mRelativePagenumberBottombar.getHeight(), this);
		setHeightHeaderBottomView();

		File target = new File(_contentDir, currentTocShortName);
		byte[] htmlData = CacheFileUtils.readFileBytes(target, false);
		if(htmlData==null){
			finishWithNoData();
			finish();
			return;
		}
		String htmlString = new String(htmlData);
		_maxEpubPages = listSpan.size();
		String header = "";
		// Chapter 0 gets the cover CSS, which centres the content vertically; all others use the
		// body CSS.
		if (_currentEpubPage == 0) {
			header =  getCssCoverPage(_webView.computePageWidth(),isNightMode);
		} else {
			header =  getCssBody(_webView.computePageWidth(),isNightMode);
		}
		// The CSS is inserted first and the script later, both just before "<head>", so the script
		// ends up after the style block.
		htmlString = applyDataToheader(htmlString, header);
		String script = getJavaScriptCheckContent();

		String divContent = "style=\"height : 100%; \n" + "padding : 0px 0px; \n" + "margin : 0px; \"";
		htmlString = applyDivContent(htmlString, divContent);
		htmlString = applyDataToheader(htmlString, script);
		htmlString = applyDivLastParagraph(htmlString);
		String fixSVG = "";
		// SVG image elements become img elements and xlink:href becomes src before
		// replaceSVGToImage swaps the first svg block for a plain img.
		fixSVG = replaceSVGToImage(htmlString.replace("<image", "<img ").replace("</image>", "</img>").replace("xlink:href=", "src="));
		Log.d("20210514", "EPUBActivity initEpubPage target.getParent(): " + target.getParent());
		Log.d("20210514", "EPUBActivity initEpubPage html: " + fixSVG);
		// The base URL is the chapter file's folder, so relative image, style and script paths in
		// the chapter resolve against it.
		_webView.loadDataWithBaseURL("file://" + target.getParent() + "/", fixSVG, "text/html", "utf-8", null);

		initDisplayBookmark();
	}

	/**
	 * Rebuilds and loads the chapter at _currentEpubPage, so callers update that index first. It
	 * shows the loading dialog (dismissed in onPageFinished), re-measures the bars so the CSS
	 * fits, and resets lastPageIndex so the new chapter's first page is reported. An index outside
	 * the spine finishes the activity.
	 */
	private void initEpubPage(final int oldPageNumber, final int nextPageNumber) {
		lastPageIndex = -1;
		updateChapterNameByCurrentPosition();
		DialogUtils.showDialog(EPUBActivity.this, getDialog(DIALOG_LOADING_CONTENT));
		mIntMaskHeaderHeightDp = ScreenUtils.pxToDp(mRelativeHeaderbar.getHeight(), this);
		mIntMaskBottomPagnumberHeightDp = ScreenUtils.pxToDp(mRelativePagenumberBottombar.getHeight(), this);
		setHeightHeaderBottomView();
		try {
			String currentTocShortName = ScreenUtils.toStorageFileName(listSpan.get(_currentEpubPage).getResource().getHref(), "ob");
			File target = new File(_contentDir, currentTocShortName);
			byte[] htmlData = CacheFileUtils.readFileBytes(target, false);
			_maxEpubPages = listSpan.size();

			String htmlString = new String(htmlData);
			String header = "";
			if (_currentEpubPage == 0) {
				header =  getCssCoverPage(_webView.computePageWidth(),isNightMode);
			} else {
				header =  getCssBody(_webView.computePageWidth(),isNightMode);
			}
			htmlString = applyDataToheader(htmlString, header);
			String javaScriptCheckContent = getJavaScriptCheckContent();
			// Body height here is 80%, where loadDataFirstTime uses 100%.
			String divContent = "style=\"height : 80%; \n" + "padding : 0px 0px; \n" + "margin : 0px; \"";
			htmlString = applyDivContent(htmlString, divContent);
			htmlString = applyDataToheader(htmlString, javaScriptCheckContent);
			htmlString = applyDivLastParagraph(htmlString);
			String fixSVG = "";
			fixSVG = replaceSVGToImage(htmlString.replace("<image", "<img").replace("</image>", "</img>").replace("xlink:href=", "src="));
			mTempHTML = fixSVG;
			mTempTarget = target;
			Log.d("20210514", "EPUBActivity initEpubPage mTempTarget.getParent(): " + mTempTarget.getParent());
			Log.d("20210514", "EPUBActivity initEpubPage mTempHTML: " + mTempHTML);
			_webView.loadDataWithBaseURL("file://" + mTempTarget.getParent() + "/", mTempHTML, "text/html", "utf-8", null);
			initDisplayBookmark();
		} catch (IndexOutOfBoundsException e) {
			finish();

		}
	}

	/**
	 * Builds the style block for normal chapters. Column width is the web view's page width, so
	 * each column is one page. Column height is screen height minus header, a gap from
	 * ScreenUtils.proportionToIndex(0.3F, header) and the page-number bar: a 640 dp screen, 48 dp
	 * header, 32 dp bar and gap g give 560 - g. Header plus gap become top padding, the bar bottom
	 * padding.
	 */
	private String getCssBody(int columnWidth, boolean isNightMode) {
		EpubConfiguation config = EpubConfiguation.getInstant();
		String css = "<style type=\"text/css\">" + srcCustomFont();
		css += "html,div,p,span{ \n";
		css += config.getCssBackgroundColor() + "\n";
		css += config.getCssColor() + "\n";
		// !important makes the chosen family win over normal declarations in the book's own
		// styles.
		css += "font-family : " + mCurrentFontFamily + " !important;\n} \n";
		css += "#divlast { height: 0px;}";
		css += "div.textcontent { \n";
		css += "border : 0px; \n";
		css += "height : " + (ScreenUtils.getScreenHeightDp(this) - (mIntMaskHeaderHeightDp + ScreenUtils.proportionToIndex(0.3F, mIntMaskHeaderHeightDp) + mIntMaskBottomPagnumberHeightDp)) + "px; \n";
		css += "margin : 0px; \n";
		css += "text-align : justify; \n";
		css += "-webkit-column-gap: 0; \n";
		css += "-webkit-text-size-adjust: 100%; \n";
		css += "-webkit-column-width: " + columnWidth + "px; \n";
		css += "padding: " + (mIntMaskHeaderHeightDp + ScreenUtils.proportionToIndex(0.3F, mIntMaskHeaderHeightDp)) + "px 0px " + mIntMaskBottomPagnumberHeightDp + "px 0px}";
		css += "img {\n";
		css += "max-width: 100%; \n";
		css += "max-height: 80%; \n";
		css += "break-inside: avoid; \n";
		css += "display: block; \n";
		css += "margin-left: auto; \n";
		css += "margin-right: auto; }\n";
		css += "div.padlr { \n";
		css += "padding : 0px 30px; }";
		css += "#divlast { \n";
		css += "height : 0px; \n";
		css += "}";
		return css + "</style>";
	}

	/**
	 * Same layout as getCssBody, plus table display on html and table-cell on body so the cover is
	 * centred vertically; images use automatic height and avoid column breaks.
	 */
	private String getCssCoverPage(int columnWidth, boolean isNightMode) {
		EpubConfiguation config = EpubConfiguation.getInstant();
		String css = "<style type=\"text/css\">" + srcCustomFont();
		css += "html,div,p,span{ \n";
		css += config.getCssBackgroundColor() + "\n";
		css += config.getCssColor() + "\n";
		css += "font-family : " + mCurrentFontFamily + " !important;\n} \n";
		css += "#divlast { height: 0px;}";
		css += "div.textcontent { \n";
		css += "border : 0px; \n";
		css += "height : " + (ScreenUtils.getScreenHeightDp(this) - (mIntMaskHeaderHeightDp + ScreenUtils.proportionToIndex(0.3F, mIntMaskHeaderHeightDp) + mIntMaskBottomPagnumberHeightDp)) + "px; \n";
		css += "margin : 0px; \n";
		css += "text-align : justify; \n";
		css += "-webkit-column-gap: 0; \n";
		css += "-webkit-text-size-adjust: 100%; \n";
		css += "-webkit-column-width: " + columnWidth + "px; \n";
		getResources().getDisplayMetrics();
		css += "padding: " + (mIntMaskHeaderHeightDp + ScreenUtils.proportionToIndex(0.3F, mIntMaskHeaderHeightDp)) + "px 0px " + mIntMaskBottomPagnumberHeightDp + "px 0px}\n";
		css += "html {\n";
		css += "display: table; \n";
		css += "}\n";
		css += "body {\n";
		css += "display: table-cell;\n";
		css += "vertical-align: middle;";
		css += "}";
		css += "img {\n";
		css += "max-width: 100%; \n";
		css += "max-height: 80%; \n";
		css += "display: block; \n";
		css += "break-inside: avoid; \n";
		css += "display: block; \n";
		css += "-webkit-column-break-inside: avoid; \n";
		css += "height: auto; \n";
		css += " }\n";
		css += "div.padlr { \n";
		css += "padding : 0px 30px; }";
		css += "#divlast { \n";
		css += "height : 0px; \n";
		css += "}";
		return css + "</style>";
	}

	private String srcCustomFont() {
		final String fontFamily = mCurrentFontFamily;
		if (!fontFamily.equalsIgnoreCase(FONT_ANGSIMA) && !fontFamily.equalsIgnoreCase(FONT_BROMLILA)
				&& !fontFamily.equalsIgnoreCase(FONT_CORADA)) {
			return "";
		}
		String fontFace = "@font-face {\nfont-family: '" + mCurrentFontFamily + "'; \n";
		return fontFace + "src: url('file:///android_asset/fonts/" + mCurrentFontFamily + ".ttf');\n}";
	}

	/**
	 * Builds the script run on window load: it reports the content width, counts pages as the
	 * whole-number quotient of the body's scroll width and the window width (3600 over 360 gives
	 * 10), wires image and audio clicks to the page's bridge object, and reports the header
	 * height, the page count and readiness.
	 */
	private String getJavaScriptCheckContent() {
		_book.getTitle();
		String script = "<script  type=\"text/javascript\"  src=\"file:///android_asset/jq/jquery-1.7.2.min.js\"></script>"
				+ "<script  type=\"text/javascript\"  src=\"../jq/jquery.mobile-1.1.0/jquery.mobile-1.1.0.min.js\"></script>"
				+ " <script type=\"text/javascript\">";
		script += "function loaded(){  ";
		script += " window.ookbeeinterface.getContentWidth(document.body.scrollWidth,$('body').width()); ";
		script += " var widowfreepadding = $(window).height(); ";
		script += " var contentWidth = document.body.scrollWidth ;";
		script += " var screenWidth = $(window).width(); ";
		script += " var pageCount = parseInt(contentWidth/screenWidth);";
		script += "var maxPageModTwo = pageCount % 2 ;";
		// Decided in Java when the HTML is built, so a phone that switches layout needs a chapter
		// reload, as toggleLockSinglePage does.
		if (!ScreenUtils.isTablet(this) && isDoubleColumn()) {
			// pad an odd page count so the last spread fills both columns
			script += "\n if(maxPageModTwo != 0) \n";
			// With 7 pages this makes #divlast a full column tall and reports 8, so the last
			// two-page spread is filled.
			script += "{ $(\"#divlast\").height($(\".textcontent\").height()); pageCount++;  } \n";
		}
		script += "  $('img').click(function() {         window.ookbeeinterface.onClicImage($(this).attr('src'))     });    ";
		script += "  $('audio').click(function() {         window.ookbeeinterface.onClicImage($(this).attr('src'))     });    ";
		script += " window.ookbeeinterface.getHeaderBarHeight(" + mIntMaskHeaderHeightDp + ");";
		script += " window.ookbeeinterface.pageCount(pageCount);";
		script += " window.ookbeeinterface.readyDocument(); ";
		script += " document.body.innerHTML = header+document.body.innerHTML + pagenumber ; ";
		script += "} window.onload = loaded;";
		script += " $(document).ready(function(){ ";
		script += "});";
		return script + "</script>";
	}

	/**
	 * Replaces only the first svg element with an img using the first src=" value after the svg
	 * start. The element ends at the first "svg>" after it or, failing that, the first "/>"; with
	 * neither, the HTML is returned unchanged. Example: "<svg ...><img  src=\"a.jpg\"/></svg>"
	 * becomes "<img src=\"a.jpg\" />".
	 */
	private String replaceSVGToImage(String html) {
		int svgStart = html.indexOf("<svg");
		if (svgStart < 0) {
			return html;
		}
		String endTag = "svg>";
		int svgEnd = html.indexOf("svg>", svgStart) + 4;
		if (svgEnd - 4 < 0) {
			endTag = "/>";
			svgEnd = html.indexOf("/>", svgStart) + 2;
		}
		if (svgEnd - endTag.length() < 0) {
			return html;
		}
		String htmlFront = html.substring(0, svgStart);
		String htmlEnd = html.substring(svgEnd);
		int srcStart = html.indexOf("src=\"", svgStart) + 5;
		String imgSrc = html.substring(srcStart, html.indexOf("\"", srcStart));
		Log.d("20210514", "EPUBActivity replaceSVGToImage imgSrc: " + imgSrc);
		String imageTag = "<img src=\"" + imgSrc + "\" />";
		Log.d("20210514", "EPUBActivity replaceSVGToImage imageTag: " + imageTag);
		Log.d("20210514", "EPUBActivity replaceSVGToImage htmlFont + imageTag + htmlEnd: " + htmlFront + imageTag + htmlEnd);
		return htmlFront + imageTag + htmlEnd;
	}

	private String replaceSVGToImage(String basePath, String html) {
		int svgStart = html.indexOf("<svg");
		if (svgStart < 0) {
			return html;
		}
		String endTag = "svg>";
		int svgEnd = html.indexOf("svg>", svgStart) + 4;
		if (svgEnd - 4 < 0) {
			endTag = "/>";
			svgEnd = html.indexOf("/>", svgStart) + 2;
		}
		if (svgEnd - endTag.length() < 0) {
			return html;
		}
		String htmlFront = html.substring(0, svgStart);
		String htmlEnd = html.substring(svgEnd);
		int srcStart = html.indexOf("src=\"", svgStart) + 5;
		String imgSrc = html.substring(srcStart, html.indexOf("\"", srcStart));
		Log.d("20210514", "EPUBActivity replaceSVGToImage imgSrc: " + imgSrc);
		Log.d("20210514", "EPUBActivity replaceSVGToImage imgSrc2: " + basePath + "/" + imgSrc);
		String imageTag = "<img src=\"file://" + basePath + "/" + imgSrc + "\" />";
		Log.d("20210514", "EPUBActivity replaceSVGToImage imageTag: " + imageTag);
		Log.d("20210514", "EPUBActivity replaceSVGToImage htmlFont + imageTag + htmlEnd: " + htmlFront + imageTag + htmlEnd);
		return htmlFront + imageTag + htmlEnd;
	}

	/**
	 * Finds the chapter title by matching the spine entry's href against top-level TOC entries
	 * only; returns "" when nothing matches or the spine entry has no resource.
	 */
	private String getFindTitleChapter(SpineReference spine) {
		if (spine != null && spine.getResource() != null) {
			String href = spine.getResource().getHref();
			for (TOCReference ref : _listTableOfContent) {
				if (ref != null && ref.getResource() != null && ref.getResource().getHref().equals(href)) {
					return ref.getTitle();
				}
			}
			return "";
		}
		return "";
	}

	/**
	 * Logs the TOC tree with one tab of indentation per nesting level, recursing into children.
	 */
	private void logTableOfContents(List<TOCReference> tocReferences, int depth) {
		if (tocReferences == null) {
			return;
		}
		for (TOCReference ref : tocReferences) {
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < depth; i++) {
				builder.append("\t");
			}
			logging.Logger.error("reader.testepub", builder.append(ref.getTitle()).toString());
			logTableOfContents(ref.getChildren(), depth + 1);
		}
	}

	/**
	 * A chapter index past the end keeps the previous name; both the header and the overlay show
	 * it.
	 */
	private void updateChapterNameByCurrentPosition() {
		if (_currentEpubPage < listSpan.size()) {
			mCurrentChapterName = getFindTitleChapter(listSpan.get(_currentEpubPage));
		}
		mTxtViewHeaderChapter.setText(mCurrentChapterName);
		mTxtviewMaskChapter.setText(mCurrentChapterName);
	}

	private void updateMaskTextview() {
		mTxtviewMaskPagenumber.setText(getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_PAGE) + " " + _webView.getCurrentPage() + " " + getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_OF) + " " + _webView.getPageCount());
	}

	public void addTextView(String message) {
		final TextView textView = new TextView(this);
		textView.setText(message);
	}

	/**
	 * Binds the TOC and bookmark icons; one listener tells them apart by view id.
	 */
	private void initHeaderbarButton() {
		final ImageView tocIcon = (ImageView) findViewById(melnevex.lib.AppResources.IdRes.ID_TOC);
		final ImageView bookmarkIcon = (ImageView) findViewById(melnevex.lib.AppResources.IdRes.ID_BOOKMARK);
		mImgviewBooking = (ImageView) findViewById(melnevex.lib.AppResources.IdRes.ID_BOOKING);
		final View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == bookmarkIcon.getId()) {
					addBookMark();
				} else if (v.getId() == tocIcon.getId()) {
					DialogUtils.showDialog(EPUBActivity.this, getDialog(DIALOG_LOADING_TABLEOFCONTENT));
				}
			}
		};

		tocIcon.setOnClickListener(listener);
		bookmarkIcon.setOnClickListener(listener);

		bookmarkIcon.setOnTouchListener(_onTouchIconTopListener);

	}

	/**
	 * Hides the overlay: the bookmark ribbon is withdrawn first, then the overlay fades out and
	 * its bars stop being clickable, so taps reach the page again.
	 */
	private void disableMask() {
		if (_isDisplayingBookmark) {
			moveUpBookmark();
			dismissBookingBookmark();
		}
		_mask.startAnimation(AnimationUtils.loadAnimation(EPUBActivity.this, melnevex.lib.AppResources.AnimationRes.ANIM_FADE_OUT));
		_mask.setVisibility(View.INVISIBLE);
		mLinearBottombar.setClickable(false);
		mRelativeHeaderbar.setClickable(false);
		mRelativePagenumberBottombar.setClickable(false);
		maskVisible = false;
	}

	/**
	 * Refreshes the page label and seek position before the overlay fades in, so it never shows
	 * stale numbers.
	 */
	private void enableMask() {
		mTxtviewMaskPagenumber.setText(getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_PAGE) + " " + _webView.getCurrentPage() + " " + getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_OF) + " " + _webView.getPageCount());
		mSeekbarPageChanger.setProgress(_webView.getCurrentPage());
		_mask.setVisibility(View.VISIBLE);
		mLinearBottombar.setClickable(true);
		mRelativeHeaderbar.setClickable(true);
		mRelativePagenumberBottombar.setClickable(true);
		_mask.startAnimation(AnimationUtils.loadAnimation(EPUBActivity.this, melnevex.lib.AppResources.AnimationRes.ANIM_FADE_IN));
		maskVisible = true;
	}

	/**
	 * Returns the loading dialog, created once and reused, or a table-of-contents dialog built
	 * anew on every call and styled from the saved theme, which also switches EpubConfiguation to
	 * that theme. It returns null when the web view, spine, current chapter href or book is
	 * missing.
	 */
	private Dialog getDialog(int id) {
		if (id == DIALOG_LOADING_CONTENT) {
			if (_loadingContent == null) {
				_loadingContent = new ProgressDialog(EPUBActivity.this);
				_loadingContent.setMessage("Loading Please wait...");
			}
			return _loadingContent;
		} else if (id == DIALOG_LOADING_TABLEOFCONTENT) {
			int authorStyle = 0;
			final int currentTheme = ReadingPreferences.getReadingTheme(EPUBActivity.this, ReadingTheme.THEME_NORMAL, ReadingPreferenceKey.KEY_THEME);

			if (currentTheme == ReadingTheme.THEME_NORMAL.getValue()) {
				authorStyle = melnevex.lib.AppResources.AnimationStyles.STYLE_THEME_NORMAL;
				EpubConfiguation.getInstant().setToDefaultMode();
			} else if (currentTheme == ReadingTheme.THEME_NIGHT.getValue()) {
				authorStyle = melnevex.lib.AppResources.AnimationStyles.STYLE_THEME_NIGHT;
				EpubConfiguation.getInstant().setToNightMode();
			} else if (currentTheme == ReadingTheme.THEME_SEPIA.getValue()) {
				authorStyle = melnevex.lib.AppResources.AnimationStyles.STYLE_THEME_SEPIA;
				EpubConfiguation.getInstant().setToSepiaMode();
			}

			if (_webView == null || listSpan == null || listSpan.get(_currentEpubPage) == null || listSpan.get(_currentEpubPage).getResource() == null || listSpan.get(_currentEpubPage).getResource().getHref() == null || _book == null) {
				return null;
			}
			_tableOfContent = new TocDialog(EPUBActivity.this, _webView.getPageCount(), _webView.getSettings().getDefaultFontSize(), listSpan.get(_currentEpubPage).getResource().getTitle(), _book, _bookmarkStore.getListALL(), authorStyle, new TocDialog.TocActionListener() {

				// The TOC index is mapped to a spine index through its href; a TOC entry pointing
				// at the fifth spine file selects spine index 4. The chapter is reloaded only when
				// it differs, and the page is then shown.
				@Override
				public void onChapterSelected(int chapterIndex, int page) {
					boolean isPageChange = false;
					String href = _listTableOfContent.get(chapterIndex).getResource().getHref();
					int forwardToPage = 0;
					for (SpineReference spine : listSpan) {
						if (spine.getResource().getHref().equals(href)) {
							break;
						}
						forwardToPage++;
					}
					if (_currentEpubPage != forwardToPage) {
						final int oldPage = _currentEpubPage;
						_currentEpubPage = forwardToPage;
						final int newPage = forwardToPage;
						isPageChange = true;
						updateChapterNameByCurrentPosition();
						initEpubPage(oldPage, newPage);
					}
					_webView.goToPage(page, isPageChange);
				}

				@Override
				public void onBookmarkSelected(BookMarkEpubInfo info) {
					// Bookmarks store the spine index directly, so no lookup is needed before
					// restoring the page.
					boolean isPageChange = false;
					final int forwardToChapter = info.getChapter();
					if (_currentEpubPage != forwardToChapter) {
						final int oldPage = _currentEpubPage;
						_currentEpubPage = forwardToChapter;
						final int newPage = forwardToChapter;
						isPageChange = true;
						initEpubPage(oldPage, newPage);
					}
					_webView.restoreBookmark(info, isPageChange);
				}

				@Override
				public void onBookmarkDeleted(BookMarkEpubInfo info) {
					// Deletion removes the entry, rewrites the bookmark file and tells
					// ReadingSync, mirroring the removal path in addBookMark.
					_bookmarkStore.removeBookmark(info);
					saveBookmark();
					ReadingSync.deleteBookmark(_magazineIssueInfo.getIssueCode(), info.getChapter(), info.getIndex());
				}

				@Override
				public void onTabChanged(int id) {
					if (id == melnevex.lib.AppResources.IdRes.bookmark_tab) {
						isCurrentBookmarkTab = true;
					} else {
						isCurrentBookmarkTab = false;
					}
				}
			}, !isCurrentBookmarkTab);
			// Clearing these flags keeps a later state save from reopening the dialog after a
			// rotation.
			_tableOfContent.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					DialogUtils.dismissDialog(EPUBActivity.this, _tableOfContent);
					_tableOfContent = null;
					isShowTocDialog = false;
					isCurrentBookmarkTab = false;
				}

			});
			return _tableOfContent;

		}
		return null;
	}

	/**
	 * Legacy showDialog(int) path with the same two dialogs. Here the selected chapterIndex is
	 * used directly as the spine index, and the title argument comes from the TOC list at
	 * _currentEpubPage.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if (id == DIALOG_LOADING_CONTENT) {
			if (_loadingContent == null) {
				_loadingContent = new ProgressDialog(EPUBActivity.this);
				_loadingContent.setMessage("Loading Please wait...");
			}
			return _loadingContent;
		} else if (id == DIALOG_LOADING_TABLEOFCONTENT) {
			int authorStyle = 0;
			final int currentTheme = ReadingPreferences.getReadingTheme(EPUBActivity.this, ReadingTheme.THEME_NORMAL, ReadingPreferenceKey.KEY_THEME);
			if (currentTheme == ReadingTheme.THEME_NORMAL.getValue()) {
				authorStyle = melnevex.lib.AppResources.AnimationStyles.STYLE_THEME_NORMAL;
				EpubConfiguation.getInstant().setToDefaultMode();
			} else if (currentTheme == ReadingTheme.THEME_NIGHT.getValue()) {
				authorStyle = melnevex.lib.AppResources.AnimationStyles.STYLE_THEME_NIGHT;
				EpubConfiguation.getInstant().setToNightMode();
			} else if (currentTheme == ReadingTheme.THEME_SEPIA.getValue()) {
				authorStyle = melnevex.lib.AppResources.AnimationStyles.STYLE_THEME_SEPIA;
				EpubConfiguation.getInstant().setToSepiaMode();
			}
			_tableOfContent = new TocDialog(this, _webView.getPageCount(), _webView.getSettings().getDefaultFontSize(), _listTableOfContent.get(_currentEpubPage).getResource().getTitle(), _book, _bookmarkStore.getListALL(), authorStyle, new TocDialog.TocActionListener() {

				@Override
				public void onChapterSelected(int chapterIndex, int page) {
					boolean isPageChange = false;
					if (_currentEpubPage != chapterIndex) {
						final int oldPage = _currentEpubPage;
						_currentEpubPage = chapterIndex;
						final int newPage = chapterIndex;
						mCurrentChapterName = _listTableOfContent.get(chapterIndex).getTitle();
						initEpubPage(oldPage, newPage);
						isPageChange = true;
					}
					_webView.goToPage(page, isPageChange);
				}

				@Override
				public void onBookmarkSelected(BookMarkEpubInfo info) {
					boolean isPageChange = false;
					final int forwardToChapter = info.getChapter();
					if (_currentEpubPage != forwardToChapter) {
						final int oldPage = _currentEpubPage;
						_currentEpubPage = forwardToChapter;
						final int newPage = forwardToChapter;
						isPageChange = true;
						initEpubPage(oldPage, newPage);
					}
					_webView.restoreBookmark(info, isPageChange);
				}

				@Override
				public void onBookmarkDeleted(BookMarkEpubInfo info) {
					_bookmarkStore.removeBookmark(info);
					saveBookmark();
					ReadingSync.deleteBookmark(_magazineIssueInfo.getIssueCode(), info.getChapter(), info.getIndex());
				}

				@Override
				public void onTabChanged(int id) {
					if (id == melnevex.lib.AppResources.IdRes.bookmark_tab) {
						isCurrentBookmarkTab = true;
					} else {
						isCurrentBookmarkTab = false;
					}
				}

			}, !isCurrentBookmarkTab);
			_tableOfContent.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					DialogUtils.dismissDialog(EPUBActivity.this, _tableOfContent);
					_tableOfContent = null;
				}
			});
			return _tableOfContent;
		}
		return super.onCreateDialog(id);
	}


	/**
	 * True outside the central band; with a 1080 px wide view, x below 270 or above 810.
	 */
	private boolean isTapPageingZone(float x) {
		if (x < _tapLeftZone || x > _tapRightZone) {
			return true;
		}
		return false;
	}

	/**
	 * Clears the dimming set while a popup is open.
	 */
	public void onEpubPopupDismiss() {
		_mask.setBackgroundColor(Color.TRANSPARENT);
	}

	@SuppressLint("ClickableViewAccessibility")
	public void enableWebViewOnTouch(boolean value) {
		if (value) {
			_webView.setOnTouchListener(new View.OnTouchListener() {
				float downX = 0;
				float upX = 0;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (_webView.navigating) {
						return true;
					}

					// onDown returns true, so every DOWN counts as processed; an UP counts only
					// when a tap or fling was recognised, so a slow drag falls to the position
					// comparison below.
					boolean isProcessed = _ges.onTouchEvent(event);
					int action = event.getAction() & MotionEvent.ACTION_MASK;

					switch (action) {
						case MotionEvent.ACTION_DOWN:
							// On press the bookmark store is told the current layout and paging is
							// locked until release.
							_uiReadyListener.onPageReady();
							_webView.setLockPage(true);
							downX = event.getX();
							logging.Logger.error(mTAG + "onAction Down", "" + downX);
							break;
						case MotionEvent.ACTION_UP:
							upX = event.getX();
							logging.Logger.error(mTAG + "onAction Up", "" + upX);
							_webView.setLockPage(false);
							// fall through to the shared up/cancel handling
						case MotionEvent.ACTION_CANCEL:
							upX = event.getX();
							if (!isProcessed) {
								if (maskVisible)
									disableMask();

								// Down at 400 and up at 150 flings to the next page; the reverse
								// goes back; an unchanged x calls setMinMaxOffset instead.
								if (isShouldFlingNextIfScroll(downX, upX)) {
									logging.Logger.error(mTAG + ": !fling shouldnext", "downX :" + downX + " upX:" + upX);
									_webView.flingToNextPage();
									_webView.setShouldFling(true);
								} else if (isShouldFlingPreviousIfScroll(downX, upX)) {
									logging.Logger.error(mTAG + ": !fling shouldprevious", "downX :" + downX + " upX:" + upX);
									_webView.flingToPreviousPage();
									_webView.setShouldFling(false);
								} else {
									logging.Logger.error(mTAG + ": !fling staystill", "downX :" + downX + " upX:" + upX);
									_webView.setMinMaxOffset();
								}
							}
							break;
						default:
							break;
					}
					return false;
				}
			});
		} else {
			_webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		}
	}

	/**
	 * Pins the current orientation class; reverse variants map to plain portrait or landscape.
	 */
	public void lockScreenRotation() {
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void onBackPressed() {
		// In online-borrow mode the activity closes only from the return callback. If no viewer
		// is registered, back does nothing. The view-tracking tag and
		// mViewer.close() are used only on the normal path.
		if (isReadOnlineTk) {
			String tk_item_code = null;
			final BookProvider viewer = (BookProvider) AppRuntime.getInstance().getCurrentTask();
			if (viewer != null) {
				if (viewer.getPager() instanceof UserLibraryInfo) {
					final UserLibraryInfo info = (UserLibraryInfo) viewer.getPager();
					tk_item_code = info.getTkItemCode();
				}
				// Back completes only when the return call answers, whether it succeeded or
				// failed; on token expiry no answer arrives and the reader stays open.
				requestReturnBook(tk_item_code, new callback.ReturnBookCallback() {
					@Override
					public void onResult(boolean isSuccess) {
						EPUBActivity.super.onBackPressed();
					}
				});
			}
		} else {
			tagViewed();
			mViewer.requestClose();
			super.onBackPressed();
		}

	}

	/**
	 * Checks the WRITE_SETTINGS grant; when asked it also starts the request, but still returns
	 * the state found before the request.
	 */
	private boolean isEnablePermissionWRITE_SETTINGS(boolean requestIfNotAllowed) {
		WriteSettingsPermission helper = new WriteSettingsPermission(EPUBActivity.this);
		boolean isAllow = helper.isGranted();
		if (!isAllow && requestIfNotAllowed) {
			helper.request();
		}
		return isAllow;
	}

	/**
	 * Sets up the reader. Without a registered viewer, or when the book lacks a TOC, contents or
	 * spine, or the intent has no "targetFolder", it closes with an error. Otherwise it resolves
	 * directories, builds the views, applies the theme, creates the gesture detector, loads
	 * bookmarks, restores the saved position on a fresh start, marks the item read and sends the
	 * opened event. The chapter loads later, on the header's first layout.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Marking the window secure blocks screenshots and screen recording, except for sessions
		// whose token is a global test token.
		if (!UserSession2.getInstance().getSession().getSession().getToken().isGlobalTest()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		}
		mWindowLayout = getWindow().getAttributes();
		try {
			// Both the brightness and its mode are kept so onStop can restore them; a missing
			// setting leaves the defaults.
			mIntOnCreateBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
			if (Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				mIsBrightnessAuto = true;
			} else {
				mIsBrightnessAuto = false;
			}
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		mViewer = (BookProvider) AppRuntime.getInstance().getCurrentTask();
		if (mViewer == null) {
			Toast.makeText(getApplicationContext(), "Error, Please try again. ", Toast.LENGTH_LONG).show();
			finish();
			return;
		}

		_magazineIssueInfo = mViewer.getPager();
		BookProvider viewer = mViewer;
		_book = viewer.getBook();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Intent callerIntent = getIntent();
		if (callerIntent != null && _book != null && _book.getTableOfContents() != null && _book.getContents() != null && _book.getSpine() != null && _book.getSpine().getSpineReferences() != null) {
			String desDir = callerIntent.getStringExtra("targetFolder");
			isReadOnlineTk = callerIntent.getBooleanExtra("tk", false);

			if (desDir == null) {
				finishWithNoData();
				return;
			}
			initDirPath(desDir);
			doEpubAPI();
			checkData();
			setDefualtTheme();
			mGestureListener = new GestureDetector.OnGestureListener() {
				@Override
				public boolean onDown(MotionEvent e) {
					logging.Logger.debug(mTAG, "onDown");
					return true;
				}

				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					logging.Logger.debug(mTAG, "onFling");
					if (maskVisible) {
						disableMask();
					}

					logging.Logger.error(mTAG, "real velocity : x,y" + velocityX + " , " + velocityY);
					_webView.setLockPage(false);
					// Negative x velocity is a leftward fling, which goes forward.
					if (velocityX < 0) {
						logging.Logger.debug(mTAG, "flingnext");
						_webView.setShouldFling(true);
						_webView.flingToNextPage();
						logging.Logger.error(mTAG, "Fling with velocity " + velocityX);
					} else {
						logging.Logger.debug(mTAG, "flingprevious");
						_webView.setShouldFling(false);
						_webView.flingToPreviousPage();
						logging.Logger.error(mTAG, "Fling with velocity " + velocityX);
					}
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

				// Taps in the edge bands turn the page with a short tap animation; taps in the
				// middle toggle the overlay, refreshing the label and ribbon first.
				@Override
				public boolean onSingleTapUp(MotionEvent event) {
					final ImageView tapRight = (ImageView) findViewById(melnevex.lib.AppResources.IdRes.ID_TAP_RIGHT_ICON);
					final ImageView tapLeft = (ImageView) findViewById(melnevex.lib.AppResources.IdRes.ID_TAP_LEFT_ICON);
					if (isTapPageingZone(event.getX())) {
						if (maskVisible) {
							disableMask();
						}

						_webView.setLockPage(false);
						_webView.setIsSingletap(true);
						if (event.getX() < _tapLeftZone) {
							tapLeft.startAnimation(AnimationUtils.loadAnimation(EPUBActivity.this, melnevex.lib.AppResources.AnimationRes.ANIM_TAP));
							_webView.animateToPreviousPage();
						} else if (event.getX() > _tapRightZone) {
							tapRight.startAnimation(AnimationUtils.loadAnimation(EPUBActivity.this, melnevex.lib.AppResources.AnimationRes.ANIM_TAP));
							_webView.animateToNextPage();
						}
					} else {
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

			};
			_ges = new GestureDetector(EPUBActivity.this, mGestureListener);
			boolean isJuststart = callerIntent.getBooleanExtra(KEY_JUSTSTART, false);
			initBookmark();
			// The bookmarks set on the user's other devices join those kept here.
			ReadingSync.loadBookmarks(_magazineIssueInfo.getIssueCode(), _bookmarkStore, _webView.getSettings().getDefaultFontSize(), () -> {
				// The sync callback refreshes the bookmark page mapping only when the spine has
				// already been loaded.
				if (listSpan != null) {
					initDisplayBookmark();
				}
			});
			// Only a fresh start restores the saved position; the extra is removed from the intent
			// so later reads of it see false.
			if (isJuststart) {
				checklastedPosition();
				callerIntent.removeExtra(KEY_JUSTSTART);
			}

			if (_magazineIssueInfo instanceof UserLibraryInfo) {
				final OrmUserLibraryDatabaseManager dbm = OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(), UserSession2.getInstance().getMeKey());
				// Marks the library item as read on this device in the local database.
				dbm.updateReadedUserLibraryInfo(String.valueOf(((UserLibraryInfo) _magazineIssueInfo).getIssueCode()), ScreenUtils.getDeviceId());
			}
			isSentTag = false;
			startTime = 0;
			tagOpened();


		} else {
			finishWithNoData();

		}

	}


	/**
	 * Reports unreadable data, deletes the cached book info file, tries to delete the parent of
	 * the caller's target folder and closes. File.delete removes a directory only when it is
	 * empty.
	 */
	private void finishWithNoData() {
		final String str = "EPub Unknown data, Please try again. ";
		Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
		File bookInfo = new File(FileUtils2.getOrCreateBookDir(app.model2.BookFormat.Epub, _magazineIssueInfo.getIssueCode(),
				UserSession2.getInstance().getMeKey()), "epInfo.ob");
		bookInfo.delete();
		if(_contentDir!=null&&_contentDir.getParentFile()!=null&&_contentDir.getParentFile().getParentFile()!=null){
			_contentDir.getParentFile().getParentFile().delete();
		}
		finish();
	}

	/**
	 * Sends the view event (once per instance) before teardown and stops the access countdown.
	 */
	@Override
	protected void onDestroy() {
		tagViewed();
		super.onDestroy();
		if (checkAccessTimer != null) {
			checkAccessTimer.cancel();
		}
	}

	@Override
	protected void onPause() {
		// mTimeInSec holds the seconds since the last onStart and is added to the reading time in
		// tagBookViewed.
		mTimeInSec = (int) (System.currentTimeMillis() - startTime) / 1000;
		{
			long endTimeReading = System.currentTimeMillis();
			// Resumed at 1,000,000 ms and paused at 1,150,000 ms gives 150 seconds; moving the
			// start forward keeps each interval from being counted twice.
			long timeSpent = (endTimeReading - startTimeReading) / 1000;
			startTimeReading = endTimeReading;
			trackFirebaseGA4(timeSpent);
		}
		super.onPause();

		// The countdown stops while paused; onResume restarts it from the remaining time or asks
		// for access again.
		if (checkAccessTimer != null) {
			checkAccessTimer.cancel();
		}
	}

	/**
	 * Flips the single-page lock and records the new mode in both the reading preference and the
	 * local settings. On phones the chapter is reloaded, since the injected script decides page
	 * padding by layout; tablets keep the current document.
	 */
	private void toggleLockSinglePage() {
		boolean isSingle = _webView.isSinglePage();
		_webView.captureCurrentPage();
		if (isSingle) {
			_webView.setLockSinglePage(!isSingle);
			_btnLockScreen.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_SINGLE_PAGE);
			if (!ScreenUtils.isTablet(EPUBActivity.this)) {
				_webView.captureCurrentPage();
				initEpubPage(_currentEpubPage, _currentEpubPage);
			}
		} else {
			_webView.setLockSinglePage(!isSingle);
			_btnLockScreen.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_DOUBLE_PAGE);
			if (!ScreenUtils.isTablet(EPUBActivity.this)) {
				_webView.captureCurrentPage();
				initEpubPage(_currentEpubPage, _currentEpubPage);
			}
		}
		if (isSingle) {
			ReadingPreferences.setReadingTheme(EPUBActivity.this, ReadingTheme.DOUBLE_PAGE, ReadingPreferenceKey.KEY_LANDSCAPE);
		} else {
			ReadingPreferences.setReadingTheme(EPUBActivity.this, ReadingTheme.SINGLE_PAGE, ReadingPreferenceKey.KEY_LANDSCAPE);
		}

		final SharedPreferences.Editor editor = _setting.edit();
		editor.putBoolean(KEY_LOCKSINGLEPAGE, !isSingle);
		editor.commit();
	}

	/**
	 * At the last spine entry it only clears the navigating state; with 12 entries, index 11 stays
	 * put. Otherwise it moves one entry forward and reloads.
	 */
	private void nextChapter() {
		if (_currentEpubPage >= _maxEpubPages - 1) {
			_webView.clearNavigating();
			return;
		}
		boolean forwardToNextChapter = true;
		_webView.setScrollForwarding(forwardToNextChapter);
		final int oldEpubPage = _currentEpubPage;
		final int nextPage = _currentEpubPage + 1;
		_currentEpubPage = nextPage;
		initEpubPage(oldEpubPage, nextPage);
	}

	/**
	 * At index 0 it only clears the navigating state; otherwise it moves back one entry, flags the
	 * move and reloads.
	 */
	private void previousChapter(boolean shouldForwardToRight) {
		if (_currentEpubPage <= 0) {
			_webView.clearNavigating();
			return;
		}
		_webView.setScrollForwarding(shouldForwardToRight);
		final int oldEpubPage = _currentEpubPage;
		final int previousPage = _currentEpubPage - 1;
		_currentEpubPage = previousPage;
		mIsPreviousChapter = true;
		initEpubPage(oldEpubPage, previousPage);
	}

	/**
	 * Matches the theme icon and bar text colours to the saved theme: white text for night, black
	 * for normal and sepia.
	 */
	private void retrieveCurrentThemeIcon() {
		mCurrentThemeMode = ReadingPreferences.getReadingTheme(EPUBActivity.this, ReadingTheme.THEME_NORMAL, ReadingPreferenceKey.KEY_THEME);
		if (mCurrentThemeMode == ReadingTheme.THEME_NORMAL.getValue()) {
			mImgviewColorMode.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_COLOR_NORMAL);
			mTxtViewBottomPageNumber.setTextColor(Color.BLACK);
			mTxtViewHeaderTitle.setTextColor(Color.BLACK);
			mTxtViewHeaderChapter.setTextColor(Color.BLACK);
		} else if (mCurrentThemeMode == ReadingTheme.THEME_NIGHT.getValue()) {
			mImgviewColorMode.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_COLOR_NIGHT);
			mTxtViewBottomPageNumber.setTextColor(Color.WHITE);
			mTxtViewHeaderTitle.setTextColor(Color.WHITE);
			mTxtViewHeaderChapter.setTextColor(Color.WHITE);
		} else if (mCurrentThemeMode == ReadingTheme.THEME_SEPIA.getValue()) {
			mImgviewColorMode.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_COLOR_SEPIA);
			mTxtViewBottomPageNumber.setTextColor(Color.BLACK);
			mTxtViewHeaderTitle.setTextColor(Color.BLACK);
			mTxtViewHeaderChapter.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Applies the saved theme to the shared EpubConfiguation before any CSS is built.
	 */
	private void setDefualtTheme() {
		final int currentTheme = ReadingPreferences.getReadingTheme(EPUBActivity.this, ReadingTheme.THEME_NORMAL, ReadingPreferenceKey.KEY_THEME);
		if (currentTheme == ReadingTheme.THEME_NORMAL.getValue()) {
			EpubConfiguation.getInstant().setToDefaultMode();
		} else if (currentTheme == ReadingTheme.THEME_NIGHT.getValue()) {
			EpubConfiguation.getInstant().setToNightMode();
		} else if (currentTheme == ReadingTheme.THEME_SEPIA.getValue()) {
			EpubConfiguation.getInstant().setToSepiaMode();
		}
	}

	/**
	 * Makes the bottom page-number text as tall as its bar.
	 */
	private void setHeightHeaderBottomView() {
		mTxtViewBottomPageNumber.setHeight(mRelativePagenumberBottombar.getHeight());
	}

	/**
	 * Access check on return, only for buffet items with a positive permission level when the
	 * corporate account has access checking on: if the stored expiry is still ahead, the countdown
	 * resumes from the remaining milliseconds; once it has passed, access is requested right away.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		startTimeReading = System.currentTimeMillis();

		if ((UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null)) {
			if (UserSession2.getInstance().getSession().getSession().getCorporateInfo().isAccessCheckEnabled()) {
				if (_magazineIssueInfo.isBeBuffet()) {
					if (_magazineIssueInfo.getPermissionLevel() > 0) {
						if (checkAccessTimer != null) {
							checkAccessTimer.cancel();
						}
						Date currentDate = new Date(System.currentTimeMillis());
						long timeLong = currentDate.getTime();
						long accessTimeStamp = SharedPreferenceUtils.getAccessTimeStamp(getApplicationContext());
						if (timeLong < accessTimeStamp) {
							startCheckAccessTimer(milToFinish);
						} else {
							requestAccess(_magazineIssueInfo.getKind());
						}
					}
				}
			}
		}
	}

	/**
	 * Records whether the TOC was showing and dismisses the dialogs before saving, then writes the
	 * reading state into the bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (_tableOfContent != null && _tableOfContent.isShowing()) {
			isShowTocDialog = true;
		}
		if (getDialog(DIALOG_LOADING_CONTENT) != null) {
			DialogUtils.dismissDialog(EPUBActivity.this, getDialog(DIALOG_LOADING_CONTENT));
		}
		if (getDialog(DIALOG_LOADING_TABLEOFCONTENT) != null) {
			DialogUtils.dismissDialog(EPUBActivity.this, getDialog(DIALOG_LOADING_TABLEOFCONTENT));
		}
		super.onSaveInstanceState(outState);
		saveBundleOutstate(outState);
	}

	/**
	 * Runs after onCreate when the activity is recreated. Setting mIsChangeOrientation makes the
	 * next onDocumentLoaded jump to the stored fraction and reapply brightness; the TOC dialog is
	 * reopened if it was showing.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		_currentEpubPage = savedInstanceState.getInt(STATE_EPUBPAGE);
		_currentFontSize = savedInstanceState.getInt(STATE_FONT_SIZE);
		mProportionBeforeChangeOrientation = savedInstanceState.getFloat(STATE_CURRENT_PAGE_PROPORTION);
		mCurrentFontFamily = savedInstanceState.getString(STATE_CURRENT_FONT_FAMILY);
		mIsChangeOrientation = true;
		mIntCurrentBrightness = savedInstanceState.getInt(STATE_CURRENT_BRIGHTNESS);
		isShowTocDialog = savedInstanceState.getBoolean(STATE_CURRENT_TOC_DIALOG);
		isCurrentBookmarkTab = savedInstanceState.getBoolean(STATE_CURRENT_TAB_TOC_DIALOG);
		_webView.getSettings().setDefaultFontSize(_currentFontSize);
		if (isShowTocDialog) {
			if (_book != null) {
				_listTableOfContent = _book.getTableOfContents().getTocReferences();
			}
			DialogUtils.showDialog(EPUBActivity.this, getDialog(DIALOG_LOADING_TABLEOFCONTENT));

		}
	}

	/**
	 * After a recreation it turns the saved fraction back into a page, writes the saved brightness
	 * to the system if allowed and sets window brightness to value/255 (128 gives about 0.5);
	 * after a font family change it only restores the page. Each flag is cleared once used.
	 */
	public void retrieveInstanceState() {
		if (mIsChangeOrientation) {
			_checkIndex = ScreenUtils.proportionToIndex(mProportionBeforeChangeOrientation, _webView.getPageCount());
			if (isEnablePermissionWRITE_SETTINGS(false)) {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, mIntCurrentBrightness);
			}
			mWindowLayout.screenBrightness = mIntCurrentBrightness / 255f;
			getWindow().setAttributes(mWindowLayout);
			_webView.goToPage(_checkIndex, false);
			mIsChangeOrientation = false;
			_uiReadyListener.onPageReady();
		} else if (mIsChangeFontFamily) {
			_checkIndex = ScreenUtils.proportionToIndex(mProportionBeforeChangeFont, _webView.getPageCount());
			_webView.goToPage(_checkIndex, false);
			mIsChangeFontFamily = false;
			_uiReadyListener.onPageReady();
		}
	}

	/**
	 * Stores "chapter,page,pageCount", for example "3,5,20", encrypted in the saved-position file,
	 * and sends only the chapter index to ReadingSync.
	 */
	private void saveLatestPosition() {
		File saveFile = new File(_appDir, FILE_SAVEPOINT);
		String content = "";
		content += _currentEpubPage + ",";
		content += _webView.getCurrentPage() + ",";
		content += _webView.getPageCount();
		ReadingSync.saveLastPage(_magazineIssueInfo.getIssueCode(), melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageInfo.TYPE_BOOK, _currentEpubPage);

		CacheFileUtils.writeEncryptedFile(saveFile, content.getBytes(), true);
	}

	/**
	 * Rewrites the whole bookmark list as a JSON array each time.
	 */
	private void saveBookmark() {
		final File bookmarkStorage = new File(_appDir, FILE_BOOKMARK);
		final JSONArray jsonArray = new JSONArray();
		for (BookMarkEpubInfo info : _bookmarkStore.getListALL()) {
			jsonArray.put(info.parseToJson());
		}
		final String jsonString = jsonArray.toString();
		CacheFileUtils.writeEncryptedFile(bookmarkStorage, jsonString.getBytes(), true);
	}

	/**
	 * Slides the ribbon in from above by its own height and keeps it there; the animation is built
	 * once from the height measured on first use.
	 */
	private void showBookingBookmark() {
		if (mAnimMoveIn == null) {
			mAnimMoveIn = new TranslateAnimation(0, 0, -mImgviewBooking.getHeight(), 0);
			mAnimMoveIn.setDuration(250);
			mAnimMoveIn.setFillAfter(true);
		}
		mImgviewBooking.setVisibility(View.VISIBLE);
		mImgviewBooking.startAnimation(mAnimMoveIn);
		_isDisplayingBookmark = true;
	}

	/**
	 * Reverse of showBookingBookmark: slides the ribbon up by its height and hides it.
	 */
	private void dismissBookingBookmark() {
		if (mAnimMoveOut == null) {
			mAnimMoveOut = new TranslateAnimation(0, 0, 0, -mImgviewBooking.getHeight());
			mAnimMoveOut.setDuration(250);
			mAnimMoveOut.setFillAfter(true);
		}
		mImgviewBooking.setVisibility(View.INVISIBLE);
		mImgviewBooking.startAnimation(mAnimMoveOut);
		_isDisplayingBookmark = false;
	}

	/**
	 * Bookmark button animations run alongside the ribbon; both move methods also update
	 * _isDisplayingBookmark.
	 */
	private void moveUpBookmark() {
		if (_moveOutAnimation == null) {
			_moveOutAnimation = new TranslateAnimation(0, 0, _btnBooking.getHeight(), 0);
			_moveOutAnimation.setDuration(250);
			_moveOutAnimation.setFillAfter(true);
		}
		_btnBooking.startAnimation(_moveOutAnimation);
		_isDisplayingBookmark = false;

	}

	private void moveDownBookmark() {
		if (_moveInAnimation == null) {
			_moveInAnimation = new TranslateAnimation(0, 0, 0, _btnBooking.getHeight());
			_moveInAnimation.setDuration(250);
			_moveInAnimation.setFillAfter(true);
		}
		_btnBooking.startAnimation(_moveInAnimation);
		_isDisplayingBookmark = true;
	}

	/**
	 * Shows the ribbon when the current page has a bookmark; hides it only if it is showing, so no
	 * hide animation runs needlessly.
	 */
	public void checkBookmarkExist() {
		if (_bookmarkStore.getCurrentBookmarkPage(_webView.getCurrentPage()) != null) {
			moveDownBookmark();
			showBookingBookmark();
		} else {
			if (_isDisplayingBookmark) {
				moveUpBookmark();
				dismissBookingBookmark();
			}
		}
	}

	/**
	 * The bottom label is always refreshed; an analytics page event is sent only when the page
	 * differs from the last one reported.
	 */
	public void updatePageTextview() {
		mTxtViewBottomPageNumber.setText(getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_PAGE) + " " + _webView.getCurrentPage() + " " + getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_OF) + " " + _webView.getPageCount());
		final int currentPage = _webView.getCurrentPage();
		if (currentPage == lastPageIndex)
			return;
		lastPageIndex = currentPage;
		Log.d("reader.test.checkepub", "track ga gaga");
		sendGoogleAnalyticsPageSelect(currentPage);
	}

	/**
	 * Shows the last page as "count of count", where updatePageTextview would show the zero-based
	 * index, count - 1.
	 */
	public void updateToLastPageTextView() {
		mTxtViewBottomPageNumber.setText(getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_PAGE) + " " + _webView.getPageCount() + " " + getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_OF) + " " + _webView.getPageCount());
	}

	/**
	 * Starts screen timing and the access countdown: the first start uses the stored
	 * seconds-before-expiry value, later starts continue from the remaining milliseconds.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		getTracker().trackScreen("Reader");
		startTime = System.currentTimeMillis();
		if ((UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null)) {
			if (UserSession2.getInstance().getSession().getSession().getCorporateInfo().isAccessCheckEnabled()) {
				if (_magazineIssueInfo.isBeBuffet()) {
					if (_magazineIssueInfo.getPermissionLevel() > 0) {
						if (!isStartTimer) {
							startCheckAccessTimer(SharedPreferenceUtils.getSecondBeforeExpired(getApplicationContext()));
							isStartTimer = true;
						} else {
							startCheckAccessTimer(milToFinish);
						}
					}
				}
			}
		}
	}


	/**
	 * Starts the loan-extension loop at once in online mode; it then repeats every four minutes
	 * until detached.
	 */
	@Override
	public void onAttachedToWindow() {
		if (isReadOnlineTk) {
			logging.Logger.debug("readonline", "onAttachedToWindow");
			handler.post(r);
		} else {
			logging.Logger.debug("readonline_fromLib", "onAttachedToWindow");
		}
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		if (isReadOnlineTk) {
			logging.Logger.debug("readonline", "onDetachedFromWindow");
			handler.removeCallbacks(r);
		} else {
			logging.Logger.debug("readonline_fromLib", "onDetachedFromWindow");
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Saves position and bookmarks on every stop, then restores the brightness and mode found at
	 * creation if the permission is held.
	 */
	@Override
	protected void onStop() {
		saveLatestPosition();
		saveBookmark();
		if (isEnablePermissionWRITE_SETTINGS(false)) {
			Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, mIntOnCreateBrightness);
			if (mIsBrightnessAuto) {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
			} else {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			}
		}
		super.onStop();
	}

	/**
	 * Stores the current chapter, font size, page fraction, font family, brightness and TOC state.
	 * If brightness cannot be read, the last value is kept.
	 */
	private Bundle saveBundleOutstate(Bundle outState) {
		try {
			mIntCurrentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		outState.putInt(STATE_EPUBPAGE, _currentEpubPage);
		outState.putInt(STATE_FONT_SIZE, _webView.getSettings().getDefaultFontSize());
		outState.putFloat(STATE_CURRENT_PAGE_PROPORTION, ScreenUtils.getProportion(_webView.getCurrentPage(), _webView.getPageCount()));
		outState.putString(STATE_CURRENT_FONT_FAMILY, mCurrentFontFamily);
		outState.putInt(STATE_CURRENT_BRIGHTNESS, mIntCurrentBrightness);
		outState.putBoolean(STATE_CURRENT_TOC_DIALOG, isShowTocDialog);
		outState.putBoolean(STATE_CURRENT_TAB_TOC_DIALOG, isCurrentBookmarkTab);
		return outState;
	}

	/**
	 * Fades a highlight in over the touched view's bounds on press and out on release or cancel,
	 * leaving it invisible afterwards; both animations are built once and reused.
	 */
	private void blingIcon(ImageView image, View v, MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (_alphaAnimationIn == null) {
				_alphaAnimationIn = new AlphaAnimation(0, 1);
				_alphaAnimationIn.setDuration(250);
			}
			image.setAlpha(255);
			image.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			image.setAnimation(_alphaAnimationIn);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (_alphaAnimationOut == null) {
				_alphaAnimationOut = new AlphaAnimation(1, 0);
				_alphaAnimationOut.setFillAfter(true);
				_alphaAnimationOut.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationEnd(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationStart(Animation arg0) {
					}
				});
			}
			image.startAnimation(_alphaAnimationOut);
			break;
		}
	}

	/**
	 * Order matters: the layout must be set before initComponent finds views, and createFontButton
	 * needs the web view and overlay that initComponent binds.
	 */
	private void doEpubAPI() {
		setContentView(melnevex.lib.AppResources.Layout.LAYOUT_EPUB);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initComponent();
		mTxtViewBottomPageNumber = (TextView) findViewById(melnevex.lib.AppResources.IdRes.ID_BOTTOM_PAGE_NUMBER);
		mTxtViewHeaderTitle = (TextView) findViewById(melnevex.lib.AppResources.IdRes.ID_HEADER_TITLE);
		mTxtViewHeaderChapter = (TextView) findViewById(melnevex.lib.AppResources.IdRes.ID_HEADER_CHAPTER);
		createFontButton();
	}

	/**
	 * Wires both bars, binds the overlay text views and builds further buttons in code. The header
	 * is a RelativeLayout whose first non-zero height triggers the first chapter load, because tap
	 * zones and CSS need measured sizes.
	 */
	private void createFontButton() {
		initBottombarButton();
		initHeaderbarButton();
		mTxtviewMaskPagenumber = (TextView) findViewById(melnevex.lib.AppResources.IdRes.ID_MASK_PAGE_NUMBER);
		mTxtviewMaskTitle = (AutoResizeTextView) findViewById(melnevex.lib.AppResources.IdRes.ID_MASK_TITLE);
		mTxtviewMaskChapter = (AutoResizeTextView) findViewById(melnevex.lib.AppResources.IdRes.ID_MASK_CHAPTER);

		_btnLockScreen = new ImageButton(EPUBActivity.this);
		_btnLockScreen.setBackgroundColor(Color.TRANSPARENT);
		final BitmapFactory.Options config = new BitmapFactory.Options();
		config.inPurgeable = true;
		ImageButton btn = new ImageButton(EPUBActivity.this);
		btn.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_TOC);
		btn.setBackgroundColor(Color.TRANSPARENT);

		_btnBookmark = new ImageButton(EPUBActivity.this);
		_btnBookmark.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_BOOKMARK);
		_btnBookmark.setBackgroundColor(Color.TRANSPARENT);
		_btnBooking = new ImageButton(EPUBActivity.this);
		_btnBooking.setImageResource(melnevex.lib.AppResources.DrawableRes.ICON_BOOKING);
		_btnBooking.setScaleType(ImageView.ScaleType.FIT_CENTER);
		_btnBooking.setPadding(_btnBooking.getPaddingLeft(), 0, _btnBooking.getPaddingRight(), 0);
		_btnBooking.setBackgroundColor(Color.TRANSPARENT);

		_txtDesBookName = new TextView(EPUBActivity.this);
		_txtDesBookName.setText("Steve Job");
		_txtDesBookName.setTextColor(Color.WHITE);
		_txtDesBookName.setGravity(Gravity.CENTER);
		_headerbar = new RelativeLayout(EPUBActivity.this) {
			@Override
			protected void onSizeChanged(int w, int h, int oldw, int oldh) {
				super.onSizeChanged(w, h, oldw, oldh);
				if (h > 0) {
					if (detectedUI) {
						return;
					}
					detectedUI = true;
					// With a 1080 px wide view the left zone ends at 270 and the right begins at
					// 810.
					_tapLeftZone = (float) (_webView.getWidth() * 0.25);
					_tapRightZone = _webView.getWidth() - _tapLeftZone;
					loadDataFirstTime();
					// The saved position and the previous-chapter jump are requested right after
					// the load starts; going to getPageCount() targets the end of the chapter.
					if (_waitCheckLastedPoint) {
						_webView.goToPage(_checkIndex, true);
						_waitCheckLastedPoint = false;
					}
					if (mIsPreviousChapter) {
						_webView.goToPage(_webView.getPageCount(), true);
						mIsPreviousChapter = false;
					}
					mTxtviewMaskTitle.setText(_book.getTitle());
					mTxtViewHeaderTitle.setText(_book.getTitle());
					updateChapterNameByCurrentPosition();
				}
			}
		};
		RelativeLayout.LayoutParams loginPattern = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginPattern.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		btn.setLayoutParams(loginPattern);

		loginPattern = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginPattern.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		loginPattern.addRule(RelativeLayout.CENTER_VERTICAL);
		_btnBookmark.setLayoutParams(loginPattern);

		loginPattern = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginPattern.addRule(RelativeLayout.CENTER_IN_PARENT);
		_txtDesBookName.setLayoutParams(loginPattern);

		loginPattern = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		_headerbar.setLayoutParams(loginPattern);
		_mask.addView(_headerbar);

		_bottombar = new RelativeLayout(EPUBActivity.this);

		loginPattern = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginPattern.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		loginPattern = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		_btnLockScreen.setLayoutParams(loginPattern);

		loginPattern = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginPattern.addRule(RelativeLayout.CENTER_IN_PARENT);
		_textPageInfo.setLayoutParams(loginPattern);

		loginPattern = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginPattern.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		_mask.addView(_bottombar);

		_btnLockScreen.setOnTouchListener(_onTouchIconBottomListener);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showDialog(EPUBActivity.this, getDialog(DIALOG_LOADING_TABLEOFCONTENT));
			}
		});

		_btnBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addBookMark();
			}
		});

		_btnLockScreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleLockSinglePage();
			}
		});

		// The highlight views take the single-page icon's intrinsic size.
		Drawable ico = getResources().getDrawable(melnevex.lib.AppResources.DrawableRes.ICON_SINGLE_PAGE);
		if (_alphaBlingIconBottom == null) {
			_alphaBlingIconBottom = new ImageView(getApplicationContext());
			_alphaBlingIconBottom.setLayoutParams(new RelativeLayout.LayoutParams(ico.getIntrinsicWidth(), ico.getIntrinsicHeight()));
			Drawable alphaDrawable = getResources().getDrawable(melnevex.lib.AppResources.DrawableRes.ICON_BLING);

			_alphaBlingIconBottom.setImageDrawable(alphaDrawable);
			_alphaBlingIconBottom.setScaleType(ImageView.ScaleType.FIT_CENTER);
			_alphaBlingIconBottom.setAlpha(0);
			_bottombar.addView(_alphaBlingIconBottom);

		}
		if (_alphaBlingIconTop == null) {
			_alphaBlingIconTop = new ImageView(getApplicationContext());
			_alphaBlingIconTop.setLayoutParams(new RelativeLayout.LayoutParams(ico.getIntrinsicWidth(), ico.getIntrinsicHeight()));

			Drawable alphaDrawable = getResources().getDrawable(melnevex.lib.AppResources.DrawableRes.ICON_BLING);
			_alphaBlingIconTop.setImageDrawable(alphaDrawable);
			_alphaBlingIconTop.setScaleType(ImageView.ScaleType.FIT_CENTER);
			_alphaBlingIconTop.setAlpha(0);
			_headerbar.addView(_alphaBlingIconTop);
		}

		_btnBookmark.setOnTouchListener(_onTouchIconTopListener);
		btn.setOnTouchListener(_onTouchIconTopListener);

		loginPattern = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginPattern.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		int topMargin = -getResources().getDrawable(melnevex.lib.AppResources.DrawableRes.ICON_BOOKING).getIntrinsicHeight();
		loginPattern.topMargin = topMargin;
	}

	/**
	 * Counts down milToFinish milliseconds, ticking every 5000 ms. Each tick stores the remaining
	 * time and requests access if the stored expiry has passed; on finish it requests access for
	 * kind 1 or 0 and does nothing for other kinds.
	 */
	private void startCheckAccessTimer(int milToFinish) {
		this.milToFinish = milToFinish;
		checkAccessTimer = new CountDownTimer(milToFinish, 5000) {

			@Override
			public void onTick(long millisUntilFinished) {
				EPUBActivity.this.milToFinish = (int) millisUntilFinished;
				Date currentDate = new Date(System.currentTimeMillis());
				long timeLong = currentDate.getTime();
				long accessTimeStamp = SharedPreferenceUtils.getAccessTimeStamp(getApplicationContext());
				if (timeLong >= accessTimeStamp) {
					requestAccess(_magazineIssueInfo.getKind());
				}
			}

			@Override
			public void onFinish() {
				if (_magazineIssueInfo.getKind() == 1) {
					requestAccess(1);
				} else if (_magazineIssueInfo.getKind() == 0) {
					requestAccess(0);
				}
			}

		};
		checkAccessTimer.start();
	}

	/**
	 * Stops the countdown before asking; a successful answer restarts it through
	 * callRequestSuccess. Kind 0 uses the issue playback call, any other kind the book call.
	 */
	private void requestAccess(int kind) {
		if (checkAccessTimer != null) {
			checkAccessTimer.cancel();
		}
		if (kind == 0) {
			callRequestUserMagazineAppContentpermission(_magazineIssueInfo.getIssueCode());
		} else {
			callRequestUserBookAppContentpermission(_magazineIssueInfo.getIssueCode());
		}
	}

	/**
	 * Extends the loan of the given item for the signed-in account; outcomes are only logged.
	 */
	private void requestBorrowExtend(String tk_item_code) {
		String user_id = dalrarel.SessionManager.getInstance().getSession().getAuthToken().getAccountNumericId();
		dalrarel.account.newservice.TkAccountSingleton.Companion.getInstance().getNewTkAccountAPI().extendBorrow(user_id, tk_item_code, new callback.ApiCallback<dalrarel.account.UpdateResultService>(){
			@Override
			public void onCachingBody(dalrarel.account.UpdateResultService o) {
				logging.Logger.debug("readonline", "borrow extend success");
			}

			@Override
			public void onComplete(dalrarel.account.UpdateResultService ignored) {
				logging.Logger.debug("readonline", "borrow extend success");
			}

			@Override
			public void onError(@org.jetbrains.annotations.NotNull melnevex.lib.ookbeeme.service.ApiError e) {
				logging.Logger.debug("readonline", "" + e.getMessage());
			}

			@Override
			public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {

			}
		});
	}

	/**
	 * Returns the borrowed item and reports true on a cached or final response and false on error;
	 * token expiry gives no callback.
	 */
	private void requestReturnBook(String itemCode, final callback.ReturnBookCallback callback) {
		String user_id = dalrarel.SessionManager.getInstance().getSession().getAuthToken().getAccountNumericId();
		dalrarel.account.newservice.TkAccountSingleton.Companion.getInstance().getNewTkAccountAPI().returnItem(user_id, itemCode, new callback.ApiCallback<response.ReturnItemResponse>(){

			@Override
			public void onCachingBody(response.ReturnItemResponse o) {
				logging.Logger.debug("readonline", "return success");
				if (callback != null) {
					callback.onResult(true);
				}
			}

			@Override
			public void onComplete(response.ReturnItemResponse ignored) {
				logging.Logger.debug("readonline", "return success");
				if (callback != null) {
					callback.onResult(true);
				}
			}

			@Override
			public void onError(@org.jetbrains.annotations.NotNull melnevex.lib.ookbeeme.service.ApiError e) {
				logging.Logger.debug("readonline", "" + e.getMessage());
				if (callback != null) {
					callback.onResult(false);
				}
			}

			@Override
			public void onTokenExpired(@org.jetbrains.annotations.NotNull String message) {

			}
		});
	}

	/**
	 * True when the app's storage folder equals StorageUtil.folderName or the current app id, with
	 * 2 as fallback, is 0.
	 */
	private boolean isBuffet() {
		boolean isCorporateBuild = (config.AppConfig.getInstance().getFolderName().equals(StorageUtil.folderName)) ? true : false;
		String path = null;
		int value = 2;
		int app_id = ApplicationSettings.getCurrentAppId(this, value);
		boolean isDefaultBuild = (app_id == 0) ? true : false;
		if (isCorporateBuild || isDefaultBuild) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected String getGoogleAnalyticsScreenName() {
		return "reader";
	}

	/**
	 * Read-mode label for analytics: "Corporate/<id>" when the session has corporate info,
	 * otherwise "Buffet", for those builds or buffet items; "A-La-Carte" for anything else.
	 */
	private String isBuffetOrAlacart() {
		boolean isCorporateBuild = (config.AppConfig.getInstance().getFolderName().equals(StorageUtil.folderName)) ? true : false;
		String path = null;
		int value = 2;
		int app_id = ApplicationSettings.getCurrentAppId(this, value);
		boolean isDefaultBuild = (app_id == 0) ? true : false;
		String customDimension2Type = "";
		if (isCorporateBuild) {
			if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
				customDimension2Type = "Corporate" + "/" + UserSession2.getInstance().getSession().getSession().getCorporateInfo().getCorporateId();
			} else {
				customDimension2Type = "Buffet";
			}
		} else if (isDefaultBuild) {
			if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
				customDimension2Type = "Corporate" + "/" + UserSession2.getInstance().getSession().getSession().getCorporateInfo().getCorporateId();
			} else {
				customDimension2Type = "Buffet";
			}
		} else if (_magazineIssueInfo.isBeBuffet()) {
			if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
				customDimension2Type = "Corporate" + "/" + UserSession2.getInstance().getSession().getSession().getCorporateInfo().getCorporateId();
			} else {
				customDimension2Type = "Buffet";
			}
		} else {
			customDimension2Type = "A-La-Carte";
		}

		return customDimension2Type;
	}

	/**
	 * Lower-case variant of isBuffetOrAlacart: "corporate", "buffet" or "alacarte", without the
	 * corporate id.
	 */
	private String isBuffetOrAlacartforFirebase() {
		boolean isCorporateBuild = (config.AppConfig.getInstance().getFolderName().equals(StorageUtil.folderName)) ? true : false;
		String path = null;
		int value = 2;
		int app_id = ApplicationSettings.getCurrentAppId(this, value);
		boolean isDefaultBuild = (app_id == 0) ? true : false;
		String customDimension2Type = "";
		if (isCorporateBuild) {
			if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
				customDimension2Type = "corporate";
			} else {
				customDimension2Type = "buffet";
			}
		} else if (isDefaultBuild) {
			if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
				customDimension2Type = "corporate";
			} else {
				customDimension2Type = "buffet";
			}
		} else if (_magazineIssueInfo.isBeBuffet()) {
			if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
				customDimension2Type = "corporate";
			} else {
				customDimension2Type = "buffet";
			}
		} else {
			customDimension2Type = "alacarte";
		}

		return customDimension2Type;
	}

	/**
	 * Picks the hit variant by build type.
	 */
	private void sendGoogleAnalyticsPageSelect(int currentPage) {
		if (isBuffet()) {
			sendGoogleAnalyticsPageSelectBuffet(currentPage);
		} else {
			sendGoogleAnalyticsPageSelectMelnevex(currentPage);
		}
	}

	/**
	 * Skips the hit when the issue code or display title is empty; otherwise sends one screen view
	 * carrying "book", the issue code, the title, the page number and a "page X of N" label as
	 * custom dimensions.
	 */
	private void sendGoogleAnalyticsPageSelectBuffet(int currentPage) {
		if (TextUtils.isEmpty(_magazineIssueInfo.getIssueCode())) {
			return;
		}
		if (TextUtils.isEmpty(_magazineIssueInfo.getDisplayTitleReader())) {
			return;
		}
		com.google.android.gms.analytics.Tracker tracker = ((AnalyticsApplication) getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
		tracker.setScreenName(getGoogleAnalyticsScreenName());

		int customDimension1Type = 6;
		String customDimension1TypeValue = "book";

		int customDimension3Type = 8;
		String customDimension3TypeValue = _magazineIssueInfo.getIssueCode();

		int customDimension4Type = 12;
		String customDimension4TypeValue = _magazineIssueInfo.getDisplayTitleReader();

		int customDimension5Type = 9;
		String customDimension5TypeValue = String.valueOf(currentPage);

		int customDimension6Type = 17;
		String customDimension6TypeValue = getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_PAGE) + " " + currentPage + " " + getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_OF) + " " + _webView.getPageCount();

		com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder customBuilder = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder();
		customBuilder.setCustomDimension(customDimension1Type, customDimension1TypeValue);
		customBuilder.setCustomDimension(customDimension3Type, customDimension3TypeValue);
		customBuilder.setCustomDimension(customDimension4Type, customDimension4TypeValue);
		customBuilder.setCustomDimension(customDimension5Type, customDimension5TypeValue);
		customBuilder.setCustomDimension(customDimension6Type, customDimension6TypeValue);
		tracker.send(customBuilder.build());

	}

	/**
	 * Same as the buffet variant plus one more dimension holding the lower-case read mode.
	 */
	private void sendGoogleAnalyticsPageSelectMelnevex(int currentPage) {

		if (TextUtils.isEmpty(_magazineIssueInfo.getIssueCode())) {
			return;
		}
		if (TextUtils.isEmpty(_magazineIssueInfo.getDisplayTitleReader())) {
			return;
		}
		com.google.android.gms.analytics.Tracker tracker = ((AnalyticsApplication) getApplication()).getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
		tracker.setScreenName(getGoogleAnalyticsScreenName());

		int customDimension1Type = 6;
		String customDimension1TypeValue = "book";

		int customDimension3Type = 8;
		String customDimension3TypeValue = _magazineIssueInfo.getIssueCode();

		int customDimension4Type = 12;
		String customDimension4TypeValue = _magazineIssueInfo.getDisplayTitleReader();

		int customDimension5Type = 9;
		String customDimension5TypeValue = String.valueOf(currentPage);

		int customDimension6Type = 17;

		String customDimension6TypeValue = getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_PAGE) + " " + currentPage + " " + getResources().getString(melnevex.lib.AppResources.LibStringIds.STR_OF) + " " + _webView.getPageCount();

		int customDimension2Type = 2;
		String customDimension2TypeValue = isBuffetOrAlacartforFirebase();

		com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder customBuilder = new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder();
		customBuilder.setCustomDimension(customDimension1Type, customDimension1TypeValue);
		customBuilder.setCustomDimension(customDimension3Type, customDimension3TypeValue);
		customBuilder.setCustomDimension(customDimension4Type, customDimension4TypeValue);
		customBuilder.setCustomDimension(customDimension5Type, customDimension5TypeValue);
		customBuilder.setCustomDimension(customDimension6Type, customDimension6TypeValue);
		customBuilder.setCustomDimension(customDimension2Type, customDimension2TypeValue);
		tracker.send(customBuilder.build());

	}

	/**
	 * Logs a "reader" Firebase event with item details, read mode, account and device ids, the
	 * whole seconds spent and a UTC timestamp in yyyy-MM-dd'T'HH:mm:ss form; intervals under one
	 * second are not sent.
	 */
	private void trackFirebaseGA4(long timeSpentInSec) {
		int duration = (int) timeSpentInSec;
		if (duration == 0) {
			return;
		}
		OffsetDateTime now = OffsetDateTime.now(ZoneOffset.UTC);
		String transactionDateTime = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").format(now);
		Bundle bundle = new Bundle();
		bundle.putString("item_type", getIssueType());
		bundle.putString("item_code", _magazineIssueInfo.getIssueCode());
		bundle.putString("item_head", _magazineIssueInfo.getMagazineCode());
		bundle.putString("item_name", _magazineIssueInfo.getDisplayTitleReader());
		bundle.putString("read_mode", isBuffetOrAlacartforFirebase());
		bundle.putString("app_code", config.AppConfig.getInstance().getAppCode());
		bundle.putString("item_page_number", "-1");
		if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
			bundle.putString("corporate_id", "Corporate/" + UserSession2.getInstance().getSession().getSession().getCorporateInfo().getCorporateId());
		}
		bundle.putString("melnevex_numeric_id", String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getMelnevexNumericId()));
		bundle.putString("screen_duration", "" + duration);
		bundle.putString("me_user_id", String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()));
		bundle.putString("device_id", CacheFileUtils.getDevaPrefix());
		bundle.putString("transaction_datetime", transactionDateTime);
		FirebaseAnalytics.getInstance(this).logEvent("reader", bundle);
	}

	/**
	 * Maps the issue type to an analytics label: 0, 2 and 5 have labels of their own, and 1 or any
	 * other value gives "book".
	 */
	private String getIssueType() {
		int magazineIssueType = _magazineIssueInfo.getMagazineIssueType();
		String issueType = "book";
		if (magazineIssueType != 1) {
			if (magazineIssueType == 0) {
				issueType = "magazine";
			} else if (magazineIssueType == 2) {
				issueType = "newspaper";
			} else if (magazineIssueType == 5) {
				issueType = "disney";
			}
		}
		return issueType;
	}

	/**
	 * Sends the view event once per instance, choosing the buffet variant by build type.
	 */
	private void tagViewed() {
		if (_magazineIssueInfo == null)
			return;

		if (isSentTag)
			return;

		if (isBuffet()) {
			tagBookViewedBuffet();
		} else {
			tagBookViewed();
		}
		isSentTag = true;
	}

	/**
	 * Sends the opened event only for books; other kinds send nothing.
	 */
	private void tagOpened() {
		if (_magazineIssueInfo == null)
			return;
		if (_magazineIssueInfo.getKind() == ContentType.BOOK.getIntValue()) {
			getTracker().trackBookOpened(_magazineIssueInfo.getIssueCode(), _magazineIssueInfo.getTitle() + " | " + _magazineIssueInfo.getAuthor(), _magazineIssueInfo.getAuthor(), isBuffetOrAlacartforFirebase());
		}
		showTrackingToast("Epub", isBuffetOrAlacartforFirebase(), startTime);
	}

	/**
	 * Reading time is the seconds since onStart plus the interval stored at the last pause; 90 +
	 * 30 gives 120 seconds, 2 minutes, and integer division turns 119 seconds into 1 minute.
	 */
	private void tagBookViewed() {
		if (_magazineIssueInfo == null)
			return;
		int currentTimeInSec = (int) (System.currentTimeMillis() - startTime) / 1000;
		int countTimeInSec = currentTimeInSec + mTimeInSec;
		int countTimeInMinute = countTimeInSec / 60;
		String bookAuthor = "";
		bookAuthor = _magazineIssueInfo.getTitle() + " | " + _magazineIssueInfo.getAuthor();
		getTracker().trackBookView(_magazineIssueInfo.getIssueCode(), bookAuthor, _magazineIssueInfo.getAuthor(), _magazineIssueInfo.getMagazineCode(), isBuffetOrAlacartforFirebase(), getTracker().getUserId(), countTimeInMinute, countTimeInSec);
		showTrackingToast("EPub", isBuffetOrAlacartforFirebase(), countTimeInSec);
	}

	/**
	 * Same as tagBookViewed with the read mode fixed to "Buffet".
	 */
	private void tagBookViewedBuffet() {
		if (_magazineIssueInfo == null)
			return;
		int currentTimeInSec = (int) (System.currentTimeMillis() - startTime) / 1000;
		int countTimeInSec = currentTimeInSec + mTimeInSec;
		int countTimeInMinute = countTimeInSec / 60;
		String bookAuthor = "";
		bookAuthor = _magazineIssueInfo.getTitle() + " | " + _magazineIssueInfo.getAuthor();
		getTracker().trackBookView(_magazineIssueInfo.getIssueCode(), bookAuthor, _magazineIssueInfo.getAuthor(), _magazineIssueInfo.getMagazineCode(), "Buffet", getTracker().getUserId(), countTimeInMinute, countTimeInSec);
	}

	private void showTrackingToast(String type, String buffet_alacart, long startTime) {
	}

	@Override
	protected void restoreCore() {
	}

	/**
	 * Callbacks from the EPUB web view about page layout and chapter navigation.
	 */
	public interface UiReadyListener {
		/**
		 * Besides any caller in the web view, this activity calls it on every touch down and after
		 * restoring a position.
		 */
		void onPageReady();

		void onBookmarkFound();

		void onPreviousChapter();

		void onTocClosed();

		void onUrlChanged(String url);

		void onNextChapter();

		void onDocumentLoaded();

		/**
		 * Handled by showing "count of count" in the bottom label.
		 */
		void onLastPage();

		void onHeaderDetected(int headerHeight);
	}

}
