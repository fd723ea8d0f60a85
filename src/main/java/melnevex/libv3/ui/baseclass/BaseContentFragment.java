/*
 * Provides a base fragment that shows a grid of one content type's items, with pull-to-refresh, a
 * four-button sort bar, an optional banner and a loading dialog. onCreateView inflates the layout
 * once, caches it and wires the swipe refresher and sort buttons. onStart then shows the progress
 * bar and calls one of the empty load hooks by content type; subclasses override these hooks to
 * fetch data and pass it to setItems. A swipe or a RELOAD analytic event reaches the same hooks
 * through reloadData. Sort clicks update selectedSort, restyle the buttons and pass the mode to an
 * overridable sort hook.
 */
package melnevex.libv3.ui.baseclass;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appconfig.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.interfaceclass.SimpleCallback;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.maintab.MainTabController;

/**
 * T is the element type held in allItems, items and the adapter, so subclasses choose the item
 * model while this class keeps the layout, refresh and sort plumbing.
 */
public abstract class BaseContentFragment<T> extends BaseDialogFragment {

    /**
     * Holds the int value of a ContentType; onStart, reloadData and the sort click handler compare
     * it against ContentType.getIntValue() results to choose a branch.
     */
    protected int contentType;

    /**
     * Stays null when the single-argument constructor is used, so code reading it must allow for
     * that.
     */
    protected MainTabController mainTabItem;

    /**
     * Cached after the first onCreateView, so later calls return the same view instead of
     * inflating again; loadBannerImage and initSwipeRefresh need it to be set.
     */
    protected View rootView;

    protected SwipeRefreshHelper swipeRefresher;

    protected RecyclerView recyclerView;

    protected ArrayAdapter<T> adapter;

    protected TimedMessageDialog loadingDialog;

    protected String rankLabel = "";
    protected String dateLabel = "";
    protected String priceLabel = "";
    protected String titleLabel = "";
    protected String defaultLabel = "";

    protected String sortPrefDefault = "sortpage_default";
    protected String sortPrefRank = "sortpage_rank";
    protected String sortPrefInvertRank = "sortpage_invertrank";
    protected String sortPrefDate = "sortpage_date";
    protected String sortPrefInvertDate = "sortpage_invertdate";
    protected String sortPrefPrice = "sortpage_price";
    protected String sortPrefInvertPrice = "sortpage_invertprice";
    protected String sortPrefTitle = "sortpage_title";
    protected String sortPrefInvertTitle = "sortpage_inverttitle";

    protected String keyDefault = "KEY_DEFAULT";
    protected String keyRank = "KEY_RANK";
    protected String keyInvertRank = "KEY_INVERTRANK";
    protected String keyDate = "KEY_DATE";
    protected String keyInvertDate = "KEY_INVERTDATE";
    protected String keyPrice = "KEY_PRICE";
    protected String keyInvertPrice = "KEY_INVERTPRICE";
    protected String keyTitle = "KEY_TITLE";
    protected String keyInvertTitle = "KEY_INVERTTITLE";

    protected String query = "";
    /**
     * Holds one of the SORT_ constants below; it starts at SORT_DEFAULT, which matches no case in
     * the style switches, so no button is highlighted until a sort button is clicked.
     */
    protected int selectedSort = 0;

    protected Button sortRankButton;
    protected Button sortDateButton;
    protected Button sortPriceButton;
    protected Button sortTitleButton;

    protected final static int SORT_DEFAULT = 0;
    protected final static int SORT_RANK = 1;
    protected final static int SORT_DATE = 2;
    protected final static int SORT_PRICE = 3;
    protected final static int SORT_TITLE = 4;
    /**
     * Each inverted value is its plain value plus four: rank 1 becomes 5, date 2 becomes 6, price
     * 3 becomes 7 and title 4 becomes 8.
     */
    protected final static int SORT_INVERT_RANK = 5;
    protected final static int SORT_INVERT_DATE = 6;
    protected final static int SORT_INVERT_PRICE = 7;
    protected final static int SORT_INVERT_TITLE = 8;

    protected final static String SORT_LABEL_DEFAULT = "Default";
    protected final static String SORT_LABEL_RANK = "Rank";
    protected final static String SORT_LABEL_DATE = "Date";
    protected final static String SORT_LABEL_PRICE = "Price";
    protected final static String SORT_LABEL_TITLE = "Title";

    /**
     * While this stays false, every onStart shows the progress bar and starts the first load
     * again.
     */
    protected boolean dataLoaded = false;
    protected LinearLayout sortBar;
    protected String searchText = "";

    protected SimpleFeatureBookListener analyticsTracker;

    /**
     * Looked up in onCreateView; showProgress and hideProgress use it without a null check, so
     * they must run after the view exists.
     */
    private ProgressBar progressBar;

    /**
     * allItems and items are separate lists; setItems swaps only the items reference and leaves
     * allItems untouched.
     */
    protected List<T> allItems = new ArrayList<T>();
    protected List<T> items = new ArrayList<T>();

    /**
     * Cleared by setItems once a result arrives.
     */
    protected boolean pendingLoad = false;
    protected boolean refreshing = false;

    private Runnable pendingTask = null;

    /**
     * When set, dismissLoading calls onComplete on it after hiding the dialog.
     */
    private SimpleCallback loadCallback;

    /**
     * Set to true by reloadData before the load hook runs.
     */
    protected boolean loading;
    private boolean hasPendingRefresh;

    /**
     * Both constructors build the analytics tracker from this fragment and the content type, so it
     * exists before any lifecycle callback.
     */
    protected BaseContentFragment(int type, MainTabController tabItem) {
        this.contentType = type;
        this.mainTabItem = tabItem;

        this.analyticsTracker = new SimpleFeatureBookListener(this, type);
    }

    protected BaseContentFragment(int type) {
        this.contentType = type;

        this.analyticsTracker = new SimpleFeatureBookListener(this, type);
    }

    /**
     * Stores the list reference as given, so later changes the caller makes to that list show
     * through items; it also clears pendingLoad.
     */
    protected void setItems(List<T> result) {
        this.items = result;
        pendingLoad = false;
    }

    /**
     * Creates the dialog only once, so repeated onCreate calls reuse the same instance;
     * dismissLoading and showMessage depend on it being non-null.
     */
    private void ensureDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }

    /**
     * Needs rootView, so call it only after onCreateView; a null or empty URL hides the banner
     * container, and any other URL starts loading the image through the shared ImageLoader and
     * shows the container.
     */
    protected void loadBannerImage(String bannerUrl){
        LinearLayout bannerField = (LinearLayout) rootView.findViewById(AppResources.ViewIds.d);
        ImageView adsImgView = (ImageView) rootView.findViewById(AppResources.ViewIds.h4);
        if (bannerUrl == null || bannerUrl.isEmpty()){
            bannerField.setVisibility(View.GONE);
        }else {
            ImageLoader.getInstance().displayImage(bannerUrl, adsImgView, ImageOptions.defaultOptions());
            bannerField.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the grid layout manager on a configuration change so the column count is read again
     * from the integer resource, which can differ per configuration; in the non-responsive layout
     * the grid keeps its fixed three columns.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (AppConfig.RESPONSIVE_LAYOUT && recyclerView != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(AppResources.IntegerIds.z)));
        }
    }

    /**
     * Safe to call before the view exists, because swipeRefresher is null until onCreateView runs.
     */
    protected void stopRefreshing() {
        if (swipeRefresher != null) {
            swipeRefresher.finishRefresh(true);
        }
    }

    /**
     * Creating the dialog here means it exists before onStart, onStop or any sort click can show
     * or hide it.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ensureDialog();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The null check inflates and wires the views only on the first call; later calls skip all
        // of this and return the cached tree with its listeners still attached.
        if(rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.x2, container, false);

            // Must run after rootView is assigned, because initSwipeRefresh looks the refresh
            // layout up inside it.
            initSwipeRefresh(refreshListener);

            sortRankButton = (Button) rootView.findViewById(AppResources.ViewIds.G0);
            sortDateButton = (Button) rootView.findViewById(AppResources.ViewIds.E0);
            sortPriceButton = (Button) rootView.findViewById(AppResources.ViewIds.F0);
            sortTitleButton = (Button) rootView.findViewById(AppResources.ViewIds.H0);

            progressBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.wc);

            sortRankButton.setOnClickListener(sortClickListener);
            sortDateButton.setOnClickListener(sortClickListener);
            sortPriceButton.setOnClickListener(sortClickListener);
            sortTitleButton.setOnClickListener(sortClickListener);

            sortBar = (LinearLayout)rootView.findViewById(AppResources.ViewIds.Sa);

            // All four sort buttons and the sort bar start hidden; nothing in this class shows
            // them again.
            sortRankButton.setVisibility(View.GONE);
            sortDateButton.setVisibility(View.GONE);
            sortPriceButton.setVisibility(View.GONE);
            sortTitleButton.setVisibility(View.GONE);
            sortBar.setVisibility(View.GONE);

            recyclerView = (RecyclerView) rootView.findViewById(AppResources.ViewIds.nd);

            // The responsive layout takes its column count from a resource, so
            // onConfigurationChanged can change it later; otherwise the grid has three columns.
            if (AppConfig.RESPONSIVE_LAYOUT) {
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), getResources().getInteger(AppResources.IntegerIds.z)));
            }
            else{
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            }
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Relies on onCreateView having already found the progress bar.
        if (!dataLoaded) {
            showProgress();

            // This first load dispatches on BOOK, DISNEYBOOK, NOVEL, MAGAZINE, NEWSPAPER and
            // AUDIO. Any other type gets the progress bar and no load. Like reloadData, it sends
            // DISNEYBOOK and NOVEL to loadBooks.
            if (contentType == ContentType.BOOK.getIntValue() ||
                    contentType == ContentType.DISNEYBOOK.getIntValue() ||
                    contentType == ContentType.NOVEL.getIntValue()) {
                loadBooks();
            } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
                loadMagazines();
            } else if (contentType == ContentType.NEWSPAPER.getIntValue()) {
                loadNewspapers();
            } else if (contentType == ContentType.AUDIO.getIntValue()) {
                loadAudio();
            }
        }
    }

    /**
     * Hides the dialog first and only then notifies loadCallback, so the callback runs with the
     * dialog already dismissed.
     */
    protected void dismissLoading() {
        loadingDialog.hide();

        if (loadCallback != null) {
            loadCallback.onComplete();
        }
    }

    /**
     * Dismissing the dialog and clearing the image loader's memory cache before super.onStop keeps
     * neither showing nor holding bitmaps once the fragment is no longer visible.
     */
    @Override
    public void onStop() {
        dismissLoading();

        ImageLoader.getInstance().clearMemoryCache();

        super.onStop();
    }

    /**
     * Observer callback; only an AnalyticEvent of type RELOAD has an effect, and any other data is
     * ignored.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AnalyticEvent) {
            AnalyticEvent analyticEvent = (AnalyticEvent) data;

            if (analyticEvent.getType() == AnalyticEvent.RELOAD) {

                // Turns on the refresh indicator before reloading, so the reload looks the same as
                // a user swipe; swipeRefresher must already exist, so this needs the view to have
                // been created.
                swipeRefresher.setRefreshing(true);
                reloadData(contentType);
            }
        }
    }

    /**
     * Resets all four buttons to the unselected background, style and no drawable, then restyles
     * only the button for selectedSort. The end drawable alternates: rank and date use w4 when
     * plain and x4 when inverted, while price and title use x4 when plain and w4 when inverted.
     * For example, SORT_PRICE gives x4 and SORT_INVERT_PRICE gives w4.
     */
    protected void applySortButtonStyle() {
        if (!AppConfig.RESPONSIVE_LAYOUT) {
            applySortButtonStyleLegacy();
            return;
        }

        sortRankButton.setBackgroundResource(AppResources.DrawableRes.a1);
        sortRankButton.setTextAppearance(getActivity(), AppResources.StyleIds.z);
        sortRankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        sortDateButton.setBackgroundResource(AppResources.DrawableRes.a1);
        sortDateButton.setTextAppearance(getActivity(), AppResources.StyleIds.z);
        sortDateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        sortPriceButton.setBackgroundResource(AppResources.DrawableRes.a1);
        sortPriceButton.setTextAppearance(getActivity(), AppResources.StyleIds.z);
        sortPriceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        sortTitleButton.setBackgroundResource(AppResources.DrawableRes.a1);
        sortTitleButton.setTextAppearance(getActivity(), AppResources.StyleIds.z);
        sortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        switch (selectedSort) {
            case SORT_RANK:
                sortRankButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortRankButton.setTextAppearance(getActivity(), AppResources.StyleIds.A);
                sortRankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.w4, 0);
                // The 14 is in scaled pixels, the unit setTextSize(float) uses, and only the
                // highlighted button gets it.
                sortRankButton.setTextSize(14);
                break;

            case SORT_DATE:
                sortDateButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortDateButton.setTextAppearance(getActivity(), AppResources.StyleIds.A);
                sortDateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.w4, 0);
                sortDateButton.setTextSize(14);
                break;

            case SORT_PRICE:
                sortPriceButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortPriceButton.setTextAppearance(getActivity(), AppResources.StyleIds.A);
                sortPriceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.x4, 0);
                sortPriceButton.setTextSize(14);
                break;

            case SORT_TITLE:
                sortTitleButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortTitleButton.setTextAppearance(getActivity(), AppResources.StyleIds.A);
                sortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.x4, 0);
                sortTitleButton.setTextSize(14);
                break;

            case SORT_INVERT_RANK:

                sortRankButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortRankButton.setTextAppearance(getActivity(), AppResources.StyleIds.A);
                sortRankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.x4, 0);
                sortRankButton.setTextSize(14);
                break;

            case SORT_INVERT_DATE:

                sortDateButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortDateButton.setTextAppearance(getActivity(), AppResources.StyleIds.A);
                sortDateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.x4, 0);
                sortDateButton.setTextSize(14);
                break;

            case SORT_INVERT_PRICE:

                sortPriceButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortPriceButton.setTextAppearance(getActivity(), AppResources.StyleIds.A);
                sortPriceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.w4, 0);
                sortPriceButton.setTextSize(14);
                break;

            case SORT_INVERT_TITLE:

                sortTitleButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortTitleButton.setTextAppearance(getActivity(), AppResources.StyleIds.A);
                sortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.w4, 0);
                sortTitleButton.setTextSize(14);
                break;
        }
    }

    /**
     * Same reset-then-highlight steps and the same drawable pattern as the responsive version, but
     * with styles U and W in place of z and A.
     */
    private void applySortButtonStyleLegacy() {
        sortRankButton.setBackgroundResource(AppResources.DrawableRes.a1);
        sortRankButton.setTextAppearance(getActivity(), AppResources.StyleIds.U);
        sortRankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        sortDateButton.setBackgroundResource(AppResources.DrawableRes.a1);
        sortDateButton.setTextAppearance(getActivity(), AppResources.StyleIds.U);
        sortDateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        sortPriceButton.setBackgroundResource(AppResources.DrawableRes.a1);
        sortPriceButton.setTextAppearance(getActivity(), AppResources.StyleIds.U);
        sortPriceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        sortTitleButton.setBackgroundResource(AppResources.DrawableRes.a1);
        sortTitleButton.setTextAppearance(getActivity(), AppResources.StyleIds.U);
        sortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        switch (selectedSort) {
            case SORT_RANK:
                sortRankButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortRankButton.setTextAppearance(getActivity(), AppResources.StyleIds.W);
                sortRankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.w4, 0);
                sortRankButton.setTextSize(14);
                break;

            case SORT_DATE:
                sortDateButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortDateButton.setTextAppearance(getActivity(), AppResources.StyleIds.W);
                sortDateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.w4, 0);
                sortDateButton.setTextSize(14);
                break;

            case SORT_PRICE:
                sortPriceButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortPriceButton.setTextAppearance(getActivity(), AppResources.StyleIds.W);
                sortPriceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.x4, 0);
                sortPriceButton.setTextSize(14);
                break;

            case SORT_TITLE:
                sortTitleButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortTitleButton.setTextAppearance(getActivity(), AppResources.StyleIds.W);
                sortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.x4, 0);
                sortTitleButton.setTextSize(14);
                break;

            case SORT_INVERT_RANK:

                sortRankButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortRankButton.setTextAppearance(getActivity(), AppResources.StyleIds.W);
                sortRankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.x4, 0);
                sortRankButton.setTextSize(14);
                break;

            case SORT_INVERT_DATE:

                sortDateButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortDateButton.setTextAppearance(getActivity(), AppResources.StyleIds.W);
                sortDateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.x4, 0);
                sortDateButton.setTextSize(14);
                break;

            case SORT_INVERT_PRICE:

                sortPriceButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortPriceButton.setTextAppearance(getActivity(), AppResources.StyleIds.W);
                sortPriceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.w4, 0);
                sortPriceButton.setTextSize(14);
                break;

            case SORT_INVERT_TITLE:

                sortTitleButton.setBackgroundResource(AppResources.DrawableRes.Hc);
                sortTitleButton.setTextAppearance(getActivity(), AppResources.StyleIds.W);
                sortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppResources.DrawableRes.w4, 0);
                sortTitleButton.setTextSize(14);
                break;
        }
    }

    /**
     * These four load hooks are empty here; onStart and reloadData call them, and subclasses
     * override them to fetch data.
     */
    protected void loadBooks() {

    }

    protected void loadMagazines() {

    }

    protected void loadNewspapers() {

    }

    protected void loadAudio() {

    }

    // Clicking the already active sort button switches to its inverted order.
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        // Shows the loading message with the default text, then updates the sort. A first click on
        // rank sets SORT_RANK (1), a second sets SORT_INVERT_RANK (5), and a third sets SORT_RANK
        // again because 5 is not 1. The order is selectedSort, then the button style, then the
        // audio or other sort hook.
        @Override
        public void onClick(View v) {

            // An empty string makes showMessage use the default string resource; the dialog stays
            // up until dismissLoading hides it.
            showMessageFor(BaseContentFragment.this, "");

            if (v.getId() == AppResources.ViewIds.G0) {

                if (selectedSort != SORT_RANK) {

                    selectedSort = SORT_RANK;

                    applySortButtonStyle();

                    // Audio content goes to setAudioSortMode and every other type goes to
                    // setOtherSortMode; the same split repeats in each branch below.
                    if (contentType == ContentType.AUDIO.getIntValue()) {
                        setAudioSortMode(SORT_RANK);
                    }
                    else{
                        setOtherSortMode(SORT_RANK);
                    }
                }
                else{


                    selectedSort = SORT_INVERT_RANK;

                    applySortButtonStyle();

                    if (contentType == ContentType.AUDIO.getIntValue()) {
                        setAudioSortMode(SORT_INVERT_RANK);
                    }
                    else{
                        setOtherSortMode(SORT_INVERT_RANK);
                    }
                }

            } else if (v.getId() == AppResources.ViewIds.E0) {

                if (selectedSort != SORT_DATE) {

                    selectedSort = SORT_DATE;

                    applySortButtonStyle();

                    if (contentType == ContentType.AUDIO.getIntValue()) {
                        setAudioSortMode(SORT_DATE);
                    }
                    else{
                        setOtherSortMode(SORT_DATE);
                    }
                }
                else{


                    selectedSort = SORT_INVERT_DATE;

                    applySortButtonStyle();

                    if (contentType == ContentType.AUDIO.getIntValue()) {
                        setAudioSortMode(SORT_INVERT_DATE);
                    }
                    else{
                        setOtherSortMode(SORT_INVERT_DATE);
                    }
                }
            } else if (v.getId() == AppResources.ViewIds.F0) {

                if (selectedSort != SORT_PRICE) {

                    selectedSort = SORT_PRICE;

                    applySortButtonStyle();

                    if (contentType == ContentType.AUDIO.getIntValue()) {
                        setAudioSortMode(SORT_PRICE);
                    }
                    else{
                        setOtherSortMode(SORT_PRICE);
                    }
                }
                else{


                    selectedSort = SORT_INVERT_PRICE;

                    applySortButtonStyle();

                    if (contentType == ContentType.AUDIO.getIntValue()) {
                        setAudioSortMode(SORT_INVERT_PRICE);
                    }
                    else{
                        setOtherSortMode(SORT_INVERT_PRICE);
                    }
                }
            } else if (v.getId() == AppResources.ViewIds.H0) {

                if (selectedSort != SORT_TITLE) {

                    selectedSort = SORT_TITLE;

                    applySortButtonStyle();

                    if (contentType == ContentType.AUDIO.getIntValue()) {
                        setAudioSortMode(SORT_TITLE);
                    }
                    else{
                        setOtherSortMode(SORT_TITLE);
                    }
                }
                else{


                    selectedSort = SORT_INVERT_TITLE;

                    applySortButtonStyle();

                    if (contentType == ContentType.AUDIO.getIntValue()) {
                        setAudioSortMode(SORT_INVERT_TITLE);
                    }
                    else{
                        setOtherSortMode(SORT_INVERT_TITLE);
                    }
                }
            }
        }
    };

    /**
     * Both sort hooks only record the mode here; subclasses override them to reorder their items.
     */
    protected void setAudioSortMode(int mode) {
        selectedSort = mode;
    }

    protected void setOtherSortMode(int mode) {
        selectedSort = mode;
    }

    /**
     * A swipe gesture reloads the current content type the same way a RELOAD event does.
     */
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            reloadData(contentType);
        }
    };

    /**
     * Sets refreshing and loading, runs the onBeforeLoad hook, then branches on the field
     * this.contentType rather than the argument. Unlike onStart, every type that is not a book,
     * magazine or newspaper type falls through to loadAudio.
     */
    protected void reloadData(int contentType) {
        this.refreshing = true;

        loading = true;

        onBeforeLoad();

        if (this.contentType == ContentType.BOOK.getIntValue() ||
                this.contentType == ContentType.DISNEYBOOK.getIntValue() ||
                this.contentType == ContentType.NOVEL.getIntValue()) {
            loadBooks();
        } else if (this.contentType == ContentType.MAGAZINE.getIntValue()) {
            loadMagazines();
        } else if (this.contentType == ContentType.NEWSPAPER.getIntValue()) {
            loadNewspapers();
        } else {
            loadAudio();
        }
    }

    /**
     * Public empty hook that runs after the loading flags are set and before the load hook is
     * chosen.
     */
    public void onBeforeLoad() {

    }

    /**
     * Wraps the refresh layout found inside rootView with the helper and the given listener, so
     * rootView must be inflated first.
     */
    private void initSwipeRefresh(RefreshListener listener) {
        SwipeRefreshLayout refresher = (SwipeRefreshLayout) rootView.findViewById(AppResources.ViewIds.uf);
        swipeRefresher = new SwipeRefreshHelper(getActivity(), refresher, listener);
    }

    private void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the progress bar's layout space, so hiding it does not shift the views
     * around it.
     */
    protected void hideProgress() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Forwards to the private showMessage of the given fragment; the sort click listener calls it
     * with this fragment.
     */
    static void showMessageFor(BaseContentFragment fragment, String message) {
        fragment.showMessage(message);
    }

    /**
     * Returns without showing anything when the fragment has no activity, because the default text
     * and the dialog both need one. An empty message is replaced by the string resource u1.
     */
    private void showMessage(String message) {
        if (getActivity() == null) {
            return;
        }

        if (message.isEmpty()) {
            loadingDialog.show(false, getActivity().getString(AppResources.StringIds.u1));
        } else {
            loadingDialog.show(false, message);
        }
    }

    /**
     * Only defers to the superclass; no cleanup of its own happens here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
