/*
 * Base fragment that hosts its UI in a FrameLayout, which it rebuilds on configuration changes and
 * fills through the subclass's initContent. It lazily builds session and screen trackers and
 * forwards start, resume, pause and stop to whichever of them exist. Between onCreate and
 * onDestroy it is registered as an observer on the AnalyticsBus singleton. Subclasses supply
 * initContent and getScreenName; trackCurrentScreen sends a screen view to the application's app
 * tracker.
 */
package melnevex.lib.analytic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.Observer;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ookbeeme.service.UserSession2;

/**
 * Base class for fragment.
 */
public abstract class BaseFragment extends Fragment implements Observer {

    /**
     * Null until getSessionTracker is first called, so the lifecycle callbacks skip it until then.
     */
    private SessionTracker sessionTracker;

    private ScreenTracker screenTracker;

    /**
     * Frame layout used to hold UI.
     */
    private FrameLayout contentFrame;

    /**
     * Flag indicates whether to rebuild content frame when a configuration
     * change occurs. Default to true.
     */
    private boolean rebuildFrame = true;

    public BaseFragment() {
        super();

        // Keeps the instance across activity recreation, so contentFrame and both trackers outlive
        // the old activity and are reused.
        setRetainInstance(true);
    }

    /**
     * Swaps in a fresh frame at the same parent, then lets initContent rebuild the UI into it;
     * addView without an index appends the new frame as the parent's last child.
     */
    private void recreateFrame() {
        // contentFrame is null until onCreateView has run, so there is no UI to rebuild yet.
        if (contentFrame == null) {
            return; // return immediately to prevent init not required
            // components
        }

        ViewGroup parent = (ViewGroup) contentFrame.getParent();
        if (parent != null) {
            parent.removeView(contentFrame);
        }

        contentFrame = new FrameLayout(getActivity());
        if (parent != null) {
            parent.addView(contentFrame);
        }

        initContent();
    }

    /**
     * The view becomes GONE only once the 800 ms fade ends, so it keeps its layout space while
     * fading; alpha stays at 0 afterwards, so fadeIn is needed to show it again.
     */
    protected void fadeOutGone(final View view) {
        view.animate().alpha(0.0f).setDuration(800)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
    }

    protected void fadeOutInvisible(final View view) {
        view.animate().alpha(0.0f).setDuration(800)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.INVISIBLE);
                    }
                });
    }

    /**
     * Made visible before animating so the fade from the current alpha up to 1 can be seen.
     */
    protected void fadeIn(final View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1.0f).setDuration(800)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Must be called while attached, since it dereferences getActivity(); user info is set once,
     * when the tracker is first built.
     */
    public SessionTracker getSessionTracker() {
        if (sessionTracker == null) {
            sessionTracker = new SessionTracker(getActivity()
                    .getApplicationContext());
            sessionTracker.setUserInfo(StorageUtil.appCode, UserSession2.getInstance().getMeKey());
        }
        return sessionTracker;
    }

    protected ScreenTracker getScreenTracker() {
        if (screenTracker == null) {
            screenTracker = new ScreenTracker(getActivity()
                    .getApplicationContext());
            screenTracker.setUserInfo(StorageUtil.appCode, UserSession2.getInstance().getMeKey());
        }
        return screenTracker;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // setRebuildFrame(false) keeps the existing frame and its views through the change.
        if (!rebuildFrame) {
            return;
        }

        recreateFrame();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy, so the bus never holds this fragment past
        // destruction.
        AnalyticsBus.getInstance().addObserver(this);

        // Retaining is the default; only a saved state that holds a "retain" entry can turn it
        // off, and any exception from setRetainInstance is ignored.
        boolean retain = true;
        if (savedInstanceState != null
                && savedInstanceState.containsKey("retain")) {
            retain = savedInstanceState.getBoolean("retain");
        }
        if (retain) {
            try {
                setRetainInstance(true);
            } catch (Exception e) {

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a retained instance the old frame can still sit in the previous view hierarchy, so
        // it is detached before a new frame replaces it.
        if (contentFrame != null) {
            ViewGroup p = (ViewGroup) contentFrame.getParent();
            if (p != null) {
                p.removeView(contentFrame);
            }
        }
        contentFrame = new FrameLayout(getActivity());
        return contentFrame;
    }

    @Override
    public void onDestroy() {
        AnalyticsBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    abstract protected void initContent();

    @Override
    public void onPause() {
        // Trackers are paused before super.onPause, while onResume, onStart and onStop call super
        // first.
        if (sessionTracker != null) {
            sessionTracker.pause();
        }
        if (screenTracker != null) {
            screenTracker.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (sessionTracker != null) {
            sessionTracker.resume();
        }
        if (screenTracker != null) {
            screenTracker.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (sessionTracker != null) {
            sessionTracker.start();
        }
        if (screenTracker != null) {
            screenTracker.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (sessionTracker != null) {
            sessionTracker.stop();
        }
        if (screenTracker != null) {
            screenTracker.stop();
        }
    }

    /**
     * Sends nothing when getScreenName returns null; the host activity's Application must be an
     * AnalyticsApplication or the cast fails.
     */
    protected void trackCurrentScreen() {
        final String screenName = getScreenName();
        if (screenName == null) {
            return;
        }
        AnalyticsApplication application = (AnalyticsApplication) getActivity()
                .getApplication();
        Tracker tracker = application
                .getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    protected abstract String getScreenName();

    /**
     * Add the given v to the internal content frame.
     */
    protected void addToContentFrame(View v) {
        // Valid only after onCreateView has created contentFrame.
        contentFrame.addView(v);
    }

    public void setRebuildFrame(boolean flag) {
        rebuildFrame = flag;
    }

}
