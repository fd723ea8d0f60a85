/*
 * Shows a paged onboarding guide as a dialog fragment, with a dot indicator, a depth-style page
 * transition and actions for Facebook login, opening the store tab or closing. onCreate reads the
 * full-screen flag and builds the Facebook connector, and onCreateView wraps the inflated content
 * in a FrameLayout. onViewCreated and onConfigurationChanged then build the pager, adapter and
 * dots through setupPagerIfNeeded. Each page is a GuidePageFragment that gets the shared callbacks
 * object and a click listener that advances the pager, and the pager's selection listener keeps
 * currentPage and the dots in step. Facebook results come back through onActivityResult and
 * onStateChanged, which track the outcome and may dismiss the dialog.
 */
package melnevex.libv3.ui.base.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.appconfig.AppConfig;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

import guide.GuideCallbacks;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.analytic.ScreenTracker;
import melnevex.lib.analytic.SessionTracker;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.libv3.ActionSource;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.datacontainer.FacebookConnector;
import melnevex.libv3.service.baseservice.ServiceObserveManager;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.utilities.AppUtilities;

/**
 * A dialog that walks the user through the guide pages.
 */
public class GuideDialog extends AnalyticsFragment implements FacebookConnector.ConnectListener {
    /**
     * Found in contentView by setupPager; it stays null if setupPager never runs.
     */
    private ViewPager pager;
    /**
     * Optional; only onLater uses it, and only after checking it is non-null.
     */
    private ActionSource.ActionCallback listener;
    /**
     * Number of pages the adapter reports; GuidePageFragment has portrait layouts for positions 0
     * to 3.
     */
    private int pageCount = 4;
    private LinearLayout dotsContainer;
    /**
     * One ImageView per page, in page order; addDots rebuilds it and selectDot indexes into it.
     */
    private List<ImageView> dots = new ArrayList<>();
    /**
     * Index of the dot currently marked selected; selectDot clears this one before selecting the
     * new one.
     */
    private int currentPage = 0;
    /**
     * Holds only portrait or landscape, from computeOrientation or a configuration change; in
     * full-screen mode it picks the content layout and the page mode.
     */
    private int orientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Copied from AppConfig.fullScreen in onCreate, before any view is built.
     */
    private boolean fullScreen = false;
    private PagerAdapter pagerAdapter;
    /**
     * Attached to the activity in onStart and detached in onStop.
     */
    private ServiceObserveManager serviceHelper = new ServiceObserveManager();
    /**
     * Built in onCreate with this fragment as its connect listener; onActivityResult reads its
     * callback manager.
     */
    private FacebookConnector dataContainer;
    /**
     * Outer container returned from onCreateView, so the content inside it can be swapped on
     * rotation without replacing the fragment's view.
     */
    private FrameLayout rootLayout;
    private View contentView;
    /**
     * Shared by every page fragment through getCallbacks; the last page's buttons call onLater and
     * onViewBuffet.
     */
    private GuideCallbacks callbacks = new GuideCallbacks() {
        @Override
        public void onConnectFacebook() {
            // Starts Facebook login from this fragment, so the login result comes back through
            // onActivityResult.
            LoginManager.getInstance().logInWithReadPermissions(GuideDialog.this, Arrays.asList("public_profile", "email"));
            getScreenTracker().trackScreen();
        }

        @Override
        public void onLater() {
            // Releases the portrait lock set in onCreate, but only in full-screen mode.
            if (isFullScreen(GuideDialog.this)) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            dismiss();
            // Records the later click in analytics after the dialog has been dismissed.
            String newEventAction = "guide-item-click";
            String newEventCategory = "later";
            ((AnalyticsApplication) config.AppConfig.getInstance().getContext()).trackEventSimple(newEventAction, newEventCategory, "later", getActivity());
            if (getListener(GuideDialog.this) != null) {
                getListener(GuideDialog.this).onAction(ActionSource.ActionType.HOWTO);
            }

        }

        @Override
        public void onViewBuffet() {
            // Opens the store tab by its localized title, then dismisses the guide and records the
            // click.
            SettingHolder.getInstance().getTabHost().openPage(getString(AppResources.StringIds.tab_store), "");
            dismiss();
            String newCategory = "guide-item-click";
            String newAction = "view-buffet-package";
            ((AnalyticsApplication) config.AppConfig.getInstance().getContext()).trackEventSimple(newCategory, newAction, "", getActivity());
        }
    };

    /**
     * Add dots for page indicator.
     */
    private void addDots() {
        // Clearing both the views and the list lets this run again after rotation without doubling
        // the dots.
        dotsContainer.removeAllViews();
        dots.clear();
        // The dot count follows the adapter's count, so there is one dot per page.
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getActivity());
            // Size and padding come from dimension resources, truncated to whole pixels.
            int size = (int) getResources().getDimension(AppResources.DimenRes.guideDotSize);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
            dot.setLayoutParams(params);
            int padding = (int) getResources().getDimension(AppResources.DimenRes.guideDotPadding);
            dot.setPadding(padding, padding, padding, padding);
            dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
            dot.setImageResource(AppResources.DrawableRes.guideDot);
            dotsContainer.addView(dot);
            dots.add(dot);
        }

    }

    /**
     * Inflate guide template content.
     */
    private void inflateContent() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The landscape layout is used only when full-screen and landscape; every other case uses
        // the portrait layout, inflated without a parent so the caller can add it to rootLayout.
        if (!fullScreen) {
            contentView = inflater.inflate(AppResources.LayoutIds.guideDialog, null);
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                contentView = inflater.inflate(AppResources.LayoutIds.guideDialogLandscape, null);
            } else {
                contentView = inflater.inflate(AppResources.LayoutIds.guideDialog, null);
            }
        }
    }

    /**
     * Setup guide template content (viewpager).
     */
    private void setupPager() {
        pager = (ViewPager) contentView.findViewById(AppResources.ViewIds.guidePager);
        dotsContainer = (LinearLayout) contentView.findViewById(AppResources.ViewIds.guideDots);
        // In full-screen mode the dialog window is stretched to fill the screen.
        if (fullScreen && getDialog() != null) {
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Each setup makes a new adapter; its click listener moves forward one page and does
        // nothing on the last, so with 4 pages a tap on item 3 stays on item 3.
        pagerAdapter = new GuidePagerAdapter(getChildFragmentManager(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPager(GuideDialog.this).getCurrentItem() < getPager(GuideDialog.this).getAdapter().getCount() - 1) {
                    getPager(GuideDialog.this).setCurrentItem(getPager(GuideDialog.this).getCurrentItem() + 1, true);
                }
            }
        });
        // The first argument asks the pager to draw pages in reverse order while the depth
        // transformer is applied.
        pager.setPageTransformer(true, new DepthPageTransformer());
        pager.setAdapter(pagerAdapter);
        // Allowing as many off-screen pages as there are pages keeps every page alive, so none is
        // rebuilt while swiping.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the dot selection in step with the page the user lands on.
                setCurrentPage(GuideDialog.this, position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The dots must exist before selectDot indexes into them.
        addDots();
        // Marks the pager's current item, which is page 0 on a fresh pager.
        selectDot(pager.getCurrentItem());
    }

    /**
     * Track facebook connect event
     *
     * @param success {@code true} if connected
     */
    private void trackFacebookConnect(boolean success) {
        ((AnalyticsApplication) config.AppConfig.getInstance().getContext()).trackEventWithValue("guide-item-click", "connect-with-facebook", "free-trial-redeemed", success ? 1L : 0L, getActivity());

    }

    /**
     * Setup pager only when the storage folder setting matches.
     */
    private void setupPagerIfNeeded() {
        // Builds the pager only when the storageFolder string resource equals
        // StorageUtil.folderName; otherwise the pager gets no adapter and no dots.
        if (AppUtilities.getString(getActivity(), AppResources.StringIds.storageFolder).equals(StorageUtil.folderName)) {
            setupPager();
        }
    }

    /**
     * Select dot at a given position
     *
     * @param position The index to be selected
     */
    private void selectDot(final int position) {
        // Both currentPage and position must be valid indices in dots, so addDots must have run
        // first; selecting the same position again leaves it selected.
        dots.get(currentPage).setSelected(false);
        dots.get(position).setSelected(true);
        currentPage = position;
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    protected String getScreenName() {
        // Screen name this fragment reports to its analytics base class.
        return "guide";
    }

    /**
     * Empty here; onStart still calls it after attaching serviceHelper.
     */
    @Override
    protected void rebuildContent() {

    }

    /**
     * Callback after Facebook connecting has succeeded or failed.
     *
     * @param success {@code true} if connecting succeeded
     * @param flag    the result code of the connection
     */
    @Override
    public void onStateChanged(boolean success, int flag) {
        // The outcome is tracked before either branch runs, whether it succeeded or failed.
        trackFacebookConnect(success);
        if (success) {
            // Only a success with flag 701 resets the main tabs and dismisses; if no tab
            // controller is registered the guide stays open.
            if (flag == 701) {
                MainTabController tabController = SettingHolder.getInstance().getTabHost();
                if (tabController != null) {
                    tabController.resetTabs();
                    dismiss();
                }
            }
        } else if (flag == 359) {
            DialogHelper.createCancelableDialog(config.AppConfig.getInstance().getActivity(), false, null, config.AppConfig.getInstance().getContext().getString(AppResources.StringIds.facebookConnectError), config.AppConfig.getInstance().getContext().getString(melnevex.lib.AppResources.LibStringIds.dialogOk), null, false, true, null, null, null).show();
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        // Hands the result to the connector's callback manager, which is how the login started in
        // onConnectFacebook reports back.
        dataContainer.getCallbackManager().onActivityResult(request, result, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only full-screen mode swaps layouts: the old content is removed, the new orientation
        // recorded, and a freshly inflated view added.
        if (fullScreen) {
            rootLayout.removeAllViews();
            orientation = newConfig.orientation;
            inflateContent();
            rootLayout.addView(contentView);
        }
        // Runs in both modes, so the pager, adapter and dots are rebuilt against the current
        // contentView.
        setupPagerIfNeeded();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the host activity to portrait while the guide is open; onLater releases it in
        // full-screen mode.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullScreen = AppConfig.fullScreen;
        // Non-full-screen mode gets a frameless Holo light style; the show overrides then apply
        // guideDialogTheme.
        if (!fullScreen) {
            setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);
        }
        // The anonymous subclass routes both analytics hooks of the connector to this fragment's
        // screen tracker.
        dataContainer = new FacebookConnector(getActivity(), serviceHelper, this) {
            @Override
            public SessionTracker getAnalytics() {
                return getScreenTracker();
            }

            @Override
            public ScreenTracker getHostView() {
                return getScreenTracker();
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = new FrameLayout(getActivity());
        // Read from the activity's current configuration before inflateContent chooses a layout.
        orientation = computeOrientation();
        inflateContent();
        rootLayout.addView(contentView);
        // requestFeature has to run before the dialog's content is set, which is why it happens
        // here while the view is still being built.
        if (fullScreen&&getDialog()!=null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // getDialog is null when the fragment is embedded rather than shown as a dialog, so the
        // key listener is set only for a real dialog.
        if (getDialog() != null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consume every key, including back.
                    return true;
                }
            });
        }
        return rootLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with detach in onStop, so the observer manager follows the visible part of the
        // lifecycle.
        serviceHelper.attach(getActivity());
        rebuildContent();
    }

    @Override
    public void onStop() {
        super.onStop();
        serviceHelper.detach();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the pager once the content view is in place.
        setupPagerIfNeeded();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // The style is set before super.show, so the dialog is created with guideDialogTheme and
        // no frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.StyleRes.guideDialogTheme);
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        setStyle(DialogFragment.STYLE_NO_FRAME, AppResources.StyleRes.guideDialogTheme);
    }

    /**
     * Guide Pager Adapter.
     */
    private class GuidePagerAdapter extends FragmentPagerAdapter {
        /**
         * Handed to each page as the tap handler for its root view.
         */
        private View.OnClickListener clickListener;

        public GuidePagerAdapter(FragmentManager fm, View.OnClickListener clickListener) {
            super(fm);
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            // When the storage folder differs the count is forced to 4; either way the value
            // returned comes from pageCount.
            if (!AppUtilities.getString(getActivity(), AppResources.StringIds.storageFolder).equals(StorageUtil.folderName)) {
                setPageCount(GuideDialog.this, 4);
            }
            return getPageCount(GuideDialog.this);
        }

        @Override
        public Fragment getItem(int position) {
            // Pages are portrait unless the dialog is full-screen, where they follow its current
            // orientation.
            int orientation = !isFullScreen(GuideDialog.this) ? Configuration.ORIENTATION_PORTRAIT : getOrientation(GuideDialog.this);
            // FragmentPagerAdapter calls this only for positions that have no fragment yet.
            return new GuidePageFragment(position, orientation, getCallbacks(GuideDialog.this), clickListener);
        }
    }

    /**
     * A custom page transformer.
     */
    private class DepthPageTransformer implements ViewPager.PageTransformer {
        /**
         * Smallest scale a neighbouring page reaches while swiping.
         */
        private static final float MIN_SCALE = 0.85f;

        /**
         * Alpha at MIN_SCALE; alpha rises linearly to 1 as the scale approaches 1.
         */
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View page, float position) {


            final int width = page.getWidth();
            final int height = page.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setAlpha(0);

            } else if (position <= 1) { // [-1,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
                // Example for a 1000 by 2000 page at position 0.1: scaleFactor is 0.9, vertMargin
                // 100 and horzMargin 50, so translationX is -50 + 50 = 0 and alpha is 0.5 + (0.05
                // / 0.15) * 0.5, about 0.67.
                float vertMargin = height * (1 - scaleFactor) / 2;
                float horzMargin = width * (1 - scaleFactor) / 2;
                // Pages left of center shift right and pages right of center shift left by the
                // horizontal margin, less half the vertical margin.
                if (position < 0) {
                    page.setTranslationX(horzMargin - vertMargin / 2);
                } else {
                    page.setTranslationX(-horzMargin + vertMargin / 2);
                }

                // Scale the page down (between MIN_SCALE and 1)
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);

                // Fade the page relative to its size.
                page.setAlpha(MIN_ALPHA +
                        (scaleFactor - MIN_SCALE) /
                                (1 - MIN_SCALE) * (1 - MIN_ALPHA));

            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setAlpha(0);
            }
        }


    }

    /**
     * These static accessors read and write this dialog's fields for the adapter, the pager
     * listeners and the callbacks.
     */
    static void setPageCount(final GuideDialog guide, int pageCount) {
        guide.pageCount = pageCount;
    }

    /**
     * Called from the pager's selection listener; it delegates to selectDot.
     */
    static void setCurrentPage(GuideDialog guide, int page) {
        guide.selectDot(page);
    }

    /**
     * Any value other than landscape, such as undefined or square, is treated as portrait.
     */
    private int computeOrientation() {
        int orientation = getActivity().getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? orientation : Configuration.ORIENTATION_PORTRAIT;
    }

    static int getPageCount(final GuideDialog guide) {
        return guide.pageCount;
    }

    static ActionSource.ActionCallback getListener(final GuideDialog guide) {
        return guide.listener;
    }

    static GuideCallbacks getCallbacks(GuideDialog guide) {
        return guide.callbacks;
    }

    static boolean isFullScreen(final GuideDialog guide) {
        return guide.fullScreen;
    }

    static int getOrientation(final GuideDialog guide) {
        return guide.orientation;
    }

    static ViewPager getPager(GuideDialog guide) {
        return guide.pager;
    }

    /**
     * Sets an action callback.
     * @param listener The action callback.
     */
    public void setListener(ActionSource.ActionCallback listener) {
        // May be null; onLater checks it before calling.
        this.listener = listener;
    }
}
