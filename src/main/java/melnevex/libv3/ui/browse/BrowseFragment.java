/*
 * Runs the browse screen: a tab pager whose book, magazine and audio tabs are each built only when
 * their resource flag enables them, filled with widget lists from the shop service. Author, title
 * and publisher lists are requested by fixed widget ids, kept in result fields, and handed to the
 * tab's BrowseMobile list. After the first author load, both publisher lists are prefetched so
 * later filter switches can be answered from those fields. Tapping or long-pressing a list entry
 * follows or unfollows it through ApiManager, and a success updates the holder fragment and
 * FollowManager. Opening a widget may take two requests: the widget itself, then its first sub
 * widget, whose items go to the book or magazine holder. contentType, filterIndex, forceReload and
 * the cached results are shared by all these callbacks, and a refresh event from AnalyticsBus sets
 * forceReload before reloading the current list.
 */
package melnevex.libv3.ui.browse;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AnalyticsApplication.TrackerId;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.UserDataStore;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.WidgetClickListener;
import melnevex.libv3.interfaceclass.WidgetEventListener;
import melnevex.libv3.service.account.FollowManager;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.audio.browse.AudioBrowseFragment;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.maintab.MainTabPagerAdapter;

/**
 * Observes AnalyticsBus while it exists, owns the tab pager and its holder fragments, and routes
 * every list request through one of the load methods below, chosen by the pair contentType and
 * filterIndex.
 */
public class BrowseFragment extends AnalyticsFragment {

    private static final String KEY_BOOK_AUTHOR = "key_v3_melnevex_browse_book_author";
    private static final String KEY_BOOK_PUBLISHER = "key_v3_melnevex_browse_book_publisher";
    private static final String KEY_MAGAZINE_TITLE = "key_v3_melnevex_browse_magazine_title";
    private static final String KEY_MAGAZINE_PUBLISHER = "key_v3_melnevex_browse_magazine_publisher";
    public static final int FILTER_AUTHOR = 0;
    public static final int FILTER_PUBLISHER = 1;
    /**
     * FILTER_ALL has the same value as FILTER_AUTHOR, so any code that tests for one also matches
     * the other.
     */
    public static final int FILTER_ALL = FILTER_AUTHOR;
    // Number of tabs shown in the pager
    int tabCount;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MainTabPagerAdapter tabAdapter;
    private View rootView;
    private BrowseMobile bookList;
    private BrowseMobile magazineList;
    private BookWidgetHolderFragment bookFragment;
    private MagazineWidgetHolderFragment magazineFragment;
    private AudioBrowseFragment audioFragment;
    private StickyWidgetListFragment listFragment;
    private Button bookTabButton;
    private Button magazineTabButton;
    private Spinner filterSpinner;
    protected ProgressBar progressBar;
    /**
     * The four result fields cache the last response for each fixed widget id. A null field means
     * that list has not arrived yet, so its loader must go to the network.
     */
    private WidgetRequestResult authorResult;
    private WidgetRequestResult publisherBookResult;
    private WidgetRequestResult magazineResult;
    private WidgetRequestResult publisherMagazineResult;
    /**
     * Set after the first author response so that loadPublisherWidgets runs once, not on every
     * author reload.
     */
    private boolean contentLoaded;
    private TimedMessageDialog loadingDialog;
    private String[] bookLabels;
    private String currentWidgetId = "";

    private String[] magazineLabels;
    /**
     * Defaults to book. onCreate may switch it to magazine, and it is rewritten whenever the list
     * reports a page change or a widget is opened.
     */
    private int contentType = ContentType.BOOK.getIntValue();
    /**
     * Holds FILTER_AUTHOR or FILTER_PUBLISHER. For magazines, FILTER_AUTHOR selects the title list
     * rather than authors.
     */
    private int filterIndex = FILTER_AUTHOR;
    private List<WidgetInfo> widgetInfos = new ArrayList<>();

    private int currentPage = 0;
    /**
     * Cleared by each list callback. While it is true, loadAuthors does not show the progress bar.
     */
    private boolean pendingRefresh;
    /**
     * The widget last opened through openWidget. It stays the parent widget even after loadWidget
     * fetches a sub widget under a different id.
     */
    private WidgetInfo currentWidget;
    /**
     * Set by a refresh event. While true, loaders skip their cached result and call setUpdateList
     * instead of setInfo, and the first list callback that sees it clears it.
     */
    private boolean forceReload = false;

    public BrowseFragment() {

    }

    /**
     * Shared by both BrowseMobile lists and by the widget list fragments: a plain click follows
     * the entry and a long click unfollows it, with the same type, filter and position arguments.
     */
    WidgetClickListener itemActionListener = new WidgetClickListener() {
        @Override
        public void onItemLongClick(int type, int filter, WidgetInfo widget, int selectedPosition) {
            unfollowItem(type, filter, widget, selectedPosition);
        }

        @Override
        public void onItemClick(int type, int filter, WidgetInfo widget, int selectedPosition) {

            followItem(type, filter, widget, selectedPosition);
        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onMoreClick() {

        }
    };

    /**
     * Reads the user id from the current session before sending any request. Books are dispatched
     * on the filter: author goes to followAuthor and publisher goes to followPublisher. Magazines
     * always take the publisher path whatever the filter, and other content types send nothing.
     */
    private void followItem(int type, int filter, WidgetInfo widget, final int selectedPosition) {
        int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        widget.getId();

        if (type == ContentType.BOOK.getIntValue()) {
            if (filter == FILTER_AUTHOR) {
                followAuthor(widget, true, selectedPosition, userId, type);

            } else if (filter == FILTER_PUBLISHER) {
                followPublisher(widget, true, selectedPosition, userId, type);
            }
        } else if (type == ContentType.MAGAZINE.getIntValue()) {
            followPublisher(widget, true, selectedPosition, userId, type);
        }
    }

    /**
     * Sends the request through the current ApiManager request object with the widget id and user
     * id. The reply is passed to handleFollowResult with follow set to true and followType 3.
     */
    private void followAuthor(final WidgetInfo widget, final boolean updateWidget, final int selectedPosition, int userId, final int type) {
        ApiManager.getInstance().getCurrentRequest().loadFollowers(getActivity(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(ServiceResult<UserFollowInfo> result) {
                handleFollowResult(result, widget, updateWidget, true, selectedPosition, type, 3);

            }
        }, widget.getId(), userId);
    }

    /**
     * Same shape as followAuthor but calls loadFollowCounts and reports followType 4, so the reply
     * is recorded as a publisher follow.
     */
    private void followPublisher(final WidgetInfo widget, final boolean updateWidget, final int selectedPosition, int userId, final int type) {
        ApiManager.getInstance().getCurrentRequest().loadFollowCounts(getActivity(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(ServiceResult<UserFollowInfo> result) {
                handleFollowResult(result, widget, updateWidget, true, selectedPosition, type, 4);

            }
        }, widget.getId(), userId);
    }

    /**
     * Mirrors followItem: books branch on the filter, magazines always go to the publisher path,
     * and any other content type does nothing.
     */
    private void unfollowItem(int type, int filter, WidgetInfo widget, final int selectedPosition) {

        int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        widget.getId();

        if (type == ContentType.BOOK.getIntValue()) {
            if (filter == FILTER_AUTHOR) {


                unfollowAuthor(widget, true, selectedPosition, userId, type);

            } else if (filter == FILTER_PUBLISHER) {
                unfollowPublisher(widget, true, selectedPosition, userId, type);
            }
        } else if (type == ContentType.MAGAZINE.getIntValue()) {
            unfollowPublisher(widget, true, selectedPosition, userId, type);
        }

    }

    /**
     * Calls unfollowAuthor on the current request object. The result reaches handleFollowResult
     * with follow set to false and followType 3.
     */
    private void unfollowAuthor(final WidgetInfo widgetInfo, final boolean updateWidget, final int selectedPosition, int userId, final int type) {

        ApiManager.getInstance().getCurrentRequest().unfollowAuthor(getActivity(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(ServiceResult<UserFollowInfo> result) {
                handleFollowResult(result, widgetInfo, updateWidget, false, selectedPosition, type, 3);

            }
        }, widgetInfo.getId(), userId);
    }


    /**
     * Calls loadFollowSummary with the widget id and user id, then reports the reply as a
     * publisher unfollow (follow false, followType 4).
     */
    private void unfollowPublisher(final WidgetInfo widget, final boolean updateWidget, final int selectedPosition, int userId, final int type) {

        ApiManager.getInstance().getCurrentRequest().loadFollowSummary(getActivity(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(ServiceResult<UserFollowInfo> result) {
                handleFollowResult(result, widget, updateWidget, false, selectedPosition, type, 4);

            }
        }, widget.getId(), userId);
    }

    /**
     * followType is passed straight to FollowManager: authors use 3 and publishers use 4. The
     * follow flag is written into the tab fragment matching type, and FollowManager receives the
     * same type and the title of widget.
     */
    private void handleFollowResult(ServiceResult<UserFollowInfo> result, WidgetInfo widget, boolean updateWidget, boolean follow, int selectedPosition, int type, int followType) {
        // On success, every non-book type (magazine, and anything else) writes to
        // magazineFragment. On failure, the service message is shown as a short toast and no state
        // changes.
        if (result.isSuccess()) {
            if (type == ContentType.BOOK.getIntValue()) {
                bookFragment.setFollowState(follow);
            } else {
                magazineFragment.setFollowState(follow);
            }
            FollowManager.getInstance().setFollowByCode(followType, type, widget.getId(), widget.getTitle(), follow);
            FollowManager.getInstance().trackFollowStart();
        } else {
            Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Registers with AnalyticsBus so that update receives refresh events; onDestroy removes the
     * registration. The starting content type is chosen here, before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "Browse");
        AnalyticsBus.getInstance().addObserver(this);
        // Book wins when enabled. Otherwise magazine is chosen if either magazines or newspapers
        // are enabled. If neither flag is set, the field keeps its book default.
        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_book)) {
            contentType = ContentType.BOOK.getIntValue();

        } else if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_magazine) ||
                AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_newspaper)) {
            contentType = ContentType.MAGAZINE.getIntValue();

        }

    }

    @Override
    protected void rebuildContent() {
    }

    @Override
    protected String getScreenName() {
        return "browse";
    }

    /**
     * The view and its tabs are built only on the first call. Later calls return the cached
     * rootView, so the two lists created at the top are then discarded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> titles = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.fragment_browse, container, false);

            // Tabs are added in the fixed order book, magazine, audio, and the titles list grows
            // in step with the fragments list. With only magazines and audio enabled, for example,
            // the magazine tab is page 0 and audio is page 1.
            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_book)) {
                bookList = new BrowseMobile(getActivity(), itemActionListener, ContentType.BOOK.getIntValue(), filterIndex);
                bookList.setType(ContentType.BOOK.getIntValue());
                bookList.setItemSelectListener(itemSelectListener);
                bookFragment = new BookWidgetHolderFragment(bookList);
                fragments.add(bookFragment);
                titles.add(getActivity().getResources().getString(AppResources.StringIds.title_book));
            }
            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_magazine) ||
                    AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_newspaper)) {
                magazineList = new BrowseMobile(getActivity(), itemActionListener, ContentType.MAGAZINE.getIntValue(), filterIndex);
                magazineList.setType(ContentType.MAGAZINE.getIntValue());
                magazineList.setItemSelectListener(itemSelectListener);
                magazineFragment = new MagazineWidgetHolderFragment(magazineList);
                fragments.add(magazineFragment);
                titles.add(getActivity().getResources().getString(AppResources.StringIds.title_magazine));
            }
            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_audio)) {
                audioFragment = new AudioBrowseFragment(ContentType.AUDIO.getIntValue(), null);
                fragments.add(audioFragment);
                titles.add(getActivity().getResources().getString(AppResources.StringIds.title_audio));
            }

            progressBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.progress_bar);

            tabStrip = (PagerSlidingTabStrip) rootView.findViewById(AppResources.ViewIds.tab_strip);
            tabStrip.setTextSize((int) getContext().getResources().getDimension(AppResources.DimenRes.tab_text_size));
            tabAdapter = new MainTabPagerAdapter(getChildFragmentManager(), fragments, titles, getActivity());
            viewPager = (ViewPager) rootView.findViewById(AppResources.ViewIds.view_pager);
            viewPager.setAdapter(tabAdapter);
            // Keeps every tab's fragment alive while the user moves between pages, so a holder
            // does not lose an open list when it goes off screen.
            viewPager.setOffscreenPageLimit(titles.size());
            // selectTabByTitle loops up to this count, so it must match the adapter's page count.
            tabCount = titles.size();

            int indicatorColor = getActivity().getResources().getColor(AppResources.ColorRes.tab_indicator);
            int dividerColor = getActivity().getResources().getColor(AppResources.ColorRes.tab_divider);

            tabStrip.setIndicatorColor(indicatorColor);
            tabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(AppResources.DimenRes.tab_indicator_height));
            tabStrip.setDividerColor(dividerColor);
            String roboto_path = "fonts/Roboto-Regular.ttf";
            Typeface face = Typeface.createFromAsset(getActivity().getAssets(), roboto_path);
            tabStrip.setTypeface(face, Typeface.NORMAL);
            tabStrip.setViewPager(viewPager);
            // Records the first visible tab once, because the page listener fires only on later
            // changes.
            trackTabSelected(viewPager.getCurrentItem());

            tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // onAudioTabSelected gets currentPage before it is updated, so it checks the
                    // tab being left. Moving from audio at page 2 to book at page 0 pauses audio,
                    // then sets currentPage to 0.
                    trackTabSelected(position);
                    onAudioTabSelected(currentPage);
                    currentPage = position;
                    FragmentTabs.getAppConfig().showBar();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        }
        return rootView;

    }

    /**
     * Removes the observer registered in onCreate so the bus no longer calls back into a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        AnalyticsBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        trackScreen();
        FragmentTabs.setMainTabVisible(true);
    }

    /**
     * Hides the progress bar and empties the image loader's memory cache while the screen is not
     * visible. onStart makes the main tab visible again and records the screen.
     */
    @Override
    public void onStop() {
        FragmentTabs.setMainTabVisible(false);
        progressBar.setVisibility(View.GONE);
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    /**
     * Compares each page title with the given text. If several pages match, the last one ends up
     * selected. If none matches, the current page stays as it is.
     */
    public void selectTabByTitle(String tabTitle) {

        for (int i = 0; i < tabCount; i++) {

            CharSequence title = viewPager.getAdapter().getPageTitle(i);

            if (title.equals(tabTitle)) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(i);
                }
            }
        }
    }

    /**
     * Only a TYPE_REFRESH event has an effect: it sets forceReload so the loaders bypass their
     * cached results, then reloads the list currently shown. Click and view events are ignored.
     */
    @Override
    public void update(Observable observable, final Object data) {

        if (data instanceof AnalyticEvent) {
            AnalyticEvent event = (AnalyticEvent) data;

            if (event.getType() == AnalyticEvent.TYPE_CLICK ||
                    event.getType() == AnalyticEvent.TYPE_VIEW) {

            } else if (event.getType() == AnalyticEvent.TYPE_REFRESH) {

                forceReload = true;
                onAnalyticsEvent();

            }
        }
    }

    /**
     * Picks a loader from contentType and filterIndex. Every non-book type uses the magazine
     * loaders, and a filter value other than 0 or 1 loads nothing.
     */
    public void reloadCurrentTab() {
        if (contentType == ContentType.BOOK.getIntValue()) {

            if (filterIndex == FILTER_AUTHOR) {
                loadAuthors();
            }
            if (filterIndex == FILTER_PUBLISHER) {
                loadBookPublishers();
            }
        } else {

            if (filterIndex == FILTER_AUTHOR) {
                loadMagazines();
            }
            if (filterIndex == FILTER_PUBLISHER) {
                loadMagazinePublishers();
            }
        }
    }

    /**
     * Fills the publisher and magazine caches without touching any list, so later filter switches
     * can be served by the cached branches of the loaders.
     */
    protected void loadAllWidgets() {

        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_book)) {
            prefetchBookPublishers();
        }

        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_magazine) ||
                AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_newspaper)
        ) {
            prefetchMagazines();
            prefetchMagazinePublishers();
        }


    }

    /**
     * Called once after the first author response. It prefetches only the publisher lists; the
     * magazine title list is left to loadMagazines.
     */
    protected void loadPublisherWidgets() {

        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_book)) {
            prefetchBookPublishers();
        }

        if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_magazine) ||
                AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.enable_newspaper)
        ) {
            prefetchMagazinePublishers();
        }

    }

    /**
     * Unlike the other loaders it has no cache check and always sends a request. The progress bar
     * is shown only for a normal load, not during a refresh.
     */
    private void loadAuthors() {

        if (!forceReload && !pendingRefresh) {
            showProgress();
        }
        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetWidgetByID("0.browse.author", new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        progressBar.setVisibility(View.GONE);
                        authorResult = result;
                        if (pendingRefresh) {
                            pendingRefresh = false;
                        }
                        if (!forceReload) {

                            bookList.setInfo(result.getResult().getSubListSubwidgets(), false);
                        } else {
                            bookList.setUpdateList(result.getResult().getSubListSubwidgets());
                            forceReload = false;
                        }

                        if (!contentLoaded) {
                            loadPublisherWidgets();

                            contentLoaded = true;
                        }
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        progressBar.setVisibility(View.GONE);
                        authorResult = result;
                        if (pendingRefresh) {
                            pendingRefresh = false;
                        }
                        if (!forceReload) {

                            bookList.setInfo(result.getResult().getSubListSubwidgets(), false);
                        } else {
                            bookList.setUpdateList(result.getResult().getSubListSubwidgets());
                            forceReload = false;
                        }

                        if (!contentLoaded) {
                            loadPublisherWidgets();

                            contentLoaded = true;
                        }
                    }

                    // Only the progress bar is hidden; authorResult and the list keep their
                    // previous contents.
                    @Override
                    public void onError(@NotNull ApiError error) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });

    }

    /**
     * Without forceReload, a cached result (for example one filled by prefetchBookPublishers) is
     * shown at once and no request is sent. No progress bar is shown on either path.
     */
    private void loadBookPublishers() {

        if (!forceReload && publisherBookResult != null) {
            bookList.setInfo(publisherBookResult.getResult().getSubListSubwidgets(), false);
            return;
        }

        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetWidgetByID("0.browse.publisher_book", new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        publisherBookResult = result;
                        if (pendingRefresh) {
                            pendingRefresh = false;
                        }
                        if (!forceReload) {
                            bookList.setInfo(result.getResult().getSubListSubwidgets(), false);
                        } else {
                            bookList.setUpdateList(result.getResult().getSubListSubwidgets());
                            forceReload = false;
                        }
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        publisherBookResult = result;
                        if (pendingRefresh) {
                            pendingRefresh = false;
                        }
                        if (!forceReload) {
                            bookList.setInfo(result.getResult().getSubListSubwidgets(), false);
                        } else {
                            bookList.setUpdateList(result.getResult().getSubListSubwidgets());
                            forceReload = false;
                        }
                    }

                    // Errors leave publisherBookResult unchanged, so the next call will request
                    // again if it is still null.
                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });

    }

    /**
     * Maps the spinner position to a filter: 0 is authors (titles for magazines) and 1 is
     * publishers. Other positions change nothing. filterIndex is set before the loader runs
     * because the loaders' callbacks and later calls read it.
     */
    private void applyFilter() {
        if (contentType == ContentType.BOOK.getIntValue()
        ) {
            switch (filterSpinner.getSelectedItemPosition()) {
                case 0:
                    filterIndex = FILTER_AUTHOR;
                    loadAuthors();
                    break;
                case 1:
                    filterIndex = FILTER_PUBLISHER;
                    loadBookPublishers();
                    break;

            }
        } else {
            switch (filterSpinner.getSelectedItemPosition()) {
                case 0:
                    filterIndex = FILTER_AUTHOR;
                    loadMagazines();
                    break;
                case 1:
                    filterIndex = FILTER_PUBLISHER;
                    loadMagazinePublishers();
                    break;

            }

        }
    }

    /**
     * Same cache rule as loadBookPublishers: the stored publisherMagazineResult is reused unless
     * forceReload is set.
     */
    private void loadMagazinePublishers() {

        if (!forceReload && publisherMagazineResult != null) {
            magazineList.setInfo(publisherMagazineResult.getResult().getSubListSubwidgets(), false);
            return;
        }

        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetWidgetByID("0.browse.publisher_magazine", new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        publisherMagazineResult = result;
                        if (pendingRefresh) {
                            pendingRefresh = false;
                        }
                        if (!forceReload) {

                            magazineList.setInfo(result.getResult().getSubListSubwidgets(), false);
                        } else {
                            magazineList.setUpdateList(result.getResult().getSubListSubwidgets());
                            forceReload = false;
                        }
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        publisherMagazineResult = result;
                        if (pendingRefresh) {
                            pendingRefresh = false;
                        }
                        if (!forceReload) {

                            magazineList.setInfo(result.getResult().getSubListSubwidgets(), false);
                        } else {
                            magazineList.setUpdateList(result.getResult().getSubListSubwidgets());
                            forceReload = false;
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });
    }

    /**
     * Reuses magazineResult unless forceReload is set. Its callbacks always call setInfo with true
     * and never read or clear forceReload, so that flag stays set until another loader clears it.
     */
    private void loadMagazines() {

        if (!forceReload && magazineResult != null) {
            magazineList.setInfo(magazineResult.getResult().getSubListSubwidgets(), true);
            return;
        }

        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetWidgetByID("0.browse.magazine", new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        magazineResult = result;
                        if (pendingRefresh) {
                            pendingRefresh = false;
                        }

                        magazineList.setInfo(result.getResult().getSubListSubwidgets(), true);
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        magazineResult = result;
                        if (pendingRefresh) {
                            pendingRefresh = false;
                        }

                        magazineList.setInfo(result.getResult().getSubListSubwidgets(), true);
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });


    }

    /**
     * Receives events from both BrowseMobile lists. A page change carries the list's filter and
     * content type, which overwrite this fragment's fields before the matching loader runs.
     */
    private WidgetEventListener itemSelectListener = new WidgetEventListener() {
        @Override
        public void onPageScrolled(int page, int totalPage) {

        }

        @Override
        public void onPageChanged(int filterPosition, int contentType) {
            // The fields are updated first because every loader and later widget request reads
            // contentType and filterIndex rather than taking them as arguments.
            filterIndex = filterPosition;
            BrowseFragment.this.contentType = contentType;
            if (contentType == ContentType.BOOK.getIntValue()) {
                if (filterIndex == FILTER_AUTHOR) {
                    loadAuthors();
                }
                if (filterIndex == FILTER_PUBLISHER) {
                    loadBookPublishers();
                }
            } else {
                if (filterIndex == FILTER_AUTHOR) {
                    loadMagazines();
                }
                if (filterIndex == FILTER_PUBLISHER) {
                    loadMagazinePublishers();
                }
            }
        }

        // In openWidget, eventMode becomes contentType and eventSource becomes filterIndex.
        @Override
        public void onWidgetEvent(WidgetInfo widget, int eventMode, int eventSource, int filter) {
            openWidget(widget, eventMode, eventSource, filter);
        }
    };


    /**
     * The list fragment is created and placed in list_container only once. Later calls update the
     * existing fragment in place instead of replacing it. The transaction is committed
     * asynchronously, so the fragment is not attached when this method returns.
     */
    private void showWidgetList(List<WidgetInfo> widgetInfo) {
        this.widgetInfos = widgetInfo;
        if (listFragment == null) {

            listFragment = new StickyWidgetListFragment(widgetInfo, contentType, filterIndex, itemActionListener);
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction trans = fm.beginTransaction();
            trans.replace(AppResources.ViewIds.list_container, listFragment);
            trans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            trans.commit();

        } else {
            listFragment.setWidgets(widgetInfo, contentType, filterIndex);
        }
    }



    /**
     * Takes the index of the tab being left, not the new one. Only the audio tab is added with the
     * audio title, so audioFragment is set whenever this title matches.
     */
    private void onAudioTabSelected(int currentTabSelect) {
        CharSequence title = viewPager.getAdapter().getPageTitle(currentTabSelect);
        if (title.equals(getActivity().getResources().getString(AppResources.StringIds.title_audio))) {
            // leaving the audio tab pauses playback
            audioFragment.pausePlayback();
        }
    }

    /**
     * Maps the tab title to an analytics label. Only book, magazine and audio tabs are built here,
     * but the newspaper, disney, novel and video titles are also matched. A title that matches
     * none of them sends nothing.
     */
    private void trackTabSelected(int tabSelect) {

        CharSequence title = viewPager.getAdapter().getPageTitle(tabSelect);
        if (title.equals(getActivity().getResources().getString(AppResources.StringIds.title_book)) ) {

            trackBrowseTab("book");
        } else if (title.equals(getActivity().getResources().getString(AppResources.StringIds.title_magazine))) {

            trackBrowseTab("magazine");
        } else if (title.equals(getActivity().getResources().getString(AppResources.StringIds.title_newspaper)) ) {

            trackBrowseTab("newspaper");
        } else if (title.equals(getActivity().getResources().getString(AppResources.StringIds.title_audio)) ) {

            trackBrowseTab("audio");
        } else if (title.equals(getActivity().getResources().getString(melnevex.lib.AppResources.LibStringIds.title_disney)) ) {
            trackBrowseTab("disney");
        } else if (title.equals(getActivity().getResources().getString(melnevex.lib.AppResources.LibStringIds.title_novel)) ) {
            trackBrowseTab("novel");
        } else if (title.equals(getActivity().getResources().getString(melnevex.lib.AppResources.LibStringIds.title_video)) ) {
            trackBrowseTab("video");
        }
    }

    /**
     * Sends two hits for one tab change: a screen view on the app tracker with the tab name in a
     * custom dimension, and a simple "browse" event through the application.
     */
    private void trackBrowseTab(String tabName) {
        Tracker tracker = ((AnalyticsApplication) getActivity().getApplication()).getTracker(TrackerId.APP_TRACKER);
        tracker.setScreenName(getScreenName());
        tracker.send(new HitBuilders.ScreenViewBuilder().setCustomDimension(6, tabName).build());
        ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("browse", tabName, "", getActivity());
    }

    /**
     * Gives the book button the selected background and text style and the magazine button the
     * normal ones, then makes the book button visible.
     */
    private void setBookTabs() {
        bookTabButton.setBackgroundResource(AppResources.DrawableRes.tab_button_selected);
        bookTabButton.setTextAppearance(getActivity(), AppResources.StyleRes.tab_text_selected);
        magazineTabButton.setBackgroundResource(AppResources.DrawableRes.tab_button_normal);
        magazineTabButton.setTextAppearance(getActivity(), AppResources.StyleRes.tab_text_normal);
        bookTabButton.setText(getResources().getString(AppResources.StringIds.title_book));
        magazineTabButton.setText(getResources().getString(AppResources.StringIds.title_magazine));

        bookTabButton.setVisibility(View.VISIBLE);
    }

    /**
     * The later setText calls with looked-up strings replace the text set from resource ids just
     * before them, so the looked-up strings are what both buttons finally show.
     */
    private void setMagazineTabs() {
        magazineTabButton.setBackgroundResource(AppResources.DrawableRes.tab_button_selected);
        magazineTabButton.setTextAppearance(getActivity(), AppResources.StyleRes.tab_text_selected);
        bookTabButton.setBackgroundResource(AppResources.DrawableRes.tab_button_normal);
        bookTabButton.setTextAppearance(getActivity(), AppResources.StyleRes.tab_text_normal);
        bookTabButton.setText(AppResources.StringIds.title_book);
        magazineTabButton.setText(AppResources.StringIds.title_magazine);
        bookTabButton.setText(getResources().getString(AppResources.StringIds.title_book));
        magazineTabButton.setText(getResources().getString(AppResources.StringIds.title_magazine));

        magazineTabButton.setVisibility(View.VISIBLE);
    }

    /**
     * Any content type other than book gets the magazine styling.
     */
    private void updateTabs() {

        if (contentType == ContentType.BOOK.getIntValue()) {

            setBookTabs();

        } else {

            setMagazineTabs();
        }
    }

    /**
     * Creates the dialog at most once and keeps it for later use.
     */
    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());

        }
    }

    /**
     * Stores widgetId in currentWidgetId before sending the request, because the callbacks pass
     * currentWidgetId to the holder. The holder is chosen from contentType when the response
     * arrives, not when the request was sent.
     */
    private void loadWidget(final String widgetId, final int selectedItem) {
        currentWidgetId = widgetId;
        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetWidgetByID(widgetId, new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        progressBar.setVisibility(View.GONE);

                        if (contentType == ContentType.BOOK.getIntValue()) {
                            bookFragment.showBookList(result.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, filterIndex, contentType, selectedItem, itemActionListener, result.getResult());
                        } else {
                            magazineFragment.showMagazineList(result.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, filterIndex, contentType, selectedItem, itemActionListener, result.getResult());
                        }
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        progressBar.setVisibility(View.GONE);
                        if (contentType == ContentType.BOOK.getIntValue()) {
                            bookFragment.showBookList(result.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, filterIndex, contentType, selectedItem, itemActionListener, result.getResult());
                        } else {
                            magazineFragment.showMagazineList(result.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, filterIndex, contentType, selectedItem, itemActionListener, result.getResult());
                        }
                    }

                    // Hides the progress bar left visible by openWidget. Nothing is shown to the
                    // user.
                    @Override
                    public void onError(@NotNull ApiError error) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });

    }

    /**
     * Records the widget, copies eventMode and eventSource into contentType and filterIndex, and
     * shows the progress bar, which stays visible until a callback here or in loadWidget hides it.
     */
    private void openWidget(final WidgetInfo widget, final int eventMode, final int eventSource, final int selectedItem) {
        currentWidgetId = widget.getId();
        currentWidget = widget;
        showProgress();
        contentType = eventMode;
        filterIndex = eventSource;

        // call service to load widget
        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetWidgetByID(widget.getId(), new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        // magazines by title are shown directly, otherwise the first sub widget is loaded
                        if (contentType == ContentType.MAGAZINE.getIntValue() &&
                                filterIndex == FILTER_AUTHOR) {
                            progressBar.setVisibility(View.GONE);

                            if (contentType == ContentType.BOOK.getIntValue()) {
                                bookFragment.showBookList(result.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, filterIndex, contentType, selectedItem, itemActionListener, result.getResult());
                            } else {
                                magazineFragment.showMagazineList(result.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, filterIndex, contentType, selectedItem, itemActionListener, result.getResult());
                            }
                        } else if (result.getResult().getSubListSubwidgets().isEmpty()) {
                            // A widget with no sub widgets stops here: the progress bar is hidden
                            // and no list is opened.
                            progressBar.setVisibility(View.GONE);
                        } else {
                            // The first sub widget's id is fetched in a second
                            // request through loadWidget.
                            String nextWidgetId = result.getResult().getSubListSubwidgets().get(0).getId();
                            loadWidget(nextWidgetId, selectedItem);
                        }

                    }

                    // Repeats the caching branch for the completed response. A widget answered by
                    // both callbacks therefore triggers a second loadWidget for the same first sub
                    // widget.
                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        if (contentType == ContentType.MAGAZINE.getIntValue() &&
                                filterIndex == FILTER_AUTHOR) {
                            progressBar.setVisibility(View.GONE);

                            if (contentType == ContentType.BOOK.getIntValue()) {
                                bookFragment.showBookList(result.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, filterIndex, contentType, selectedItem, itemActionListener, result.getResult());
                            } else {
                                magazineFragment.showMagazineList(result.getResult().getSubListSubwidgets(), currentWidget, currentWidgetId, filterIndex, contentType, selectedItem, itemActionListener, result.getResult());
                            }
                        } else if (result.getResult().getSubListSubwidgets().isEmpty()) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            String nextWidgetId = result.getResult().getSubListSubwidgets().get(0).getId();
                            loadWidget(nextWidgetId, selectedItem);
                        }
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });

    }

    /**
     * Handles back only when the child fragment manager has no back stack entries. It asks the
     * current tab's holder to close an open list. True means back was handled here; false leaves
     * it to the caller.
     */
    public boolean canGoBack() {
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {

            CharSequence title = viewPager.getAdapter().getPageTitle(viewPager.getCurrentItem());
            if (title.equals(getActivity().getResources().getString(AppResources.StringIds.title_magazine))
            ) {
                if (magazineFragment.removeMagazineList()) {
                    return true;
                }
            } else if (title.equals(getActivity().getResources().getString(AppResources.StringIds.title_book))
            ) {

                if (bookFragment.removeBookList()) {
                    return true;
                }
            } else if (title.equals(getActivity().getResources().getString(AppResources.StringIds.title_audio))
            ) {
                // audioFragment is checked for null before use, while the book and magazine
                // holders are used directly once their title matches.
                if (audioFragment != null && audioFragment.handleBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Stores the publisher book list without touching any view. Errors leave the field null, which
     * later makes loadBookPublishers request it.
     */
    private void prefetchBookPublishers() {
        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetWidgetByID("0.browse.publisher_book", new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        publisherBookResult = result;
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        publisherBookResult = result;
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });
    }

    /**
     * Fills publisherMagazineResult for loadMagazinePublishers. Like the other prefetches, it
     * ignores errors and never updates the list.
     */
    private void prefetchMagazinePublishers() {
        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetWidgetByID("0.browse.publisher_magazine", new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        publisherMagazineResult = result;
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {
                        publisherMagazineResult = result;
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });
    }

    /**
     * Fills magazineResult only, so that loadMagazines can show it without a request while
     * forceReload is false.
     */
    private void prefetchMagazines() {
        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetWidgetByID("0.browse.magazine", new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onCachingBody(WidgetRequestResult result) {
                        magazineResult = result;
                    }

                    @Override
                    public void onComplete(WidgetRequestResult result) {

                        magazineResult = result;
                    }

                    @Override
                    public void onError(@NotNull ApiError error) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });
    }


    /**
     * Called for refresh events after forceReload has been set, so the reload bypasses the cached
     * results.
     */
    private void onAnalyticsEvent() {

        reloadCurrentTab();

    }

    /**
     * Sets the bar to VISIBLE. The load callbacks hide it with GONE, while hideProgress uses
     * INVISIBLE, which keeps its space in the layout.
     */
    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }


}
