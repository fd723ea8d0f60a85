/*
 * Abstract base fragment for a screen that shows the signed-in reader's followed items in a grid,
 * with four sort tab buttons, a filter dropdown and a popup listing the follows. Actual item
 * loading is left to subclass hooks: loadData picks loadBookFollows or loadOtherFollows by
 * contentType, and both tab taps and dropdown picks end in loadSorted(sortMode). On start with a
 * registered session, loadFollowList fills followList from FollowManager or the shop API. Tapping
 * an entry in the popup sends a request chosen by the entry's type, and handleFollowResult then
 * edits the popup and FollowManager. Observer events RESET, REFRESH, SYNC and UPDATE clear or
 * reload the screen. Most methods use views that onCreateView looks up, so it must run first.
 */
package melnevex.libv3.ui.baseclass;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;

import com.appconfig.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.R;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.data.UserFollowInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.service.ApiManager;
import melnevex.lib.service.ServiceResult;
import melnevex.lib.service.UserDataStore;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.SimpleCallback;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.interfaceclass.UserFollowListener;
import melnevex.libv3.service.account.FollowManager;
import melnevex.libv3.service.shop.GetUserFollowInfo;
import melnevex.libv3.service.shop.GetUserFollowRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.topseller.TopSellerPopup;

public abstract class BaseFollowFragment<T> extends melnevex.lib.analytic.BaseFragment {
    protected static String KEY_INVERTTITLE = "KEY_INVERTTITLE";
    protected static String KEY_TITLE = "KEY_TITLE";
    protected static String KEY_INVERTPRICE = "KEY_INVERTPRICE";
    protected static String KEY_PRICE = "KEY_PRICE";
    protected static String KEY_INVERTDATE = "KEY_INVERTDATE";
    protected static String KEY_DATE = "KEY_DATE";
    protected static String KEY_INVERTRANK = "KEY_INVERTRANK";
    protected static String KEY_RANK = "KEY_RANK";
    protected static String KEY_DEFAULT = "KEY_DEFAULT";
    /**
     * Tab sort modes: each inverted constant is its plain constant plus four, so SORT_SECOND (2)
     * pairs with SORT_SECOND_INVERTED (6); SORT_NONE leaves every tab unselected in applyTabStyle.
     */
    protected static final int SORT_NONE = 0;
    protected static final int SORT_FIRST = 1;
    protected static final int SORT_SECOND = 2;
    protected static final int SORT_THIRD = 3;
    protected static final int SORT_FOURTH = 4;
    protected static final int SORT_FIRST_INVERTED = 5;
    protected static final int SORT_SECOND_INVERTED = 6;
    protected static final int SORT_THIRD_INVERTED = 7;
    protected static final int SORT_FOURTH_INVERTED = 8;
    protected static final String MYFOLLOW_DEFAULT = "myfollow_default";
    protected static final String MYFOLLOW_RANK = "myfollow_rank";
    protected static final String MYFOLLOW_INVERTRANK = "myfollow_invertrank";
    protected static final String MYFOLLOW_DATE = "myfollow_date";
    protected static final String MYFOLLOW_INVERTDATE = "myfollow_invertdate";
    protected static final String MYFOLLOW_TITLE = "myfollow_title";
    protected static final String MYFOLLOW_PRICE = "myfollow_price";
    protected static final String MYFOLLOW_INVERTPRICE = "myfollow_invertprice";
    protected static final String MYFOLLOW_INVERTTITLE = "myfollow_inverttitle";
    /**
     * Ordering chosen by the four tab buttons, from 0 to 8; refreshCurrentSort passes this value,
     * not sortType, to loadSorted.
     */
    protected int sortMode = SORT_NONE;
    protected String keyword = "";
    /**
     * Cleared by applyItems once a result list is shown; this class never sets it to true.
     */
    protected boolean isLoading = false;
    /**
     * Only read here: while false, every onStart with a registered session runs the full load
     * again.
     */
    protected boolean hasLoaded = false;
    protected ArrayAdapter<T> adapter;
    /**
     * Checked by refreshAdapter to decide between the empty state and redrawing the grid.
     */
    protected List<T> items = new ArrayList<>();
    /**
     * Replaced by applyItems and cleared by the RESET event or by the popup closing with no
     * follows left.
     */
    protected List<T> filteredItems = new ArrayList<>();
    /**
     * Follow entries shown in the popup; loadFollowList either clears and refills this list in
     * place or swaps in a new list from the API callback.
     */
    protected List<GetUserFollowInfo> followList = new ArrayList<>();
    protected int contentType;
    protected View rootView;
    protected GridView gridView;
    protected String currentQuery = "";
    /**
     * Filter chosen in the dropdown, from SORT_FIRST to SORT_FOURTH; starts at SORT_FIRST, so
     * picking the first entry before any other change only closes the menu.
     */
    protected int sortType = SORT_FIRST;
    protected SimpleFeatureBookListener widgetPresenter;
    protected ProgressBar loadingBar;
    protected WidgetRequestResult widgetResult;
    protected TimedMessageDialog progressDialog;
    protected SimpleCallback stopListener;
    protected MainTabController mainTab;
    protected TextView sortLabel;
    protected TopSellerPopup sortPopup;
    /**
     * Size of followList when the popup last opened, compared on dismiss to detect follow changes.
     */
    protected int previousFollowCount;
    private Button sortButton1;
    private Button sortButton2;
    private Button sortButton3;
    private Button sortButton4;
    private ListPopupWindow sortMenu;
    /**
     * Tracks whether the sort label last opened or closed the dropdown, so the next tap on the
     * label does the opposite.
     */
    private boolean popupShowing = false;
    /**
     * Shared by the sort label and the follow-list button: the label toggles the dropdown anchored
     * to itself, while the button opens the follow popup.
     */
    protected View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == AppResources.ViewIds.sortLabel) {
                sortMenu.setAnchorView(v);
                if(popupShowing) {
                    sortMenu.dismiss();
                    popupShowing = false;
                } else {
                    sortMenu.show();
                    popupShowing = true;
                }

            } else if(v.getId() == AppResources.ViewIds.followListButton) {
                showSortPopup(v);
            }
        }
    };
    /**
     * Bridges the popup's follow callback to onFollowClicked, which carries the entry and its row
     * position on to the result handler.
     */
    protected UserFollowListener followItemListener = new UserFollowListener() {
        @Override
        public void onFollowResult(GetUserFollowInfo info, int pos) {
            onFollowClicked(info, pos);
        }
    };
    /**
     * The spinner is shown before any id check, so a click from a view without one of the four ids
     * leaves it visible with nothing to hide it.
     */
    protected View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showLoading();
            if(v.getId() == AppResources.ViewIds.firstSortButton) {
                // Tapping the active tab flips its direction and tapping another tab starts that
                // tab in plain order: mode 1 becomes 5 and then 1 again, while mode 3 becomes 1
                // when the first tab is tapped.
                if(sortMode == SORT_FIRST)
                    sortMode = SORT_FIRST_INVERTED;
                else
                    sortMode = SORT_FIRST;

                applyTabStyle();
                loadSorted(sortMode);
            } else if(v.getId() == AppResources.ViewIds.secondSortButton) {
                if(sortMode == SORT_SECOND)
                    sortMode = SORT_SECOND_INVERTED;
                else
                    sortMode = SORT_SECOND;

                applyTabStyle();
                loadSorted(sortMode);
            } else if(v.getId() == AppResources.ViewIds.thirdSortButton) {
                if(sortMode == SORT_THIRD)
                    sortMode = SORT_THIRD_INVERTED;
                else
                    sortMode = SORT_THIRD;

                applyTabStyle();
                loadSorted(sortMode);
            } else if(v.getId() == AppResources.ViewIds.fourthSortButton) {
                if(sortMode == SORT_FOURTH)
                    sortMode = SORT_FOURTH_INVERTED;
                else
                    sortMode = SORT_FOURTH;

                applyTabStyle();
                loadSorted(sortMode);
            }
        }
    };

    /**
     * Takes its content type and tab controller through the constructor; the widget presenter is
     * made once here and keeps a reference to this fragment.
     */
    public BaseFollowFragment(int contentType, MainTabController mainTab) {
        this.contentType = contentType;
        this.mainTab = mainTab;
        this.widgetPresenter = new SimpleFeatureBookListener(this, contentType);
    }

    /**
     * Runs inside the request callbacks. pos must still index the same row in sortPopup, since on
     * success that row is removed and FollowManager gets the entry with a false flag for this
     * contentType. On failure the popup list is redrawn and the server message is shown in a
     * toast.
     */
    protected void handleFollowResult(final ServiceResult<UserFollowInfo> result, final GetUserFollowInfo info, final int pos) {
        if (result.isSuccess()) {
            sortPopup.removeFollow(pos);
            FollowManager.getInstance().setFollow(info, contentType, false);
        } else {
            sortPopup.refreshFollowList();
            Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A non-empty FollowManager cache is filtered synchronously. Otherwise an API request goes out
     * and followList changes only when its callbacks arrive, so callers reading followList right
     * after may see the old list.
     */
    protected void loadFollowList() {
        List<GetUserFollowInfo> followInfo = FollowManager.getInstance().getFollowList();
        // An empty cache falls through to the network branch, so a reader who truly follows
        // nothing triggers a request on every call.
        if (followInfo.size() != 0) {
            followList.clear();
            // Type filter for cached entries: book content keeps every type except 2, and other
            // content keeps types 2 and 4; a cache of types [1, 2, 3, 4] gives [1, 3, 4] for books
            // and [2, 4] otherwise.
            if (contentType == ContentType.BOOK.getIntValue()) {
                for (GetUserFollowInfo info : followInfo) {
                    if (info.getType() != 2)
                        followList.add(info);
                }
            } else {
                for (GetUserFollowInfo info : followInfo) {
                    if (info.getType() == 2 || info.getType() == 4) {
                        followList.add(info);
                    }
                }
            }
        } else {
            // The types requested from the API mirror the cache filter: 1, 3 and 4 for books, and
            // 2 and 4 for other content.
            List<Byte> followType = new ArrayList<>();
            if (contentType == ContentType.BOOK.getIntValue()) {
                followType.add(0, Byte.valueOf((byte) 1));
                followType.add(1, Byte.valueOf((byte) 3));
                followType.add(2, Byte.valueOf((byte) 4));
            } else {
                followType.add(0, Byte.valueOf((byte) 2));
                followType.add(1, Byte.valueOf((byte) 4));
            }

            // The cached body and the final response both replace followList with the server
            // result, so a later cached body can be overwritten by the fresh one; errors and token
            // expiry leave followList untouched.
            NewObService.Companion.getInstance().getObShopAPI().requestGetUserFollowInfo(followType, new ApiCallback<GetUserFollowRequestResult>() {
                @Override
                public void onCachingBody(GetUserFollowRequestResult getUserFollowRequestResult) {
                    followList = getUserFollowRequestResult.getResult();
                }

                @Override
                public void onComplete(GetUserFollowRequestResult getUserFollowRequestResult) {
                    followList = getUserFollowRequestResult.getResult();
                }

                @Override
                public void onError(@org.jetbrains.annotations.NotNull ApiError apiError) {

                }

                @Override
                public void onTokenExpired(@org.jetbrains.annotations.NotNull String s) {

                }
            });

            // Also asks FollowManager to fetch, so a later loadFollowList call can use its cache
            // instead of the API.
            FollowManager.getInstance().fetchFollowInfo();
        }
    }

    /**
     * Creates the dialog once; onCreate calls this, so showMessage and dismissDialogs can rely on
     * a dialog being there.
     */
    protected void initLoadingDialog() {
        if (this.progressDialog == null) {
            this.progressDialog = new TimedMessageDialog(getActivity());
        }
    }

    /**
     * Needs rootView and sortLabel set beforehand, which onCreateView does before calling this,
     * and it wires the label and the follow-list button to sortClickListener. Each pick is matched
     * by its label text rather than its list position, so leaving out the author entry for
     * non-book content does not shift the other filters.
     */
    protected void setupSortMenu() {
        sortMenu = new ListPopupWindow(getActivity());
        List<String> sortList = new ArrayList();
        // Labels come from the app-wide context's resources rather than from the activity.
        Resources res = config.AppConfig.getInstance().getContext().getResources();
        // The author label is read before the category label, but categoryLabel matches
        // SORT_SECOND and authorLabel SORT_THIRD below.
        final String allLabel = res.getString(AppResources.StringIds.filterAll);
        final String authorLabel = res.getString(AppResources.StringIds.filterAuthor);
        final String categoryLabel = res.getString(AppResources.StringIds.filterCategory);
        final String publisherLabel = res.getString(AppResources.StringIds.filterPublisher);

        // Dropdown order is all, author (books only), category, publisher.
        sortList.add(allLabel);

        if (contentType == ContentType.BOOK.getIntValue()) {
            sortList.add(authorLabel);
        }

        sortList.add(categoryLabel);
        sortList.add(publisherLabel);

        // The adapter holds sortList, so the click handler can read the tapped label back by
        // position.
        ArrayAdapter<String> sortAdap = new ArrayAdapter<>(getActivity(), androidx.appcompat.R.layout.support_simple_spinner_dropdown_item, sortList);
        sortMenu.setAdapter(sortAdap);
        // Width comes from a dimension resource, so the menu keeps one size whatever label it
        // holds.
        sortMenu.setWidth(getResources().getDimensionPixelSize(AppResources.DimenRes.sortMenuWidth));
        sortMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Choosing the filter already in force only closes the menu; any other choice
                // updates sortType and the label text, shows the loading dialog, reloads and then
                // closes.
                String value = sortList.get(pos);
                if (value.equals(allLabel)) {
                    if (sortType == SORT_FIRST) {
                        sortMenu.dismiss();
                        return;
                    } else {
                        sortType = SORT_FIRST;
                        sortLabel.setText(allLabel);
                    }
                } else if (value.equals(categoryLabel)) {
                    if (sortType == SORT_SECOND) {
                        sortMenu.dismiss();
                        return;
                    } else {
                        sortType = SORT_SECOND;
                        sortLabel.setText(categoryLabel);
                    }
                } else if (value.equals(authorLabel)) {
                    if (sortType == SORT_THIRD) {
                        sortMenu.dismiss();
                        return;
                    } else {
                        sortType = SORT_THIRD;
                        sortLabel.setText(authorLabel);
                    }
                } else if (value.equals(publisherLabel)) {
                    if (sortType == SORT_FOURTH) {
                        sortMenu.dismiss();
                        return;
                    } else {
                        sortType = SORT_FOURTH;
                        sortLabel.setText(publisherLabel);
                    }
                }
                // An empty message makes showMessage show the default loading text.
                showMessage("");
                // Reloads with loadSorted(sortMode); the new sortType reaches subclasses only
                // through the field.
                refreshCurrentSort();
                sortMenu.dismiss();
            }
        });

        sortLabel.setOnClickListener(sortClickListener);
        // The follow-list button shares sortClickListener, which sends its clicks to
        // showSortPopup.
        TextView followUpdates = (TextView) rootView.findViewById(AppResources.ViewIds.followListButton);
        followUpdates.setOnClickListener(sortClickListener);
    }

    /**
     * Chooses the subclass hook from contentType alone: book content goes to loadBookFollows and
     * every other type to loadOtherFollows.
     */
    protected void loadData() {
        if (contentType == ContentType.BOOK.getIntValue()) {
            loadBookFollows();
        } else {
            loadOtherFollows();
        }
    }

    /**
     * True only when the result payload and its sub-widget list are both non-null. Any exception,
     * such as a null result argument, yields false, so callers get a plain yes or no without a
     * null check.
     */
    protected boolean hasSubwidgets(WidgetRequestResult result) {
        try {
            if (result.getResult() == null) {
                return false;
            } else {
                List<WidgetInfo> sub = result.getResult().getSubListSubwidgets();
                return sub != null;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * ทำการซ่อน dialog ต่าง ๆ เมื่อ stop ตัว Activity
     */
    protected void dismissDialogs() {
        // Hides the dialog rather than dismissing it, so the same instance can be shown again
        // after a restart; the optional stop listener then runs its own step.
        progressDialog.hide();

        if (stopListener != null) {
            stopListener.onComplete();
        }
    }

    /**
     * Only one listener is held, so a later call replaces the earlier one, and null turns it off.
     */
    protected void setStopListener(SimpleCallback listener) {
        stopListener = listener;
    }

    /**
     * loadingBar is found in onCreateView, so this and hideLoading need the view created first.
     */
    protected void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        // INVISIBLE keeps the bar's space in the layout, so nothing around it moves when it hides.
        loadingBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Chosen by onFollowClicked for type 3; the entry and row go with the call so the result can
     * update the right popup row.
     */
    protected void requestAuthorFollow(final GetUserFollowInfo info, final int pos, final String code, final int userId) {
        ApiManager.getInstance().getCurrentRequest().unfollowAuthor(getActivity(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(ServiceResult<UserFollowInfo> result) {
                handleFollowResult(result, info, pos);
            }
        }, code, userId);
    }

    /**
     * Chosen by onFollowClicked for type 2; sends through loadSubscriptions and hands the outcome
     * to handleFollowResult with the same entry and row.
     */
    protected void requestCategoryFollow(final GetUserFollowInfo info, final int pos, final String code, final int userId) {
        ApiManager.getInstance().getCurrentRequest().loadSubscriptions(getActivity(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(ServiceResult<UserFollowInfo> result) {
                handleFollowResult(result, info, pos);
            }
        }, code, userId);
    }

    /**
     * Chosen by onFollowClicked for type 1; goes through loadSubscriptionPage, with the result
     * handled like the other follow types.
     */
    protected void requestBookFollow(final GetUserFollowInfo info, final int pos, final String code, final int userId) {
        ApiManager.getInstance().getCurrentRequest().loadSubscriptionPage(getActivity(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(ServiceResult<UserFollowInfo> result) {
                handleFollowResult(result, info, pos);
            }
        }, code, userId);
    }

    /**
     * Chosen by onFollowClicked for type 4; goes through loadFollowSummary, with the result routed
     * to handleFollowResult.
     */
    protected void requestPublisherFollow(final GetUserFollowInfo info, final int pos, final String code, final int userId) {
        ApiManager.getInstance().getCurrentRequest().loadFollowSummary(getActivity(), new UserDataStore.ResultCallback<UserFollowInfo>() {
            @Override
            public void onResult(ServiceResult<UserFollowInfo> result) {
                handleFollowResult(result, info, pos);
            }
        }, code, userId);
    }

    protected void applyItems(List<T> items) {
        // filteredItems now refers to the caller's list itself, so later changes to that list show
        // up here too.
        filteredItems = items;

        // adapter must be set by the subclass before results arrive, or this call throws.
        adapter.notifyDataSetChanged();

        isLoading = false;
    }

    /**
     * Besides swapping the grid for the no-data text, this is the point where the spinner from
     * onStart or reloadAll is hidden when there is nothing to show.
     */
    protected void showEmptyState() {
        TextView textNoData = (TextView) rootView.findViewById(AppResources.ViewIds.noDataText);
        final String noDataMsg = getActivity().getResources().getString(AppResources.StringIds.noData);
        textNoData.setText(noDataMsg);
        // getColor(int) reads from the fragment's resources, so the fragment must be attached when
        // this runs.
        textNoData.setTextColor(getResources().getColor(R.color.noDataText));

        gridView.setVisibility(View.GONE);
        textNoData.setVisibility(View.VISIBLE);

        hideLoading();
    }

    /**
     * Leaves the spinner as it is; callers hide it themselves once items are in the grid.
     */
    protected void hideEmptyState() {
        TextView textNoData = (TextView) rootView.findViewById(AppResources.ViewIds.noDataText);

        gridView.setVisibility(View.VISIBLE);
        textNoData.setVisibility(View.GONE);
    }

    /**
     * The popup is built once and reused, while its list is set again on each open. The count
     * taken before opening lets the dismiss handler tell whether follows changed: opening with 3
     * and closing with 0 clears the grid and shows the empty state, while 3 to 2 only reports the
     * change.
     */
    protected void showSortPopup(View v) {
        previousFollowCount = followList.size();
        if (sortPopup == null) {
            sortPopup = new TopSellerPopup(v, AppResources.LayoutIds.followPopup, false);
            sortPopup.setFollowListener(followItemListener);
            sortPopup.setPopupDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Reads the followList field when the popup closes, so a list replaced by
                    // loadFollowList meanwhile is the one measured.
                    int currentFollowCount = followList.size();

                    if (previousFollowCount != currentFollowCount) {
                        if (currentFollowCount == 0) {
                            filteredItems.clear();
                            showEmptyState();
                        }

                        // Runs on any change in count, whether or not the list became empty.
                        FollowManager.getInstance().trackFollowStart();
                    }
                }
            });
        }

        sortPopup.setFollowList(followList);
        sortPopup.showAtAnchor();
    }

    protected void showMessage(String msg) {
        // Returns early when detached, since the loading text is read through the activity.
        if (getActivity() == null)
            return;

        // Empty text means "use the default": the loading string is shown instead.
        if (msg.isEmpty()) {
            progressDialog.show(false, getActivity().getString(AppResources.StringIds.loading));
        } else {
            progressDialog.show(false, msg);
        }
    }

    /**
     * Decides on items rather than filteredItems. An empty items list shows the empty state;
     * otherwise the adapter, if present, is told its data is invalid.
     */
    protected void refreshAdapter() {
        if (items.size() == 0) {
            showEmptyState();
        } else {
            if (adapter != null) {
                adapter.notifyDataSetInvalidated();
            }
        }
    }

    /**
     * On tablets the column count is read again from resources, so a value for the new
     * configuration takes effect; phones keep the fixed 3 set in onCreateView.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (AppConfig.isTablet && this.gridView != null){
            int columnNumber = getResources().getInteger(AppResources.IntegerIds.gridColumns);
            this.gridView.setNumColumns(columnNumber);
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Creates the loading dialog here so it is ready before onStart can show loading or onStop can
     * hide it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initLoadingDialog();
    }

    /**
     * The inflated root is cached, so on later calls the same view is returned without finding
     * views or attaching listeners again, and the setup runs once per fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.followFragment, container, false);

            this.sortButton1 = (Button) rootView.findViewById(AppResources.ViewIds.firstSortButton);
            this.sortButton2 = (Button) rootView.findViewById(AppResources.ViewIds.secondSortButton);
            this.sortButton3 = (Button) rootView.findViewById(AppResources.ViewIds.thirdSortButton);
            this.sortButton4 = (Button) rootView.findViewById(AppResources.ViewIds.fourthSortButton);
            // sortLabel must be found before setupSortMenu, which attaches its click listener.
            this.sortLabel = (TextView) rootView.findViewById(AppResources.ViewIds.sortLabel);
            this.loadingBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.loadingBar);

            setupSortMenu();

            sortButton1.setOnClickListener(tabClickListener);
            sortButton2.setOnClickListener(tabClickListener);
            sortButton3.setOnClickListener(tabClickListener);
            sortButton4.setOnClickListener(tabClickListener);
            gridView = (GridView) rootView.findViewById(AppResources.ViewIds.gridView);

            if(AppConfig.isTablet){
                int columnNumber = getResources().getInteger(AppResources.IntegerIds.gridColumns);
                gridView.setNumColumns(columnNumber);
            } else {
                // Phones always use three columns; tablets take the count from an integer
                // resource.
                gridView.setNumColumns(3);
            }

            // Runs last, so a subclass's setup can use the grid, buttons and dropdown already
            // wired here.
            initExtraViews();
            return rootView;
        } else {
            return rootView;
        }
    }

    /**
     * A registered session triggers the spinner, the follow list and the data load until hasLoaded
     * is true; a session that is not registered just shows the empty state.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (UserSession2.getInstance().getSession().isRegistered()) {
            if (!hasLoaded) {
                showLoading();
                loadFollowList();
                loadData();
            }
        } else {
            showEmptyState();
        }
    }

    /**
     * Hides dialogs and clears the image loader's memory cache before the framework stops the
     * fragment.
     */
    @Override
    public void onStop() {
        dismissDialogs();
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    /**
     * Observer callback; data that is not an AnalyticEvent is ignored. RESET clears both the
     * follow list and the shown items and shows the empty state, while REFRESH, SYNC and UPDATE
     * all reload through reloadAll.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AnalyticEvent) {
            AnalyticEvent event = (AnalyticEvent) data;
            if (event.getType() == AnalyticEvent.RESET) {
                followList.clear();
                filteredItems.clear();
                showEmptyState();
            } else if (event.getType() == AnalyticEvent.REFRESH) {
                reloadAll();
            } else if (event.getType() == AnalyticEvent.SYNC) {
                reloadAll();
            } else if (event.getType() == AnalyticEvent.UPDATE) {
                reloadAll();
            }
        }
    }

    /**
     * Phones use the shared default styling and tablets the tablet text styles. Either way all
     * four tabs are reset first and only the tab matching sortMode is then highlighted, so
     * SORT_NONE leaves all four plain.
     */
    protected void applyTabStyle() {
        if (!AppConfig.isTablet) {
            applyTabStyleDefault();
        } else {
            // SET DEFAULT STYLE
            this.sortButton1.setBackgroundResource(AppResources.DrawableRes.tabBackground);
            this.sortButton1.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextTablet);
            this.sortButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            this.sortButton2.setBackgroundResource(AppResources.DrawableRes.tabBackground);
            this.sortButton2.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextTablet);
            this.sortButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            this.sortButton3.setBackgroundResource(AppResources.DrawableRes.tabBackground);
            this.sortButton3.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextTablet);
            this.sortButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            this.sortButton4.setBackgroundResource(AppResources.DrawableRes.tabBackground);
            this.sortButton4.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextTablet);
            this.sortButton4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            switch(this.sortMode) {
                case SORT_FIRST:
                    this.sortButton1.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                    this.sortButton1.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextTabletSelected);
                    // Tabs one and two show sortArrow in plain order and sortArrowAlternate when
                    // inverted; tabs three and four use the opposite pair.
                    this.sortButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrow, 0);
                    // Size is set after the text appearance, so the fixed 14sp replaces any size
                    // the style sets.
                    this.sortButton1.setTextSize(14.0F);
                    break;
                case SORT_FIRST_INVERTED:
                    this.sortButton1.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                    this.sortButton1.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextTabletSelected);
                    this.sortButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrowAlternate, 0);
                    this.sortButton1.setTextSize(14.0F);
                    break;
                case SORT_SECOND:
                    this.sortButton2.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                    this.sortButton2.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextTabletSelected);
                    this.sortButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrow, 0);
                    this.sortButton2.setTextSize(14.0F);
                    break;
                case SORT_SECOND_INVERTED:
                    this.sortButton2.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                    this.sortButton2.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextTabletSelected);
                    this.sortButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrowAlternate, 0);
                    this.sortButton2.setTextSize(14.0F);
                    break;
                case SORT_THIRD:
                    this.sortButton3.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                    this.sortButton3.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextTabletSelected);
                    this.sortButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrowAlternate, 0);
                    this.sortButton3.setTextSize(14.0F);
                    break;
                case SORT_THIRD_INVERTED:
                    this.sortButton3.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                    this.sortButton3.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextTabletSelected);
                    this.sortButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrow, 0);
                    this.sortButton3.setTextSize(14.0F);
                    break;
                case SORT_FOURTH:
                    this.sortButton4.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                    this.sortButton4.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextTabletSelected);
                    this.sortButton4.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrowAlternate, 0);
                    this.sortButton4.setTextSize(14.0F);
                    break;
                case SORT_FOURTH_INVERTED:
                    this.sortButton4.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                    this.sortButton4.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextTabletSelected);
                    this.sortButton4.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrow, 0);
                    this.sortButton4.setTextSize(14.0F);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Phone version of applyTabStyle: same reset-then-highlight steps and the same arrow pairing,
     * with the phone text styles.
     */
    protected void applyTabStyleDefault() {
        // SET DEFAULT STYLE
        this.sortButton1.setBackgroundResource(AppResources.DrawableRes.tabBackground);
        this.sortButton1.setTextAppearance(getActivity(), AppResources.StyleRes.tabText);
        this.sortButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.sortButton2.setBackgroundResource(AppResources.DrawableRes.tabBackground);
        this.sortButton2.setTextAppearance(getActivity(), AppResources.StyleRes.tabText);
        this.sortButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.sortButton3.setBackgroundResource(AppResources.DrawableRes.tabBackground);
        this.sortButton3.setTextAppearance(getActivity(), AppResources.StyleRes.tabText);
        this.sortButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        this.sortButton4.setBackgroundResource(AppResources.DrawableRes.tabBackground);
        this.sortButton4.setTextAppearance(getActivity(), AppResources.StyleRes.tabText);
        this.sortButton4.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        switch(this.sortMode) {
            case SORT_FIRST:
                this.sortButton1.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                this.sortButton1.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextSelected);
                this.sortButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrow, 0);
                this.sortButton1.setTextSize(14.0F);
                break;
            case SORT_FIRST_INVERTED:
                this.sortButton1.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                this.sortButton1.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextSelected);
                this.sortButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrowAlternate, 0);
                this.sortButton1.setTextSize(14.0F);
                break;
            case SORT_SECOND:
                this.sortButton2.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                this.sortButton2.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextSelected);
                this.sortButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrow, 0);
                this.sortButton2.setTextSize(14.0F);
                break;
            case SORT_SECOND_INVERTED:
                this.sortButton2.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                this.sortButton2.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextSelected);
                this.sortButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrowAlternate, 0);
                this.sortButton2.setTextSize(14.0F);
                break;
            case SORT_THIRD:
                this.sortButton3.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                this.sortButton3.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextSelected);
                this.sortButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrowAlternate, 0);
                this.sortButton3.setTextSize(14.0F);
                break;
            case SORT_THIRD_INVERTED:
                this.sortButton3.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                this.sortButton3.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextSelected);
                this.sortButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrow, 0);
                this.sortButton3.setTextSize(14.0F);
                break;
            case SORT_FOURTH:
                this.sortButton4.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                this.sortButton4.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextSelected);
                this.sortButton4.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrowAlternate, 0);
                this.sortButton4.setTextSize(14.0F);
                break;
            case SORT_FOURTH_INVERTED:
                this.sortButton4.setBackgroundResource(AppResources.DrawableRes.tabBackgroundSelected);
                this.sortButton4.setTextAppearance(getActivity(), AppResources.StyleRes.tabTextSelected);
                this.sortButton4.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.sortArrow, 0);
                this.sortButton4.setTextSize(14.0F);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the spinner, then runs the subclass hook, the current sort and a fresh follow list, in
     * that order; hiding the spinner is left to whatever path shows results or the empty state.
     */
    protected void reloadAll() {
        showLoading();

        // Subclass hook before reload
        onBeforeReload();

        // Reload current sort
        refreshCurrentSort();

        // Always reload follow list
        loadFollowList();
    }

    /**
     * Needs a signed-in session, since the user id comes from its token. Type 1, 2, 4 and 3
     * entries go to the book, category, publisher and author requests, and any other type sends
     * nothing.
     */
    protected void onFollowClicked(GetUserFollowInfo info, int pos) {
        int userId = UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        String code = info.getCode();

        int type = info.getType();

        if (type == 1) {
            requestBookFollow(info, pos, code, userId);
        } else if (type == 2) {
            requestCategoryFollow(info, pos, code, userId);
        } else if (type == 4) {
            requestPublisherFollow(info, pos, code, userId);
        } else if (type == 3) {
            requestAuthorFollow(info, pos, code, userId);
        }
    }

    public void refresh() {
        // Shown again: a signed-in reader's follows load anew, once the screen has its views.
        if (rootView != null && UserSession2.getInstance().getSession().isRegistered()) {
            reloadAll();
        }
    }

    // The screen inflates its own root in onCreateView, so the base frame is never built or refilled.
    @Override
    protected void initContent() {
    }

    protected void onSearch(String query) {
    }

    /**
     * Turns a plain mode into a suffix, so 3 gives ".author"; SORT_NONE and the inverted modes 5
     * to 8 give null, and callers must allow for that.
     */
    protected String getFilterSuffix(int sortMode) {
        switch (sortMode) {
            case 1: return ".all";
            case 2: return ".category";
            case 3: return ".author";
            case 4: return ".publisher";
            default: return null;
        }
    }

    /**
     * Empty by default; nothing in this class calls it, so its arguments come from a subclass.
     */
    protected void onContentLoaded(String widgetId, String title, List<T> items, int sortType) {
    }

    // Hook to initialize subclass views during onCreateView
    protected void initExtraViews() {
    }

    protected void onSortChangedHook(int oldMode, int newMode) {
    }

    protected void onSearchTextChanged(String query) {
    }

    // Hook called from reloadAll() before refreshCurrentSort()
    protected void onBeforeReload() {
    }

    // Called by loadData() for book content
    protected void loadBookFollows() {
    }

    // Subclass hook: load items for the given sort mode
    protected void loadSorted(int sortMode) {
    }

    // Reloads the current sort mode without showing the loading spinner
    protected void refreshCurrentSort() {
        // Passes sortMode, the tab order; a subclass that also filters by sortType reads that
        // field itself.
        loadSorted(sortMode);
    }

    protected void onWidgetLoaded(WidgetRequestResult result) {
    }

    /**
     * Empty default with no caller here; page, sort type and filter list are all supplied by the
     * subclass that calls it.
     */
    protected void onWidgetSubloaded(WidgetRequestResult result, int page, int sortType, List<GetUserFollowInfo> filterList) {
    }

    // Called by loadData() for non-book content
    protected void loadOtherFollows() {
    }
}
