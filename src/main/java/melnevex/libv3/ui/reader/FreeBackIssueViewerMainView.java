package melnevex.libv3.ui.reader;

import android.os.Bundle;

import logging.Logger;

import java.text.ParseException;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.freemium.config.newmodel.FreemiumConfig;
import melnevex.lib.ui.ObViewerMainView;
import melnevex.lib.utils.DateUtils2;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.service.InternetConnectionBroadcast;
import melnevex.libv3.service.freemium.FreemiumManager;
import melnevex.libv3.service.freemium.FreemiumTimer;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;

/**
 * Reader activity that layers freemium behaviour, taken from FreemiumManager's config, over
 * ObViewerMainView. Page changes are counted, and a FreemiumTimer is started, stopped or left
 * running depending on the swipe count and the reading display setting. The timer and an
 * open-display flag are static, so all instances of this activity share them. Losing the network,
 * whether reported by InternetConnectionBroadcast or found in onStart, force-closes the viewer.
 * The swipe count and current page survive state restores.
 */
public class FreeBackIssueViewerMainView extends ObViewerMainView implements InternetConnectionBroadcast.ConnectionListener {

    private static final String TAG = "FreemiumViewerMainView";
    private static final String ADS_SAVE_STATE_KEY = "ads_save_state";
    /**
     * Counts distinct page changes since the last reset, which are compared with
     * getOccursEveryPageSwipe.
     */
    private int swipeCount = 0;
    private int currentPage = 0;
    private boolean adsSaveState;
    /**
     * Static, so it outlives recreation. forceCloseViewer stops it and sets it to null so the next
     * viewer starts fresh.
     */
    private static FreemiumTimer freemiumTimer;
    /**
     * Read in onCreate so that the open display is considered only while this is false.
     */
    private static boolean freemiumShown = false;
    private TimedMessageDialog freemiumDialog;
    private FreemiumConfig freemiumConfig;
    private InternetConnectionBroadcast internetBroadcast;

    private void showReadingAd() {
        // A missing config or a disabled reading display leaves the timer untouched.
        if (null != freemiumConfig && freemiumConfig.getDisplayOnReading().isDisplay()) {
            startFreemiumTimer(freemiumConfig);
        }
    }

    private void onPageSwiped(int page) {
        // Repeated callbacks for the same page are ignored. For example, pages 0→1→1→2 give
        // swipeCount 2.
        if (page != currentPage) {
            swipeCount++;
            currentPage = page;
        }
        Logger.d(TAG, "mCurrentSwipeCount : " + swipeCount);

        // With occursEveryPageSwipe 3, the third distinct change stops a running timer and resets
        // the count to 0. A value of 0 or less disables this branch.
        if (null != freemiumConfig && freemiumConfig.getOccursEveryPageSwipe() > 0 && swipeCount == freemiumConfig.getOccursEveryPageSwipe()) {
            if (null != freemiumConfig && freemiumConfig.getDisplayOnReading().isDisplay()) {
                if (null != freemiumTimer && freemiumTimer.isRunning()) {
                    freemiumTimer.stop();
                }
                resetSwipeCount();
            }
        } else if (null != freemiumConfig && freemiumConfig.getDisplayOnReading().isDisplay())
            if (null != freemiumTimer) {
                if (!freemiumTimer.isRunning()) {
                    resetSwipeCount();
                }
            } else showReadingAd();
    }

    private void forceCloseViewer() {
        // keep asking the base viewer until it agrees to close
        while (!handleBackPressed()) {
            Logger.e(TAG, "forceCloseViewer: Loop to close viewer");
        }
        if (null != freemiumTimer) {
            freemiumTimer.stop();
            freemiumTimer = null;
        }
        // Runs only after the timer is cleared, so no countdown survives the closed viewer.
        super.onBackPressed();
        super.finish();
    }

    private void registerInternetListener() {
        // One broadcast object is reused, and onDestroy and recreate unregister it.
        if (null == internetBroadcast) {
            internetBroadcast = new InternetConnectionBroadcast(this);
        }
        internetBroadcast.register(this);
    }

    private void startFreemiumTimer(FreemiumConfig config) {
        try {
            // An existing timer is restarted only when it is idle, so a running countdown is not
            // reset.
            if (null != freemiumTimer) {
                if (!freemiumTimer.isRunning()) {
                    freemiumTimer.start(DateUtils2.parseTime(config.getOccursEveryTime()));
                }
            } else {
                // freemiumTimer holds whatever start returns.
                freemiumTimer = new FreemiumTimer() {
                    @Override
                    protected void onTimeUp() {
                    }

                    @Override
                    public void onTimeUpdate(String time) {
                        Logger.e(TAG, "onTimeUpdate: on reading counting : " + time);
                    }
                }
                .start(DateUtils2.parseTime(config.getOccursEveryTime()));
            }
        } catch (ParseException e) {
            // An unparseable occursEveryTime leaves the timer unstarted.
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config is read once per creation. Every freemium path checks it for null.
        freemiumConfig = FreemiumManager.getInstance().getConfig();
        registerInternetListener();
        // Only a first creation, with no saved state, considers the open display.
        if (savedInstanceState == null && !freemiumShown) {
            if (null != freemiumConfig && freemiumConfig.getDisplayOnOpen().isDisplay()) {
                showOpenAd();
            }
        }

    }

    private void showOpenAd() {
    }

    @Override
    protected void onDestroy() {
        if (internetBroadcast != null) {
            internetBroadcast.unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void onDisconnected() {
        forceCloseViewer();
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void recreate() {
        // Unregisters before the base rebuilds the activity, because the new instance's onCreate
        // registers again.
        if (internetBroadcast != null) {
            internetBroadcast.unregister(this);
        }
        super.recreate();
    }

    @Override
    protected void onPageStateChanged(int position) {
        super.onPageStateChanged(position);
        onPageSwiped(position);
    }

    @Override
    public void onBackPressed() {
        // True means the base viewer allows closing. When the close display is enabled,
        // showCloseAd is called instead of super.onBackPressed.
        if (handleBackPressed()) {

            if (null != freemiumConfig && freemiumConfig.getDisplayOnClose().isDisplay()) {
                showCloseAd();
            } else super.onBackPressed();
        }
    }

    @Override
    public String getTrackingMode() {
        // Corporate sessions are tracked as "Corporate/" plus the corporate name. Everything else
        // is tracked as "Free-Backissue".
        if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
            return "Corporate/" + UserSession2.getInstance().getSession().getSession().getCorporateInfo().getName();
        } else {
            return "Free-Backissue";
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys must match onSaveInstanceState. A missing int reads as 0.
        adsSaveState = savedInstanceState.getBoolean(ADS_SAVE_STATE_KEY);
        swipeCount = savedInstanceState.getInt("CURRENT_SWIPE_COUNT");
        currentPage = savedInstanceState.getInt("CURRENT_PAGE");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ADS_SAVE_STATE_KEY, adsSaveState);
        outState.putInt("CURRENT_SWIPE_COUNT", swipeCount);
        outState.putInt("CURRENT_PAGE", currentPage);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked on every start, so starting while offline closes the viewer even without a
        // disconnect broadcast.
        if (!AppHelper.isNetworkAvailable(this)){
            forceCloseViewer();
        }
        showReadingAd();
    }

    private void resetSwipeCount() {
        swipeCount = 0;
    }

    private void showCloseAd() {
    }
}
