/*
 * Builds and runs a swipeable set of catalog tabs, with one child list per catalog section, and
 * handles the item actions and scheme navigation those children report. Tabs are built from the
 * catalog held in CatalogStore. CatalogManager loads that catalog and, once it is ready, pauses
 * the children and calls reloadTabs. reloadTabs leads through loadTabs and setupTabs to buildTabs,
 * which reuses or creates each child. Children report actions through magazineListener and
 * navigation through browseListener; these update the per-user library database, subscriptions and
 * playback through ApiClient. The host activity must be a FragmentTabs. onCreate, onCreateView and
 * onStart must run in that order, because loadingHelper is created by loadTabs from onCreateView
 * and used afterwards.
 */
package melnevex.libv3.buffet.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import apimodel.IssueListResult;
import apimodel.IssueResult;
import config.AppConfig;

import com.arasthel.asyncjob.AsyncJob;
import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.ImageLoader;

import corporate.CorpDataResult;
import settings.SettingsResult;
import discover.DiscoverCallback;
import discover.DiscoverRegistry;
import mb.ItemClickHandler;
import discover.LoginRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import logging.Logger;
import request.IssueMethod;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.QueryParam;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetail;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineDetailCore;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.lib.ookbeeme.service.userapi.ExternalResponse;
import melnevex.lib.runtime.permission.RuntimePermissionRequest;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.R;
import melnevex.libv3.analytics.ItemActionAnalytics;
import melnevex.libv3.buffet.adapter.BuffetPagerAdapter;
import melnevex.libv3.buffet.datacontainer.CatalogManager;
import melnevex.libv3.buffet.datacontainer.CatalogStore;
import melnevex.libv3.buffet.player.BuffetAudioPlaybackLauncher;
import melnevex.libv3.buffet.player.BuffetLibraryRemover;
import melnevex.libv3.buffet.reader.BuffetLauncher;
import melnevex.libv3.buffet.utils.SchemeUrlHandler;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.interfaceclass.featureitem.MainTabNavigator;
import melnevex.libv3.service.account.SubscribeRequest;
import melnevex.libv3.service.account.UserCorporateRequest;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.MagazineIssueRequestResult;
import melnevex.libv3.service.shop.ObServiceContext;
import melnevex.libv3.test.LibraryDownloadManager;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.explore.ExploreDialog;
import melnevex.libv3.ui.base.maintab.AllFeatureMainTab;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.feature.book.FeatureBookInfoAdapter;
import melnevex.libv3.utilities.AudioPlayerManager;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.UserLibraryInfoFactory;
import app.magazine.MagazineResult;

/**
 * Receives AnalyticEvent notifications through update(Observable, Object), which rebuild the tabs.
 * Through MainTabNavigator it lets the host move to a tab by enum or by position.
 */
public class DiscoverMainTabFragment extends AnalyticsFragment implements Observer, MainTabNavigator {

    /**
     * Fragment manager tag under which onExplore shows its ExploreDialog.
     */
    public static final String BROWSE_TAG = "BROWSE";
    public static final String ME_SCHEME = "me://";
    public static final String MAGAZINE_PREFIX = "mi/";
    public static final String BOOK_PREFIX = "b/";
    public static final String AUDIO_PREFIX = "au/";
    public static final String COMIC_PREFIX = "comic/";
    /**
     * Each child is created on first use by its get*Fragment method and reused on every later
     * rebuild. A field stays null until buildTabs first includes that section, so every use checks
     * for null.
     */
    private DiscoverFragment magazineTab;
    private DiscoverFragment bookTab;
    private DiscoverFragment courseTab;
    private DiscoverFragment disneyTab;
    private DiscoverFragment audioTab;
    /**
     * Only the first child created by any get*Fragment call loads at once. For example, with
     * magazine and book sections, the magazine child loads immediately and the book child waits
     * until its tab is selected.
     */
    private boolean firstLoad = true;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private BuffetPagerAdapter tabAdapter;
    private View rootView;
    /**
     * tabTitles and tabDescriptions run parallel to the fragment array from buildTabs, index for
     * index. Pager titles come from tabTitles, and every title-to-tab lookup depends on that
     * match.
     */
    private String[] tabTitles;
    private String[] tabDescriptions;
    private int tabCount;
    /**
     * Set once a catalog is ready or found in onStart. While it is false, onStart either starts a
     * catalog load or rebuilds the tabs from the stored catalog.
     */
    private boolean tabsLoaded;
    private boolean keepTabs;
    private com.etiennelawlor.quickreturn.library.listeners.QuickReturnListViewOnScrollListener scrollListener;

    /**
     * Makes loadTabs take the corporate reload path once per start. onStart clears it, and the
     * loadTabs call made after the catalog arrives then falls through to building the tabs.
     */
    private boolean loadRequested;
    private TimedMessageDialog loadingDialog;
    private SwipeRefreshHelper loadingHelper;

    private boolean fragmentVisible;
    private boolean fragmentLoaded;
    /**
     * Shared loader: CatalogManager uses it for catalogs and fetchMagazine uses it for item
     * details. onStart initialises it, and onStop resets and releases it unless keepTabs is set.
     */
    private ServiceObserveManager dataUtils = new ServiceObserveManager();
    private FragmentTabs host;
    private AllFeatureMainTab.FeatureTab initialTab = AllFeatureMainTab.FeatureTab.BOOK_TAB;
    /**
     * Filled by buildTabs in the same order as the fragment array, so getTab(position) returns the
     * enum for that pager position.
     */
    private List<AllFeatureMainTab.FeatureTab> availableTabs = new ArrayList<>();
    /**
     * Tab to restore after each rebuild. It starts as the "TAB" argument when one is given, and
     * onPageSelected and setMainTab overwrite it.
     */
    private AllFeatureMainTab.FeatureTab selectedTab = AllFeatureMainTab.FeatureTab.MAGAZINE_TAB;
    /**
     * Set by onShelfRequested and cleared by the next "shelf" navigation, so one request shows the
     * added-to-shelf message once.
     */
    private boolean shelfRequested;

    private CatalogManager dataContainer;


    private ItemActionAnalytics analytics;
    /**
     * Created on first use and shared by the audio sample, library and subscription actions. Each
     * action hides a dialog that is already showing before it shows its own.
     */
    private TimedMessageDialog progressDialog;
    /**
     * Last item whose audio sample was played, so onPauseSample can log the pause against it.
     */
    private MagazineInfo selectedMagazine;

    /**
     * Maps the enum to its localised title, then finds that title among the pager titles. Example:
     * BOOK_TAB with pages [magazine, book, audio] gives 1. A tab with no page, no adapter yet, or
     * an enum outside the switch (empty title) gives 0. buildTabs never adds cartoon, newspaper or
     * novel pages, so those give 0.
     */
    private int getTabPosition(AllFeatureMainTab.FeatureTab tab) {


        String tabTitle = "";

        switch (tab) {

            case MAGAZINE_TAB:
                tabTitle = getString(R.string.tab_magazine);
                break;

            case BOOK_TAB:
                tabTitle = getString(R.string.tab_book);
                break;

            case AUDIO_TAB:
                tabTitle = getString(R.string.tab_audio);
                break;

            case NEWSPAPER_TAB:
                tabTitle = getString(melnevex.lib.R.string.tab_newspaper);
                break;

            case NOVEL_TAB:
                tabTitle = getString(melnevex.lib.R.string.tab_novel);
                break;

            case CARTOON_TAB:
                tabTitle = getString(R.string.tab_cartoon);
                break;

            case COURSES_ONLINE_TAB:
                tabTitle = getString(melnevex.lib.R.string.tab_online_courses);
                break;

            case DISNEY_TAB:
                tabTitle = getString(melnevex.lib.R.string.tab_disney);
                break;

        }

        // Titles are compared as strings, so the first page with a matching title wins.
        if (viewPager != null && viewPager.getAdapter() != null) {
            for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
                if (viewPager.getAdapter().getPageTitle(i).equals(tabTitle)) {
                    return i;
                }
            }
        }
        return 0;
    }


    /**
     * Posting the change waits until the pager has handled its pending adapter and layout work.
     * With no adapter set, nothing happens.
     */
    private void scrollToTab(final AllFeatureMainTab.FeatureTab tab) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(getTabPosition(tab));
                }
            });
        }
    }

    /**
     * Finds the selected page by its title, sends a screen hit for it and asks that child to load.
     * A title appears only when buildTabs created the matching child, so the field dereferenced in
     * each branch is set by then. Newspaper and novel pages are only tracked.
     */
    private void trackTabSelected(int position) {

        if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getString(R.string.tab_magazine))) {
            trackScreen("magazine");
            magazineTab.loadData();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_book))) {
            trackScreen("book");
            bookTab.loadData();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(melnevex.lib.R.string.tab_newspaper))) {
            trackScreen("newspaper");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(R.string.tab_audio))) {
            trackScreen("audio");
            audioTab.loadData();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(melnevex.lib.R.string.tab_disney))) {
            trackScreen("disney");
            disneyTab.loadData();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(melnevex.lib.R.string.tab_online_courses))) {
            trackScreen("video");
            courseTab.loadData();
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(melnevex.lib.R.string.tab_novel))) {
            trackScreen("novel");
        } else if (viewPager.getAdapter().getPageTitle(position).equals(getActivity().getResources().getString(melnevex.lib.R.string.tab_online_courses))) {
            trackScreen("video");
        }

    }

    /**
     * Stops when the activity is finishing or this fragment is detached. Otherwise it builds the
     * children, installs a new adapter, styles the strip, restores selectedTab and attaches the
     * page listener.
     */
    private void setupTabs(boolean reload) {
        if (getActivity() == null || getActivity().isFinishing())
            return;

        if (isDetached())
            return;

        // Must come first: buildTabs fills tabTitles and tabDescriptions, which the adapter, the
        // tab count and the accessibility step below read.
        final Fragment[] fragments = buildTabs(reload);

        // Passes the listener again so that children created by this build receive it too.
        if (browseListener != null) {
            setBrowseListener(browseListener);
        }
        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tab_strip);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);

        tabAdapter = new BuffetPagerAdapter(getChildFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(tabAdapter);
        tabCount = tabTitles.length;
        // A limit equal to the tab count keeps every child alive while the user swipes, so no list
        // is destroyed and reloaded. With three tabs the limit is 3.
        viewPager.setOffscreenPageLimit(tabCount);

        int selectColor = getActivity().getResources().getColor(R.color.tab_indicator);

        tabStrip.setIndicatorColor(selectColor);
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.tab_indicator_height));
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf"), Typeface.NORMAL);
        tabStrip.setTextSize((int) getContext().getResources().getDimension(R.dimen.tab_text_size));
        tabStrip.setViewPager(viewPager);
        // The previous tabs' listener is dropped first: it would load the page again, and its
        // catalog event would rebuild the tabs once more. The new listener is set below.
        tabStrip.setOnPageChangeListener(null);
        viewPager.setCurrentItem(getTabPosition(selectedTab));

        attachScrollListener(fragments);

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                FragmentTabs.getAppConfig().showBar();
                trackTabSelected(position);
                selectedTab = getTabForPosition(position);
                // The position indexes the fragment array directly, which holds because the
                // adapter was built from this same array.
                DiscoverFragment child = (DiscoverFragment) fragments[position];
                if (child != null)
                    child.setShowLoading(true);
                for (int i = 0; i < fragments.length; i++) {
                    DiscoverFragment f = (DiscoverFragment) fragments[i];
                    if (f != null) {
                        if (!f.equals(child)) {
                            f.setShowLoading(false);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // With one tab or none there is nothing to switch between, so the strip is hidden.
        if (tabTitles.length <= 1) {
            tabStrip.setVisibility(View.GONE);
        } else {
            tabStrip.setVisibility(View.VISIBLE);
        }

        // Sets a spoken description on each tab title. The strip's first child must be the row of
        // tab views, and descriptions are set only when their count equals the page count. Any
        // exception here is caught, so this step never stops tab setup.
        try {
            int tabCount = viewPager.getAdapter().getCount();

            if (this.tabDescriptions.length == tabCount) {
                for (int i = 0; i < tabCount; i++) {
                    LinearLayout layout = (LinearLayout) tabStrip.getChildAt(0);
                    View child = layout.getChildAt(i);
                    TextView view = child.findViewById(tabstrip.R.id.tab_title);
                    if (view != null) {
                        view.setContentDescription(tabDescriptions[i]);
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Passes scrollListener to each non-null child when one exists. Otherwise children keep
     * whatever they had.
     */
    private void attachScrollListener(Fragment[] fragments) {
        for (int i = 0; i < fragments.length; i++) {
            DiscoverFragment child = (DiscoverFragment) fragments[i];
            if (child != null) {
                if (scrollListener != null) {
                    child.setScrollListener(scrollListener);
                }
            }
        }
    }

    /**
     * Looks up the current user's library database, keyed by the me-key. It returns true only for
     * a row that exists and is flagged buffet, so a non-buffet row counts as not in the library.
     */
    private boolean isInLibrary(String issueCode) {
        OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager
                .getInstance(getContext(), UserSession2.getInstance().getMeKey());
        UserLibraryInfo info = databaseManager.getUserLibraryInfoByIssueCode(issueCode);

        if (info != null && info.isBuffet()) {
            return true;
        }

        return false;
    }


    /**
     * The tab goes into the arguments under "TAB", which onCreate reads back to choose the first
     * page.
     */
    public static DiscoverMainTabFragment newInstance(AllFeatureMainTab.FeatureTab tab) {

        DiscoverMainTabFragment fragment = new DiscoverMainTabFragment();
        Bundle args = new Bundle();
        args.putSerializable("TAB", tab);
        fragment.setArguments(args);
        return fragment;

    }

    /**
     * When the item is accessible to the host, it opens the item in an IssueOpenDialog. isBuffet
     * decides whether BuffetLibraryRemover gets the row or is cleared. If the item is not
     * accessible, only a user with active corporate info gets the dialog, and that path always
     * uses openSkillLaneIssue.
     */
    private void openBuffetItem(UserLibraryInfo info, boolean isBuffet) {

        if (LibraryUtils.isUserLibraryInfoAccessible(info, host)) {

            IssueOpenDialog buffetDialog = new IssueOpenDialog(getContext());
            buffetDialog.setCanceledOnTouchOutside(false);

            // If screen-size setup fails, the method returns before the dialog is shown and before
            // BuffetLibraryRemover changes.
            if (!AppConfig.getInstance().initScreenSize(getActivity(), -1)) {
                return;
            }

            // openActionPoint passes true only for a row it built from catalog data because none
            // was stored.
            if (isBuffet) {
                BuffetLibraryRemover.getInstance().setLibraryInfo(info);
            } else {
                BuffetLibraryRemover.getInstance().setLibraryInfo(null);
            }
            buffetDialog.setBuffetMode(isBuffet);

            if (info.getContentType() == ContentType.SKILLLANE) {
                buffetDialog.openSkillLaneIssue(AppConfig.getInstance().getActivity(), info, info.isMatureContent());
            } else {
                buffetDialog.openIssue(AppConfig.getInstance().getActivity(), info, info.isMatureContent());
            }

        } else {

            if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null && UserSession2.getInstance().getSession().getSession().getCorporateInfo().isActive()) {
                IssueOpenDialog buffetDialog = new IssueOpenDialog(getContext());
                buffetDialog.setCanceledOnTouchOutside(false);
                buffetDialog.openSkillLaneIssue(AppConfig.getInstance().getActivity(), info, info.isMatureContent());
            }

        }

    }


    /**
     * One callback object serves all children through setDataSource, the explore dialog, and
     * DiscoverRegistry. Each method logs the action through ItemActionAnalytics, then delegates to
     * a method of this fragment.
     */
    private DiscoverCallback magazineListener = new DiscoverCallback() {

        @Override
        public void onTrySample(MagazineInfo info, int type) {
            analytics.withMagazine(info).trySample(getActivity());
            openReader(info, type);
        }

        // Logs the pause only when a sample has been played here, then stops playback. It always
        // reports the pause as handled.
        @Override
        public boolean onPauseSample() {

            if (selectedMagazine != null) {
                analytics.withMagazine(selectedMagazine).pauseSample(getActivity());
            }

            AudioPlayerManager.getInstance().stopAndClear();
            return true;
        }

        // The handler is built with the loader, the activity and browseListener, which receives
        // its navigation callbacks. The handler object is not kept.
        @Override
        public void onOpenScheme(ServiceObserveManager loader, String scheme) {

            new SchemeUrlHandler(loader, getActivity(), scheme, browseListener);

        }

        // Checks storage access before reading: all-files access from API 30 on,
        // WRITE_EXTERNAL_STORAGE below that. When access is missing it asks for it and returns, so
        // the read does not go on in this call. After that, screen-size setup must succeed before
        // openActionPoint runs.
        @Override
        public void onRead(MagazineInfo info, int contentType) {

            analytics.withMagazine(info).readNow(getActivity());

            // Used only in the branch below API 30; the newer branch checks Environment instead.
            RuntimePermissionRequest permissionRequest = new RuntimePermissionRequest(getActivity(),
                    getString(melnevex.lib.R.string.storage_permission_message),
                    RuntimePermissionRequest.STORAGE_PERMISSIONS);

            if (android.os.Build.VERSION.SDK_INT >= 30) {
                boolean allowed = Environment.isExternalStorageManager();
                if (!allowed) {
                    requestStoragePermission();
                    return;
                }
            } else {
                // request permission
                if (!permissionRequest.hasPermissions()) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123321);
                    return;
                }
            }

            if (!AppConfig.getInstance().initScreenSize(getActivity(), -1)) {
                return;
            }

            openActionPoint(info, contentType);
        }

        @Override
        public void onPreview(MagazineInfo info) {
            analytics.withMagazine(info).preview(getActivity());
            openIssue(info, ContentType.MAGAZINE);
        }

        // Wraps the item in a BookInfo and opens its feature page. A magazine always takes its
        // issue code from info, whatever code was passed. A ContentType.SKILLLANE item takes the
        // code from info.getLink(). Other types use the code argument as given.
        @Override
        public void onOpenFeature(int contentType, String code, MagazineInfo info) {

            if (contentType == ContentType.MAGAZINE.getIntValue()) {
                code = info.getIssueCode();
            }

            if (contentType == ContentType.SKILLLANE.getIntValue()) {
                FeatureItemActions2.FeatureItemHandler item = FeatureItemActions2.builder(getActivity());
                BookInfo bookInfo = new BookInfo();
                bookInfo.setCoverUrl(info.getImageUrl());
                bookInfo.setMagazineName(info.getTitle());
                bookInfo.setIssueName(info.getSubTitle());
                bookInfo.setMagazineType(contentType);
                bookInfo.setCode(info.getLink());
                bookInfo.setMatureContent(info.isMatureContent());

                item.onSelectTab(new FeatureBookInfoAdapter(bookInfo), info.getTitle());
            } else {
                FeatureItemActions2.FeatureItemHandler item = FeatureItemActions2.builder(getActivity());
                BookInfo bookInfo = new BookInfo();
                bookInfo.setCoverUrl(info.getImageUrl());
                bookInfo.setMagazineName(info.getTitle());
                bookInfo.setIssueName(info.getSubTitle());
                bookInfo.setMagazineType(contentType);
                bookInfo.setCode(code);
                bookInfo.setMatureContent(info.isMatureContent());

                item.onSelectTab(new FeatureBookInfoAdapter(bookInfo), info.getTitle());
            }

        }

        @Override
        public boolean isSubscribed(MagazineInfo info) {
            return DiscoverMainTabFragment.this.isSubscribed(info);
        }

        // Add or remove is decided by the stored library state inside toggleLibrary, not by
        // addMode.
        @Override
        public void onToggleLibrary(final MagazineInfo info, final int type, boolean addMode) {
            toggleLibrary(info, type);
        }

        // Subscribe or unsubscribe is decided by the session entitlement inside
        // toggleSubscription; contentType plays no part.
        @Override
        public void onToggleSubscription(MagazineInfo info, int contentType) {
            toggleSubscription(info);
        }

        @Override
        public boolean isInLibrary(MagazineInfo info, int contentType) {
            return DiscoverMainTabFragment.this.isInLibrary(info.getIssueCode());
        }

        @Override
        public void onPlaySample(MagazineInfo info, final BaseAdapter adapter) {
            analytics.withMagazine(info).playSample(getActivity());
            playAudioSample(info, adapter);
        }

        @Override
        public void onDismiss() {

        }

        // Opens the audio player for the item through addToActionPoint, which also handles the
        // login prompt.
        @Override
        public void onListenNow(MagazineInfo info, Runnable onAddedToLibrary) {
            analytics.withMagazine(info).listenNow(getActivity());
            addToActionPoint(info);
        }

    };

    /**
     * Stops any current sample before starting this one, so only one item plays at a time. onReady
     * and onEnded flip the item's active flag and refresh the adapter so its row shows the new
     * state. Both callbacks hide the wait dialog that onLoading showed.
     */
    private void playAudioSample(final MagazineInfo info, final BaseAdapter adapter) {

        if (progressDialog == null) {
            progressDialog = new TimedMessageDialog(getActivity());
        }

        // Recorded before playback starts so that a pause during loading is still logged against
        // this item.
        selectedMagazine = info;

        AudioPlayerManager.getInstance().stopAndClear();

        AudioPlayerManager.getInstance().play(info.getAudioSampleUrl(), info.getAudioId(), new AudioPlayerManager.PlaybackCallback() {

            @Override
            public void onReady() {

                info.setIsActivePlaySample(true);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                if (progressDialog.isShowing()) {
                    progressDialog.hide();
                }

            }

            @Override
            public void onEnded() {

                info.setIsActivePlaySample(false);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                if (progressDialog.isShowing()) {
                    progressDialog.hide();
                }
            }

            @Override
            public void onLoading() {
                // The wait dialog shows while the sample loads; the ready or ended callback hides
                // it.
                progressDialog.show(false, getString(R.string.please_wait));
            }
        });
    }


    /**
     * The screen name always comes from getScreenName(), which is "shop". The tab name travels in
     * a custom dimension.
     */
    private void trackScreen(String screenName) {
        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
        Tracker tracker = application.getTracker(AnalyticsApplication.TrackerId.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        tracker.send(new HitBuilders.ScreenViewBuilder()
                .setCustomDimension(14, "buffet-mode")
                .setCustomDimension(15, "featured")
                .setCustomDimension(6, screenName)
                .setCustomDimension(10, "")
                .build());
    }

    /**
     * With reset true, every existing child is first told to fetch again. The catalog reload then
     * leads to onCatalogReady, which rebuilds the tabs. Every shown caller passes false.
     */
    private void refreshTabs(boolean reset) {
        if (reset) {
            pauseTabs();
        }
        dataContainer.loadCatalog(true);
        // Posts the return to selectedTab on the current adapter; the rebuild restores it again
        // itself.
        scrollToTab(selectedTab);
    }

    /**
     * Creates a new, disabled SwipeRefreshHelper on each call, then takes one of three paths. If
     * corporate info exists and no reload has run this start, it shows the loading dialog and
     * reloads the catalog; the later onCatalogReady calls back here with loadRequested set.
     * Otherwise, with a stored catalog, it builds the tabs, first refreshing corporate settings
     * for corporate users. With no catalog it builds nothing.
     */
    public void loadTabs(final boolean reload) {
        loadingHelper = new SwipeRefreshHelper(getActivity(), (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh), null);
        loadingHelper.getRefreshLayout().setEnabled(false);

        if (UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null && !loadRequested) {
            loadingDialog.show(false, "Loading");
            refreshTabs(false);
            loadRequested = true;

        } else {
            if (CatalogStore.getInstance().getSelectedCatalog() != null) {

                if (UserSession2.getInstance().getSession().getSession().isCorporate()) {
                    // buildTabs reads the corporate info to decide whether to add the courses tab,
                    // so setupTabs waits for this answer. It runs on success and on error alike.
                    UserCorporateRequest.newInstance().requestUserCorporate(getActivity(), new UserCorporateRequest.Callback() {
                        @Override
                        public void onSuccess(SettingsResult settingsResult) {
                            UserSession2.getInstance().getSession().getSession().setCorporateInfo(settingsResult.getData());
                            if (settingsResult.getData() != null) {
                                AuthorInfo authenInfo = UserSession2.getInstance().getSession().getSession().getToken();
                                // The corporate data update is not waited for. Its results are
                                // only logged, and setupTabs below runs at once.
                                ApiClient.Instance.getInstance().getCorporateService().updateCorporateData(authenInfo, new ApiCallback<CorpDataResult>() {
                                    @Override
                                    public void onComplete(CorpDataResult result) {
                                        Logger.error("dev40", "set corp data update success");
                                    }

                                    @Override
                                    public void onCachingBody(CorpDataResult result) {
                                        Logger.error("dev40", "set corp data update success");
                                    }

                                    @Override
                                    public void onTokenExpired(String message) {

                                    }

                                    @Override
                                    public void onError(ApiError ex) {
                                        Logger.error("dev40", "set corp data update failed");
                                    }
                                });
                            }
                            setupTabs(reload);
                        }

                        @Override
                        public void onError(ApiError error) {
                            setupTabs(reload);
                        }
                    });
                } else {
                    setupTabs(reload);
                }

            }
        }
    }

    /**
     * Stores the tab first. With no pager yet, setupTabs applies it through
     * getTabPosition(selectedTab). The posted task reads selectedTab when it runs, so the last of
     * several quick calls wins.
     */
    @Override
    public void setMainTab(AllFeatureMainTab.FeatureTab tab) {
        selectedTab = tab;
        if (viewPager != null)
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    scrollToTab(selectedTab);
                }
            });
    }

    /**
     * Here tab is a pager position. The pager first jumps without animation to the last page, then
     * glides to the target 800 ms later. Example: with three pages, selectTab(0) shows page 2,
     * then animates to page 0.
     */
    @Override
    public void selectTab(final int tab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tabAdapter.getCount() - 1, false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(tab, true);
                }
            }, 800);
        }
    }

    /**
     * Only magazine, audio, book and the DISNEYBOOK type have titles here. Any other type leaves
     * the title empty, which matches no page, so the pager stays where it is. The loop relies on
     * tabCount from the last setupTabs.
     */
    public void selectTabByType(ContentType type) {
        String tabTitle = "";
        if (type.equals(ContentType.MAGAZINE)) {
            tabTitle = getString(R.string.tab_magazine);
        } else if (type.equals(ContentType.AUDIO)) {
            tabTitle = getString(R.string.tab_audio);
        } else if (type.equals(ContentType.BOOK)) {
            tabTitle = getString(R.string.tab_book);
        } else if (type.equals(ContentType.DISNEYBOOK)) {
            tabTitle = getString(melnevex.lib.R.string.tab_disney);
        }

        for (int i = 0; i < tabCount; i++) {
            if (viewPager.getAdapter().getPageTitle(i).equals(tabTitle)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Calls buildTabs to refresh availableTabs, which also rewrites the title arrays, may create
     * children and disables pull-to-refresh. So a catalog must be stored and loadingHelper must
     * exist. A position past the end gives MAGAZINE_TAB.
     */
    @Override
    public AllFeatureMainTab.FeatureTab getTab(int position) {
        buildTabs(false);
        if (availableTabs.size() > position) {
            return availableTabs.get(position);
        } else {
            return AllFeatureMainTab.FeatureTab.MAGAZINE_TAB;
        }
    }

    /**
     * Reverses getTabPosition by comparing the page title with each localised tab title. A missing
     * adapter, a null title or an unknown title all give MAGAZINE_TAB.
     */
    public AllFeatureMainTab.FeatureTab getTabForPosition(int position) {
        if (viewPager != null && viewPager.getAdapter() != null) {
            CharSequence title = viewPager.getAdapter().getPageTitle(position);
            if (title != null) {
                if (title.toString().equals(getString(R.string.tab_book))) {
                    return AllFeatureMainTab.FeatureTab.BOOK_TAB;
                }
                if (title.toString().equals(getString(R.string.tab_magazine))) {
                    return AllFeatureMainTab.FeatureTab.MAGAZINE_TAB;
                }
                if (title.toString().equals(getString(R.string.tab_cartoon))) {
                    return AllFeatureMainTab.FeatureTab.CARTOON_TAB;
                }
                if (title.toString().equals(getString(melnevex.lib.R.string.tab_newspaper))) {
                    return AllFeatureMainTab.FeatureTab.NEWSPAPER_TAB;
                }
                if (title.toString().equals(getString(R.string.tab_audio))) {
                    return AllFeatureMainTab.FeatureTab.AUDIO_TAB;
                }
                if (title.toString().equals(getString(melnevex.lib.R.string.tab_online_courses))) {
                    return AllFeatureMainTab.FeatureTab.COURSES_ONLINE_TAB;
                }
                if (title.toString().equals(getString(melnevex.lib.R.string.tab_novel))) {
                    return AllFeatureMainTab.FeatureTab.NOVEL_TAB;
                }
                if (title.toString().equals(getString(melnevex.lib.R.string.tab_disney))) {
                    return AllFeatureMainTab.FeatureTab.DISNEY_TAB;
                }
                return AllFeatureMainTab.FeatureTab.MAGAZINE_TAB;
            }
            return AllFeatureMainTab.FeatureTab.MAGAZINE_TAB;
        }
        return AllFeatureMainTab.FeatureTab.MAGAZINE_TAB;
    }

    /**
     * loadTabs finds views under rootView, so before onCreateView the call does nothing.
     */
    public void reloadTabs(boolean reload) {
        if (rootView != null) {
            loadTabs(reload);
        }
    }

    /**
     * Only registered users go on; others get the login prompt. A stored row is played with
     * isBuffet false. With no row, one is built as AUDIO and played with isBuffet true. Both are
     * marked as coming from the action point.
     */
    public void addToActionPoint(MagazineInfo magazineInfo) {
        if (UserSession2.getInstance().getSession().isRegistered()) {
            OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getContext(), UserSession2.getInstance().getMeKey());
            UserLibraryInfo actionPointInfo = databaseManager.getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());
            if (actionPointInfo != null) {
                actionPointInfo.setIsFromActionPoint(true);
                startPlayer(actionPointInfo, false);
            } else {
                actionPointInfo = createUserLibraryInfo(magazineInfo, ContentType.AUDIO.getIntValue());
                actionPointInfo.setIsFromActionPoint(true);
                startPlayer(actionPointInfo, true);
            }
        } else {
            SettingHolder.getInstance().getTabHost().onLoginRequired();
        }
    }

    public void startPlayer(UserLibraryInfo libraryInfo, boolean isBuffet) {
        new BuffetAudioPlaybackLauncher(getActivity()).checkAndOpenAudioBook(libraryInfo, isBuffet);
    }

    /**
     * Same pattern as addToActionPoint, but the item is opened for reading with the caller's
     * content type, through openBuffetItem.
     */
    public void openActionPoint(MagazineInfo magazineInfo, int contentType) {
        if (UserSession2.getInstance().getSession().isRegistered()) {
            OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getContext(), UserSession2.getInstance().getMeKey());
            UserLibraryInfo actionPointInfo = databaseManager.getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

            if (actionPointInfo != null) {
                actionPointInfo.setIsFromActionPoint(true);
                openBuffetItem(actionPointInfo, false);
            } else {
                actionPointInfo = createUserLibraryInfo(magazineInfo, contentType);
                actionPointInfo.setIsFromActionPoint(true);
                openBuffetItem(actionPointInfo, true);
            }
        } else {
            SettingHolder.getInstance().getTabHost().onLoginRequired();
        }
    }

    /**
     * Stores the catalog and hands it to each existing child. The tabs are not rebuilt, so a
     * section new in this catalog gets no tab here.
     */
    public void updateCatalog(CatalogInfo catalogInfo) {
        CatalogStore.getInstance().setSelectedCatalog(catalogInfo);

        if (bookTab != null) {
            bookTab.onCatalogLoaded(catalogInfo, false);
        }

        if (magazineTab != null) {
            magazineTab.onCatalogLoaded(catalogInfo, false);
        }

        if (audioTab != null) {
            audioTab.onCatalogLoaded(catalogInfo, false);
        }

        if (disneyTab != null) {
            disneyTab.onCatalogLoaded(catalogInfo, false);
        }

        if (courseTab != null) {
            courseTab.onCatalogLoaded(catalogInfo, false);
        }
    }

    /**
     * Asks every existing child to load its data, with no tab rebuild.
     */
    public void resetTabs() {
        if (bookTab != null) {
            bookTab.loadData();
        }

        if (magazineTab != null) {
            magazineTab.loadData();
        }

        if (audioTab != null) {
            audioTab.loadData();
        }

        if (disneyTab != null) {
            disneyTab.loadData();
        }

        if (courseTab != null) {
            courseTab.loadData();
        }
    }

    /**
     * resetLoaded lets each existing child fetch again. It runs before tabs are rebuilt from a new
     * catalog.
     */
    public void pauseTabs() {
        if (bookTab != null) {
            bookTab.resetLoaded();
        }

        if (magazineTab != null) {
            magazineTab.resetLoaded();
        }

        if (audioTab != null) {
            audioTab.resetLoaded();
        }

        if (disneyTab != null) {
            disneyTab.resetLoaded();
        }

        if (courseTab != null) {
            courseTab.resetLoaded();
        }
    }

    /**
     * Lets every existing child go back to its saved list scroll position.
     */
    public void resumeTabs() {
        if (bookTab != null) {
            bookTab.restoreListPosition();
        }

        if (magazineTab != null) {
            magazineTab.restoreListPosition();
        }

        if (audioTab != null) {
            audioTab.restoreListPosition();
        }

        if (disneyTab != null) {
            disneyTab.restoreListPosition();
        }

        if (courseTab != null) {
            courseTab.restoreListPosition();
        }
    }

    /**
     * Stores the listener and passes it to the existing children. setupTabs calls this again after
     * each build, so later children receive it too.
     */
    public void setBrowseListener(ItemClickHandler browseListener) {
        this.browseListener = browseListener;

        if (bookTab != null) {
            bookTab.setListener(browseListener);
        }

        if (magazineTab != null) {
            magazineTab.setListener(browseListener);
        }

        if (audioTab != null) {
            audioTab.setListener(browseListener);
        }

        if (disneyTab != null) {
            disneyTab.setListener(browseListener);
        }

        if (courseTab != null) {
            courseTab.setListener(browseListener);
        }
    }

    /**
     * pendingIssueCode and pendingTag are set by onFetchMagazine and onLoadMagazine, and a later
     * "m", "b", "au" or "mi" navigation clears them.
     */
    private String pendingTag;
    private String pendingIssueCode;
    private String pendingCategory;
    private String pendingPublisher;

    /**
     * Handed to every child and to SchemeUrlHandler. Navigation, login prompts, shelf messages,
     * explore dialogs and item detail fetches all go through it.
     */
    private ItemClickHandler browseListener = new ItemClickHandler() {

        // target must not be null. For "m", "b" and "au", a pending code with no tag is loaded
        // again. For "mi", a pending code is fetched with its tag. "shelf" shows its message only
        // after onShelfRequested, and "buypack" opens the store tab.
        @Override
        public void onNavigate(String target, int targetType) {
            if (target.equals("m") || target.equals("b") || target.equals("au")) {
                if (pendingTag == null && pendingIssueCode != null) {
                    onLoadMagazine(pendingIssueCode, targetType);
                }

                // onLoadMagazine sets pendingIssueCode again, so this clearing must come after the
                // call or the code would stay pending.
                pendingIssueCode = null;
                pendingTag = null;

            } else if (target.equals("mi")) {
                if (pendingIssueCode != null)
                    onFetchMagazine(pendingIssueCode, pendingTag, targetType);
                pendingIssueCode = null;
                pendingTag = null;
            } else if (target.equals("shelf")) {
                if (shelfRequested) {
                    SettingHolder.getInstance().getTabHost().showMessage(getActivity().getString(R.string.added_to_shelf), "");
                    shelfRequested = false;
                }
            } else if (target.equals("buypack")) {
                SettingHolder.getInstance().getTabHost().openPage(getString(R.string.tab_store), "");
            }
        }

        @Override
        public void onOpenAccount() {
            SettingHolder.getInstance().getTabHost().onLoginRequired();
        }

        @Override
        public void onAuthChanged(boolean requireLogin) {

        }

        @Override
        public void onTitleChanged(String title) {

        }

        @Override
        public void onShowLogin(LoginRequest loginRequest) {
            SettingHolder.getInstance().getTabHost().onLoginRequired();
        }

        @Override
        public void onShelfRequested() {
            shelfRequested = true;
        }

        @Override
        public void onContentTypeChanged(ContentType contentType) {

        }

        // The source is not used; registered users get no prompt.
        @Override
        public void onRequireLogin(String source) {
            if (!UserSession2.getInstance().getSession().isRegistered()) {
                onShowLogin(null);
            }
        }

        @Override
        public void onTrackEvent(String category, String action, String label, List<QueryParam> params) {
            // The tracker takes no extra parameters, so only category, action and label are sent.
            ((AnalyticsApplication) getActivity().getApplication()).trackEventWithCategory("Protocol Handler", category, action, label, getActivity());
        }

        // Records the code and tag before fetching, so a following "mi" navigation can fetch them
        // again.
        @Override
        public void onFetchMagazine(String issueCode, String superTag, int contentType) {
            pendingTag = superTag;
            pendingIssueCode = issueCode;
            // fetch all issue and load issue code
            fetchMagazine(superTag, issueCode, contentType);
        }

        @Override
        public void onContentSelected(ContentType contentType) {
            SettingHolder.getInstance().getTabHost().setContentType(contentType);
        }

        // Only BOOK, AUDIO and DISNEYBOOK with a non-empty tag are parsed. "new" gives the title
        // "New arrival" with id 0. Otherwise id is -1: a tag containing "free" filters on "free",
        // and "?cat=" or "?pub=" take the text after the marker. Example: "books?cat=42" has the
        // marker at 5, 5 + 5 = 10, so "42" under categoryId. "free" is checked first.
        @Override
        public void onExplore(ContentType contentType, String superTag) {
            String title = "";
            String filterValue = "";
            String filterKey = "";
            int id = 0;

            if ((contentType == ContentType.BOOK || contentType == ContentType.AUDIO || contentType == ContentType.DISNEYBOOK)) {
                if (superTag != null && !superTag.isEmpty()) {
                    if (superTag.equals("new")) {
                        title = "New arrival";
                    } else if (superTag.contains("free")) {
                        id = -1;
                        filterValue = "free";
                    } else if (superTag.contains("?cat=")) {
                        id = -1;
                        filterValue = superTag.substring(superTag.indexOf("?cat=") + 5);
                        filterKey = "categoryId";
                    } else if (superTag.contains("?pub=")) {
                        id = -1;
                        filterValue = superTag.substring(superTag.indexOf("?pub=") + 5);
                        filterKey = "publisherId";
                    } else {
                        id = -1;
                    }
                }
            }

            // The dialog starts with an empty ListMagazine and uses magazineListener for actions
            // on its items.
            ExploreDialog dialog = ExploreDialog.newInstance(title, id, superTag, filterValue, filterKey, contentType, new ListMagazine());
            dialog.setListener(magazineListener);
            dialog.show(getActivity().getSupportFragmentManager(), BROWSE_TAG);

        }

        @Override
        public void onSetPending(String category, String publisher) {
            pendingCategory = category;
            pendingPublisher = publisher;
        }

        @Override
        public void onRefreshAll() {
            SettingHolder.getInstance().getTabHost().refreshAll();
        }

        // A null code is ignored and leaves the pending state as it was.
        @Override
        public void onLoadMagazine(String issueCode, int type) {
            if (issueCode == null) {
                return;
            }

            pendingIssueCode = issueCode;

            // load only selected magazine and show detail
            loadMagazine(issueCode, type);
        }
    };

    /**
     * With an empty tag, fetchMagazine chooses the issue code by content type alone.
     */
    private void loadMagazine(String issueCode, int contentType) {
        fetchMagazine("", issueCode, contentType);
    }

    /**
     * A failure shows a toast. On success, a non-empty superTag becomes the issue code. Otherwise
     * a magazine takes its latest issue code, and any other type keeps the requested one. The
     * result is turned into a MagazineInfo and sent to onOpenFeature.
     */
    private void fetchMagazine(String superTag, String issueCode, int contentType) {
        dataUtils.fetchMagazineDetail(issueCode, contentType, new ServiceObserveManager.MagazineDetailCallback() {
            @Override
            public void onError(ApiError ex) {
                Logger.debug("requestError", ex.getErrorMessage());
                Toast.makeText(getActivity(), "not found magazine", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(MagazineDetailCore result) {
                MagazineDetail magazine = result.getData();
                if (!TextUtils.isEmpty(superTag)) {
                    magazine.setIssueCode(superTag);
                } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
                    magazine.setIssueCode(magazine.getLatestIssueCode());
                } else if (contentType == ContentType.AUDIO.getIntValue()) {
                    magazine.setIssueCode(issueCode);
                    // An audio code that is not an integer, such as "abc", leaves the audio id at
                    // 0; "512" gives 512.
                    int audioId = 0;
                    try {
                        audioId = Integer.parseInt(issueCode);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    magazine.setAudioId(audioId);
                } else {
                    magazine.setIssueCode(issueCode);
                }

                String coverImage;
                // Audio details keep their cover in getCoverUrl and other types in
                // getCoverImageUrl. An empty cover does not replace the detail's image URL.
                if (contentType == ContentType.AUDIO.getIntValue()) {
                    coverImage = magazine.getCoverUrl();
                } else {
                    coverImage = magazine.getCoverImageUrl();
                }

                if (!TextUtils.isEmpty(coverImage))
                    magazine.setImageUrl(coverImage);

                MagazineInfo info = new MagazineInfo();
                info.setIssueCode(magazine.getIssueCode());
                info.setImageUrl(coverImage);
                info.setTitle(magazine.getTitle());
                info.setSubTitle(magazine.getSubTitle());

                magazineListener.onOpenFeature(contentType, magazine.getIssueCode(), info);
            }
        });

    }

    /**
     * Gives 0 before the pager exists.
     */
    public int getCurrentPosition() {

        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }

        return 0;
    }

    /**
     * Returns at once when the info has no code, null included. The lookup uses the issue code.
     * The wait dialog closes on any result, and only a non-empty result opens the mature-content
     * dialog for the first issue.
     */
    public void openIssue(MagazineInfo magazineInfo, ContentType contentType) {
        if (TextUtils.isEmpty(magazineInfo.getCode()))
            return;

        final TimedMessageDialog dialogLoading = new TimedMessageDialog(getActivity());
        dialogLoading.show(true, getActivity().getString(R.string.loading));
        FeatureItemActions.create(getActivity(), contentType)
                .loadMagazineIssueInfo(magazineInfo.getIssueCode(), new AsyncJob.AsyncResultAction<MagazineIssueRequestResult>() {
                    @Override
                    public void onResult(MagazineIssueRequestResult result) {
                        dialogLoading.hide();
                        if (result != null && !result.getResult().isEmpty()) {
                            BookInfo selectedMagazine = result.getResult().get(0);
                            FeatureItemActions.create(getActivity(), contentType)
                                    .showMatureContentDialog(selectedMagazine);
                        }
                    }
                });
    }


    /**
     * Creates the child on first call, gives it magazineListener and loads it if no child has
     * loaded yet. An existing child loads again only while it reports refreshing. refreshData is
     * used only when the child is created.
     */
    public Fragment getMagazineFragment(boolean refreshData) {

        if (magazineTab == null) {

            magazineTab = MagazineFragment.newInstance(refreshData);
            magazineTab.setDataSource(magazineListener);

            if (firstLoad) {
                firstLoad = false;
                magazineTab.loadData();
            }

        } else if (magazineTab.isRefreshing()) {
            magazineTab.startRefresh();
            magazineTab.loadData();
        }

        return magazineTab;
    }

    /**
     * Same create-or-refresh pattern as getMagazineFragment, for the book child.
     */
    public Fragment getBookFragment(boolean refreshData) {

        if (bookTab == null) {

            bookTab = BookGalleryFragment.newInstance(refreshData);
            bookTab.setDataSource(magazineListener);
            if (firstLoad) {
                firstLoad = false;
                bookTab.loadData();
            }

        } else if (bookTab.isRefreshing()) {
            bookTab.startRefresh();
            bookTab.loadData();
        }

        return bookTab;
    }

    /**
     * Same create-or-refresh pattern, for the audio child.
     */
    public Fragment getAudioFragment(boolean refreshData) {

        if (audioTab == null) {

            audioTab = AudioGalleryFragment.newInstance(refreshData);
            audioTab.setDataSource(magazineListener);

            if (firstLoad) {
                firstLoad = false;
                audioTab.loadData();
            }

        } else if (audioTab.isRefreshing()) {
            audioTab.startRefresh();
            audioTab.loadData();
        }

        return audioTab;
    }

    /**
     * Same create-or-refresh pattern, for the child behind the DISNEYBOOK section.
     */
    public Fragment getDisneyFragment(boolean refreshData) {

        if (disneyTab == null) {

            disneyTab = DisneyBooksFragment.newInstance(refreshData);
            disneyTab.setDataSource(magazineListener);

            if (firstLoad) {
                firstLoad = false;
                disneyTab.loadData();
            }

        } else if (disneyTab.isRefreshing()) {
            disneyTab.startRefresh();
            disneyTab.loadData();
        }

        return disneyTab;
    }

    /**
     * Same create-or-refresh pattern, for the courses child.
     */
    public Fragment getCourseFragment(boolean refreshData) {

        if (courseTab == null) {

            courseTab = SkillLaneFragment.newInstance(refreshData);
            courseTab.setDataSource(magazineListener);

            if (firstLoad) {
                firstLoad = false;
                courseTab.loadData();
            }

        } else if (courseTab.isRefreshing()) {
            courseTab.startRefresh();
            courseTab.loadData();
        }

        return courseTab;
    }

    /**
     * Throws an Error unless the host is a FragmentTabs, since host is used later without checks.
     * loadingDialog and CatalogManager must exist before onCreateView, because loadTabs and
     * refreshTabs use them.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!(getActivity() instanceof FragmentTabs)) {
            throw new Error("DiscoverMainTabFragment must start on FragmentTab");
        }

        host = (FragmentTabs) getActivity();

        if (getArguments() != null) {
            initialTab = (AllFeatureMainTab.FeatureTab) getArguments().getSerializable("TAB");
            // A missing "TAB" value leaves selectedTab at MAGAZINE_TAB.
            if (initialTab != null) {
                selectedTab = initialTab;
            }
        }

        loadingDialog = new TimedMessageDialog(getActivity());
        analytics = new ItemActionAnalytics(ItemActionAnalytics.ClickSource.SHOP);

        dataContainer = new CatalogManager();
        dataContainer.setContext(getContext())
                .setDataLoader(dataUtils)
                .setListener(new CatalogManager.OnCatalogLoadedListener() {
                    // Marks the tabs as loaded and lets every child fetch again, then rebuilds
                    // with applyFree as the reload flag. The loading dialog shown by loadTabs or
                    // update is hidden last.
                    @Override
                    public void onCatalogReady(boolean applyFree) {
                        tabsLoaded = true;

                        pauseTabs();

                        reloadTabs(applyFree);

                        loadingDialog.hide();
                    }
                });

        DiscoverRegistry.getInstance().register(magazineListener);
    }

    /**
     * The view is inflated once and reused when the view is recreated. loadTabs runs only on that
     * first inflate, which also creates loadingHelper for onStart.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_discover_main_tab, container, false);

            loadTabs(false);
        }

        return rootView;
    }

    @Override
    public void onPause() {
        // Image loading pauses while the fragment is not in the foreground and resumes in
        // onResume.
        ImageLoader.getInstance().pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ImageLoader.getInstance().resume();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Cleared on each start so that the next loadTabs with corporate info reloads the catalog
        // once more.
        loadRequested = false;

        trackScreen();
        FragmentTabs.setMainTabVisible(true);
        dataUtils.init(getActivity());

        // Before the first load, a stored catalog means the tabs can be rebuilt at once. Without
        // one, a catalog load starts and pull-to-refresh is enabled on the main thread. After
        // loading, pull-to-refresh is on only while no catalog is stored.
        if (!tabsLoaded) {

            if (CatalogStore.getInstance().getSelectedCatalog() != null) {
                loadingHelper.setRefreshEnabled(false);
                tabsLoaded = true;
                // Rebuilds through whichever fragment is registered under the main-tab tag. If
                // none is, the catalog is kept but no rebuild happens here.
                Fragment mainTabFragment = getFragmentManager().findFragmentByTag(getResources().getString(R.string.tag_discover_main_tab));
                if (mainTabFragment != null) {
                    DiscoverMainTabFragment fragment = (DiscoverMainTabFragment) mainTabFragment;
                    fragment.pauseTabs();
                    fragment.reloadTabs(false);
                }
            } else {
                dataContainer.loadCatalog(false);
                // enable loadingHelper
                new Handler(getActivity().getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        loadingHelper.setRefreshEnabled(true);
                    }
                });
            }
        } else {
            if (CatalogStore.getInstance().getSelectedCatalog() != null) {
                loadingHelper.setRefreshEnabled(false);
            } else {
                loadingHelper.setRefreshEnabled(true);
            }
        }
    }

    /**
     * Clears the image memory cache and tells the host. Unless keepTabs is set, the shared loader
     * is reset and released, and onStart initialises it again.
     */
    @Override
    public void onStop() {
        FragmentTabs.setMainTabVisible(false);
        ImageLoader.getInstance().clearMemoryCache();
        host.onBuffetStopped();
        if (!keepTabs) {
            dataUtils.reset();
            dataUtils.release();
        }
        super.onStop();
    }

    @Override
    protected String getScreenName() {
        return "shop";
    }

    public UserLibraryInfo createUserLibraryInfo(MagazineInfo magazineInfo, int contentType) {
        return new UserLibraryInfoFactory().getMagazineLibraryInfo(getActivity(), magazineInfo, contentType);
    }

    /**
     * The context held by ObServiceContext must be a FragmentActivity, or the cast fails.
     */
    private void openReader(MagazineInfo magazineInfo, int contentType) {
        new BuffetLauncher().openMagazine((FragmentActivity) ObServiceContext.getInstance().getContext(), magazineInfo.getIssueCode(), magazineInfo, contentType);
    }

    @Override
    protected void rebuildContent() {
    }

    /**
     * The code must not be null. It is upper-cased before the lookup, so "abc" checks the
     * entitlement "ABC".
     */
    private boolean isSubscribed(MagazineInfo magazineInfo) {
        return UserSession2.getInstance().getSession().getSession().hasEntitlement(magazineInfo.getCode().toUpperCase());
    }

    /**
     * All four event types rebuild the tabs through refreshTabs(false). App reset and user change
     * first show the loading dialog, which onCatalogReady hides. App reset also stores a fixed
     * effective app code. Any other data is ignored.
     */
    @Override
    public void update(Observable observable, Object data) {

        if (data instanceof AnalyticEvent) {
            AnalyticEvent event = (AnalyticEvent) data;

            if (event.getType() == AnalyticEvent.CATALOG_UPDATED) {
                refreshTabs(false);
            } else if (event.getType() == AnalyticEvent.LIBRARY_UPDATED) {
                refreshTabs(false);
            } else if (event.getType() == AnalyticEvent.APP_RESET) {
                loadingDialog.show(false, "Loading");

                SharedPreferenceUtils.setEffectiveAppCode(getActivity(), "ME_102");

                refreshTabs(false);
            } else if (event.getType() == AnalyticEvent.USER_CHANGED) {
                loadingDialog.show(false, "Loading");
                refreshTabs(false);
            }
        }
    }

    @Override
    public void update() {

    }

    /**
     * Nothing happens when permission is denied. The direction comes from isInLibrary, so a stored
     * row without the buffet flag takes the add path and is reused. Events are labelled "title |
     * subtitle", for example "Weekly | Issue 5".
     */
    private void toggleLibrary(final MagazineInfo magazineInfo, int contentType) {
        if (LibraryUtils.canAccessByPermission(host, magazineInfo.getPermissionLevel(), magazineInfo.isDisney())) {
            OrmUserLibraryDatabaseManager databaseManager = OrmUserLibraryDatabaseManager.getInstance(getContext(), UserSession2.getInstance().getMeKey());
            UserLibraryInfo libraryInfo = databaseManager.getUserLibraryInfoByIssueCode(magazineInfo.getIssueCode());

            if (libraryInfo == null) {
                libraryInfo = createUserLibraryInfo(magazineInfo, contentType);
            }

            if (isInLibrary(magazineInfo.getIssueCode())) {

                ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "remove-from-library", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), getActivity());
                removeFromBuffet(libraryInfo, contentType);

            } else {

                ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "add-to-library", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), getActivity());
                addToBuffet(libraryInfo, contentType);

            }
        }
    }

    /**
     * Shows the wait dialog, then sends a PUT with the issue code. BOOK, DISNEYBOOK and AUDIO use
     * the single-issue endpoint; other types use the list endpoint. A final or cached answer marks
     * the row as buffet, saves it for the current user and hides both loaders. An error only hides
     * the dialog.
     */
    private void addToBuffet(final UserLibraryInfo libraryInfo, int contentType) {
        analytics.withUserLibrary(libraryInfo).addToLibrary(getActivity());

        if (progressDialog == null) {
            progressDialog = new TimedMessageDialog(getActivity());
        } else if (progressDialog.isShowing()) {
            progressDialog.hide();
        }

        progressDialog.show(true, getString(R.string.please_wait));

        AuthorInfo authenInfo = UserSession2.getInstance().getSession().getSession().getToken();

        if (contentType == ContentType.BOOK.getIntValue()
                || contentType == ContentType.DISNEYBOOK.getIntValue()
                || contentType == ContentType.AUDIO.getIntValue()) {

            ApiClient.Instance.getInstance().userService().requestIssue(authenInfo, IssueMethod.PUT, libraryInfo.getIssueCode(), contentType, new ApiCallback<IssueResult>() {
                @Override
                public void onComplete(IssueResult result) {
                    SettingHolder.getInstance().getTabHost().setLoadingVisible(false);

                    libraryInfo.setIsBuffet(true);

                    LibraryDownloadManager.saveUserLibraryInfo(getActivity(), libraryInfo, UserSession2.getInstance().getMeKey());

                    progressDialog.hide();
                }

                @Override
                public void onCachingBody(IssueResult result) {
                    SettingHolder.getInstance().getTabHost().setLoadingVisible(false);

                    libraryInfo.setIsBuffet(true);

                    LibraryDownloadManager.saveUserLibraryInfo(getActivity(), libraryInfo, UserSession2.getInstance().getMeKey());

                    progressDialog.hide();
                }

                @Override
                public void onTokenExpired(String status) {

                }

                @Override
                public void onError(ApiError ex) {
                    progressDialog.hide();
                }
            });

        } else {

            ApiClient.Instance.getInstance().userService().requestIssues(authenInfo, IssueMethod.PUT, libraryInfo.getIssueCode(), contentType, new ApiCallback<IssueListResult>() {
                @Override
                public void onComplete(IssueListResult result) {
                    SettingHolder.getInstance().getTabHost().setLoadingVisible(false);

                    libraryInfo.setIsBuffet(true);

                    LibraryDownloadManager.saveUserLibraryInfo(getActivity(), libraryInfo, UserSession2.getInstance().getMeKey());

                    progressDialog.hide();
                }

                @Override
                public void onCachingBody(IssueListResult result) {
                    SettingHolder.getInstance().getTabHost().setLoadingVisible(false);

                    libraryInfo.setIsBuffet(true);

                    LibraryDownloadManager.saveUserLibraryInfo(getActivity(), libraryInfo, UserSession2.getInstance().getMeKey());

                    progressDialog.hide();
                }

                @Override
                public void onTokenExpired(String status) {

                }

                @Override
                public void onError(ApiError ex) {
                    progressDialog.hide();
                }
            });

        }
    }

    /**
     * Mirrors addToBuffet with DELETE. A final or cached answer removes the user's stored row
     * instead of saving it.
     */
    private void removeFromBuffet(final UserLibraryInfo libraryInfo, int contentType) {
        analytics.withUserLibrary(libraryInfo).removeFromLibrary(getActivity());

        if (progressDialog == null) {
            progressDialog = new TimedMessageDialog(getActivity());
        } else if (progressDialog.isShowing()) {
            progressDialog.hide();
        }

        progressDialog.show(true, getString(R.string.please_wait));

        AuthorInfo authenInfo = UserSession2.getInstance().getSession().getSession().getToken();

        if (contentType == ContentType.BOOK.getIntValue()
                || contentType == ContentType.DISNEYBOOK.getIntValue()
                || contentType == ContentType.AUDIO.getIntValue()) {

            ApiClient.Instance.getInstance().userService().requestIssue(authenInfo, IssueMethod.DELETE, libraryInfo.getIssueCode(), contentType, new ApiCallback<IssueResult>() {
                @Override
                public void onComplete(IssueResult issueResult) {
                    SettingHolder.getInstance().getTabHost().setLoadingVisible(false);
                    LibraryDownloadManager.removeUserLibraryInfo(getActivity(), libraryInfo, UserSession2.getInstance().getMeKey());

                    progressDialog.hide();
                }

                @Override
                public void onCachingBody(IssueResult issueResult) {
                    SettingHolder.getInstance().getTabHost().setLoadingVisible(false);
                    LibraryDownloadManager.removeUserLibraryInfo(getActivity(), libraryInfo, UserSession2.getInstance().getMeKey());

                    progressDialog.hide();
                }

                @Override
                public void onTokenExpired(String status) {

                }

                @Override
                public void onError(ApiError ex) {
                    progressDialog.hide();
                }
            });

        } else {

            ApiClient.Instance.getInstance().userService().requestIssues(authenInfo, IssueMethod.DELETE, libraryInfo.getIssueCode(), contentType, new ApiCallback<IssueListResult>() {
                @Override
                public void onComplete(IssueListResult issueResult) {
                    SettingHolder.getInstance().getTabHost().setLoadingVisible(false);
                    LibraryDownloadManager.removeUserLibraryInfo(getActivity(), libraryInfo, UserSession2.getInstance().getMeKey());

                    progressDialog.hide();
                }

                @Override
                public void onCachingBody(IssueListResult issueResult) {
                    SettingHolder.getInstance().getTabHost().setLoadingVisible(false);
                    LibraryDownloadManager.removeUserLibraryInfo(getActivity(), libraryInfo, UserSession2.getInstance().getMeKey());

                    progressDialog.hide();
                }

                @Override
                public void onTokenExpired(String status) {

                }

                @Override
                public void onError(ApiError ex) {
                    progressDialog.hide();
                }
            });

        }
    }

    /**
     * Nothing happens when permission is denied. Otherwise the session entitlement decides whether
     * to unsubscribe or subscribe, and a labelled event is sent first.
     */
    private void toggleSubscription(final MagazineInfo magazineInfo) {
        if (LibraryUtils.canAccessByPermission(host, magazineInfo.getPermissionLevel(), magazineInfo.isDisney())) {
            if (isSubscribed(magazineInfo)) {
                ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "unsubscribe", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), getActivity());
                unsubscribe(magazineInfo);
            } else {
                ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("discover-item-option", "subscribe", magazineInfo.getTitle() + " | " + magazineInfo.getSubTitle(), getActivity());
                subscribe(magazineInfo);
            }
        }
    }

    private void subscribe(final MagazineInfo magazineInfo) {
        analytics.withMagazine(magazineInfo).subscribe(getActivity());

        if (progressDialog == null) {
            progressDialog = new TimedMessageDialog(getActivity());
        } else if (progressDialog.isShowing()) {
            progressDialog.hide();
        }

        progressDialog.show(true, getString(R.string.please_wait));

        AuthorInfo authenInfo = UserSession2.getInstance().getSession().getSession().getToken();

        // Marks the magazine subscribed on the server. A final or cached answer re-requests the
        // account's subscriptions before the dialog closes.
        ApiClient.Instance.getInstance().userService().updateMagazine(authenInfo, magazineInfo.getCode(), true, new ApiCallback<MagazineResult>() {
            @Override
            public void onComplete(MagazineResult magazineResult) {
                refreshAccount();
                progressDialog.hide();
            }

            @Override
            public void onCachingBody(MagazineResult magazineResult) {
                refreshAccount();
                progressDialog.hide();
            }

            @Override
            public void onTokenExpired(String status) {

            }

            @Override
            public void onError(ApiError ex) {
                progressDialog.hide();
            }
        });

    }

    /**
     * The progress dialog shown here is hidden by the answer or the failure, as in subscribe.
     */
    private void unsubscribe(final MagazineInfo magazineInfo) {
        analytics.withMagazine(magazineInfo).unsubscribe(getActivity());

        if (progressDialog == null) {
            progressDialog = new TimedMessageDialog(getActivity());
        } else if (progressDialog.isShowing()) {
            progressDialog.hide();
        }

        progressDialog.show(true, getString(R.string.please_wait));

        AuthorInfo authenInfo = UserSession2.getInstance().getSession().getSession().getToken();

        ApiClient.Instance.getInstance().getLibraryService().unsubscribe(authenInfo, magazineInfo.getCode(), new ApiCallback<Boolean>() {
            @Override
            public void onComplete(Boolean isSuccess) {
                // The subscription is removed from the local record directly rather than by
                // re-requesting the account.
                SubscribeRequest.newInstance().removeSubscription(magazineInfo.getCode());
                progressDialog.hide();
            }

            @Override
            public void onCachingBody(Boolean isSuccess) {
                SubscribeRequest.newInstance().removeSubscription(magazineInfo.getCode());
                progressDialog.hide();
            }

            @Override
            public void onTokenExpired(String status) {

            }

            @Override
            public void onError(ApiError ex) {
                progressDialog.hide();
            }
        });

    }

    /**
     * Only failures are reported, as a short toast prefixed with the class name; success needs no
     * action here.
     */
    private void refreshAccount() {
        SubscribeRequest.newInstance().requestSubscribe(getActivity(), new SubscribeRequest.Callback() {
            @Override
            public void onError(ApiError error) {
                Toast.makeText(getActivity(), "DiscoverMainTabFragment: " + error.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(ExternalResponse response) {

            }
        });
    }


    /**
     * Needs a stored catalog and an existing loadingHelper, and disables pull-to-refresh. Tabs are
     * appended in a fixed order, each when its section exists. Example: a catalog with book and
     * audio sections and no corporate info gives titles [book, audio] and availableTabs [BOOK_TAB,
     * AUDIO_TAB].
     */
    private Fragment[] buildTabs(boolean isRefresh) {
        loadingHelper.setRefreshEnabled(false);
        CatalogInfo catalog = CatalogStore.getInstance().getSelectedCatalog();
        final List<Fragment> fragmentList = new ArrayList<>();
        final List<String> titleList = new ArrayList<>();
        List<String> descList = new ArrayList<>();

        // Cleared on each call so that repeated builds, such as those from getTab, do not stack
        // entries.
        availableTabs.clear();

        if (catalog.getCatalogMagazine() != null) {
            fragmentList.add(getMagazineFragment(isRefresh));
            titleList.add(getString(R.string.tab_magazine));
            availableTabs.add(AllFeatureMainTab.FeatureTab.MAGAZINE_TAB);
            descList.add(getString(R.string.desc_tab_magazine));
        }

        if (catalog.getCatalogBook() != null) {
            fragmentList.add(getBookFragment(isRefresh));
            titleList.add(getString(R.string.tab_book));
            availableTabs.add(AllFeatureMainTab.FeatureTab.BOOK_TAB);
            descList.add(getString(R.string.desc_tab_book));
        }

        if (catalog.getCatalogAudio() != null) {
            fragmentList.add(getAudioFragment(isRefresh));
            titleList.add(getString(R.string.tab_audio));
            availableTabs.add(AllFeatureMainTab.FeatureTab.AUDIO_TAB);
            descList.add(getString(R.string.desc_tab_audio));
        }

        // Registration is checked before the permission object is read. The tab appears only when
        // the session grants that content access.
        if (catalog.getCatalogDisneyBooks() != null && UserSession2.getInstance().getSession().isRegistered() && UserSession2.getInstance().getSession().getSession().getPermission().isHasDisneyContentAccess()) {
            fragmentList.add(getDisneyFragment(isRefresh));
            titleList.add(getString(melnevex.lib.R.string.tab_disney));
            availableTabs.add(AllFeatureMainTab.FeatureTab.DISNEY_TAB);
            descList.add(getString(R.string.desc_tab_disney));
        }

        // The courses tab also needs corporate info that is present and active.
        if (catalog.getCatalogSkillLane() != null && UserSession2.getInstance().getSession().getSession().getCorporateInfo() != null) {
            if (UserSession2.getInstance().getSession().getSession().getCorporateInfo().isActive()) {
                fragmentList.add(getCourseFragment(isRefresh));
                titleList.add(getString(melnevex.lib.R.string.tab_online_courses));
                availableTabs.add(AllFeatureMainTab.FeatureTab.COURSES_ONLINE_TAB);
                descList.add(getString(R.string.desc_tab_courses));
            }
        }

        // Convert array list to array for build fragment.
        tabTitles = titleList.toArray(new String[titleList.size()]);
        tabDescriptions = descList.toArray(new String[descList.size()]);
        return fragmentList.toArray(new Fragment[fragmentList.size()]);
    }

    /**
     * Confirming the host's exit dialog reloads the catalog without resetting the children.
     */
    private void showExitDialog() {
        host.showExitDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dataContainer.loadCatalog(false);
            }
        });
    }

}
