/*
 * A base dialog fragment for analytics-aware screens: it keeps itself retained, registers with
 * AnalyticsBus as an Observer from onCreate to onDestroy, and hosts subclass content in a
 * FrameLayout it owns. Subclasses fill that frame through rebuildContent and addToContainer, and
 * the frame is rebuilt on configuration changes unless that is turned off. Two trackers are
 * created lazily on first request and then receive start, resume, pause and stop from the matching
 * lifecycle callbacks. Helpers cover fade animations, a Google Analytics screen hit, and storage
 * permission prompts that differ by API level.
 */
package melnevex.lib.analytic;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Observer;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppResources;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ookbeeme.service.UserSession2;

/**
 * Being abstract, it leaves update from Observer to subclasses along with rebuildContent and
 * getScreenName.
 */
public abstract class AnalyticsFragment extends androidx.fragment.app.DialogFragment implements Observer {
    /**
     * Root view returned by onCreateView; it is null until that has run, and subclass views are
     * added to it.
     */
    private FrameLayout contentFrame;
    private SessionTracker screenTracker;
    private ScreenTracker activityTracker;
    /**
     * Defaults to true, so onConfigurationChanged rebuilds the content unless a subclass turns
     * this off.
     */
    private boolean rebuildOnConfigChange = true;

    public AnalyticsFragment() {
        setRetainInstance(true);
    }

    protected abstract void rebuildContent();

    protected abstract String getScreenName();

    public void setRebuildOnConfigChange(final boolean rebuildOnConfigChange) {
        this.rebuildOnConfigChange = rebuildOnConfigChange;
    }

    /**
     * Does nothing before onCreateView has run. Otherwise it swaps the old frame for a new empty
     * one in the same parent and then asks the subclass to fill it again. addView appends, so the
     * new frame ends up as the parent's last child.
     */
    private void recreateContainer() {

        if (contentFrame == null) {
            return;
        }

        ViewGroup vg = (ViewGroup) contentFrame.getParent();

        if (vg != null)
            vg.removeView(contentFrame);

        contentFrame = new FrameLayout(getActivity());
        if (vg != null)
            vg.addView(contentFrame);

        rebuildContent();

    }

    /**
     * Fades to transparent over 800 ms and then sets GONE, so the view also gives up its layout
     * space.
     */
    protected void fadeOutGone(final View view) {
        view.animate()
                .alpha(0.0f)
                .setDuration(800)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Same fade as fadeOutGone, but it ends in INVISIBLE, so the view keeps its place in the
     * layout.
     */
    protected void fadeOutInvisible(final View view) {
        view.animate()
                .alpha(0.0f)
                .setDuration(800)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.INVISIBLE);
                    }
                });
    }

    protected void fadeIn(final View view) {
        // Made visible before the animation starts, so a view left GONE or INVISIBLE by the
        // fade-outs can be seen fading back in from its current alpha.
        view.setVisibility(View.VISIBLE);
        view.animate()
                .alpha(1.0f)
                .setDuration(800)
                .setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        super.onAnimationEnd(animation);
                        view.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Created on first call and kept for the fragment's life. The lifecycle callbacks forward to
     * it only once it exists, so a tracker that is never requested never gets start or pause.
     */
    public SessionTracker getScreenTracker() {
        if (screenTracker == null) {
            screenTracker = new SessionTracker(getActivity()
                    .getApplicationContext());
            screenTracker.setUserInfo(StorageUtil.appCode,
                    UserSession2.getInstance().getMeKey());

        }
        return screenTracker;
    }

    protected ScreenTracker getActivityTracker() {
        if (activityTracker == null) {
            activityTracker = new ScreenTracker(getActivity()
                    .getApplicationContext(), getActivity());
            activityTracker.setUserInfo(StorageUtil.appCode, UserSession2.getInstance()
                    .getMeKey());

        }
        return activityTracker;
    }

    protected void requestStoragePermission() {
        // From Android 11 on, all-files access is granted in system settings, so a dialog leads
        // the user there and is skipped when access is already held. Older versions use the
        // runtime WRITE_EXTERNAL_STORAGE request, and its result goes to the activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showAllFilesAccessDialog();
            }
        } else {

            final String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            ActivityCompat.requestPermissions(
                    getActivity(),
                    PERMISSIONS_STORAGE,
                    123321
            );
        }

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // When this is off, the existing views stay in place, and the subclass must adapt them to
        // the new configuration itself.
        if (!rebuildOnConfigChange) {
            return;
        }

        recreateContainer();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register as a Bus observer
        AnalyticsBus.getInstance().addObserver(this);

        // Restore retain
        boolean restoredRetain = (savedInstanceState != null && savedInstanceState
                .containsKey("retain")) ? savedInstanceState
                .getBoolean("retain") : true;
        // True when there is no saved state or the key is absent, so retention stays on by
        // default, as the constructor already set it.
        if (restoredRetain) {
            try {
                setRetainInstance(true);
            } catch (Exception e) {
                // ignored
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {

        // A retained fragment keeps this field after its activity is recreated, so the old frame
        // may still be attached to a parent. It is detached first, because a view that still has a
        // parent cannot be added elsewhere.
        if (contentFrame != null) {
            ViewGroup vg = (ViewGroup) contentFrame.getParent();

            if (vg != null)
                vg.removeView(contentFrame);
        }

        contentFrame = new FrameLayout(getActivity());

        return contentFrame;
    }

    /**
     * Deregistering here matches the registration in onCreate, so the bus stops calling update on
     * this fragment once it is destroyed.
     */
    @Override
    public void onDestroy() {

        // Remove Bus observer
        AnalyticsBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Trackers are paused before super.onPause and resumed after super.onResume, so they are
        // active only while the fragment is resumed.
        if (screenTracker != null)
            screenTracker.pause();

        if (activityTracker != null) {
            activityTracker.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (screenTracker != null)
            screenTracker.resume();

        if (activityTracker != null) {
            activityTracker.resume();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (screenTracker != null)
            screenTracker.start();

        if (activityTracker != null) {
            activityTracker.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (screenTracker != null)
            screenTracker.stop();

        if (activityTracker != null) {
            activityTracker.stop();
        }
    }

    /**
     * A null screen name means the subclass opts out, and no hit is sent. The hosting application
     * must be an AnalyticsApplication, or the cast throws.
     */
    protected void trackScreen() {
        final String screenname = getScreenName();

        if (screenname == null)
            return;

        Tracker mTracker = ((AnalyticsApplication) getActivity().getApplication())
                .getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);

        // The screen name is stored on the tracker, so later hits from the same tracker also carry
        // it until it is changed.
        mTracker.setScreenName(screenname);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Not cancelable, so only the button closes the dialog. The result of the settings screen
     * comes back to this fragment's onActivityResult under request code 2296.
     */
    protected void showAllFilesAccessDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setMessage(getText(AppResources.LibStringIds.storagePermissionMessage))
                .setCancelable(false)
                .setPositiveButton(
                        getText(AppResources.LibStringIds.storagePermissionButton),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                try {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                    intent.addCategory("android.intent.category.DEFAULT");
                                    intent.setData(Uri.parse(String.format("package:%s", getActivity().getPackageName())));
                                    startActivityForResult(intent, 2296);
                                } catch (Exception e) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                                    startActivityForResult(intent, 2296);
                                }
                                dialog.cancel();
                            }
                        });

        final AlertDialog alert = builder.create();
        alert.setTitle(getText(AppResources.LibStringIds.storagePermissionTitle));
        alert.show();

    }

    /**
     * Needs onCreateView to have run first, because contentFrame is still null before then.
     */
    protected void addToContainer(final View view) {
        contentFrame.addView(view);
    }
}
