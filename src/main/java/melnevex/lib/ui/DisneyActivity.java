/*
 * Shows an EPUB book one spine item at a time in a paging ObEpubWebView. Each chapter is read from
 * an ".ob" file under the book's source folder, its HTML is rewritten with injected scripts,
 * styles and a viewport scale, and it is loaded with the chapter's folder as base URL. onCreate
 * builds the views and gesture handling; onStart (through loadContent) and the top bar's sizing
 * load the current chapter; the web view reports back through uiReadyListener, which drives page
 * labels, state restores and chapter stepping. Bookmarks and the last position live in files in a
 * per-user book folder and are mirrored through ReadingSync. Chapters with media overlays get an
 * audio player whose clips are highlighted in turn by timed JavaScript calls, and borrowed items
 * are extended on a timer, returned on back, and rechecked for corporate access by a countdown.
 */
package melnevex.lib.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import response.ReturnItemResponse;
import callback.ApiCallback;
import app.magazine2.IssueInfo;
import melnevex.lib.ookbeeme.service.ApiError;
import app.model2.BookFormat;
import logging.Logger;
import server.ServerConfig;
import playback.PlaybackResult;
import callback.ReturnBookCallback;
import melnevex.lib.property.StorageUtil;
import dalrarel.SessionManager;
import dalrarel.account.UpdateResultService;
import dalrarel.account.newservice.TkAccountSingleton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import nl.siegmann.epublib.domain.Book;
import nl.siegmann.epublib.domain.SpineReference;
import nl.siegmann.epublib.domain.TOCReference;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.CacheFileUtils;
import melnevex.lib.R;
import app.session.ReaderSession;
import melnevex.lib.ScreenUtils;
import melnevex.lib.analytic.ObAppCompatActivity;
import melnevex.lib.data.BookMarkEpubInfo;
import melnevex.lib.data.EpubBookmarkStore;
import melnevex.lib.data.EpubConfiguation;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.AppRuntime;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.property.AppProperty;
import melnevex.lib.runtime.permission.WriteSettingsPermission;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.custom.ObEpubWebView;
import melnevex.lib.ui.custom.ObEpubWebView;
import melnevex.lib.ui.dialog.ChapterBookmarkDialog;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.lib.ui.dialog.DialogMenuBuilder;
import melnevex.lib.ui.dialog.TocDialog;
import melnevex.lib.ui.listener.BookProvider;
import melnevex.lib.ui.listener.FontListener;
import melnevex.lib.ui.listener.QuickActionListener;
import melnevex.lib.ui.listener.ThemeListener;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.ui.custom.AutoResizeTextView;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.lib.v3.utils.FileUtils2;

import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONArray;

public class DisneyActivity extends ObAppCompatActivity {
    /**
     * This key and the four after it name the entries that saveBundleOutstate writes and
     * onRestoreInstanceState reads; they live only in the instance-state Bundle, so renaming one
     * only loses state across a recreate such as a rotation.
     */
    private static final String pageProportionKey = "currentPageProportion";
    private static final String fontFamilyKey = "font_family";
    private static final String brightnessKey = "current_brightness";
    private static final String tocStateKey = "current_toc";
    private static final String tabTocStateKey = "current_tab_toc";
    private static final int thirtyUnits = 30;
    private static final int sixtyUnits = 60;
    /** Id of the table of content dialog. */
    private static final int tocDialogId = 24;
    /**
     * Name of the private preferences file opened in initComponent; in this class it stores the
     * single-page lock flag, written by toggleLockSinglePage and read back when the web view is
     * configured.
     */
    private static final String prefsName = "epubSetting";
    private static final String lockSinglePageKey = "isLockSinglePage";
    private static final String issueCodeKey = "viewingmagazineIssueCode";
    private static final int noValue = -1;
    /**
     * CSS family names handed to the font popup and kept in fontFamily; sans-serif is the fallback
     * set in initBottombarButton when no family was restored, and each FontListener handler
     * compares against these names without regard to case.
     */
    private static final String fontSansSerif = "sans-serif";
    private static final String fontSerif = "serif";
    private static final String fontMonospace = "monospace";
    public static final String fontAngsima = "Angsima";
    public static final String fontBromlila = "Bromlila";
    public static final String fontCorada = "Corada";
    /**
     * Intent extra that asks onCreate to restore the saved position through checklastedPosition;
     * onCreate removes it from the Intent afterwards, so later reads of that same Intent object no
     * longer see it.
     */
    public static final String justStartKey = "isJuststart";
    /**
     * Both files sit in userDataDir and are written through CacheFileUtils.writeEncryptedFile: the
     * bookmark file holds the JSON array built by saveBookmark, the save-point file the
     * comma-separated text built by saveLatestPosition.
     */
    public static final String bookmarkFileName = "bookmark.ob";
    public static final String savePointFileName = "savePoint.ob";
    /**
     * These statics outlive any one activity instance in the process, so a reopened reader can see
     * a position or start time left by the previous one.
     */
    private static boolean dirInitialized;
    private static boolean isReaderOpened;
    /**
     * When true, the next loadContent or top-bar size change jumps to savedPageProgress after
     * loading the chapter and then clears the flag.
     */
    private static boolean restorePositionPending;
    /**
     * Page index to return to; set from the save-point file, or by retrieveInstanceState from a
     * restored page proportion or the font-change proportion.
     */
    private static int savedPageProgress;
    private static int savedChapterIndex;
    private static int savedPageCount;
    /**
     * Wall-clock milliseconds of the latest onStart; onCreate zeroes it, and the read-time code
     * subtracts it from the current time.
     */
    private static long sessionStartTime;
    /**
     * Counts onPageFinished callbacks across the whole process; nothing in this class resets it.
     */
    static int pageFinishedCount;
    private static final String epubPageKey = "currentEpubPage";
    private static final String fontSizeKey = "font_size";
    /**
     * Created in onCreate after the views; the web view's touch listener, installed earlier during
     * initComponent, reads it only at touch time, so it relies on onCreate finishing before the
     * first touch arrives.
     */
    private GestureDetector gestureDetector;
    /**
     * True when the Intent extra "tk" is set; it enables the periodic borrow extension and makes
     * back press return the item before leaving.
     */
    private boolean isTkSession;
    /**
     * Tracks whether a bookmark indicator is showing, so disableMask and checkBookmarkExist only
     * animate it away when it is actually down.
     */
    private boolean bookmarkVisible;
    /**
     * Main-thread handler made in onCreate; highlightRunnable reposts itself here and
     * stopHighlight cancels it, so it must exist before any audio call.
     */
    private Handler highlightHandler;
    private GestureDetector.OnGestureListener gestureListener;
    private WindowManager.LayoutParams windowParams;
    private LinearLayout contentLayout;
    /**
     * Last font size applied; changeFontSize only acts when a new value differs from it.
     */
    private int fontSize;
    private ObEpubWebView webView;
    /**
     * Lets onStart start the access countdown from the stored expiry seconds the first time and
     * from accessTimeRemaining on later starts.
     */
    private boolean accessTimerStarted;
    private ImageView lockGlow;
    /**
     * Milliseconds left on accessTimer at its last tick, used to resume the countdown after a
     * pause or restart.
     */
    private int accessTimeRemaining;
    private ImageView buttonGlow;
    /**
     * Access countdown; requestAccess, onPause and onDestroy cancel it, and a successful access
     * reply creates a fresh one.
     */
    private CountDownTimer accessTimer;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;
    private TranslateAnimation moveDownAnimation;
    private float pageScale;
    /**
     * Spine items in reading order; currentChapterIndex indexes into this list, and it stays null
     * until loadDataFirstTime (or a TOC restore) reads it from epubBook.
     */
    private List<SpineReference> spineReferences;
    private TranslateAnimation moveUpAnimation;
    private TranslateAnimation hideBookmarkAnimation;
    private TranslateAnimation showBookmarkAnimation;
    private TocDialog tocDialog;
    private int totalChapterCount;
    private boolean isTocOpen;
    private boolean isTabTocOpen;
    String[] extraValues;
    private TextView chapterText;
    /**
     * HTML most recently handed to the web view, after all rewriting.
     */
    private String pageHtml;
    private TextView maskChapterText;
    /**
     * Chapter file currently shown; its parent folder is the base URL, and onPageStarted treats
     * any URL containing that folder as a link to another chapter.
     */
    private File currentPageFile;
    private float initialScale;
    private double lastScrollX;
    private Book epubBook;
    private double lastScrollY;
    private SharedPreferences sharedPreferences;
    private ImageView lockButton;
    private ImageView bookmarkButton;
    private ImageView bookmarkRibbon;
    private List<TOCReference> tocReferences;
    /**
     * The current task from AppRuntime; epubSource points at the same object and supplies book
     * data, while this reference is used to close it.
     */
    private BookProvider readerItem;
    /**
     * Per-user folder for this issue from FileUtils2.getOrCreateBookDir with the user key; the
     * bookmark and save-point files live here.
     */
    private File userDataDir;
    private RelativeLayout maskLayout;
    private File targetDir;
    private RelativeLayout topBarLayout;
    /**
     * The "source" folder under the Intent's target folder; chapter files and overlay audio are
     * resolved against it.
     */
    private File sourceDir;
    private RelativeLayout bottomBarLayout;
    private File epubCacheDir;
    private TextView titleText;
    /**
     * Item metadata from the provider's getPager; issue code, title, kind and buffet flags for
     * sync, analytics and access checks all come from it.
     */
    private IssueInfo contentItem;
    private TextView lowerText;
    private TextView maskPageText;
    private TextView pageText;
    private TextView maskTitleText;
    private TextView bookTitleText;
    private ImageView brightnessButton;
    private ImageView playPauseButton;
    private RelativeLayout footerBar;
    /**
     * Seconds counted up to the latest onPause, added onto the current interval when reading time
     * is sent.
     */
    private int elapsedSeconds;
    private RelativeLayout headerBar;
    private LinearLayout controlPanel;
    private SeekBar pageSeekBar;
    private BookProvider epubSource;
    private ImageView themeButton;
    /**
     * Overlay audio player; prepareMediaOverlay creates at most one, and onBackPressed stops it
     * and sets it back to null.
     */
    private MediaPlayer audioPlayer;
    private ImageView bookingBookmarkView;
    private MediaController mediaController;
    private ImageView audioToggleIcon;
    /**
     * System brightness mode and level captured in onCreate; onStop writes them back when the app
     * may change system settings. If a setting is missing they stay at false and 0.
     */
    private boolean originalBrightnessAuto;
    private ImageView audioIcon;
    /**
     * System brightness read when saving instance state and restored from the Bundle;
     * retrieveInstanceState applies it both to the system setting and to the window.
     */
    private Integer currentBrightness;
    /**
     * True while the overlay audio is paused or not yet started; onPageFinished only restarts
     * highlighting when this is false.
     */
    private boolean isAudioPaused;
    private int themeMode;
    /**
     * Whether audio was playing when a call rang or the activity paused; onResume and the idle
     * call state resume playback only when it is true.
     */
    private boolean wasPlayingBeforePause;
    private String fontFamily;
    /**
     * Set between onPause and onResume so the end of a phone call does not restart audio while the
     * reader is in the background.
     */
    private boolean isPaused;
    private HighlightThread highlightThread;
    /**
     * Starts true so that initComponent's check calls disableMask once and the reader opens with
     * the control mask hidden.
     */
    private boolean maskVisible = true;
    private int headerBarHeight = 0;
    private int footerBarHeight = 0;
    private int originalBrightness = 0;
    private String logTag = "EPUBActivity";
    /**
     * Index into spineReferences of the chapter on screen; navigation code sets it before calling
     * initEpubPage, which loads the chapter at this index.
     */
    private int currentChapterIndex = 0;
    private String currentChapterTitle = "";
    /**
     * Page positions saved as proportions of the chapter rather than page indices, because the
     * page count changes when the font or layout does; retrieveInstanceState converts them back
     * after the next document load.
     */
    private float savedPageProportion = 0.0F;
    private float fontChangeProportion = 0.0F;
    private boolean isChapterLoaded = false;
    private boolean pageCountReceived = false;
    /**
     * In-memory bookmarks, filled from the local file and from ReadingSync in onCreate, and
     * written to the file by saveBookmark.
     */
    private EpubBookmarkStore bookmarkStore = new EpubBookmarkStore();
    /**
     * Pending restores consumed by retrieveInstanceState when a document finishes loading; the
     * instance-state restore is checked first, so if both are set the font restore waits for the
     * following load.
     */
    private boolean needsStateRestore = false;
    private boolean needsFontRestore = false;
    /**
     * Keeps reading time from being sent twice, since both onBackPressed and onDestroy call
     * tagViewed.
     */
    private boolean viewTracked = false;
    /**
     * Receives the web view's events; onDocumentLoaded is where pending position restores are
     * applied, and the chapter-edge events step chapters.
     */
    private EPUBActivity.UiReadyListener uiReadyListener = new EPUBActivity.UiReadyListener() {
        @Override
        public void onPageReady() {
            // The bounds check keeps a page report for an index past the spine from throwing; the
            // display bookmark gets the chapter's page count, title and current font size.
            if (currentChapterIndex < spineReferences.size()) {
                bookmarkStore.updateDisplayBookmark(currentChapterIndex, webView.getPageCount(),
                        spineReferences.get(currentChapterIndex).getResource().getTitle(), fontSize);
            }
            // Analytics get a 1-based chapter number, so index 0 is reported as page 1; the touch
            // listener also calls this method on every touch down.
            sendGoogleAnalyticsPageSelect(currentChapterIndex + 1);
        }

        @Override
        public void onBookmarkFound() {
            // The indicator only slides in while the control mask is up and the current chapter
            // has a bookmark.
            if (maskVisible && bookmarkStore.getCurrentBookmarkPage(currentChapterIndex) != null) {
                showBookingBookmark();
                bookmarkVisible = true;
            }
        }

        @Override
        public void onUrlChanged(String elementId) {
            // Maps a tapped element id to its overlay clip; a null clip list means the chapter has
            // no overlay, so the tap is ignored.
            if (overlayClips == null) {
                return;
            }
            int index = 0;
            for (ServerConfig clip : overlayClips) {
                if (clip.getElementId() != null && clip.getElementId().equals(elementId)) {
                    // clearHighlights resets overlayIndex to 0, so the new index must be assigned
                    // after it; the next run of highlightRunnable then unhighlights the clip
                    // before this one and highlights this one. Example: a match on the third clip
                    // sets index 2 and seeks the audio to that clip's begin time in milliseconds.
                    clearHighlights();
                    overlayIndex = index;
                    audioPlayer.seekTo((int) clip.getClipBegin());
                    break;
                }
                index++;
            }
        }

        @Override
        public void onDocumentLoaded() {
            // Order matters: the page label first, then any pending position or font restore
            // (which jumps pages and reports the page), then the theme icon and text colors.
            updatePageTextview();
            retrieveInstanceState();
            retrieveCurrentThemeIcon();
        }

        @Override
        public void onHeaderDetected(int pageCount) {
            // Only the first report sets the flag; the count passed in is not stored.
            if (pageCountReceived) {
                return;
            }
            pageCountReceived = true;
        }

        @Override
        public void onPreviousChapter() {
            // Chapter steps coming from the web view's edges pass false for scroll forwarding,
            // while the previous-chapter button passes true.
            previousChapter(false);
        }

        @Override
        public void onTocClosed() {}

        @Override
        public void onNextChapter() {
            nextChapter();
        }

        @Override
        public void onLastPage() {
            updateToLastPageTextView();
        }
    };
    // State 1 is ringing, state 0 is idle.
    private TelephonyCallback callStateListener = Build.VERSION.SDK_INT >= 31 ? new CallStateCallback() : null;

    /**
     * On ringing, remembers whether audio was playing and pauses it; on idle, resumes only when
     * the activity is not paused and audio was playing before the call.
     */
    private class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
        @Override
        public void onCallStateChanged(int state) {
            if (state == 1) {
                if (audioPlayer != null) {
                    wasPlayingBeforePause = audioPlayer.isPlaying();
                }
                pauseAudio();
            }
            if (state == 0) {
                if (isPaused) {
                    return;
                }
                if (wasPlayingBeforePause) {
                    playAudio();
                }
            }
        }
    }
    /**
     * Index of the next overlay clip to highlight; startHighlight and clearHighlights reset it to
     * 0, and onUrlChanged moves it to a tapped clip.
     */
    private int overlayIndex = 0;
    /**
     * Clips for the current chapter's overlay; it becomes null when the lookup in
     * prepareMediaOverlay finds nothing, and every user of it checks for that.
     */
    private List<ServerConfig> overlayClips = new ArrayList<>();
    // Highlights the media overlay elements one after another while the audio plays.
    private Runnable highlightRunnable = new Runnable() {
        @Override
        public void run() {
            if (overlayClips == null) {
                pauseAudio();
                return;
            }
            // Each run recolors the previous clip's element with the web view's text color, marks
            // the current one red and schedules the next run after the clip's length. Example: a
            // clip from 1200 to 3400 ms runs the next step 2200 ms later.
            if (overlayIndex < overlayClips.size()) {
                ServerConfig clip = overlayClips.get(overlayIndex);
                if (overlayIndex > 0) {
                    ServerConfig previousClip = overlayClips.get(overlayIndex - 1);
                    webView.loadUrl("javascript:setColorById(" + toJsStringLiteral(previousClip.getElementId()) + " , "
                            + toJsStringLiteral(webView.getTextColor()) + " , false); ");
                } else {
                    // Only the first clip seeks the audio; later clips rely on playback having
                    // reached them on its own.
                    audioPlayer.seekTo((int) clip.getClipBegin());
                }
                // Passing true makes the page's setColorById report the element's current color
                // through the JavaScript bridge before recoloring it.
                webView.loadUrl("javascript:setColorById(" + toJsStringLiteral(clip.getElementId()) + " , 'red' , true); ");
                overlayIndex = overlayIndex + 1;
                highlightHandler.postDelayed(this, clip.getClipEnd() - clip.getClipBegin());
            } else {
                // Past the last clip the next chapter loads; its onPageFinished restarts
                // highlighting if audio is not paused.
                nextChapter();
            }
        }
    };
    private int scrollOffset = 0;
    /**
     * Set by previousChapter; loadContent and the top bar's size change consume it by jumping to
     * the position numbered by the chapter's page count, its end.
     */
    private boolean pendingPageRestore = false;
    private boolean isActionMode = false;
    /**
     * Both glow listeners return false so the buttons' click listeners still receive the touch.
     */
    private View.OnTouchListener lockGlowTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            blingIcon(lockGlow, view, event);
            return false;
        }
    };
    private View.OnTouchListener buttonGlowTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            blingIcon(buttonGlow, view, event);
            return false;
        }
    };
    /**
     * Created while the activity is constructed on the main thread, so the borrow runnable runs
     * there too.
     */
    Handler borrowHandler = new Handler();
    // Extends the borrowing of the current item every four minutes.
    final Runnable borrowExtendRunnable = new Runnable() {
        @Override
        public void run() {
            // The current task is looked up afresh on each run; when it is null the chain stops,
            // because the next run is posted only inside this branch.
            BookProvider item = (BookProvider) AppRuntime.getInstance().getCurrentTask();
            if (item != null) {
                String tkItemCode;
                if (item.getPager() instanceof UserLibraryInfo) {
                    tkItemCode = ((UserLibraryInfo) item.getPager()).getTkItemCode();
                } else {
                    tkItemCode = null;
                }
                // The extension request only goes out for a tk session with a library entry that
                // has an item code; other items just keep the timer going.
                if (tkItemCode != null && isTkSession) {
                    requestBorrowExtend(tkItemCode);
                }
                borrowHandler.postDelayed(DisneyActivity.this.borrowExtendRunnable, 240000L);
            }
        }
    };

    /**
     * Builds a single-quoted JavaScript string literal by keeping ASCII letters and digits and
     * writing every other character as a backslash-u escape with four hex digits, so quotes,
     * backslashes or markup in an element id or color cannot end the literal. Example: '#' becomes
     * the escape for hex 0023, and a null value becomes the word null in quotes.
     */
    private static String toJsStringLiteral(Object value) {
        String text = String.valueOf(value);
        StringBuilder builder = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128 && Character.isLetterOrDigit(c)) {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        return builder.append("'").toString();
    }

    /**
     * Inserts a style block right after the head tag: padding-top 0, auto margins, relative
     * positioning and WebKit text-size adjustment turned off, so the WebView does not resize text
     * on its own.
     */
    private String applyPaddingStyle(String html, int padding) {
        Math.abs(padding);
        return applyDataToheader(html,
                new StringBuilder().append("<style type=\"text/css\">").append("html { padding-top: ").append(0)
                .append("px;   margin: auto;  position: relative !important;\n-webkit-text-size-adjust: none !important;    } \n")
                .toString() + "</style>");
    }

    /**
     * Builds the script block that loads jQuery and jQuery Mobile and, on document ready, pads the
     * body top by half the free height to center the content vertically. Example: a 900-pixel
     * window and 500-pixel #divbodycontent give padding-top 200. It depends on wrapBodyContent
     * having added #divbodycontent and falls back to .page when that div measures 0.
     */
    private String getCenterContentScript() {
        String script = new StringBuilder()
                .append("<script  type=\"text/javascript\"  src=\"file:///android_asset/jq/jquery-1.7.2.min.js\"></script>")
                .append("<script  type=\"text/javascript\"  src=\"../jq/jquery.mobile-1.1.0/jquery.mobile-1.1.0.min.js\"></script>")
                .toString() + " <script type=\"text/javascript\">";
        script = script + " $(document).ready(function(){ ";
        script = script + " var windowfreepadding = $(window).height(); ";
        script = script + " var bodydivcontent =  $('#divbodycontent').height();";
        script = script + " if(bodydivcontent==0){ bodydivcontent =$('.page').height();}";
        script = script + " var paddingtop = (windowfreepadding - bodydivcontent)/2 ; ";
        script = script + " $('body').css('padding-top', paddingtop); ";
        script = script + " var contentWidth = document.body.scrollWidth ;";
        script = script + " var contentHeight = document.body.scrollHeight;";
        script = script + "});";
        return script + "</script>";
    }

    /**
     * Defines setColorById, which recolors an element by id, optionally reports its old color
     * through the JavaScript bridge first, and returns 1 on success or 0 if the element is
     * missing; and elementIdFromPoint, which rescales view coordinates to the page's inner size
     * before hit-testing. Example: a tap at x 600 on a 1200-pixel-wide view with innerWidth 600 is
     * tested at x 300.
     */
    private String getHighlightScript() {
        return new StringBuilder().append(" <script type=\"text/javascript\">")
                .append(" function setColorById(id, sColor , shouldCache) {\n                               var elem;\n                               if (document.getElementById) {\n                                   if (elem = document.getElementById(id)) {\n                                       if (elem.style) {\n\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tif(shouldCache){\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\tookbeeinterface.cacheTextColor(elem.style.color);}\t\n                                              elem.style.color = sColor;\n                                               return 1;  // success\n                                                       }\n                                               }\n                                           }\n                                       return 0;  // failure\n                             }    \n                             function AlertbyName(oObject) {            \n                               var id = oObject.id;\n                               alert('your id ' + id);\n                               return id;\n                            }; \n                           function elementIdFromPoint(x, y , width , height) {\n\t\t\t\t\t\t\t\t\t  x *= (window.innerWidth /width);\n   \t\t\t\t\t\t\t\t y *= (window.innerHeight / height);\n   \t\t\t\t\t\t\t\tvar element = document.elementFromPoint(x, y);\n  \t\t\t\t\t\t\t\t\t ookbeeinterface.onClickElementId( element.id);\n\t\t\t\t\t\t\t\t\t};")
                .toString() + "</script>";
    }

    /**
     * Adds initial-scale to the first <meta tag in the document, which must be self-closing and
     * contain content=; the offset skips the 8 characters of content= plus the opening quote.
     * Example: content="width=600, height=800" becomes content=" initial-scale=0.8,width=600,
     * height=800". The scale is also kept in initialScale.
     */
    private String applyInitialScale(String html, float scale) {
        initialScale = scale;
        int metaStart = html.indexOf("<meta");
        String metaTag = html.substring(metaStart, html.indexOf("/>", metaStart) + 2);
        int contentStart = metaTag.indexOf("content=") + 8 + 1;
        return html.replace(metaTag, metaTag.substring(0, contentStart) + " initial-scale=" + scale + ","
                + metaTag.substring(contentStart));
    }

    /**
     * Adds a viewport meta sized from AppProperty's portrait width and height before every
     * </head>; callers use it when the chapter has no content= to read a width from.
     */
    private String addViewportMeta(String html) {
        html.indexOf("</head>");
        String viewport = "<meta name=\"viewport\" content=\"width=" + AppProperty.portraitWidth + ", height="
                + AppProperty.portraitHeight + "\" />";
        return html.replace("</head>", viewport + "</head>");
    }

    /**
     * Adds the given attributes inside each <body tag and wraps the body's content in a div with
     * id divbodycontent, which the centering script measures. With empty attributes the tag only
     * gains a space.
     */
    private String wrapBodyContent(String html, String bodyAttributes) {
        String withAttributes = html.replace("<body", "<body " + bodyAttributes);
        String bodyTag = findTagBody(withAttributes);
        return new String(withAttributes).replace(bodyTag, bodyTag + "<div id =\"divbodycontent\">")
                .replace("</body>", new StringBuilder().append("</div>").append("</body>").toString());
    }

    /**
     * overlayIndex is reset even when there are no clips; otherwise every clip element gets the
     * web view's text color back.
     */
    private void clearHighlights() {
        overlayIndex = 0;
        List<ServerConfig> clips = overlayClips;
        if (clips == null) {
            return;
        }
        for (ServerConfig clip : clips) {
            webView.loadUrl("javascript:setColorById(" + toJsStringLiteral(clip.getElementId()) + " , "
                    + toJsStringLiteral(webView.getTextColor()) + " , false); ");
        }
    }

    private String findTagBodyEnd(String html) {
        int bodyEnd = html.indexOf("</body");
        return html.substring(bodyEnd, html.indexOf(">", bodyEnd) + 1);
    }

    /**
     * Reads the number after height= that follows the first content= anywhere in the HTML, up to
     * the next quote, or up to a comma if no quote follows. Example: content="width=600,
     * height=800" gives 800, and a fractional 800.5 is truncated to 800. No content= gives 0.
     */
    private int getViewportHeight(String html) {
        int contentIndex = html.indexOf("content=");
        if (contentIndex == -1) {
            return 0;
        }
        int heightStart = html.indexOf("height=", contentIndex) + 7;
        int quoteIndex = html.indexOf("\"", heightStart);
        return (int) Float.parseFloat(quoteIndex != -1 ? html.substring(heightStart, quoteIndex)
                : html.substring(heightStart, html.indexOf(",", heightStart)));
    }

    /**
     * Reads the text after width= up to the next comma; if that is longer than 5 characters the
     * comma belonged to something later, so it re-cuts at the next quote. Example:
     * content="width=600, height=800" gives 600, and content="width=1024" with a comma only later
     * in the file gives 1024. A comma must follow somewhere, since indexOf returning -1 makes
     * substring throw.
     */
    private int getViewportWidth(String html) {
        int contentIndex = html.indexOf("content=");
        if (contentIndex == -1) {
            return 0;
        }
        int widthStart = html.indexOf("width=", contentIndex) + 6;
        String width = html.substring(widthStart, html.indexOf(",", widthStart));
        return (int) Float.parseFloat(width.length() > 5 ? html.substring(widthStart, html.indexOf("\"", widthStart))
                : width);
    }

    /**
     * "phone" is the telephony service. On API 31 and later the callback is registered only when
     * READ_PHONE_STATE is granted (0 is PERMISSION_GRANTED); without it calls do not pause audio.
     * Older versions register with 32, PhoneStateListener.LISTEN_CALL_STATE.
     */
    private void registerCallStateListener() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        if (Build.VERSION.SDK_INT >= 31) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") == 0) {
                telephonyManager.registerTelephonyCallback(getMainExecutor(), callStateListener);
            }
        } else {
            telephonyManager.listen(new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String phoneNumber) {
                    if (state == 1) {
                        if (audioPlayer != null) {
                            wasPlayingBeforePause = audioPlayer.isPlaying();
                        }
                        pauseAudio();
                    }
                    if (state == 0) {
                        if (isPaused) {
                            return;
                        }
                        if (wasPlayingBeforePause) {
                            playAudio();
                        }
                    }
                }
            }, 32);
        }
    }

    /**
     * Called from onStart. The first branch leaves restorePositionPending true whatever it was, so
     * every start returns to savedPageProgress after the chapter loads; loadDataFirstTime must run
     * first because it sets spineReferences, which the title and chapter-name updates read.
     */
    private void loadContent() {
        if (!restorePositionPending) {
            restorePositionPending = true;
        }
        loadDataFirstTime();
        if (restorePositionPending) {
            webView.goToPage(savedPageProgress, true);
            restorePositionPending = false;
        }
        // Set when stepping back a chapter: go to the position numbered by the page count, the
        // chapter's end, then clear the flag.
        if (pendingPageRestore) {
            ObEpubWebView view = webView;
            view.goToPage(view.getPageCount(), true);
            pendingPageRestore = false;
        }
        maskTitleText.setText(epubBook.getTitle());
        bookTitleText.setText(epubBook.getTitle());
        updateChapterNameByCurrentPosition();
    }

    /**
     * Used for chapter links and for a remote last page; the title updates before the load, and
     * initEpubPage reads the new currentChapterIndex.
     */
    private void openChapter(int index) {
        int previousIndex = currentChapterIndex;
        currentChapterIndex = index;
        updateChapterNameByCurrentPosition();
        initEpubPage(previousIndex, index);
    }

    /**
     * Icons switch to play even when there is no player; the flag and stopHighlight always run, so
     * highlightHandler must already exist.
     */
    private void pauseAudio() {
        playPauseButton.setImageResource(R.drawable.ic_audio_play);
        audioToggleIcon.setImageResource(R.drawable.ic_audio_play_small);
        MediaPlayer player = this.audioPlayer;
        if (player != null) {
            player.pause();
        }
        isAudioPaused = true;
        stopHighlight();
    }

    /**
     * Icons switch to pause even without a player, but the flag and highlighting change only when
     * a player exists. startHighlight restarts from the first clip and seeks the audio to its
     * begin time, so resuming replays the chapter's audio from that clip.
     */
    private void playAudio() {
        playPauseButton.setImageResource(R.drawable.ic_audio_pause);
        audioToggleIcon.setImageResource(R.drawable.ic_audio_pause_small);
        MediaPlayer player = this.audioPlayer;
        if (player != null) {
            player.start();
            isAudioPaused = false;
            startHighlight();
        }
    }

    /**
     * Removing pending callbacks first keeps a single highlight chain running; the first step then
     * runs at once on the calling thread.
     */
    private void startHighlight() {
        overlayIndex = 0;
        highlightHandler.removeCallbacks(highlightRunnable);
        highlightRunnable.run();
    }

    /**
     * Hides the audio controls (4 is View.INVISIBLE) for books without media overlays. Otherwise
     * it looks up the chapter's clips by its SMIL id and shows or hides the controls by whether
     * any exist; once a player exists it returns there, so the player keeps the file opened for
     * the first chapter that had clips.
     */
    private void prepareMediaOverlay(String href) {
        if (!epubSource.getPacker().getEpubInfo().isMediaOverLay()) {
            setAudioControlsVisibility(4);
            return;
        }
        String smilId = epubSource.getSmilId(href);
        updateAudioControls(overlayClips = (List<ServerConfig>) epubSource.getMediaOverlays().get(smilId));
        MediaPlayer player = this.audioPlayer;
        if (player != null) {
            player.isPlaying();
            return;
        }
        List<ServerConfig> clips = overlayClips;
        if (clips != null && !clips.isEmpty()) {
            // The audio path is the first clip's source with every ".." removed, resolved under
            // sourceDir. Example: "../audio/ch1.mp3" becomes "/audio/ch1.mp3", which java.io.File
            // joins to sourceDir as sourceDir/audio/ch1.mp3. A missing file leaves the chapter
            // without a player.
            String audioPath = overlayClips.get(0).getAudioSrc().replace("..", "");
            File audioFile = new File(sourceDir, audioPath);
            if (audioFile.exists()) {
                // The player is created from the file URI, and its completion listener calls
                // pauseAudio, which resets the icons and stops highlighting.
                if (this.audioPlayer != null) {
                    return;
                }
                (this.audioPlayer = MediaPlayer.create(this, Uri.fromFile(audioFile)))
                        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer completedPlayer) {
                        pauseAudio();
                    }
                });
                (mediaController = new MediaController(this) {
                    // hide() is overridden to show the controller again, so it stays visible
                    // instead of hiding itself on its timeout.
                    @Override
                    public void hide() {
                        super.show();
                    }
                }).setMediaPlayer(new MediaController.MediaPlayerControl() {
                    // The control forwards each request straight to audioPlayer; only
                    // getCurrentPosition reports 0 when there is no player.
                    @Override
                    public int getCurrentPosition() {
                        if (audioPlayer == null) {
                            return 0;
                        }
                        return audioPlayer.getCurrentPosition();
                    }

                    @Override
                    public void start() {
                        if (!audioPlayer.isPlaying()) {
                            audioPlayer.start();
                        }
                    }

                    @Override
                    public boolean canPause() {
                        return true;
                    }

                    @Override
                    public boolean canSeekBackward() {
                        return true;
                    }

                    @Override
                    public boolean canSeekForward() {
                        return true;
                    }

                    @Override
                    public int getAudioSessionId() {
                        return 0;
                    }

                    @Override
                    public int getBufferPercentage() {
                        return 0;
                    }

                    @Override
                    public int getDuration() {
                        return audioPlayer.getDuration();
                    }

                    @Override
                    public boolean isPlaying() {
                        return audioPlayer.isPlaying();
                    }

                    @Override
                    public void pause() {
                        audioPlayer.pause();
                    }

                    @Override
                    public void seekTo(int position) {
                        audioPlayer.seekTo(position);
                    }
                });
                // isAudioPaused starts true, so onPageFinished does not start highlighting until
                // the user presses play.
                View anchor = findViewById(R.id.media_controller_anchor);
                mediaController.setAnchorView(anchor);
                mediaController.setEnabled(true);
                isAudioPaused = true;
            }
        }
    }

    private void stopHighlight() {
        highlightHandler.removeCallbacks(highlightRunnable);
        clearHighlights();
    }

    /**
     * Seconds read are the current interval since sessionStartTime plus elapsedSeconds. The int
     * cast applies to the millisecond difference before dividing: 90000 ms gives 90, and with
     * elapsedSeconds 30 the tracker gets 120. The title sent is the issue title and author joined
     * by " | ".
     */
    private void trackReadTime() {
        if (contentItem == null) {
            return;
        }
        int seconds = (int) (System.currentTimeMillis() - sessionStartTime) / 1000 + elapsedSeconds;
        String title = contentItem.getTitle() + " | " + contentItem.getAuthor();
        getTracker().trackReadingTime(contentItem.getIssueCode(), title, contentItem.getMagazineCode(),
                isBuffetOrAlacart(), getTracker().getUserType(), seconds);
        showTrackingToast("Disney", isBuffetOrAlacart(), seconds);
    }

    /**
     * Same computation as trackReadTime, but the access label is always "Buffet" and no toast
     * helper is called.
     */
    private void trackBuffetReadTime() {
        if (contentItem == null) {
            return;
        }
        int seconds = (int) (System.currentTimeMillis() - sessionStartTime) / 1000 + elapsedSeconds;
        String title = contentItem.getTitle() + " | " + contentItem.getAuthor();
        getTracker().trackReadingTime(contentItem.getIssueCode(), title, contentItem.getMagazineCode(), "Buffet",
                getTracker().getUserType(), seconds);
    }

    private void setAudioControlsVisibility(int visibility) {
        playPauseButton.setVisibility(visibility);
        audioIcon.setVisibility(visibility);
        audioToggleIcon.setVisibility(visibility);
    }

    /**
     * Toggles a bookmark on the current chapter. The chapter index fills both position fields;
     * removeBookmark returning true means one existed, which is then removed locally and through
     * ReadingSync, otherwise one is added both ways. The file is rewritten in either case.
     */
    private void addBookMark() {
        int chapter = currentChapterIndex;
        BookMarkEpubInfo info = new BookMarkEpubInfo(chapter, chapter, webView.getSettings().getDefaultFontSize(),
                webView.getPageCount(), spineReferences.get(currentChapterIndex).getResource().getTitle());
        if (bookmarkStore.removeBookmark(info)) {
            moveUpBookmark();
            dismissBookingBookmark();
            ReadingSync.deleteBookmark(contentItem.getIssueCode(), chapter, chapter);
        } else {
            moveDownBookmark();
            showBookingBookmark();
            bookmarkStore.addBookmark(info);
            ReadingSync.addBookmark(contentItem.getIssueCode(), new melnevex.lib.ookbeeme.service.libraryapi.model.SubmitSyncBookMarkRequestInfo(
                    info.getTitleChapter(), chapter, chapter, webView.getPageCount(), "epub"));
        }
        saveBookmark();
    }

    /**
     * Inserts data right after the last literal <head>; the 6 is that tag's length. A head tag
     * with attributes is not matched, lastIndexOf then returns -1, and the data lands at offset 5.
     */
    private String applyDataToheader(String html, String data) {
        StringBuffer buffer = new StringBuffer(html);
        buffer.insert(html.lastIndexOf("<head>") + 6, data);
        return buffer.toString();
    }

    /**
     * 0 is View.VISIBLE and 4 is View.INVISIBLE, so the controls keep their space when hidden.
     */
    private void updateAudioControls(List<ServerConfig> clips) {
        if (clips != null && !clips.isEmpty()) {
            setAudioControlsVisibility(0);
        } else {
            setAudioControlsVisibility(4);
        }
    }

    /**
     * Glow feedback under a touched button. Action 0 (ACTION_DOWN) makes the glow opaque, moves it
     * onto the touched view's bounds and fades it in over 250 ms; action 1 (ACTION_UP) or 3
     * (ACTION_CANCEL) fades it out and keeps it transparent afterwards. Both animations are
     * created once and reused.
     */
    private void blingIcon(ImageView view, View anchor, MotionEvent event) {
        int action = event.getAction();
        if (action == 0) {
            if (fadeInAnimation == null) {
                (fadeInAnimation = new AlphaAnimation(0.0F, 1.0F)).setDuration(250L);
            }
            view.setAlpha(255);
            view.layout(anchor.getLeft(), anchor.getTop(), anchor.getRight(), anchor.getBottom());
            view.setAnimation(fadeInAnimation);
        } else if (action == 3 || action == 1) {
            if (fadeOutAnimation == null) {
                (fadeOutAnimation = new AlphaAnimation(1.0F, 0.0F)).setFillAfter(true);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationStart(Animation animation) {}
                });
            }
            view.startAnimation(fadeOutAnimation);
        }
    }

    /**
     * Shows a non-cancelable alert whose OK button finishes the activity, so an access error
     * always closes the reader.
     */
    private void callRequestError(String message, int buttonTextId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DisneyActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Stores the permission, the seconds until expiry and an absolute expiry time. Example: 600
     * seconds at time T stores T plus 600000 ms, which the countdown's ticks compare with the
     * clock. Permitted access restarts the countdown with the stored seconds; otherwise rotation
     * is locked and an error dialog closes the reader.
     */
    private void callRequestSuccess(PlaybackResult response, int messageId, int buttonTextId) {
        SharedPreferenceUtils.setCanAccessCorpContent(getApplicationContext(), response.getData().isPermitted());
        SharedPreferenceUtils.setSecondBeforeExpired(getApplicationContext(), response.getData().getSecondBeforeExpired());
        long expireTime = DateUtils.addSeconds(new Date(System.currentTimeMillis()), response.getData().getSecondBeforeExpired())
                .getTime();
        SharedPreferenceUtils.setAccessTimeStamp(getApplicationContext(), expireTime);
        if (response.getData().isPermitted()) {
            startCheckAccessTimer(SharedPreferenceUtils.getSecondBeforeExpired(getApplicationContext()));
        } else {
            lockScreenRotation();
            callRequestError(getResources().getString(messageId), buttonTextId);
        }
    }

    /**
     * Asks the playback service whether the user may open this book; cached and fresh replies are
     * handled alike, errors close the reader through callRequestError, and token expiry is ignored
     * here.
     */
    private void callRequestUserBookAppContentpermission(String issueCode) {
        AuthorInfo user = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().userService().getBookPlayback(user, issueCode, 0,
                new ApiCallback<PlaybackResult>() {
            @Override
            public void onCachingBody(PlaybackResult response) {
                callRequestSuccess(response, R.string.msg_no_access_permission, R.string.ok);
            }

            @Override
            public void onComplete(PlaybackResult response) {
                callRequestSuccess(response, R.string.msg_no_access_permission, R.string.ok);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                callRequestError(error.getMessage(), R.string.ok);
            }

            @Override
            public void onTokenExpired(@NotNull String message) {}
        });
    }

    /**
     * Magazine counterpart of the book request, with the same handling of each reply.
     */
    private void callRequestUserMagazineAppContentpermission(String issueCode) {
        AuthorInfo user = UserSession2.getInstance().getSession().getSession().getToken();
        ApiClient.Instance.getInstance().userService().getIssuePlayback(user, issueCode, 0,
                new ApiCallback<PlaybackResult>() {
            @Override
            public void onCachingBody(PlaybackResult response) {
                callRequestSuccess(response, R.string.msg_no_access_permission, R.string.ok);
            }

            @Override
            public void onComplete(PlaybackResult response) {
                callRequestSuccess(response, R.string.msg_no_access_permission, R.string.ok);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                callRequestError(error.getMessage(), R.string.ok);
            }

            @Override
            public void onTokenExpired(@NotNull String message) {}
        });
    }

    private void checkData() {
        sharedPreferences.getString(issueCodeKey, "").equals("");
    }

    /**
     * Reads the save point written by saveLatestPosition, "chapter,chapter,count". The first field
     * sets both currentChapterIndex and savedChapterIndex and the second becomes
     * savedPageProgress: for "3,3,12" chapter index 3 opens and savedPageProgress is 3. A missing
     * file, or one that cannot be parsed, falls through to the remote last page with chapter 0 as
     * the start.
     */
    private void checklastedPosition() {
        File file = new File(userDataDir, savePointFileName);
        if (file.exists()) {
            byte[] data = CacheFileUtils.readFileBytes(file, true);
            try {
                String[] parts = new String(data).split(",");
                currentChapterIndex = Integer.parseInt(parts[0]);
                savedPageProgress = Integer.parseInt(parts[1]);
                savedChapterIndex = Integer.parseInt(parts[0]);
                restorePositionPending = true;
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        currentChapterIndex = 0;
        // Not read on this device: the page last read on the user's other devices, if any.
        ReadingSync.loadLastPage(contentItem.getIssueCode(), chapter -> {
            // The remote answer may arrive before or after the spine is loaded: before, it only
            // sets the index that loadDataFirstTime will open; after, it opens the chapter only if
            // the reader is still on chapter 0 and the index lies within the spine.
            if (spineReferences == null) {
                currentChapterIndex = chapter;
            } else if (currentChapterIndex == 0 && chapter < spineReferences.size()) {
                openChapter(chapter);
            }
        });
    }

    /**
     * Wires the layout's bottom and header bars, then builds a top and a bottom bar in code on
     * maskLayout with a lock button and two glow overlays. It needs maskLayout and lowerText from
     * initComponent, so doEpubAPI calls it last.
     */
    private void createFontButton() {
        initBottombarButton();
        initHeaderbarButton();
        maskPageText = (TextView) findViewById(R.id.tv_mask_page);
        maskTitleText = (AutoResizeTextView) findViewById(R.id.tv_mask_title);
        maskChapterText = (AutoResizeTextView) findViewById(R.id.tv_mask_chapter);
        (lockButton = new ImageButton(this)).setBackgroundColor(Color.TRANSPARENT);
        new BitmapFactory.Options().inPurgeable = true;
        ImageButton tocButton = new ImageButton(this);
        tocButton.setImageResource(R.drawable.ic_toc);
        tocButton.setBackgroundColor(Color.TRANSPARENT);
        (bookmarkButton = new ImageButton(this)).setImageResource(R.drawable.ic_bookmark);
        bookmarkButton.setBackgroundColor(Color.TRANSPARENT);
        ImageView ribbon = bookmarkRibbon = new ImageButton(this);
        int ribbonResId = R.drawable.ic_bookmark_ribbon;
        ribbon.setImageResource(ribbonResId);
        bookmarkRibbon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ImageView paddedRibbon = bookmarkRibbon;
        paddedRibbon.setPadding(paddedRibbon.getPaddingLeft(), 0, bookmarkRibbon.getPaddingRight(), 0);
        bookmarkRibbon.setBackgroundColor(Color.TRANSPARENT);
        (titleText = new TextView(this)).setText("Steve Job");
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER);
        // The top bar's first non-zero height is a second trigger for loading: it repeats
        // loadContent's steps once layout has given it a size. It runs again on every later size
        // change, such as a rotation, reloading the current chapter each time.
        topBarLayout = new RelativeLayout(this) {
            @Override
            protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
                super.onSizeChanged(width, height, oldWidth, oldHeight);
                if (height > 0) {
                    loadDataFirstTime();
                    if (restorePositionPending) {
                        webView.goToPage(savedPageProgress, true);
                        restorePositionPending = false;
                    }
                    if (pendingPageRestore) {
                        webView.goToPage(webView.getPageCount(), true);
                        pendingPageRestore = false;
                    }
                    maskTitleText.setText(epubBook.getTitle());
                    bookTitleText.setText(epubBook.getTitle());
                    updateChapterNameByCurrentPosition();
                }
            }
        };
        RelativeLayout.LayoutParams tocParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tocParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tocButton.setLayoutParams(tocParams);
        RelativeLayout.LayoutParams bookmarkParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bookmarkParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bookmarkParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bookmarkButton.setLayoutParams(bookmarkParams);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleText.setLayoutParams(titleParams);
        RelativeLayout.LayoutParams topBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topBarLayout.setLayoutParams(topBarParams);
        // Only the two bars are added to maskLayout; the glows are added to them below.
        maskLayout.addView(topBarLayout);
        bottomBarLayout = new RelativeLayout(this);
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lockButton.setLayoutParams(lockParams);
        RelativeLayout.LayoutParams lowerTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lowerTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        lowerText.setLayoutParams(lowerTextParams);
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        maskLayout.addView(bottomBarLayout);
        lockButton.setOnTouchListener(lockGlowTouchListener);
        tocButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtils.showDialog(DisneyActivity.this, getDialog(tocDialogId));
            }
        });
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBookMark();
            }
        });
        lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLockSinglePage();
            }
        });
        // The lock button stays invisible; the single-page lock is reached through the column
        // button instead.
        lockButton.setVisibility(View.INVISIBLE);
        Drawable lockDrawable = getResources().getDrawable(R.drawable.ic_single_page_unlocked);
        // Both glows are sized to the unlocked icon's intrinsic size and start fully transparent;
        // blingIcon moves and fades them on touch. The null checks keep repeated calls from adding
        // a second glow.
        if (lockGlow == null) {
            (lockGlow = new ImageView(getApplicationContext()))
                    .setLayoutParams(new RelativeLayout.LayoutParams(lockDrawable.getIntrinsicWidth(),
                    lockDrawable.getIntrinsicHeight()));
            lockGlow.setImageDrawable(getResources().getDrawable(R.drawable.bg_button_glow));
            lockGlow.setScaleType(ImageView.ScaleType.FIT_CENTER);
            lockGlow.setAlpha(0);
            bottomBarLayout.addView(lockGlow);
        }
        if (buttonGlow == null) {
            (buttonGlow = new ImageView(getApplicationContext()))
                    .setLayoutParams(new RelativeLayout.LayoutParams(lockDrawable.getIntrinsicWidth(),
                    lockDrawable.getIntrinsicHeight()));
            buttonGlow.setImageDrawable(getResources().getDrawable(R.drawable.bg_button_glow));
            buttonGlow.setScaleType(ImageView.ScaleType.FIT_CENTER);
            buttonGlow.setAlpha(0);
            topBarLayout.addView(buttonGlow);
        }
        bookmarkButton.setOnTouchListener(buttonGlowTouchListener);
        tocButton.setOnTouchListener(buttonGlowTouchListener);
        RelativeLayout.LayoutParams ribbonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ribbonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ribbonParams.topMargin = -getResources().getDrawable(ribbonResId).getIntrinsicHeight();
    }

    /**
     * The bookmark indicator goes up first, then the mask fades out and its header, footer and
     * control panel stop being clickable while hidden.
     */
    private void disableMask() {
        if (bookmarkVisible) {
            moveUpBookmark();
            dismissBookingBookmark();
        }
        maskLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_out));
        maskLayout.setVisibility(View.INVISIBLE);
        controlPanel.setClickable(false);
        headerBar.setClickable(false);
        footerBar.setClickable(false);
        maskVisible = false;
    }

    /**
     * The slide distance is the view's height at first use and is then cached, so a later size
     * change keeps the old distance; fill-after keeps the view at its end position.
     */
    private void dismissBookingBookmark() {
        if (hideBookmarkAnimation == null) {
            (hideBookmarkAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, -bookingBookmarkView.getHeight()))
                    .setDuration(250L);
            hideBookmarkAnimation.setFillAfter(true);
        }
        bookingBookmarkView.setVisibility(View.INVISIBLE);
        bookingBookmarkView.startAnimation(hideBookmarkAnimation);
        bookmarkVisible = false;
    }

    /**
     * Order matters: the layout is set, 1024 (FLAG_FULLSCREEN) is added, initComponent finds the
     * web view and mask views, and the page, title and chapter labels are looked up before
     * createFontButton wires listeners that update them.
     */
    private void doEpubAPI() {
        setContentView(R.layout.activity_disney_reader);
        getWindow().addFlags(1024);
        initComponent();
        pageText = (TextView) findViewById(R.id.tv_page);
        bookTitleText = (TextView) findViewById(R.id.tv_book_title);
        chapterText = (TextView) findViewById(R.id.tv_chapter);
        createFontButton();
    }

    /**
     * The mask's label numbers chapters, not pages: index 2 in a 12-item spine shows "page 3 of
     * 12".
     */
    private void enableMask() {
        maskPageText.setText("page " + (currentChapterIndex + 1) + " of " + spineReferences.size());
        maskLayout.setVisibility(View.VISIBLE);
        controlPanel.setClickable(true);
        headerBar.setClickable(true);
        footerBar.setClickable(true);
        maskLayout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fade_in));
        maskVisible = true;
    }

    /**
     * Returns the opening body tag with its attributes, from <body up to the first > after it; a
     * document without <body makes substring throw.
     */
    private String findTagBody(String html) {
        int bodyStart = html.indexOf("<body");
        return html.substring(bodyStart, html.indexOf(">", bodyStart) + 1);
    }

    /**
     * Compares the given name with each spine href exactly and returns the first match or -1.
     * onPageStarted passes only the URL's file name, so a chapter matches only when its href has
     * no folder part.
     */
    private int findTocById(String href) {
        for (int index = 0; index < spineReferences.size(); index++) {
            if (spineReferences.get(index).getResource().getHref().equals(href)) {
                return index;
            }
        }
        return -1;
    }

    /**
     * Toasts, then tries to delete the folder two levels above sourceDir; java.io.File.delete only
     * removes an empty folder. When sourceDir is still null the exception is caught and the second
     * toast shows. The book's epInfo.ob file is then deleted and the reader finishes.
     */
    private void finishWithNoData() {
        try {
            Toast.makeText(getApplicationContext(), "Error Data, Please try again. ", 1).show();
            sourceDir.getParentFile().getParentFile().delete();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Disney Unknown data, Please try again. ", 1).show();
        }
        new File(FileUtils2.getOrCreateBookDir(BookFormat.Epub, contentItem.getIssueCode(),
                UserSession2.getInstance().getMeKey()), "epInfo.ob").delete();
        finish();
    }

    /**
     * Builds a style block with the bundled font face and the theme's background and text colors
     * for html, div, p and span. srcCustomFont is called first and replaces fontFamily, so the
     * font-family line names the bundled font.
     */
    private String getCssBody(int size, boolean isBold) {
        EpubConfiguation configuration = EpubConfiguation.getInstant();
        String css = "<style type=\"text/css\">" + srcCustomFont();
        css = css + "html,div,p,span{ \n";
        css = css + configuration.getCssBackgroundColor() + "\n";
        css = css + configuration.getCssColor() + "\n";
        css = css + "font-family : " + fontFamily + " !important;\n} \n";
        return css + "</style>";
    }

    /**
     * Builds a fresh TOC dialog on each call, styled after the saved theme, and switches
     * EpubConfiguation to that theme as a side effect. It returns null until the web view, the
     * spine entry for the current chapter with its title, and the book are all available.
     */
    private Dialog getDialog(int id) {
        if (id == tocDialogId) {
            int style = 0;
            SharedPreferenceUtils.ReadingPreferences.ReadingTheme normalTheme = SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NORMAL;
            int theme = SharedPreferenceUtils.ReadingPreferences.getReadingTheme(this, normalTheme, SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey.KEY_THEME);
            if (theme == normalTheme.getValue()) {
                style = R.style.TocDialogNormal;
                EpubConfiguation.getInstant().setToDefaultMode();
            } else if (theme == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NIGHT.getValue()) {
                style = R.style.TocDialogNight;
                EpubConfiguation.getInstant().setToNightMode();
            } else if (theme == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_SEPIA.getValue()) {
                style = R.style.TocDialogSepia;
                EpubConfiguation.getInstant().setToSepiaMode();
            }
            if (webView != null) {
                List<SpineReference> references = spineReferences;
                if (references != null && references.get(currentChapterIndex) != null
                        && spineReferences.get(currentChapterIndex).getResource() != null
                        && spineReferences.get(currentChapterIndex).getResource().getTitle() != null
                        && epubBook != null) {
                    tocDialog = new TocDialog(this, webView.getPageCount(), webView.getSettings().getDefaultFontSize(),
                            spineReferences.get(currentChapterIndex).getResource().getTitle(), epubBook,
                            bookmarkStore.getListALL(), style, new TocDialog.TocActionListener() {
                        @Override
                        public void onBookmarkDeleted(BookMarkEpubInfo info) {
                            bookmarkStore.removeBookmark(info);
                            saveBookmark();
                            ReadingSync.deleteBookmark(contentItem.getIssueCode(), info.getChapter(), info.getIndex());
                        }

                        @Override
                        public void onBookmarkSelected(BookMarkEpubInfo info) {
                            int chapter = info.getChapter();
                            boolean chapterChanged;
                            if (currentChapterIndex != chapter) {
                                int previousIndex = currentChapterIndex;
                                currentChapterIndex = chapter;
                                initEpubPage(previousIndex, currentChapterIndex);
                                chapterChanged = true;
                            } else {
                                chapterChanged = false;
                            }
                            webView.restoreBookmark(info, chapterChanged);
                        }

                        @Override
                        public void onChapterSelected(int chapter, int page) {
                            boolean chapterChanged;
                            if (currentChapterIndex != chapter) {
                                int previousIndex = currentChapterIndex;
                                currentChapterIndex = chapter;
                                updateChapterNameByCurrentPosition();
                                initEpubPage(previousIndex, chapter);
                                chapterChanged = true;
                            } else {
                                chapterChanged = false;
                            }
                            webView.goToPage(page, chapterChanged);
                        }

                        @Override
                        public void onTabChanged(int tabId) {
                            if (tabId == melnevex.lib.AppResources.IdRes.chapter_tab) {
                                isTabTocOpen = true;
                            } else {
                                isTabTocOpen = false;
                            }
                        }
                    }, isTabTocOpen);
                    tocDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            DialogUtils.dismissDialog(DisneyActivity.this, tocDialog);
                            tocDialog = null;
                            isTocOpen = false;
                            isTabTocOpen = false;
                        }
                    });
                    return tocDialog;
                }
            }
        }
        return null;
    }

    /**
     * Builds a script that reports content widths, computes the page count as the body's scroll
     * width divided by the .textcontent width, wires image and audio taps, and reports the header
     * height, page count and readiness through the JavaScript bridge. Example: scroll width 3000
     * and column width 1000 give 3 pages.
     */
    private String getJavaScriptCheckContent() {
        epubBook.getTitle();
        String script = new StringBuilder()
                .append("<script  type=\"text/javascript\"  src=\"file:///android_asset/jq/jquery-1.7.2.min.js\"></script>")
                .append("<script  type=\"text/javascript\"  src=\"../jq/jquery.mobile-1.1.0/jquery.mobile-1.1.0.min.js\"></script>")
                .toString() + " <script type=\"text/javascript\">";
        script = script + " $(document).ready(function(){ ";
        script = script + " window.ookbeeinterface.getContentWidth(document.body.scrollWidth,$('body').width()); ";
        script = script + " var widowfreepadding = $(window).height(); ";
        script = script + " var contentWidth = document.body.scrollWidth ;";
        script = script + " var screenWidth = $(\"div.textcontent\").width();";
        script = script + " var pageCount = parseInt(contentWidth/screenWidth);";
        script = script + "var maxPageModTwo = pageCount % 2 ;";
        // On phones in double-column layout an odd count gets one more page, with #divlast
        // stretched to a full column, so pages pair up: 3 becomes 4. The choice is fixed when the
        // script is built.
        if (!ScreenUtils.isTablet(this) && isDoubleColumn()) {
            script = script + "\n if(maxPageModTwo != 0) \n";
            script = script + "{ $(\"#divlast\").height($(\".textcontent\").height()); pageCount++;  } \n";
        }
        script = script
                + "  $('img').click(function() {         window.ookbeeinterface.onClicImage($(this).attr('src'))     });    ";
        script = script
                + "  $('audio').click(function() {         window.ookbeeinterface.onClicImage($(this).attr('src'))     });    ";
        script = script + " window.ookbeeinterface.getHeaderBarHeight(" + headerBarHeight + ");";
        script = script + " window.ookbeeinterface.pageCount(pageCount);";
        script = script + " window.ookbeeinterface.readyDocument(); ";
        script = script + " document.body.innerHTML = header+ document.body.innerHTML+pagenumber; ";
        script = script + "});";
        script = script
                + " function setColorById(id, sColor) {\n                               var elem;\n                               if (document.getElementById) {\n                                   if (elem = document.getElementById(id)) {\n                                       if (elem.style) {\n\t\t\t\t\t\t\t\t\t\t\t\t\t\tookbeeinterface.cacheTextColor(elem.style.color);\t\n                                              elem.style.color = sColor;\n                                               return 1;  // success\n                                                       }\n                                               }\n                                           }\n                                       return 0;  // failure\n                             }    \n                             function AlertbyName(oObject) {            \n                               var id = oObject.id;\n                               alert('your id ' + id);\n                               return id;\n                            };";
        return script + "</script>";
    }

    /**
     * Loads saved bookmarks; a missing file gives null data and leaves the store as it was.
     */
    private void initBookmark() {
        byte[] data = CacheFileUtils.readFileBytes(new File(userDataDir, bookmarkFileName), true);
        if (data == null) {
            return;
        }
        String json = new String(data);
        bookmarkStore.initBookmark(json);
    }

    private void initBottombarButton() {
        // Shared by the three popups: when one is dismissed it clears the dim background set on
        // opening.
        QuickActionListener dismissListener = new QuickActionListener() {
            @Override
            public void onRetry() {
                maskLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        };
        themeButton = (ImageView) findViewById(R.id.btn_theme);
        int theme = SharedPreferenceUtils.ReadingPreferences.getReadingTheme(this, SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NORMAL, SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey.KEY_THEME);
        if (theme == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_SEPIA.getValue()) {
            themeButton.setImageResource(R.drawable.ic_theme_sepia);
        } else if (theme == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NIGHT.getValue()) {
            themeButton.setImageResource(R.drawable.ic_theme_night);
        } else {
            themeButton.setImageResource(R.drawable.ic_theme_normal);
        }
        DialogMenuBuilder themePopup = new DialogMenuBuilder(this);
        // Each handler acts only when the chosen theme differs from the saved one. The order is:
        // status text colors, save the theme, capture the page, save the position, mark a restore
        // pending, switch EpubConfiguation, close any TOC, then reload the chapter.
        ThemeListener themeListener = new ThemeListener() {
            @Override
            public void onNightTheme() {
                SharedPreferenceUtils.ReadingPreferences.ReadingTheme normalTheme = SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NORMAL;
                SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey key = SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey.KEY_THEME;
                int currentTheme = SharedPreferenceUtils.ReadingPreferences.getReadingTheme(DisneyActivity.this, normalTheme, key);
                SharedPreferenceUtils.ReadingPreferences.ReadingTheme nightTheme = SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NIGHT;
                if (currentTheme != nightTheme.getValue()) {
                    pageText.setTextColor(Color.WHITE);
                    bookTitleText.setTextColor(Color.WHITE);
                    chapterText.setTextColor(Color.WHITE);
                    SharedPreferenceUtils.ReadingPreferences.setReadingTheme(DisneyActivity.this, nightTheme, key);
                    webView.captureCurrentPage();
                    saveLatestPosition();
                    restorePositionPending = true;
                    EpubConfiguation.getInstant().setToNightMode();
                    DialogUtils.dismissDialog(DisneyActivity.this, getDialog(tocDialogId));
                    tocDialog = null;
                    themeButton.setImageResource(R.drawable.ic_theme_night);
                    initEpubPage(currentChapterIndex, currentChapterIndex);
                }
            }

            @Override
            public void onSepiaTheme() {
                SharedPreferenceUtils.ReadingPreferences.ReadingTheme normalTheme = SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NORMAL;
                SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey key = SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey.KEY_THEME;
                int currentTheme = SharedPreferenceUtils.ReadingPreferences.getReadingTheme(DisneyActivity.this, normalTheme, key);
                SharedPreferenceUtils.ReadingPreferences.ReadingTheme sepiaTheme = SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_SEPIA;
                if (currentTheme != sepiaTheme.getValue()) {
                    pageText.setTextColor(Color.BLACK);
                    bookTitleText.setTextColor(Color.BLACK);
                    chapterText.setTextColor(Color.BLACK);
                    SharedPreferenceUtils.ReadingPreferences.setReadingTheme(DisneyActivity.this, sepiaTheme, key);
                    webView.captureCurrentPage();
                    saveLatestPosition();
                    restorePositionPending = true;
                    EpubConfiguation.getInstant().setToSepiaMode();
                    DialogUtils.dismissDialog(DisneyActivity.this, getDialog(tocDialogId));
                    tocDialog = null;
                    themeButton.setImageResource(R.drawable.ic_theme_sepia);
                    initEpubPage(currentChapterIndex, currentChapterIndex);
                }
            }

            @Override
            public void onNormalTheme() {
                SharedPreferenceUtils.ReadingPreferences.ReadingTheme normalTheme = SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NORMAL;
                SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey key = SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey.KEY_THEME;
                if (SharedPreferenceUtils.ReadingPreferences.getReadingTheme(DisneyActivity.this, normalTheme, key) != normalTheme.getValue()) {
                    pageText.setTextColor(Color.BLACK);
                    bookTitleText.setTextColor(Color.BLACK);
                    chapterText.setTextColor(Color.BLACK);
                    SharedPreferenceUtils.ReadingPreferences.setReadingTheme(DisneyActivity.this, normalTheme, key);
                    webView.captureCurrentPage();
                    saveLatestPosition();
                    restorePositionPending = true;
                    EpubConfiguation.getInstant().setToDefaultMode();
                    DialogUtils.dismissDialog(DisneyActivity.this, getDialog(tocDialogId));
                    tocDialog = null;
                    themeButton.setImageResource(R.drawable.ic_theme_normal);
                    initEpubPage(currentChapterIndex, currentChapterIndex);
                }
            }
        };
        // Opening a popup dims the mask with translucent black and sets the dismiss callback that
        // clears it.
        themeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                themePopup.setCallback(dismissListener);
                maskLayout.setBackgroundColor(Color.parseColor("#33000000"));
                themePopup.showThemePopup(themeButton, themeListener,
                        SharedPreferenceUtils.ReadingPreferences.getReadingTheme(DisneyActivity.this, SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NORMAL,
                        SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey.KEY_THEME));
            }
        });
        brightnessButton = (ImageView) findViewById(R.id.btn_brightness);
        DialogMenuBuilder brightnessPopup = new DialogMenuBuilder(this);
        brightnessButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without WRITE_SETTINGS the permission screen is requested and the popup does not
                // open; the check reflects the state before the request, so the user taps again
                // after granting.
                if (!isEnablePermissionWRITE_SETTINGS(true)) {
                    return;
                }
                brightnessPopup.setCallback(dismissListener);
                maskLayout.setBackgroundColor(Color.parseColor("#33000000"));
                brightnessPopup.showOptionsPopup(view);
            }
        });
        ImageView columnButton = (ImageView) findViewById(R.id.btn_column);
        // The column button is hidden on phones; its icon shows the current single or double
        // layout.
        if (!ScreenUtils.isTablet(this)) {
            columnButton.setVisibility(View.GONE);
        }
        if (webView.isSinglePage()) {
            columnButton.setImageResource(R.drawable.ic_column_single);
        } else {
            columnButton.setImageResource(R.drawable.ic_column_double);
        }
        columnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLockSinglePage();
                if (webView.isSinglePage()) {
                    columnButton.setImageResource(R.drawable.ic_column_single);
                    return;
                }
                columnButton.setImageResource(R.drawable.ic_column_double);
            }
        });
        ImageView rotationButton = (ImageView) findViewById(R.id.btn_lock_rotation);
        // Unlocked rotation requests 10 (SCREEN_ORIENTATION_FULL_SENSOR); locked rotation pins the
        // orientation the screen has now. The button flips the saved flag and applies the same
        // rule.
        if (!SharedPreferenceUtils.ReadingPreferences.getReadingFlag(this, SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey.KEY_LOCK_SCREEN)) {
            rotationButton.setImageResource(R.drawable.ic_rotation_unlocked);
            setRequestedOrientation(10);
        } else {
            rotationButton.setImageResource(R.drawable.ic_rotation_locked);
            setRequestedOrientation(ScreenUtils.getCurrentOrientation(this));
        }
        rotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey key = SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey.KEY_LOCK_SCREEN;
                if (!SharedPreferenceUtils.ReadingPreferences.getReadingFlag(DisneyActivity.this, key)) {
                    SharedPreferenceUtils.ReadingPreferences.setReadingFlag(DisneyActivity.this, true, key);
                    int orientation = ScreenUtils.getCurrentOrientation(DisneyActivity.this);
                    DisneyActivity.this.setRequestedOrientation(orientation);
                    rotationButton.setImageResource(R.drawable.ic_rotation_locked);
                } else {
                    SharedPreferenceUtils.ReadingPreferences.setReadingFlag(DisneyActivity.this, false, key);
                    DisneyActivity.this.setRequestedOrientation(10);
                    rotationButton.setImageResource(R.drawable.ic_rotation_unlocked);
                }
            }
        });
        ImageView fontButton = (ImageView) findViewById(R.id.btn_font);
        DialogMenuBuilder fontPopup = new DialogMenuBuilder(this);
        if (fontFamily == null) {
            fontFamily = fontSansSerif;
        }
        // Each font handler first records the current page as a proportion of the chapter, since
        // the page count changes with the font, then sets the family, flags needsFontRestore and
        // reloads; retrieveInstanceState turns the proportion back into a page once the document
        // has loaded. Picking the current family does nothing.
        FontListener fontListener = new FontListener() {
            @Override
            public void onSerif() {
                if (!fontFamily.equalsIgnoreCase(fontSerif)) {
                    fontChangeProportion = ScreenUtils.getProportion(webView.getCurrentPage(), webView.getPageCount());
                    fontFamily = fontSerif;
                    needsFontRestore = true;
                    initEpubPage(currentChapterIndex, currentChapterIndex);
                }
            }

            @Override
            public void onCorada() {
                if (!fontFamily.equalsIgnoreCase(fontCorada)) {
                    fontChangeProportion = ScreenUtils.getProportion(webView.getCurrentPage(), webView.getPageCount());
                    fontFamily = fontCorada;
                    needsFontRestore = true;
                    initEpubPage(currentChapterIndex, currentChapterIndex);
                }
            }

            @Override
            public void onBromlila() {
                if (!fontFamily.equalsIgnoreCase(fontBromlila)) {
                    fontChangeProportion = ScreenUtils.getProportion(webView.getCurrentPage(), webView.getPageCount());
                    fontFamily = fontBromlila;
                    needsFontRestore = true;
                    initEpubPage(currentChapterIndex, currentChapterIndex);
                }
            }

            @Override
            public void onAngsima() {
                if (!fontFamily.equalsIgnoreCase(fontAngsima)) {
                    fontChangeProportion = ScreenUtils.getProportion(webView.getCurrentPage(), webView.getPageCount());
                    fontFamily = fontAngsima;
                    needsFontRestore = true;
                    initEpubPage(currentChapterIndex, currentChapterIndex);
                }
            }

            @Override
            public void onMonospace() {
                if (!fontFamily.equalsIgnoreCase(fontMonospace)) {
                    fontChangeProportion = ScreenUtils.getProportion(webView.getCurrentPage(), webView.getPageCount());
                    fontFamily = fontMonospace;
                    needsFontRestore = true;
                    initEpubPage(currentChapterIndex, currentChapterIndex);
                }
            }

            @Override
            public void onSansSerif() {
                if (!fontFamily.equalsIgnoreCase(fontSansSerif)) {
                    fontChangeProportion = ScreenUtils.getProportion(webView.getCurrentPage(), webView.getPageCount());
                    fontFamily = fontSansSerif;
                    needsFontRestore = true;
                    initEpubPage(currentChapterIndex, currentChapterIndex);
                }
            }
        };
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fontPopup.setCallback(dismissListener);
                maskLayout.setBackgroundColor(Color.parseColor("#33000000"));
                fontPopup.showFontPopup(view, fontListener, fontSize, fontFamily);
            }
        });
        pageSeekBar = (SeekBar) findViewById(R.id.seekbar_page);
        ImageView nextChapterButton = (ImageView) findViewById(R.id.btn_next_chapter);
        ImageView previousChapterButton = (ImageView) findViewById(R.id.btn_previous_chapter);
        // Next goes forward; previous passes true for scroll forwarding. Either way
        // checkBookmarkExist runs right after the load is started, against the new
        // currentChapterIndex.
        View.OnClickListener chapterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == nextChapterButton.getId()) {
                    nextChapter();
                    DisneyActivity.this.checkBookmarkExist();
                } else if (view.getId() == previousChapterButton.getId()) {
                    previousChapter(true);
                    DisneyActivity.this.checkBookmarkExist();
                }
            }
        };
        nextChapterButton.setOnClickListener(chapterClickListener);
        previousChapterButton.setOnClickListener(chapterClickListener);
    }

    /**
     * Needs epubSource, set in onCreate before doEpubAPI, for the overlay check; 0 makes the audio
     * controls visible.
     */
    private void initComponent() {
        sharedPreferences = getSharedPreferences(prefsName, MODE_PRIVATE);
        (lowerText = new TextView(this)).setTextColor(Color.WHITE);
        playPauseButton = (ImageView) findViewById(R.id.btn_audio_play);
        audioToggleIcon = (ImageView) findViewById(R.id.iv_audio_toggle);
        audioIcon = (ImageView) findViewById(R.id.iv_audio_icon);
        if (epubSource.getPacker().getEpubInfo().isMediaOverLay()) {
            setAudioControlsVisibility(0);
        }
        // One listener for all three audio views toggles play and pause; it does nothing before
        // prepareMediaOverlay has made a player.
        View.OnClickListener audioClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioPlayer == null) {
                    return;
                }
                if (audioPlayer.isPlaying()) {
                    pauseAudio();
                } else {
                    playAudio();
                }
            }
        };
        audioToggleIcon.setOnClickListener(audioClickListener);
        playPauseButton.setOnClickListener(audioClickListener);
        audioIcon.setOnClickListener(audioClickListener);
        (contentLayout = (LinearLayout) findViewById(R.id.layout_content)).setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(-989488);
        (webView = (ObEpubWebView) contentLayout.findViewById(R.id.webview_epub))
                .setLockSinglePage(sharedPreferences.getBoolean(lockSinglePageKey, false));
        // The web view found above starts with the saved single-page lock; this listener is how
        // its load, page and chapter-edge events reach the activity.
        webView.setUIReadyListener(uiReadyListener);
        webView.setLongClickable(true);
        WebChromeClient chromeClient = new WebChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After each load the navigating flag is cleared and pending scroll is applied in
                // a posted task, so it runs after this callback returns. Highlighting restarts
                // only for overlay books whose audio is not paused.
                pageFinishedCount++;
                webView.clearNavigating();
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.applyPendingScroll();
                    }
                });
                if (!epubSource.getPacker().getEpubInfo().isMediaOverLay()) {
                    return;
                }
                if (isAudioPaused) {
                    return;
                }
                startHighlight();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A URL inside the current chapter's folder is treated as a chapter link: its file
                // name is looked up among the spine hrefs and that chapter opened, and such URLs
                // never reach super. Other URLs go through normally.
                if (url.contains(currentPageFile.getParent())) {
                    int index = findTocById(new File(url).getName());
                    if (index > -1) {
                        openChapter(index);
                    }
                    return;
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // LinkHandler gets the first chance at every link; returning true stops the web
                // view from loading it.
                if (ScreenUtils.LinkHandler.handle(DisneyActivity.this, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }
        });
        enableWebViewOnTouch(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.pageDown(false);
        webView.pageUp(false);
        // JavaScript must be on for the injected scripts, and file access for the chapter's base
        // URL and the bundled assets; wide viewport and overview mode let the viewport meta and
        // initial-scale set the zoom, and zoom is allowed without on-screen controls.
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // fontSize starts from the web view's default; maskVisible being true here hides the mask
        // once at startup.
        fontSize = webView.getSettings().getDefaultFontSize();
        maskLayout = (RelativeLayout) findViewById(R.id.layout_mask);
        footerBar = (RelativeLayout) findViewById(R.id.layout_footer);
        headerBar = (RelativeLayout) findViewById(R.id.layout_header);
        controlPanel = (LinearLayout) findViewById(R.id.layout_control_panel);
        if (maskVisible) {
            disableMask();
        }
    }

    /**
     * userDataDir comes from the issue code and user key; targetDir is the Intent's folder and
     * sourceDir its "source" child.
     */
    private void initDirPath(String targetFolder) {
        userDataDir = FileUtils2.getOrCreateBookDir(BookFormat.Epub, contentItem.getIssueCode(),
                UserSession2.getInstance().getMeKey());
        targetDir = new File(targetFolder);
        sourceDir = new File(targetDir, "source");
        if (!dirInitialized) {
            dirInitialized = true;
        }
    }

    /**
     * Needs spineReferences loaded and currentChapterIndex inside it.
     */
    private void initDisplayBookmark() {
        bookmarkStore.initDisplayBookmark(currentChapterIndex, webView.getPageCount(),
                spineReferences.get(currentChapterIndex).getResource().getTitle(),
                webView.getSettings().getDefaultFontSize());
    }

    /**
     * Loads the chapter at currentChapterIndex, which callers set first. Bar heights are measured
     * in dp, and the chapter file is ScreenUtils.replaceExtension(href, "ob") under sourceDir.
     * Unlike loadDataFirstTime, this path expects the file to exist.
     */
    private void initEpubPage(int previousIndex, int index) {
        updateChapterNameByCurrentPosition();
        headerBarHeight = ScreenUtils.pxToDp(headerBar.getHeight(), this);
        footerBarHeight = ScreenUtils.pxToDp(footerBar.getHeight(), this);
        setHeightHeaderBottomView();
        String href = spineReferences.get(currentChapterIndex).getResource().getHref();
        String fileName = ScreenUtils.replaceExtension(href, "ob");
        File file = new File(sourceDir, fileName);
        int topPadding = 0;
        byte[] data = CacheFileUtils.readFileBytes(file, false);
        totalChapterCount = spineReferences.size();
        String rawHtml = new String(data);
        String highlightScript = getHighlightScript();
        // Both scripts are inserted right after <head>, so the one inserted later comes first: the
        // centering script ends up before the highlight script, and both follow the body wrap that
        // the centering script measures.
        String html = applyDataToheader(applyDataToheader(wrapBodyContent(rawHtml, ""), highlightScript),
                getCenterContentScript());
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Viewport sizes are multiplied by display density: width 600 at density 2 gives 1200.
        // With no viewport the width reads 0, so one is added from AppProperty's portrait size and
        // read again.
        int contentWidth = (int) (getViewportWidth(html) * displayMetrics.density);
        int contentHeight = (int) (getViewportHeight(html) * displayMetrics.density);
        if (contentWidth == 0) {
            html = addViewportMeta(html);
            contentWidth = (int) (getViewportWidth(html) * displayMetrics.density);
            contentHeight = (int) (getViewportHeight(html) * displayMetrics.density);
        }
        float scale;
        // Configuration orientation 2 is landscape, which scales to the landscape width only.
        // Portrait takes the smaller of the width and height scales so the page fits both ways.
        // Example: a 1080x1920 screen and a 1200x2400 page give 0.9 and 0.8, and 0.8 is used.
        if (getResources().getConfiguration().orientation == 2) {
            scale = (float) AppProperty.landscapeWidth / contentWidth;
            int landscapeHeight = AppProperty.landscapeHeight;
        } else {
            scale = (float) AppProperty.portraitWidth / contentWidth;
            int screenHeight = AppProperty.portraitHeight;
            float pageHeight = contentHeight;
            float heightScale = screenHeight / pageHeight;
            if (!(scale < heightScale)) {
                scale = heightScale;
            }
            // topPadding is half the gap between screen height and scaled page height, times the
            // scale; the gap is an int, so the halving truncates. Example: screen 1920 and scaled
            // height 1600 at scale 1 give 160.
            int scaledHeight = (int) (pageHeight * scale);
            topPadding = (int) ((screenHeight > scaledHeight ? screenHeight - scaledHeight : scaledHeight - screenHeight)
                    / 2 * scale);
        }
        String scaledHtml = applyInitialScale(applyPaddingStyle(html, topPadding), scale);
        // Cover chapters, found by the text coverpage, get width="100%" on every <img so the cover
        // fills the width.
        pageHtml = scaledHtml.contains("coverpage") ? scaledHtml.replace("<img", "<img width=\"100%\"") : scaledHtml;
        currentPageFile = file;
        prepareMediaOverlay(href);
        // The chapter's folder is the base URL, so relative images, styles and links resolve
        // there, and onPageStarted recognizes chapter links by that folder.
        webView.loadDataWithBaseURL("file://" + currentPageFile.getParent() + "/", pageHtml, "text/html", "utf-8",
                null);
        initDisplayBookmark();
        // Visibility 0 is View.VISIBLE; the mask label only updates while shown, and enableMask
        // refreshes it when showing.
        if (maskLayout.getVisibility() == 0) {
            maskPageText.setText("page " + (currentChapterIndex + 1) + " of " + spineReferences.size());
        }
    }

    private void initHeaderbarButton() {
        ImageView tocButton = (ImageView) findViewById(R.id.btn_toc);
        ImageView bookmarkHeaderButton = (ImageView) findViewById(R.id.btn_bookmark);
        bookingBookmarkView = (ImageView) findViewById(R.id.iv_booking_bookmark);
        // One listener serves the bookmark and TOC buttons, telling them apart by view id.
        View.OnClickListener headerClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == bookmarkHeaderButton.getId()) {
                    addBookMark();
                } else if (view.getId() == tocButton.getId()) {
                    DialogUtils.showDialog(DisneyActivity.this, getDialog(tocDialogId));
                }
            }
        };
        tocButton.setOnClickListener(headerClickListener);
        bookmarkHeaderButton.setOnClickListener(headerClickListener);
        bookmarkHeaderButton.setOnTouchListener(buttonGlowTouchListener);
    }

    /**
     * Buffet when this app's store folder is the buffet folder or the stored app id (default 2) is
     * 0.
     */
    private boolean isBuffet() {
        boolean isBuffetStore = config.AppConfig.getInstance().getFolderName().equals(StorageUtil.folderName);
        int accessMode = ApplicationSettings.getCurrentAppId(this, 2);
        return isBuffetStore || accessMode == 0;
    }

    /**
     * Access label for analytics. The checks run in order: buffet store, buffet app id, then an
     * item marked as buffet; any of them gives "Buffet", or "Corporate/" plus the corporate info's
     * name when the session has one. Example: corporate info named Sales gives "Corporate/Sales".
     * Otherwise "A-La-Carte".
     */
    private String isBuffetOrAlacart() {
        boolean isBuffetStore = config.AppConfig.getInstance().getFolderName().equals(StorageUtil.folderName);
        boolean isBuffetMode = ApplicationSettings.getCurrentAppId(this, 2) == 0;
        if (isBuffetStore) {
            if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
                return "Corporate/" + UserSession2.getInstance().getSession().getSession().getCorporateInfo().getName();
            }
            return "Buffet";
        }
        if (isBuffetMode) {
            if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
                return "Corporate/" + UserSession2.getInstance().getSession().getSession().getCorporateInfo().getName();
            }
            return "Buffet";
        }
        if (contentItem.isBeBuffet()) {
            if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
                return "Corporate/" + UserSession2.getInstance().getSession().getSession().getCorporateInfo().getName();
            }
            return "Buffet";
        }
        return "A-La-Carte";
    }

    /**
     * Returns the permission state from before any request; when asked, a denied permission also
     * launches the request screen.
     */
    private boolean isEnablePermissionWRITE_SETTINGS(boolean requestIfDenied) {
        WriteSettingsPermission permission = new WriteSettingsPermission(this);
        boolean granted = permission.isGranted();
        if (!granted && requestIfDenied) {
            permission.request();
        }
        return granted;
    }

    /**
     * Taps left of the previous boundary or right of the next boundary flip pages; the strip
     * between them toggles the controls.
     */
    private boolean isTapPageingZone(float x) {
        if (x < webView.getPreviousTapBoundary()) {
            return true;
        }
        return x > webView.getNextTapBoundary();
    }

    /**
     * Loads the spine and table of contents from the book, then shows the chapter at
     * currentChapterIndex. An index beyond the spine yields an empty href, and when the chapter
     * file cannot be read the book data is cleared and the reader finishes. The HTML rewriting
     * matches initEpubPage, but cover detection also accepts cover-image and the scrollbars are
     * turned off after loading.
     */
    private void loadDataFirstTime() {
        epubBook.getTableOfContents();
        tocReferences = epubBook.getTableOfContents().getTocReferences();
        List<SpineReference> references = epubBook.getSpine().getSpineReferences();
        spineReferences = references;
        String href;
        if (references != null) {
            int size = references.size();
            int index = currentChapterIndex;
            if (size > index) {
                href = spineReferences.get(index).getResource().getHref();
            } else {
                href = "";
            }
        } else {
            href = "";
        }
        String fileName = ScreenUtils.replaceExtension(href, "ob");
        headerBarHeight = ScreenUtils.pxToDp(headerBar.getHeight(), this);
        footerBarHeight = ScreenUtils.pxToDp(footerBar.getHeight(), this);
        File file = new File(sourceDir, fileName);
        byte[] data = CacheFileUtils.readFileBytes(file, false);
        if (data == null) {
            finishWithNoData();
            finish();
            return;
        }
        String rawHtml = new String(data);
        totalChapterCount = spineReferences.size();
        String highlightScript = getHighlightScript();
        String html = applyDataToheader(applyDataToheader(wrapBodyContent(rawHtml, ""), highlightScript),
                getCenterContentScript());
        rawHtml.replace("<image", "<img ").replace("<img", "<img  style=\"max-width : 100% ; max-height:100%; \" ")
                .replace("</image>", "</img>").replace("xlink:href=", "src=");
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int contentWidth = (int) (getViewportWidth(html) * displayMetrics.density);
        int contentHeight = (int) (getViewportHeight(html) * displayMetrics.density);
        if (contentWidth == 0) {
            html = addViewportMeta(html);
            contentWidth = (int) (getViewportWidth(html) * displayMetrics.density);
            contentHeight = (int) (getViewportHeight(html) * displayMetrics.density);
        }
        float scale;
        int topPadding;
        if (getResources().getConfiguration().orientation == 2) {
            scale = (float) AppProperty.landscapeWidth / contentWidth;
            int landscapeHeight = AppProperty.landscapeHeight;
            topPadding = 0;
        } else {
            scale = (float) AppProperty.portraitWidth / contentWidth;
            int screenHeight = AppProperty.portraitHeight;
            float pageHeight = contentHeight;
            float heightScale = screenHeight / pageHeight;
            if (!(scale < heightScale)) {
                scale = heightScale;
            }
            int scaledHeight = (int) (pageHeight * scale);
            topPadding = (int) ((screenHeight > scaledHeight ? screenHeight - scaledHeight : scaledHeight - screenHeight)
                    / 2 * scale);
        }
        String scaledHtml = applyInitialScale(applyPaddingStyle(html, topPadding), scale);
        String displayHtml = pageHtml = scaledHtml.contains("coverpage") || scaledHtml.contains("cover-image")
                ? scaledHtml.replace("<img", "<img width=\"100%\"") : scaledHtml;
        currentPageFile = file;
        prepareMediaOverlay(href);
        webView.loadDataWithBaseURL("file://" + currentPageFile.getParent() + "/", displayHtml, "text/html", "utf-8",
                null);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        initDisplayBookmark();
    }

    /**
     * Slides the ribbon down by its own height, measured and cached at first use; fill-after keeps
     * it there until moveUpBookmark slides it back.
     */
    private void moveDownBookmark() {
        if (moveDownAnimation == null) {
            (moveDownAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, bookmarkRibbon.getHeight())).setDuration(250L);
            moveDownAnimation.setFillAfter(true);
        }
        bookmarkRibbon.startAnimation(moveDownAnimation);
        bookmarkVisible = true;
    }

    private void moveUpBookmark() {
        if (moveUpAnimation == null) {
            (moveUpAnimation = new TranslateAnimation(0.0F, 0.0F, bookmarkRibbon.getHeight(), 0.0F)).setDuration(250L);
            moveUpAnimation.setFillAfter(true);
        }
        bookmarkRibbon.startAnimation(moveUpAnimation);
        bookmarkVisible = false;
    }

    /**
     * At the last chapter nothing loads, but the web view's navigating flag is cleared so touches
     * work again. Otherwise scroll forwarding is turned on and the next chapter loads.
     */
    private void nextChapter() {
        if (currentChapterIndex + 1 >= spineReferences.size()) {
            webView.clearNavigating();
            return;
        }
        webView.setScrollForwarding(true);
        int previousIndex = currentChapterIndex;
        initEpubPage(previousIndex, currentChapterIndex = previousIndex + 1);
    }

    /**
     * At chapter 0 the navigating flag is cleared and nothing loads. Otherwise the caller's flag
     * is passed on and pendingPageRestore is set, asking the next loadContent or bar resize to go
     * to the chapter's end.
     */
    private void previousChapter(boolean scrollForwarding) {
        if (currentChapterIndex <= 0) {
            webView.clearNavigating();
            return;
        }
        webView.setScrollForwarding(scrollForwarding);
        int previousIndex = currentChapterIndex;
        int index = currentChapterIndex = previousIndex - 1;
        pendingPageRestore = true;
        initEpubPage(previousIndex, index);
    }

    /**
     * Cancels the running countdown before asking again; kind 0 asks about a magazine issue and
     * any other kind about a book. A successful answer starts a new countdown.
     */
    private void requestAccess(int kind) {
        CountDownTimer timer = accessTimer;
        if (timer != null) {
            timer.cancel();
        }
        if (kind == 0) {
            callRequestUserMagazineAppContentpermission(contentItem.getIssueCode());
        } else {
            callRequestUserBookAppContentpermission(contentItem.getIssueCode());
        }
    }

    /**
     * Extends the borrow for the given item; every outcome is ignored, and the runnable tries
     * again four minutes later regardless.
     */
    private void requestBorrowExtend(String tkItemCode) {
        String userId = SessionManager.getInstance().getSession().getAuthToken().getAccountNumericId();
        TkAccountSingleton.Companion.getInstance().getNewTkAccountAPI().extendBorrow(userId, tkItemCode,
                new ApiCallback<UpdateResultService>() {
            @Override
            public void onCachingBody(UpdateResultService result) {}

            @Override
            public void onComplete(UpdateResultService result) {}

            @Override
            public void onError(@NotNull ApiError error) {}

            @Override
            public void onTokenExpired(@NotNull String message) {}
        });
    }

    /**
     * Returns a borrowed item. The callback is invoked on success and on failure, so a failed
     * return still lets the reader close.
     */
    private void requestReturnBook(String tkItemCode, ReturnBookCallback callback) {
        String userId = SessionManager.getInstance().getSession().getAuthToken().getAccountNumericId();
        TkAccountSingleton.Companion.getInstance().getNewTkAccountAPI().returnItem(userId, tkItemCode,
                new ApiCallback<ReturnItemResponse>() {
            @Override
            public void onCachingBody(ReturnItemResponse result) {
                // Cached and fresh answers both count as success and call back with true.
                Logger.d("readonline", "return success");
                ReturnBookCallback resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onResult(true);
                }
            }

            @Override
            public void onComplete(ReturnItemResponse result) {
                Logger.d("readonline", "return success");
                ReturnBookCallback resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onResult(true);
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
                Logger.d("readonline", "" + error.getMessage());
                ReturnBookCallback resultCallback = callback;
                if (resultCallback != null) {
                    resultCallback.onResult(false);
                }
            }

            @Override
            public void onTokenExpired(@NotNull String message) {}
        });
    }

    /**
     * Caches the saved theme in themeMode and sets the theme icon; status texts are white on night
     * and black on normal or sepia. Unknown theme values leave everything as it was.
     */
    private void retrieveCurrentThemeIcon() {
        SharedPreferenceUtils.ReadingPreferences.ReadingTheme normalTheme = SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NORMAL;
        if ((themeMode = SharedPreferenceUtils.ReadingPreferences.getReadingTheme(this, normalTheme, SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey.KEY_THEME)) == normalTheme.getValue()) {
            themeButton.setImageResource(R.drawable.ic_theme_normal);
            pageText.setTextColor(Color.BLACK);
            bookTitleText.setTextColor(Color.BLACK);
            chapterText.setTextColor(Color.BLACK);
        } else if (themeMode == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NIGHT.getValue()) {
            themeButton.setImageResource(R.drawable.ic_theme_night);
            pageText.setTextColor(Color.WHITE);
            bookTitleText.setTextColor(Color.WHITE);
            chapterText.setTextColor(Color.WHITE);
        } else if (themeMode == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_SEPIA.getValue()) {
            themeButton.setImageResource(R.drawable.ic_theme_sepia);
            pageText.setTextColor(Color.BLACK);
            bookTitleText.setTextColor(Color.BLACK);
            chapterText.setTextColor(Color.BLACK);
        }
    }

    /**
     * Writes every bookmark as one JSON array, replacing the file; an empty store writes [].
     */
    private void saveBookmark() {
        File file = new File(userDataDir, bookmarkFileName);
        JSONArray array = new JSONArray();
        for (BookMarkEpubInfo info : bookmarkStore.getListALL()) {
            array.put(info.parseToJson());
        }
        CacheFileUtils.writeEncryptedFile(file, array.toString().getBytes(), true);
    }

    /**
     * Reads the current system brightness first; if the setting is missing the exception is logged
     * and the previous value is kept. The page position is stored as a proportion so it survives a
     * page count change.
     */
    private Bundle saveBundleOutstate(Bundle bundle) {
        try {
            currentBrightness = Settings.System.getInt(getContentResolver(), "screen_brightness");
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        bundle.putInt(epubPageKey, currentChapterIndex);
        bundle.putInt(fontSizeKey, webView.getSettings().getDefaultFontSize());
        bundle.putFloat(pageProportionKey, ScreenUtils.getProportion(webView.getCurrentPage(), webView.getPageCount()));
        bundle.putString(fontFamilyKey, fontFamily);
        bundle.putInt(brightnessKey, currentBrightness);
        bundle.putBoolean(tocStateKey, isTocOpen);
        bundle.putBoolean(tabTocStateKey, isTabTocOpen);
        return bundle;
    }

    /**
     * Writes "chapter,chapter,spineSize", for example "4,4,12" for chapter index 4 in a 12-item
     * spine, and sends the chapter to ReadingSync as a book position.
     */
    private void saveLatestPosition() {
        CacheFileUtils.writeEncryptedFile(new File(userDataDir, savePointFileName),
                (currentChapterIndex + "," + currentChapterIndex + "," + spineReferences.size()).getBytes(), true);
        ReadingSync.saveLastPage(contentItem.getIssueCode(), melnevex.lib.ookbeeme.service.libraryapi.model.UserSyncLastPageInfo.TYPE_BOOK, currentChapterIndex);
    }

    /**
     * Buffet readers get the shorter hit; others also get the access label as dimension 2.
     */
    private void sendGoogleAnalyticsPageSelect(int page) {
        if (isBuffet()) {
            sendGoogleAnalyticsPageSelectBuffet(page);
        } else {
            sendGoogleAnalyticsPageSelectMelnevex(page);
        }
    }

    /**
     * Sends a screen view with custom dimensions 6 the fixed source label, 8 the issue code, 12
     * the display title, 9 the page number and 17 "page N". Nothing is sent when the issue code or
     * display title is empty.
     */
    private void sendGoogleAnalyticsPageSelectBuffet(int page) {
        if (TextUtils.isEmpty(contentItem.getIssueCode())) {
            return;
        }
        if (TextUtils.isEmpty(contentItem.getDisplayTitleReader())) {
            return;
        }
        Tracker tracker = ((AnalyticsApplication) getApplication())
                .getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(getGoogleAnalyticsScreenName());
        HitBuilders.ScreenViewBuilder screenView = new HitBuilders.ScreenViewBuilder();
        screenView.setCustomDimension(6, "disney");
        screenView.setCustomDimension(8, contentItem.getIssueCode());
        screenView.setCustomDimension(12, contentItem.getDisplayTitleReader());
        screenView.setCustomDimension(9, String.valueOf(page));
        screenView.setCustomDimension(17, "page " + page);
        tracker.send(screenView.build());
    }

    private void sendGoogleAnalyticsPageSelectMelnevex(int page) {
        if (TextUtils.isEmpty(contentItem.getIssueCode())) {
            return;
        }
        if (TextUtils.isEmpty(contentItem.getDisplayTitleReader())) {
            return;
        }
        Tracker tracker = ((AnalyticsApplication) getApplication())
                .getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(getGoogleAnalyticsScreenName());
        HitBuilders.ScreenViewBuilder screenView = new HitBuilders.ScreenViewBuilder();
        screenView.setCustomDimension(6, "disney");
        screenView.setCustomDimension(8, contentItem.getIssueCode());
        screenView.setCustomDimension(12, contentItem.getDisplayTitleReader());
        screenView.setCustomDimension(9, String.valueOf(page));
        screenView.setCustomDimension(17, "page " + page);
        screenView.setCustomDimension(2, isBuffetOrAlacart());
        tracker.send(screenView.build());
    }

    /**
     * Points EpubConfiguation at the saved theme before any page is built; unknown values keep its
     * current mode.
     */
    private void setDefualtTheme() {
        SharedPreferenceUtils.ReadingPreferences.ReadingTheme normalTheme = SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NORMAL;
        int theme = SharedPreferenceUtils.ReadingPreferences.getReadingTheme(this, normalTheme, SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey.KEY_THEME);
        if (theme == normalTheme.getValue()) {
            EpubConfiguation.getInstant().setToDefaultMode();
        } else if (theme == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NIGHT.getValue()) {
            EpubConfiguation.getInstant().setToNightMode();
        } else if (theme == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_SEPIA.getValue()) {
            EpubConfiguation.getInstant().setToSepiaMode();
        }
    }

    /**
     * Matches the page label's height to the footer's.
     */
    private void setHeightHeaderBottomView() {
        pageText.setHeight(footerBar.getHeight());
    }

    /**
     * Slides the indicator down from above by its own height, measured and cached at first use.
     */
    private void showBookingBookmark() {
        if (showBookmarkAnimation == null) {
            (showBookmarkAnimation = new TranslateAnimation(0.0F, 0.0F, -bookingBookmarkView.getHeight(), 0.0F))
                    .setDuration(250L);
            showBookmarkAnimation.setFillAfter(true);
        }
        bookingBookmarkView.setVisibility(View.VISIBLE);
        bookingBookmarkView.startAnimation(showBookmarkAnimation);
        bookmarkVisible = true;
    }

    private String srcCustomFont() {
        fontFamily = "DRjoyful";
        String fontFace = "@font-face {\nfont-family: '" + fontFamily + "'; \n";
        return fontFace + "src: url('file:///android_asset/fonts/" + fontFamily + ".ttf');\n}";
    }

    /**
     * CountDownTimer takes its length in milliseconds and ticks every 5000 ms. Each tick stores
     * the time left and, once the clock passes the stored expiry timestamp, asks for access again;
     * requestAccess cancels this timer. On finish kind 1 asks as a book and kind 0 as a magazine;
     * other kinds ask nothing.
     */
    private void startCheckAccessTimer(int duration) {
        accessTimeRemaining = duration;
        accessTimer = new CountDownTimer(duration, 5000L) {
            @Override
            public void onFinish() {
                if (contentItem.getKind() == 1) {
                    requestAccess(1);
                } else if (contentItem.getKind() == 0) {
                    requestAccess(0);
                }
            }

            @Override
            public void onTick(long millisUntilFinished) {
                accessTimeRemaining = (int) millisUntilFinished;
                if (new Date(System.currentTimeMillis()).getTime()
                        >= SharedPreferenceUtils.getAccessTimeStamp(DisneyActivity.this.getApplicationContext())) {
                    requestAccess(contentItem.getKind());
                }
            }
        }.start();
    }

    /**
     * Sends a book-opened event only for items of the BOOK content type, with title and author
     * joined by " | ".
     */
    private void tagOpened() {
        IssueInfo item = this.contentItem;
        if (item != null) {
            if (item.getKind() == ContentType.BOOK.getIntValue()) {
                getTracker()
                        .trackBookOpened(this.contentItem.getIssueCode(),
                        this.contentItem.getTitle() + " | " + this.contentItem.getAuthor(),
                        this.contentItem.getAuthor(), isBuffetOrAlacart());
            }
            showTrackingToast("Disney", isBuffetOrAlacart(), sessionStartTime);
        }
    }

    /**
     * Sends reading time at most once per activity instance; onCreate resets the flag.
     */
    private void tagViewed() {
        if (contentItem != null && !viewTracked) {
            if (isBuffet()) {
                trackBuffetReadTime();
            } else {
                trackReadTime();
            }
            viewTracked = true;
        }
    }

    /**
     * Flips the single-page lock and swaps the lock icon; on phones the chapter is also reloaded.
     * The new value is committed synchronously to the preferences file.
     */
    private void toggleLockSinglePage() {
        boolean wasLocked = webView.isSinglePage();
        webView.captureCurrentPage();
        if (wasLocked) {
            webView.setLockSinglePage(!wasLocked);
            lockButton.setImageResource(R.drawable.ic_single_page_unlocked);
            if (!ScreenUtils.isTablet(this)) {
                webView.captureCurrentPage();
                int index = currentChapterIndex;
                initEpubPage(index, index);
            }
        } else {
            webView.setLockSinglePage(!wasLocked);
            lockButton.setImageResource(R.drawable.ic_single_page_locked);
            if (!ScreenUtils.isTablet(this)) {
                webView.captureCurrentPage();
                int index = currentChapterIndex;
                initEpubPage(index, index);
            }
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(lockSinglePageKey, !wasLocked);
        editor.commit();
    }

    /**
     * An index past the spine keeps the previous title for both chapter labels.
     */
    private void updateChapterNameByCurrentPosition() {
        if (currentChapterIndex < spineReferences.size()) {
            currentChapterTitle = spineReferences.get(currentChapterIndex).getResource().getTitle();
        }
        chapterText.setText(currentChapterTitle);
        maskChapterText.setText(currentChapterTitle);
    }

    private void updateMaskTextview() {
        maskPageText.setText("page " + (currentChapterIndex + 1) + " of " + spineReferences.size());
    }

    public void addTextView(String text) {
        new TextView(this).setText(text);
    }

    /**
     * Maps the chosen size to a text zoom: 14 gives 90, 18 gives 110, 20 gives 120, 22 gives 130,
     * 24 gives 140, and 16 or any other size gives 100. The page is captured and the chapter
     * reloaded; choosing the same size again does nothing.
     */
    public void changeFontSize(int size) {
        if (fontSize != size) {
            fontSize = size;
            webView.captureCurrentPage();
            int textZoom = 100;
            if (size != 14) {
                if (size != 16) {
                    if (size != 18) {
                        if (size != 20) {
                            if (size != 22) {
                                if (size == 24) {
                                    textZoom = 140;
                                }
                            } else {
                                textZoom = 130;
                            }
                        } else {
                            textZoom = 120;
                        }
                    } else {
                        textZoom = 110;
                    }
                }
            } else {
                textZoom = 90;
            }
            webView.getSettings().setTextZoom(textZoom);
            int index = currentChapterIndex;
            initEpubPage(index, index);
        }
    }

    /**
     * Shows the indicator when the current chapter has a bookmark; otherwise hides it only if it
     * is showing, so no hide animation plays needlessly.
     */
    public void checkBookmarkExist() {
        if (bookmarkStore.getCurrentBookmarkPage(currentChapterIndex) != null) {
            moveDownBookmark();
            showBookingBookmark();
        } else if (bookmarkVisible) {
            moveUpBookmark();
            dismissBookingBookmark();
        }
    }

    /**
     * With enable true, touches are swallowed while the web view is navigating; otherwise every
     * event goes to the gesture detector and the listener returns false so the web view still
     * scrolls. With false, every touch is swallowed.
     */
    public void enableWebViewOnTouch(boolean enable) {
        if (enable) {
            webView.setOnTouchListener(new View.OnTouchListener() {
                float downX = 0.0F;
                float upX = 0.0F;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (webView.navigating) {
                        return true;
                    }
                    boolean handled = gestureDetector.onTouchEvent(event);
                    // Action 0 (ACTION_DOWN) reports the page and locks paging; 1 (ACTION_UP)
                    // unlocks it; both 1 and 3 (ACTION_CANCEL) hide the mask unless the detector
                    // handled the event. A single tap counts as handled because onSingleTapUp
                    // returns true, leaving the mask toggling to onSingleTapConfirmed.
                    int action = event.getAction() & 0xff;
                    if (action != 0) {
                        if (action != 1) {
                            if (action != 3) {
                                return false;
                            }
                        } else {
                            upX = event.getX();
                            Logger.e(logTag + "onAction Up", "" + upX);
                            webView.setLockPage(false);
                        }
                        upX = event.getX();
                        if (!handled && maskVisible) {
                            disableMask();
                        }
                    } else {
                        uiReadyListener.onPageReady();
                        webView.setLockPage(true);
                        downX = event.getX();
                        Logger.e(logTag + "onAction Down", "" + downX);
                    }
                    return false;
                }
            });
            return;
        }
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Pins the current orientation: configuration 1 (portrait) requests 1
     * (SCREEN_ORIENTATION_PORTRAIT), anything else requests 0 (SCREEN_ORIENTATION_LANDSCAPE).
     */
    public void lockScreenRotation() {
        if (getResources().getConfiguration().orientation == 1) {
            setRequestedOrientation(1);
        } else {
            setRequestedOrientation(0);
        }
    }

    /**
     * Starts the borrow-extension chain at once for tk sessions; onDetachedFromWindow removes it.
     */
    @Override
    public void onAttachedToWindow() {
        if (isTkSession) {
            Logger.d("readonline", "onAttachedToWindow");
            borrowHandler.post(borrowExtendRunnable);
        } else {
            Logger.d("readonline_fromLib", "onAttachedToWindow");
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onBackPressed() {
        // A borrowed book is returned before leaving. The back navigation happens only after the
        // return reports, and it happens only when a current item exists.
        if (isTkSession) {
            BookProvider item = (BookProvider) AppRuntime.getInstance().getCurrentTask();
            if (item != null) {
                requestReturnBook(item.getPager() instanceof UserLibraryInfo
                        ? ((UserLibraryInfo) item.getPager()).getTkItemCode() : null,
                        new ReturnBookCallback() {
                    @Override
                    public void onResult(boolean success) {
                        DisneyActivity.super.onBackPressed();
                    }
                });
            }
        } else {
            // Outside a tk session the audio is stopped and released, reading time sent and the
            // provider closed before the normal back navigation.
            pauseAudio();
            MediaPlayer player = this.audioPlayer;
            if (player != null) {
                player.stop();
                this.audioPlayer = null;
            }
            tagViewed();
            readerItem.requestClose();
            super.onBackPressed();
        }
    }

    /**
     * Order in onCreate: window flags, the highlight handler (needed by any audio call), call
     * listening, the original brightness, then the current task. The Book must have a table of
     * contents, contents and spine references, and the Intent a target folder; otherwise
     * finishWithNoData closes the reader.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 8192 is FLAG_SECURE, which keeps the window out of screenshots; it is skipped for
        // global-test tokens.
        if (!UserSession2.getInstance().getSession().getSession().getToken().isGlobalTest()) {
            getWindow().setFlags(8192, 8192);
        }
        highlightHandler = new Handler();
        windowParams = getWindow().getAttributes();
        registerCallStateListener();
        try {
            // A brightness mode of 1 is automatic brightness.
            originalBrightness = Settings.System.getInt(getContentResolver(), "screen_brightness");
            if (Settings.System.getInt(getContentResolver(), "screen_brightness_mode") == 1) {
                originalBrightnessAuto = true;
            } else {
                originalBrightnessAuto = false;
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        // The book comes from AppRuntime's current task rather than the Intent; without one the
        // reader shows an error and finishes.
        BookProvider item = (BookProvider) AppRuntime.getInstance().getCurrentTask();
        readerItem = item;
        if (item == null) {
            Toast.makeText(getApplicationContext(), "Error, Please try again. ", 1).show();
            finish();
            return;
        }
        contentItem = item.getPager();
        epubSource = readerItem;
        epubBook = readerItem.getBook();
        // 128 is FLAG_KEEP_SCREEN_ON.
        getWindow().addFlags(128);
        Intent intent = getIntent();
        if (intent != null) {
            Book book = epubBook;
            if (book != null && book.getTableOfContents() != null && epubBook.getContents() != null
                    && epubBook.getSpine() != null && epubBook.getSpine().getSpineReferences() != null) {
                String targetFolder = intent.getStringExtra("targetFolder");
                isTkSession = intent.getBooleanExtra("tk", false);
                if (targetFolder == null) {
                    finishWithNoData();
                    return;
                }
                // The folders must be set before checklastedPosition and initBookmark read files
                // from userDataDir.
                initDirPath(targetFolder);
                doEpubAPI();
                checkData();
                setDefualtTheme();
                gestureListener = new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY) {
                        Logger.d(logTag, "onFling");
                        if (maskVisible) {
                            disableMask();
                        }
                        float absVelocityX = Math.abs(velocityX);
                        float absVelocityY = Math.abs(velocityY);
                        Logger.e("testVXY", "real velocity : x,y" + absVelocityX + " , " + absVelocityY);
                        // A fling counts as horizontal only when |vx| exceeds |vy| by at least
                        // 1000 px/s. Example: vx -3000 with vy 1500 passes and pages forward; vx
                        // 2000 with vy 1500 does not. Any fling hides the mask first.
                        if (absVelocityY > absVelocityX - 1000.0F) {
                            return false;
                        }
                        webView.setLockPage(false);
                        // Negative x velocity is a leftward swipe, which goes to the next page.
                        if (velocityX < 0.0F) {
                            Logger.d(logTag, "flingnext");
                            webView.setShouldFling(true);
                            webView.flingToNextPage();
                            Logger.e(logTag, "Fling with velocity " + velocityX);
                        } else {
                            Logger.d(logTag, "flingprevious");
                            webView.setShouldFling(false);
                            webView.flingToPreviousPage();
                            Logger.e(logTag, "Fling with velocity " + velocityX);
                        }
                        return true;
                    }

                    @Override
                    public boolean onDown(MotionEvent event) {
                        Logger.d(logTag, "onDown");
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent event) {}

                    @Override
                    public boolean onScroll(MotionEvent downEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent event) {}

                    // Returning true marks a single tap as handled, which keeps the touch
                    // listener's up branch from hiding the mask.
                    @Override
                    public boolean onSingleTapUp(MotionEvent event) {
                        return true;
                    }
                };
                (gestureDetector = new GestureDetector(this, gestureListener))
                        .setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent event) {
                        // While audio plays, a tap also asks the page which element is under the
                        // finger, passing the view size so the script can rescale.
                        if (audioPlayer != null && audioPlayer.isPlaying()) {
                            float x = event.getX();
                            float y = event.getY();
                            webView.loadUrl("javascript:elementIdFromPoint(" + x + " ," + y + " ,"
                                    + webView.getWidth() + " , " + webView.getHeight() + "); ");
                        }
                        ImageView tapNextView = (ImageView) DisneyActivity.this.findViewById(R.id.iv_tap_next);
                        ImageView tapPreviousView = (ImageView) DisneyActivity.this.findViewById(R.id.iv_tap_previous);
                        Logger.d(logTag, "SingleTap");
                        // Edge taps hide the mask and flip the page with a blink; a middle tap
                        // shows the mask with fresh labels or hides it, then syncs the bookmark
                        // indicator.
                        if (isTapPageingZone(event.getX())) {
                            if (maskVisible) {
                                disableMask();
                            }
                            webView.setLockPage(false);
                            webView.setIsSingletap(true);
                            if (event.getX() < webView.getPreviousTapBoundary()) {
                                tapPreviousView.startAnimation(AnimationUtils.loadAnimation(DisneyActivity.this,
                                        R.anim.tap_blink));
                                webView.animateToPreviousPage();
                            } else if (event.getX() > webView.getNextTapBoundary()) {
                                tapNextView.startAnimation(AnimationUtils.loadAnimation(DisneyActivity.this,
                                        R.anim.tap_blink));
                                webView.animateToNextPage();
                            }
                        } else if (!maskVisible) {
                            DisneyActivity.this.updatePageTextview();
                            enableMask();
                            DisneyActivity.this.checkBookmarkExist();
                        } else {
                            disableMask();
                            DisneyActivity.this.checkBookmarkExist();
                        }
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent event) {
                        return false;
                    }

                    @Override
                    public boolean onDoubleTapEvent(MotionEvent event) {
                        webView.toggleZoom();
                        return false;
                    }
                });
                // Local bookmarks load first; the remote ones merge into the same store and
                // refresh the display bookmark once the spine exists.
                boolean justStarted = intent.getBooleanExtra(justStartKey, false);
                initBookmark();
                // The bookmarks set on the user's other devices join those kept here.
                ReadingSync.loadBookmarks(contentItem.getIssueCode(), bookmarkStore, webView.getSettings().getDefaultFontSize(), () -> {
                    if (spineReferences != null) {
                        initDisplayBookmark();
                    }
                });
                if (justStarted) {
                    checklastedPosition();
                    intent.removeExtra(justStartKey);
                }
                // Library items get their last-read time updated in the local database.
                if (contentItem instanceof UserLibraryInfo) {
                    OrmUserLibraryDatabaseManager.getInstance(getApplicationContext(),
                            UserSession2.getInstance().getMeKey())
                            .updateReadedUserLibraryInfo(String.valueOf(((UserLibraryInfo) contentItem).getIssueCode()),
                            ScreenUtils.getCurrentDateTime());
                }
                // The start time is only zeroed here; onStart sets the real one before any reading
                // time is measured.
                sessionStartTime = 0L;
                viewTracked = false;
                tagOpened();
                return;
            }
        }
        finishWithNoData();
    }

    /**
     * Serves showDialog with the TOC id through the framework's dialog handling; it builds the
     * same dialog as getDialog but sets currentChapterTitle directly when a chapter is picked and
     * leaves isTocOpen untouched on dismissal.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == tocDialogId) {
            int style = 0;
            SharedPreferenceUtils.ReadingPreferences.ReadingTheme normalTheme = SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NORMAL;
            int theme = SharedPreferenceUtils.ReadingPreferences.getReadingTheme(this, normalTheme, SharedPreferenceUtils.ReadingPreferences.ReadingPreferenceKey.KEY_THEME);
            if (theme == normalTheme.getValue()) {
                style = R.style.TocDialogNormal;
                EpubConfiguation.getInstant().setToDefaultMode();
            } else if (theme == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_NIGHT.getValue()) {
                style = R.style.TocDialogNight;
                EpubConfiguation.getInstant().setToNightMode();
            } else if (theme == SharedPreferenceUtils.ReadingPreferences.ReadingTheme.THEME_SEPIA.getValue()) {
                style = R.style.TocDialogSepia;
                EpubConfiguation.getInstant().setToSepiaMode();
            }
            tocDialog = new TocDialog(this, webView.getPageCount(), webView.getSettings().getDefaultFontSize(),
                    spineReferences.get(currentChapterIndex).getResource().getTitle(), epubBook,
                    bookmarkStore.getListALL(), style, new TocDialog.TocActionListener() {
                @Override
                public void onBookmarkDeleted(BookMarkEpubInfo info) {
                    bookmarkStore.removeBookmark(info);
                    saveBookmark();
                    ReadingSync.deleteBookmark(contentItem.getIssueCode(), info.getChapter(), info.getIndex());
                }

                @Override
                public void onBookmarkSelected(BookMarkEpubInfo info) {
                    int chapter = info.getChapter();
                    boolean chapterChanged;
                    if (currentChapterIndex != chapter) {
                        int previousIndex = currentChapterIndex;
                        currentChapterIndex = chapter;
                        initEpubPage(previousIndex, currentChapterIndex);
                        chapterChanged = true;
                    } else {
                        chapterChanged = false;
                    }
                    webView.restoreBookmark(info, chapterChanged);
                }

                @Override
                public void onChapterSelected(int chapter, int page) {
                    boolean chapterChanged;
                    if (currentChapterIndex != chapter) {
                        int previousIndex = currentChapterIndex;
                        currentChapterIndex = chapter;
                        currentChapterTitle = spineReferences.get(chapter).getResource().getTitle();
                        initEpubPage(previousIndex, chapter);
                        chapterChanged = true;
                    } else {
                        chapterChanged = false;
                    }
                    webView.goToPage(page, chapterChanged);
                }

                @Override
                public void onTabChanged(int tabId) {
                    if (tabId == melnevex.lib.AppResources.IdRes.chapter_tab) {
                        isTabTocOpen = true;
                    } else {
                        isTabTocOpen = false;
                    }
                }
            }, isTabTocOpen);
            tocDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    DialogUtils.dismissDialog(DisneyActivity.this, getDialog(tocDialogId));
                    tocDialog = null;
                }
            });
            return tocDialog;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Reading time is sent before teardown unless back already sent it, and the access countdown
     * stops.
     */
    @Override
    protected void onDestroy() {
        tagViewed();
        super.onDestroy();
        CountDownTimer timer = accessTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (isTkSession) {
            Logger.d("readonline", "onDetachedFromWindow");
            borrowHandler.removeCallbacks(borrowExtendRunnable);
        } else {
            Logger.d("readonline_fromLib", "onDetachedFromWindow");
        }
        super.onDetachedFromWindow();
    }

    /**
     * The time read so far goes into elapsedSeconds, playback state is remembered before pausing,
     * and the access countdown stops; accessTimeRemaining keeps the time left for onResume or
     * onStart.
     */
    @Override
    protected void onPause() {
        elapsedSeconds = (int) (System.currentTimeMillis() - sessionStartTime) / 1000;
        isPaused = true;
        MediaPlayer player = this.audioPlayer;
        if (player != null) {
            wasPlayingBeforePause = player.isPlaying();
            pauseAudio();
        }
        super.onPause();
        CountDownTimer timer = accessTimer;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Called after onStart, so loadContent has already started the chapter load; the flags set
     * here are applied by retrieveInstanceState when the document reports it has loaded. The font
     * size goes straight to the web view, and an open TOC is reopened after the spine is read
     * again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currentChapterIndex = savedInstanceState.getInt(epubPageKey);
        fontSize = savedInstanceState.getInt(fontSizeKey);
        savedPageProportion = savedInstanceState.getFloat(pageProportionKey);
        fontFamily = savedInstanceState.getString(fontFamilyKey);
        needsStateRestore = true;
        currentBrightness = savedInstanceState.getInt(brightnessKey);
        isTocOpen = savedInstanceState.getBoolean(tocStateKey);
        isTabTocOpen = savedInstanceState.getBoolean(tabTocStateKey);
        webView.getSettings().setDefaultFontSize(fontSize);
        if (isTocOpen) {
            Book book = epubBook;
            if (book != null) {
                tocReferences = book.getTableOfContents().getTocReferences();
                spineReferences = epubBook.getSpine().getSpineReferences();
            }
            DialogUtils.showDialog(this, getDialog(tocDialogId));
        }
    }

    /**
     * Resumes audio that was playing before the pause. For a corporate reader with access checks
     * on and a buffet item with a permission level above 0, the countdown resumes if the stored
     * expiry is still ahead, else access is asked at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        if (wasPlayingBeforePause) {
            playAudio();
        }
        if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null
                && UserSession2.getInstance().getSession().getSession().getCorporateInfo().isAccessCheckEnabled()
                && contentItem.isBeBuffet() && contentItem.getPermissionLevel() > 0) {
            CountDownTimer timer = accessTimer;
            if (timer != null) {
                timer.cancel();
            }
            if (new Date(System.currentTimeMillis()).getTime() < SharedPreferenceUtils.getAccessTimeStamp(getApplicationContext())) {
                startCheckAccessTimer(accessTimeRemaining);
            } else {
                requestAccess(contentItem.getKind());
            }
        }
    }

    /**
     * A showing TOC is remembered so it reopens after recreation, and dismissed before the state
     * is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Dialog dialog = tocDialog;
        if (dialog != null && dialog.isShowing()) {
            isTocOpen = true;
        }
        if (getDialog(tocDialogId) != null) {
            DialogUtils.dismissDialog(this, getDialog(tocDialogId));
        }
        super.onSaveInstanceState(outState);
        saveBundleOutstate(outState);
    }

    /**
     * Each start resets the session start time and reloads the chapter. Under the same corporate
     * access conditions as onResume, the countdown starts from the stored seconds the first time
     * and from the time left afterwards.
     */
    @Override
    protected void onStart() {
        super.onStart();
        getTracker().setScreenName("Reader");
        sessionStartTime = System.currentTimeMillis();
        loadContent();
        if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null
                && UserSession2.getInstance().getSession().getSession().getCorporateInfo().isAccessCheckEnabled()
                && contentItem.isBeBuffet() && contentItem.getPermissionLevel() > 0) {
            if (!accessTimerStarted) {
                startCheckAccessTimer(SharedPreferenceUtils.getSecondBeforeExpired(getApplicationContext()));
                accessTimerStarted = true;
            } else {
                startCheckAccessTimer(accessTimeRemaining);
            }
        }
    }

    /**
     * Position and bookmarks are saved on every stop. The original brightness and mode (1
     * automatic, 0 manual) are written back only when WRITE_SETTINGS is already granted, without
     * prompting.
     */
    @Override
    protected void onStop() {
        saveLatestPosition();
        saveBookmark();
        if (isEnablePermissionWRITE_SETTINGS(false)) {
            Settings.System.putInt(getContentResolver(), "screen_brightness", originalBrightness);
            if (originalBrightnessAuto) {
                Settings.System.putInt(getContentResolver(), "screen_brightness_mode", 1);
            } else {
                Settings.System.putInt(getContentResolver(), "screen_brightness_mode", 0);
            }
        }
        super.onStop();
    }

    /**
     * Applies the restore flagged by onRestoreInstanceState, else one flagged by a font change.
     * The saved proportion becomes a page of the newly loaded chapter, and brightness goes to the
     * window as a fraction: 128 becomes 128/255, about 0.50. Each path reports the page
     * afterwards.
     */
    public void retrieveInstanceState() {
        if (needsStateRestore) {
            savedPageProgress = ScreenUtils.proportionToIndex(savedPageProportion, webView.getPageCount());
            if (isEnablePermissionWRITE_SETTINGS(false)) {
                Settings.System.putInt(getContentResolver(), "screen_brightness", currentBrightness);
            }
            windowParams.screenBrightness = currentBrightness.intValue() / 255.0F;
            getWindow().setAttributes(windowParams);
            webView.goToPage(savedPageProgress, false);
            needsStateRestore = false;
            uiReadyListener.onPageReady();
        } else if (needsFontRestore) {
            int page = savedPageProgress = ScreenUtils.proportionToIndex(fontChangeProportion, webView.getPageCount());
            webView.goToPage(page, false);
            needsFontRestore = false;
            uiReadyListener.onPageReady();
        }
    }

    /**
     * Labels chapters as pages, like enableMask, and does nothing before the spine and the mask
     * views exist.
     */
    public void updatePageTextview() {
        if (spineReferences != null && maskPageText != null) {
            pageText.setText("page " + (currentChapterIndex + 1) + " of " + spineReferences.size());
        }
    }

    /**
     * Called when the web view reaches the chapter's last page; it needs spineReferences loaded.
     */
    public void updateToLastPageTextView() {
        pageText.setText("page " + (currentChapterIndex + 1) + " of " + spineReferences.size());
    }

    private void init() {}

    private boolean isDoubleColumn() {
        if (webView.isDoubleLayout()) {
            return true;
        }
        return false;
    }

    private void showTrackingToast(String source, String accessType, long value) {}

    @Override
    protected String getGoogleAnalyticsScreenName() {
        return "reader";
    }

    /**
     * End before start means a leftward drag, which counts toward the next page; the following
     * method is the mirror case.
     */
    public boolean isShouldFlingNextIfScroll(float start, float end) {
        return end < start;
    }

    public boolean isShouldFlingPreviousIfScroll(float start, float end) {
        return end > start;
    }

    public boolean isWillLastPage() {
        return true;
    }

    /**
     * Called when a reader popup closes, to clear the dim background.
     */
    public void onEpubPopupDismiss() {
        maskLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void restoreCore() {}

    /**
     * Looper-thread form of highlightRunnable with the same steps; its handler is null until run()
     * has prepared the looper, so messages can only be sent once the thread has started and
     * reached that point.
     */
    class HighlightThread extends Thread {
        public Handler handler;

        @Override
        public void run() {
            Looper.prepare();
            handler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (overlayClips == null) {
                        pauseAudio();
                        return;
                    }
                    if (overlayIndex < overlayClips.size()) {
                        ServerConfig clip = overlayClips.get(overlayIndex);
                        if (overlayIndex > 0) {
                            ServerConfig previousClip = overlayClips.get(overlayIndex - 1);
                            webView.loadUrl("javascript:setColorById(" + toJsStringLiteral(previousClip.getElementId())
                                    + " , " + toJsStringLiteral(webView.getTextColor()) + " , false); ");
                        } else {
                            audioPlayer.seekTo((int) clip.getClipBegin());
                        }
                        webView.loadUrl("javascript:setColorById(" + toJsStringLiteral(clip.getElementId())
                                + " , 'red' , true); ");
                        overlayIndex = overlayIndex + 1;
                        // The next step is a delayed message on this thread's handler, timed by
                        // the clip's length.
                        HighlightThread.this.handler.sendEmptyMessageDelayed(0, clip.getClipEnd() - clip.getClipBegin());
                    } else {
                        nextChapter();
                    }
                }
            };
            Looper.loop();
        }
    }
}
