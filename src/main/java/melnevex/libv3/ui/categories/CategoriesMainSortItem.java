/*
 * Shows a grid of book widgets in one of two modes, picked by the constructor. Given a ready
 * widget list and a magazine code, it hides the sort bar, shows that list and reloads it by
 * magazine code on pull-to-refresh. Given a widget request result, it treats that result's
 * sub-widgets as one entry per sort order, fetches the entry for the chosen order by id, shows
 * that entry's sub-widgets and appends more pages as the user scrolls to the end. onStart starts
 * the first load through applyInitialSort, and the fields sortMode, widgetId, widgets and
 * loadingMore carry state between button taps, network callbacks and the scroll listener.
 */
package melnevex.libv3.ui.categories;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appconfig.AppConfig;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.analytic.BaseFragment;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.AppResources;
import app.config.ImageOptions;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetListRequestResult;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoTitleItem;
import melnevex.libv3.utilities.DeepLinkHandler;

/**
 * A full load (initial sort, sort change or pull-to-refresh) replaces widgets and rebuilds the
 * adapter in setupBookGridView, while paging only appends to widgets and notifies the existing
 * adapter.
 */
public class CategoriesMainSortItem extends BaseFragment {

    /**
     * Handler handed to every FeatureBookItemView; only the two constructors that take arguments
     * set it, so it stays null after the no-arg constructor.
     */
    private SimpleFeatureBookListener presenter;
    /**
     * One of the SORT_ constants; refreshSortButtons reads it to pick the highlighted button, and
     * the click handlers compare against it to decide whether a tap inverts the order.
     */
    private int sortMode = SORT_DEFAULT;
    /**
     * SORT_DEFAULT through SORT_TITLE equal the index of their entry in sortWidgets, 0 to 4; each
     * SORT_INVERT_ mode reuses the index of its plain mode, so SORT_INVERT_DATE, value 6, uses
     * index 2.
     */
    private static final int SORT_DEFAULT = 0;
    private static final int SORT_RANK = 1;
    private static final int SORT_DATE = 2;
    private static final int SORT_PRICE = 3;
    private static final int SORT_TITLE = 4;
    private static final int SORT_INVERT_RANK = 5;
    private static final int SORT_INVERT_DATE = 6;
    private static final int SORT_INVERT_PRICE = 7;
    private static final int SORT_INVERT_TITLE = 8;
    /**
     * Each prefix is joined with the requested widget id to build currentSortKey, so every mode
     * and id pair gives a distinct key.
     */
    private static final String DEFAULT_SORT_PREFIX = "categories_default";
    private static final String RANK_SORT_PREFIX = "categories_rank";
    private static final String INVERT_RANK_SORT_PREFIX = "categories_invertrank";
    private static final String DATE_SORT_PREFIX = "categories_date";
    private static final String INVERT_DATE_SORT_PREFIX = "categories_invertdate";
    private static final String PRICE_SORT_PREFIX = "categories_price";
    private static final String INVERT_PRICE_SORT_PREFIX = "categories_invertprice";
    private static final String TITLE_SORT_PREFIX = "categories_title";
    private static final String INVERT_TITLE_SORT_PREFIX = "categories_inverttitle";
    /**
     * Static, so shared by every instance of this fragment; applySortMode overwrites the field for
     * the chosen mode with the key it just built.
     */
    private static String keyDefault = "KEY_DEFAULT";
    private static String keyRank = "KEY_RANK";
    private static String keyInvertRank = "KEY_INVERTRANK";
    private static String keyDate = "KEY_DATE";
    private static String keyInvertDate = "KEY_INVERTDATE";
    private static String keyPrice = "KEY_PRICE";
    private static String keyInvertPrice = "KEY_INVERTPRICE";
    private static String keyTitle = "KEY_TITLE";
    private static String keyInvertTitle = "KEY_INVERTTITLE";
    /**
     * Sub-widgets of widgetResult, one per sort order in the order default, rank, date, price,
     * title; stays empty in list mode, which makes applySortMode return at once.
     */
    private List<WidgetInfo> sortWidgets = new ArrayList<>();
    /**
     * Id last requested, including any .desc suffix; loadSubWidgetsPage pages with it so later
     * pages follow the current sort order.
     */
    private String widgetId = "";
    /**
     * Blocks overlapping page requests: set when the scroll listener starts one, cleared by
     * updateWidgetList, by a failed page and by applySortMode.
     */
    private boolean loadingMore = false;
    /**
     * Passed through to the presenter, every item view, every WidgetInfoTitleItem and
     * DeepLinkHandler.
     */
    private int viewType;
    private Button rankButton;
    private Button dateButton;
    private Button priceButton;
    private Button titleButton;
    private LinearLayout headerLayout;
    private ImageView headerImage;
    private SwipeRefreshLayout swipeRefresh;
    private SwipeRefreshHelper loadMoreHelper;
    /**
     * Cached so onCreateView builds the layout once; network callbacks also test it to tell
     * whether a view exists yet.
     */
    private View rootView;
    private String sortBy;
    private TimedMessageDialog loadingDialog;
    /**
     * Replaced by each setupBookGridView call; updateWidgetList calls notifyDataSetChanged on it,
     * so that method needs the grid built first.
     */
    private ArrayAdapter<WidgetInfo> adapter;
    /**
     * The adapter reads this field on every call rather than holding its own copy, so assigning a
     * new list and notifying the adapter is enough to change what the grid shows.
     */
    private List<WidgetInfo> widgets = new ArrayList<>();
    private String currentSortKey = "";
    /**
     * Set once a widget fetch delivers data; while true, onStart skips applyInitialSort so
     * returning to the fragment keeps the loaded list. List mode never sets it, so there each
     * onStart rebuilds the grid from widgets.
     */
    private boolean requested = false;
    private String magazineCode;
    private DisplayImageOptions imageOptions = ImageOptions.defaultOptions();
    /**
     * Non-null only after the sort-mode constructor; most branches in this class test it to choose
     * between list mode and sort mode.
     */
    private WidgetRequestResult widgetResult;

    /**
     * No screen name is supplied here; onStart reports its screen to the session tracker itself.
     */
    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("20210514","CategoriesMainSortItem onCreate");
        // Created before any view exists because applySortMode, onStop and the callbacks call show
        // or hide on it without a null check.
        ensureLoadingDialog();
        // Only sort mode has a category to report, taken from the title and id of the widget
        // result.
        if (widgetResult != null){
            getSessionTracker().trackCategory(widgetResult.getResult().getTitle()
                    , widgetResult.getResult().getId());
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        // Inflates and wires listeners only on the first call; later calls return the same view
        // with its buttons, listeners and grid intact.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.categoriesSortItem, container, false);
            rankButton = rootView.findViewById(AppResources.ViewIds.sortRankButton);
            dateButton = rootView.findViewById(AppResources.ViewIds.sortDateButton);
            priceButton = rootView.findViewById(AppResources.ViewIds.sortPriceButton);
            titleButton = rootView.findViewById(AppResources.ViewIds.sortTitleButton);
            headerLayout = rootView.findViewById(AppResources.ViewIds.headerLayout);
            headerImage = rootView.findViewById(AppResources.ViewIds.headerImage);
            swipeRefresh = rootView.findViewById(AppResources.ViewIds.swipeRefreshLayout);

            // A second tap on the active sort button inverts the order
            rankButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A third tap finds sortMode equal to SORT_INVERT_RANK, not SORT_RANK, so
                    // repeated taps alternate between the two. sortMode is set before
                    // refreshSortButtons so the highlight follows the tap even when applySortMode
                    // returns early on an empty sortWidgets.
                    if (sortMode != SORT_RANK) {
                        sortMode = SORT_RANK;
                        refreshSortButtons();
                        applySortMode(SORT_RANK);
                    } else {
                        sortMode = SORT_INVERT_RANK;
                        refreshSortButtons();
                        applySortMode(SORT_INVERT_RANK);
                    }
                }
            });
            // Same toggle as the rank button, between SORT_DATE and SORT_INVERT_DATE, using the
            // date entry of sortWidgets.
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sortMode != SORT_DATE) {
                        sortMode = SORT_DATE;
                        refreshSortButtons();
                        applySortMode(SORT_DATE);
                    } else {
                        sortMode = SORT_INVERT_DATE;
                        refreshSortButtons();
                        applySortMode(SORT_INVERT_DATE);
                    }
                }
            });
            // Same toggle, between SORT_PRICE and SORT_INVERT_PRICE, using the price entry.
            priceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sortMode != SORT_PRICE) {
                        sortMode = SORT_PRICE;
                        refreshSortButtons();
                        applySortMode(SORT_PRICE);
                    } else {
                        sortMode = SORT_INVERT_PRICE;
                        refreshSortButtons();
                        applySortMode(SORT_INVERT_PRICE);
                    }
                }
            });
            // Same toggle, between SORT_TITLE and SORT_INVERT_TITLE, using the title entry.
            titleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sortMode != SORT_TITLE) {
                        sortMode = SORT_TITLE;
                        refreshSortButtons();
                        applySortMode(SORT_TITLE);
                    } else {
                        sortMode = SORT_INVERT_TITLE;
                        refreshSortButtons();
                        applySortMode(SORT_INVERT_TITLE);
                    }
                }
            });
            // List mode has no sort entries, so the sort bar is hidden and the swipe gesture is
            // wired to reload the list by magazine code instead.
            if (widgetResult == null) {
                rootView.findViewById(AppResources.ViewIds.sortBar).setVisibility(View.GONE);
                setupLoadMore();
            }
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Skips the first load once a widget fetch has succeeded, so stopping and restarting the
        // fragment does not refetch in sort mode.
        if (!requested) {
            applyInitialSort();
        }
        getSessionTracker().trackScreen("Screen - Back Issues");
    }

    @Override
    public void onStop() {
        // Hides the dialog so it does not stay on screen after the fragment stops, then drops the
        // image loader's in-memory bitmap cache.
        loadingDialog.hide();
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }

    /**
     * Used by the network callbacks to end the loading state started in applySortMode.
     */
    private void dismissLoadingDialog() {
        loadingDialog.hide();
    }

    private void ensureLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }

    /**
     * Hooks the swipe gesture to a full reload of the back-issue list for magazineCode, then
     * reports success or failure to the helper through finishRefresh.
     */
    private void setupLoadMore() {
        loadMoreHelper = new SwipeRefreshHelper(
            getActivity(),
            swipeRefresh,
            new RefreshListener() {
                @Override
                public void onRefresh() {
                    NewObService.Companion.getInstance().getObShopAPI()
                            .requestGetBackIssueByMagazineCode(
                                    magazineCode,
                                    new ApiCallback<WidgetListRequestResult>() {
                                        @Override
                                        public void onComplete(WidgetListRequestResult result) {
                                            // Replaces rather than appends: the fresh list becomes
                                            // widgets and the grid is rebuilt with a new adapter.
                                            widgets = result.getResult();
                                            setupBookGridView();
                                            loadMoreHelper.finishRefresh(true);
                                        }

                                        @Override
                                        public void onError(@NotNull ApiError apiError) {
                                            Toast.makeText(
                                                    getActivity(),
                                                    "Failed, Please try again",
                                                    Toast.LENGTH_SHORT
                                            ).show();
                                            loadMoreHelper.finishRefresh(false);
                                        }

                                        @Override
                                        public void onCachingBody(WidgetListRequestResult result) {
                                            widgets = result.getResult();
                                            setupBookGridView();
                                            loadMoreHelper.finishRefresh(true);
                                        }

                                        @Override
                                        public void onTokenExpired(@NotNull String token) {

                                        }
                                    }
                            );
                }
            }
        );
    }

    /**
     * Leaves widgetResult, presenter and magazineCode null and widgets empty, so the fragment runs
     * in list mode with nothing to show.
     */
    public CategoriesMainSortItem() {
    }

    /**
     * List mode: the given list is shown as is, and magazineCode is used for pull-to-refresh.
     */
    public CategoriesMainSortItem(
        List<WidgetInfo> numMainHeaderInfo,
        int viewType,
        String magazineCode
    ) {
        // The caller's list is kept by reference, so appends made through widgets also change the
        // caller's list.
        widgets = numMainHeaderInfo;
        this.viewType = viewType;
        this.magazineCode = magazineCode;
        this.presenter = new SimpleFeatureBookListener(this, viewType);
    }

    /**
     * Swaps in the list and notifies the current adapter instead of rebuilding the grid; clearing
     * loadingMore lets the scroll listener ask for the next page.
     */
    public void updateWidgetList(List<WidgetInfo> validWidget) {
        this.widgets = validWidget;
        adapter.notifyDataSetChanged();
        loadingMore = false;
    }

    /**
     * Sort mode: sortWidgets takes the result's sub-widgets, and the first fetch waits for
     * onStart.
     */
    public CategoriesMainSortItem(WidgetRequestResult widgetRequestResult, int viewType) {
        widgetResult = widgetRequestResult;
        sortWidgets = widgetRequestResult.getResult().getSubListSubwidgets();
        this.viewType = viewType;
        this.presenter = new SimpleFeatureBookListener(this, viewType);
    }

    /**
     * List mode shows widgets straight away; sort mode maps the result's default sort text to a
     * mode, fetches it, then updates the buttons and header image.
     */
    protected void applyInitialSort() {
        if (widgetResult == null) {
            setupBookGridView();
        } else {
            // The text is matched case-sensitively against Date, Rank, Price and Title; null or
            // any other text, such as date in lower case, falls back to SORT_DEFAULT. Inverted
            // modes are never chosen here.
            if (widgetResult.getResult().getDefaultSort() == null) {
                applySortMode(SORT_DEFAULT);
                // Also set after the call because applySortMode stores the mode only when
                // sortWidgets is not empty.
                sortMode = SORT_DEFAULT;
            } else if (
                widgetResult.getResult().getDefaultSort().equals("Date")
            ) {
                applySortMode(SORT_DATE);
                sortMode = SORT_DATE;
            } else if (
                widgetResult.getResult().getDefaultSort().equals("Rank")
            ) {
                applySortMode(SORT_RANK);
                sortMode = SORT_RANK;
            } else if (
                widgetResult.getResult().getDefaultSort().equals("Price")
            ) {
                applySortMode(SORT_PRICE);
                sortMode = SORT_PRICE;
            } else if (
                widgetResult.getResult().getDefaultSort().equals("Title")
            ) {
                applySortMode(SORT_TITLE);
                sortMode = SORT_TITLE;
            } else {
                sortMode = SORT_DEFAULT;
                applySortMode(SORT_DEFAULT);
            }
            // Runs after sortMode is settled in every branch so the highlight matches the
            // requested order.
            refreshSortButtons();
            loadHeaderImage();
        }
    }

    /**
     * Hides the header when the result has no header image URL; otherwise loads it with Glide and
     * shows the header.
     */
    private void loadHeaderImage() {
        String headerImageUrl = widgetResult.getResult().getHeadImageUrl();
        try {
            if (headerImageUrl == null) {
                headerLayout.setVisibility(View.GONE);
            } else {
                // thumbnail(0.5f) has Glide first show a half-resolution copy while the full image
                // loads.
                Glide.with(getContext())
                        .load(headerImageUrl)
                        .thumbnail(0.5f)
                        .into(headerImage);
                headerLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // If the first attempt threw, the load is tried once more, and on this path an empty
            // URL also hides the header.
            if(headerImageUrl == null || headerImageUrl.isEmpty()) {
                headerLayout.setVisibility(View.GONE);
            } else {
                Glide.with(getContext())
                        .load(headerImageUrl)
                        .thumbnail(0.5f)
                        .into(headerImage);
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * AppConfig.useAlternateStyle picks the style set; both paths highlight the button that
     * matches sortMode.
     */
    private void refreshSortButtons() {
        if (AppConfig.useAlternateStyle) {
            applySortButtonStyles();
        } else {
            applyPlainSortButtonStyles();
        }
    }

    /**
     * Resets all four buttons to the unselected look, then styles only the button for sortMode.
     * SORT_DEFAULT matches no case, so all four stay unselected.
     */
    private void applyPlainSortButtonStyles() {
        rankButton.setBackgroundResource(
                AppResources.DrawableRes.sortButtonBackground
        );
        rankButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonText);
        // The four arguments are left, top, right and bottom drawables; zeros remove any sort
        // arrow left from an earlier selection.
        rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        dateButton.setBackgroundResource(
                AppResources.DrawableRes.sortButtonBackground
        );
        dateButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonText);
        dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        priceButton.setBackgroundResource(
                AppResources.DrawableRes.sortButtonBackground
        );
        priceButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonText);
        priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleButton.setBackgroundResource(
                AppResources.DrawableRes.sortButtonBackground
        );
        titleButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonText);
        titleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        switch (sortMode) {
            case SORT_RANK:
                rankButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                rankButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextSelected);
                // Rank and date show the descending arrow for the plain mode and the ascending
                // arrow when inverted; price and title use the reverse pairing.
                rankButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortDescending,
                        0
                );
                // Set after setTextAppearance so this size, in sp, overrides the size from the
                // selected style.
                rankButton.setTextSize(14);
                break;
            case SORT_INVERT_RANK:
                rankButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                rankButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextSelected);
                rankButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortAscending,
                        0
                );
                rankButton.setTextSize(14);
                break;
            case SORT_DATE:
                dateButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                dateButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextSelected);
                dateButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortDescending,
                        0
                );
                dateButton.setTextSize(14);
                break;
            case SORT_INVERT_DATE:
                dateButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                dateButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextSelected);
                dateButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortAscending,
                        0
                );
                dateButton.setTextSize(14);
                break;
            // Price takes the ascending arrow in its plain mode, unlike rank and date.
            case SORT_PRICE:
                priceButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                priceButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextSelected);
                priceButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortAscending,
                        0
                );
                priceButton.setTextSize(14);
                break;
            case SORT_INVERT_PRICE:
                priceButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                priceButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextSelected);
                priceButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortDescending,
                        0
                );
                priceButton.setTextSize(14);
                break;
            // Title takes the ascending arrow in its plain mode and the descending one when
            // inverted.
            case SORT_TITLE:
                titleButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                titleButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextSelected);
                titleButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortAscending,
                        0
                );
                titleButton.setTextSize(14);
                break;
            case SORT_INVERT_TITLE:
                titleButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                titleButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextSelected);
                titleButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortDescending,
                        0
                );
                titleButton.setTextSize(14);
                break;
        }
    }

    /**
     * Same resets, highlights and arrow choices as applyPlainSortButtonStyles, case by case, but
     * with the alternate text styles.
     */
    private void applySortButtonStyles() {
        rankButton.setBackgroundResource(
                AppResources.DrawableRes.sortButtonBackground
        );
        rankButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextAlternate);
        rankButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        dateButton.setBackgroundResource(
                AppResources.DrawableRes.sortButtonBackground
        );
        dateButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextAlternate);
        dateButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        priceButton.setBackgroundResource(
                AppResources.DrawableRes.sortButtonBackground
        );
        priceButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextAlternate);
        priceButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        titleButton.setBackgroundResource(
                AppResources.DrawableRes.sortButtonBackground
        );
        titleButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextAlternate);
        titleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        switch (sortMode) {
            case SORT_RANK:
                rankButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                rankButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextAlternateSelected);
                rankButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortDescending,
                        0
                );
                // Set after setTextAppearance so the 14 sp size overrides the alternate selected
                // style's size.
                rankButton.setTextSize(14);
                break;
            case SORT_INVERT_RANK:
                rankButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                rankButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextAlternateSelected);
                rankButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortAscending,
                        0
                );
                rankButton.setTextSize(14);
                break;
            case SORT_DATE:
                dateButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                dateButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextAlternateSelected);
                dateButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortDescending,
                        0
                );
                dateButton.setTextSize(14);
                break;
            case SORT_INVERT_DATE:
                dateButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                dateButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextAlternateSelected);
                dateButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortAscending,
                        0
                );
                dateButton.setTextSize(14);
                break;
            case SORT_PRICE:
                priceButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                priceButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextAlternateSelected);
                priceButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortAscending,
                        0
                );
                priceButton.setTextSize(14);
                break;
            case SORT_INVERT_PRICE:
                priceButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                priceButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextAlternateSelected);
                priceButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortDescending,
                        0
                );
                priceButton.setTextSize(14);
                break;
            case SORT_TITLE:
                titleButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                titleButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextAlternateSelected);
                titleButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortAscending,
                        0
                );
                titleButton.setTextSize(14);
                break;
            case SORT_INVERT_TITLE:
                titleButton.setBackgroundResource(
                        AppResources.DrawableRes.sortButtonSelectedBackground
                );
                titleButton.setTextAppearance(getActivity(), AppResources.StyleIds.sortButtonTextAlternateSelected);
                titleButton.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        AppResources.DrawableRes.icSortDescending,
                        0
                );
                titleButton.setTextSize(14);
                break;
        }
    }

    /**
     * Called after each full load: builds a new adapter over the widgets field and reattaches the
     * item click and scroll listeners to the grid.
     */
    private void setupBookGridView() {
        GridView gridView = rootView.findViewById(AppResources.ViewIds.bookGridView);
        adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
            @Override
            public int getCount() {
                // A null list shows as an empty grid instead of throwing.
                return widgets == null ? 0 : widgets.size();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Only new item views are constructed; recycled ones are reused and just get new
                // content through setInfo.
                if (convertView == null) {
                    convertView = new FeatureBookItemView(
                            getActivity(),
                            presenter,
                            viewType
                    );
                }
                FeatureBookItemView itemView = (FeatureBookItemView) convertView;
                itemView.setInfo(new WidgetInfoTitleItem(widgets.get(position), viewType));

                return itemView;
            }
        };
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(
            new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (widgetResult == null) {
                        widgets.get(position).getTitle();
                    } else {
                        widgetResult.getResult().getTitle();
                    }
                    // Opens the tapped item's link with the whole list and its position; the title
                    // passed is the widget result's in sort mode and the item's own in list mode.
                    DeepLinkHandler.openLink(
                        widgets.get(position).getLinkUrl(),
                        widgetResult == null ? widgets.get(position).getTitle() : widgetResult.getResult().getTitle(),
                        widgets,
                        position,
                        getActivity(),
                        viewType,
                        widgets.get(position).isMatureContent()
                    );
                }
            }
        );

        FragmentTabs.getAppConfig()
                    .attachGridView(gridView, new AbsListView.OnScrollListener() {
                            @Override
                            public void onScroll(
                                AbsListView view,
                                int firstVisibleItem,
                                int visibleItemCount,
                                int totalItemCount
                            ) {
                                // An empty grid gives 0 + 0, which equals a totalItemCount of 0
                                // and would otherwise start a page request.
                                if ((firstVisibleItem + visibleItemCount) == 0) {
                                    return;
                                }
                                // Load the next page once the last item comes into view
                                if (
                                    ((firstVisibleItem + visibleItemCount) == totalItemCount)
                                        && !loadingMore
                                ) {
                                    // Set before the request so further scroll events while it is
                                    // pending do not start another.
                                    loadingMore = true;
                                    // With 48 items, first visible 40 and 8 visible, 40 + 8 equals
                                    // 48, so the request asks for 48 more items starting at offset
                                    // 48.
                                    loadSubWidgetsPage(totalItemCount, 48);
                                }
                            }

                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }
                        });
        if ("Date".equals(sortBy)) {
            dateButton.performClick();
        }
    }

    /**
     * Fetches size sub-widgets of widgetId starting at offset and appends them to widgets. An
     * empty page returns without clearing loadingMore, so no further page is requested until
     * applySortMode or updateWidgetList clears it.
     */
    private void loadSubWidgetsPage(int offset, int size) {
        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetSubWidgetInfo(
                                    widgetId,
                                    offset,
                                    size,
                                    new ApiCallback<SubWidgetRequestResult>() {
                                        @Override
                                        public void onComplete(SubWidgetRequestResult result) {
                                            if (result.getResult().size() == 0) {
                                                return;
                                            }
                                            // Appends to the current list, then updateWidgetList
                                            // notifies the existing adapter so the scroll position
                                            // is kept.
                                            widgets.addAll(result.getResult());
                                            updateWidgetList(widgets);
                                        }

                                        @Override
                                        public void onCachingBody(SubWidgetRequestResult result) {
                                            if (result.getResult().size() == 0) {
                                                return;
                                            }
                                            widgets.addAll(result.getResult());
                                            updateWidgetList(widgets);
                                        }

                                        @Override
                                        public void onError(@NotNull ApiError apiError) {
                                            // Clearing the flag lets the next scroll to the end
                                            // request the same page again.
                                            loadingMore = false;
                                        }

                                        @Override
                                        public void onTokenExpired(@NotNull String token) {

                                        }
                                    }
                            );
    }

    /**
     * Expects sortWidgets to hold an entry at the mode's index; for example, SORT_TITLE on a list
     * of four entries makes get(4) throw IndexOutOfBoundsException.
     */
    private void applySortMode(int sortMode) {
        // List mode has no sort entries, so nothing is fetched and no loading dialog is shown.
        if (sortWidgets.isEmpty()) {
            return;
        }
        loadingDialog.show(false, getActivity().getString(
                AppResources.StringIds.loading
        ));
        // Stored here as well, so the mode is right even for callers that set sortMode after this
        // call.
        this.sortMode = sortMode;
        // Inverted sorts use the same widget id with a ".desc" suffix
        switch (sortMode) {
            case SORT_DEFAULT:
                widgetId = sortWidgets.get(0).getId();
                currentSortKey = DEFAULT_SORT_PREFIX + widgetId;
                keyDefault = currentSortKey;
                loadWidgetById(widgetId);
                break;
            case SORT_RANK:
                widgetId = sortWidgets.get(1).getId();
                currentSortKey = RANK_SORT_PREFIX + widgetId;
                keyRank = currentSortKey;
                loadWidgetById(widgetId);
                break;
            case SORT_INVERT_RANK:
                // For an entry with id X, the inverted rank request uses X.desc and builds the key
                // categories_invertrankX.desc.
                widgetId = sortWidgets.get(1).getId() + ".desc";
                currentSortKey = INVERT_RANK_SORT_PREFIX + widgetId;
                keyInvertRank = currentSortKey;
                loadWidgetById(widgetId);
                break;
            case SORT_DATE:
                widgetId = sortWidgets.get(2).getId();
                currentSortKey = DATE_SORT_PREFIX + widgetId;
                keyDate = currentSortKey;
                loadWidgetById(widgetId);
                break;
            case SORT_INVERT_DATE:
                widgetId = sortWidgets.get(2).getId() + ".desc";
                currentSortKey = INVERT_DATE_SORT_PREFIX + widgetId;
                keyInvertDate = currentSortKey;
                loadWidgetById(widgetId);
                break;
            case SORT_PRICE:
                widgetId = sortWidgets.get(3).getId();
                currentSortKey = PRICE_SORT_PREFIX + widgetId;
                keyPrice = currentSortKey;
                loadWidgetById(widgetId);
                break;
            case SORT_INVERT_PRICE:
                widgetId = sortWidgets.get(3).getId() + ".desc";
                currentSortKey = INVERT_PRICE_SORT_PREFIX + widgetId;
                keyInvertPrice = currentSortKey;
                loadWidgetById(widgetId);
                break;
            case SORT_TITLE:
                widgetId = sortWidgets.get(4).getId();
                currentSortKey = TITLE_SORT_PREFIX + widgetId;
                keyTitle = currentSortKey;
                loadWidgetById(widgetId);
                break;
            case SORT_INVERT_TITLE:
                widgetId = sortWidgets.get(4).getId() + ".desc";
                currentSortKey = INVERT_TITLE_SORT_PREFIX + widgetId;
                keyInvertTitle = currentSortKey;
                loadWidgetById(widgetId);
                break;
            // Reached only for a value outside the nine SORT_ constants; no fetch starts.
            default:
                Toast.makeText(
                    getActivity(),
                    "Something went wrong with data sort.",
                    Toast.LENGTH_SHORT
                ).show();
                break;
        }
        // Resets paging for the list about to load, so its first scroll to the end can request a
        // page.
        loadingMore = false;
    }

    /**
     * Fetches one widget by id and shows its sub-widgets as the whole list, replacing what was
     * shown before.
     */
    private void loadWidgetById(String widgetId) {
        this.widgetId = widgetId;
        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetWidgetByID(
                                    widgetId,
                                    new ApiCallback<WidgetRequestResult>() {
                                        @Override
                                        public void onComplete(WidgetRequestResult result) {
                                            // The response can arrive after the fragment is
                                            // detached or before its view exists; both cases drop
                                            // it, requested stays false and the next onStart tries
                                            // again.
                                            if (getActivity() == null || rootView == null) {
                                                return;
                                            }
                                            // Marks data as loaded so later onStart calls do not
                                            // refetch.
                                            requested = true;
                                            dismissLoadingDialog();
                                            widgets = result.getResult().getSubListSubwidgets();
                                            setupBookGridView();
                                        }

                                        @Override
                                        public void onError(@NotNull ApiError apiError) {
                                            // The dialog is dismissed whatever the state, and the
                                            // toast is shown only while an activity is attached.
                                            // requested stays false, so the next onStart runs
                                            // applyInitialSort again.
                                            dismissLoadingDialog();
                                            if (getActivity() != null) {
                                                Toast.makeText(
                                                        getActivity(),
                                                        "Failed, Please try again",
                                                        Toast.LENGTH_SHORT
                                                ).show();
                                            }
                                        }

                                        @Override
                                        public void onCachingBody(WidgetRequestResult result) {
                                            // A cached body passes the same guard and updates the
                                            // list the same way as a completed response.
                                            if (getActivity() == null || rootView == null) {
                                                return;
                                            }
                                            requested = true;
                                            dismissLoadingDialog();
                                            widgets = result.getResult().getSubListSubwidgets();
                                            setupBookGridView();
                                        }

                                        @Override
                                        public void onTokenExpired(@NotNull String token) {

                                        }
                                    }
                            );
    }

    /**
     * Left empty; content loading starts from onStart.
     */
    @Override
    protected void initContent() {

    }

    /**
     * Observer updates are ignored by this fragment.
     */
    @Override
    public void update(Observable observable, Object datas) {
    }
}
