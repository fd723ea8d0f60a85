/*
 * A full-screen dialog fragment base that shows a sortable grid of content items under a
 * collapsing app bar, with pull-to-refresh. onCreateView inflates the layout once and wires the
 * toolbar, four sort buttons, swipe refresh and a grid layout manager. onStart starts the first
 * load and loadData handles later refreshes; both route by contentType to the loadBookList,
 * loadNewspaperList or loadAudioList hooks. Results come back through updateItems, which swaps
 * displayedItems and notifies whichever adapters exist. The sortMode field is shared by the click
 * listener, the two styling methods and the setBookSortMode/setAudioSortMode hooks, and
 * onResume/onPause pair the app-bar offset listener that gates refresh.
 */
package melnevex.libv3.ui.baseclass;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.appconfig.AppConfig;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AppResources.AnimationStyles;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources.ColorIds;
import melnevex.libv3.AppResources.DrawableRes;
import melnevex.libv3.AppResources.IntegerIds;
import melnevex.libv3.AppResources.LayoutIds;
import melnevex.libv3.AppResources.MenuIds;
import melnevex.libv3.AppResources.StringIds;
import melnevex.libv3.AppResources.StyleIds;
import melnevex.libv3.AppResources.ViewIds;
import melnevex.libv3.interfaceclass.SimpleCallback;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.promotion.adapter.PromotionAdapter;
import melnevex.libv3.ui.search.SearchDialog;

/**
 * T is the item type held by allItems, displayedItems and the ArrayAdapter. The class is its own
 * AppBarLayout offset listener: it registers in onResume and unregisters in onPause.
 */
public abstract class BaseSortPageFragment<T> extends BaseDialogFragment implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Built in both constructors from this fragment and the content type, so it exists before any
     * lifecycle callback runs.
     */
    protected SimpleFeatureBookListener sortPageController;
    protected View rootView;
    /**
     * Set to true by loadData and not cleared anywhere in this class.
     */
    protected boolean refreshing;
    protected Button sortButtonOne, sortButtonTwo, sortButtonThree, sortButtonFour;
    protected Button viewToggleButton;
    protected LinearLayout emptyView;
    protected RecyclerView recyclerView;

    protected CollapsingToolbarLayout collapsingToolbar;

    private ProgressBar progressBar;
    private Toolbar toolbar;

    protected AppBarLayout appBarLayout;
    protected SwipeRefreshHelper swipeRefreshHelper;
    private boolean hasLoaded;
    private SimpleCallback dataLoadCallback;
    /**
     * Either adapter may be null; updateItems and onConfigurationChanged check each one separately
     * before notifying it.
     */
    protected ArrayAdapter<T> adapter;
    protected PromotionAdapter promotionAdapter;
    protected GridLayoutManager gridLayoutManager;
    /**
     * Created once in onCreate and reused; dismissLoading hides it on every onStop.
     */
    protected TimedMessageDialog loadingDialog;
    /**
     * Integer form of a ContentType. It selects the load hook in onStart and loadData, and the
     * sort hook in the click listener.
     */
    protected int contentType;
    private Runnable pendingTask = null;

    /**
     * A swipe gesture reloads through loadData, passing contentType as its argument, so swipes and
     * REFRESH_EVENT updates take the same path.
     */
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            loadData(contentType);
        }
    };

    // pressing the already selected sort button switches to its paired sort mode
    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button owns two modes. A press from any other mode picks the first one, and
            // only a press while that first mode is active picks the second. Example: with
            // sortMode at DATE, button one sets RANK; pressing it again sets PRICE; a third press
            // returns to RANK, because PRICE is not RANK.
            if (v.getId() == ViewIds.SORT_BUTTON_ONE) {
                if (sortMode != SORT_MODE_RANK) {
                    sortMode = SORT_MODE_RANK;
                    // sortMode is assigned before applySortButtonStyles because the styling reads
                    // the field to choose which button to highlight.
                    applySortButtonStyles();
                    // Audio content goes to setAudioSortMode and every other type to
                    // setBookSortMode; both receive the mode just stored in the field.
                    if (contentType == ContentType.AUDIO.getIntValue())
                        setAudioSortMode(SORT_MODE_RANK);
                    else
                        setBookSortMode(SORT_MODE_RANK);
                } else {
                    sortMode = SORT_MODE_PRICE;
                    applySortButtonStyles();
                    if (contentType == ContentType.AUDIO.getIntValue())
                        setAudioSortMode(SORT_MODE_PRICE);
                    else
                        setBookSortMode(SORT_MODE_PRICE);
                }
            } else if (v.getId() == ViewIds.SORT_BUTTON_TWO) {
                // Button two alternates between INVERT_RANK and INVERT_PRICE, with the same
                // first-press rule as button one.
                if (sortMode != SORT_MODE_INVERT_RANK) {
                    sortMode = SORT_MODE_INVERT_RANK;
                    applySortButtonStyles();
                    if (contentType == ContentType.AUDIO.getIntValue())
                        setAudioSortMode(SORT_MODE_INVERT_RANK);
                    else
                        setBookSortMode(SORT_MODE_INVERT_RANK);
                } else {
                    sortMode = SORT_MODE_INVERT_PRICE;
                    applySortButtonStyles();
                    if (contentType == ContentType.AUDIO.getIntValue())
                        setAudioSortMode(SORT_MODE_INVERT_PRICE);
                    else
                        setBookSortMode(SORT_MODE_INVERT_PRICE);
                }
            } else if (v.getId() == ViewIds.SORT_BUTTON_THREE) {
                // Button three alternates between DATE and TITLE.
                if (sortMode != SORT_MODE_DATE) {
                    sortMode = SORT_MODE_DATE;
                    applySortButtonStyles();
                    if (contentType == ContentType.AUDIO.getIntValue())
                        setAudioSortMode(SORT_MODE_DATE);
                    else
                        setBookSortMode(SORT_MODE_DATE);
                } else {
                    sortMode = SORT_MODE_TITLE;
                    applySortButtonStyles();
                    if (contentType == ContentType.AUDIO.getIntValue())
                        setAudioSortMode(SORT_MODE_TITLE);
                    else
                        setBookSortMode(SORT_MODE_TITLE);
                }
            } else if (v.getId() == ViewIds.SORT_BUTTON_FOUR) {
                // Button four alternates between INVERT_DATE and INVERT_TITLE.
                if (sortMode != SORT_MODE_INVERT_DATE) {
                    sortMode = SORT_MODE_INVERT_DATE;
                    applySortButtonStyles();
                    if (contentType == ContentType.AUDIO.getIntValue())
                        setAudioSortMode(SORT_MODE_INVERT_DATE);
                    else
                        setBookSortMode(SORT_MODE_INVERT_DATE);
                } else {
                    sortMode = SORT_MODE_INVERT_TITLE;
                    applySortButtonStyles();
                    if (contentType == ContentType.AUDIO.getIntValue())
                        setAudioSortMode(SORT_MODE_INVERT_TITLE);
                    else
                        setBookSortMode(SORT_MODE_INVERT_TITLE);
                }
            }
        }
    };

    /**
     * Filter strings start empty rather than null, so string methods can be called on them before
     * any value is assigned.
     */
    protected String categoryId = "";
    protected String categoryName = "";
    protected String authorId = "";
    protected String searchKeyword = "";
    protected String filterTag = "";

    /**
     * Protected and not final, so each key is an instance field a subclass can reassign. There is
     * one key per sort mode, named after the matching SORT_MODE constant.
     */
    protected String SORT_PREF_DEFAULT = "sortpage_default";
    protected String SORT_PREF_RANK = "sortpage_rank";
    protected String SORT_PREF_INVERT_RANK = "sortpage_invertrank";
    protected String SORT_PREF_DATE = "sortpage_date";
    protected String SORT_PREF_INVERT_DATE = "sortpage_invertdate";
    protected String SORT_PREF_PRICE = "sortpage_price";
    protected String SORT_PREF_INVERT_PRICE = "sortpage_invertprice";
    protected String SORT_PREF_TITLE = "sortpage_title";
    protected String SORT_PREF_INVERT_TITLE = "sortpage_inverttitle";

    protected String BUNDLE_KEY_DEFAULT = "KEY_DEFAULT";
    protected String BUNDLE_KEY_RANK = "KEY_RANK";
    protected String BUNDLE_KEY_INVERT_RANK = "KEY_INVERTRANK";
    protected String BUNDLE_KEY_DATE = "KEY_DATE";
    protected String BUNDLE_KEY_INVERT_DATE = "KEY_INVERTDATE";
    protected String BUNDLE_KEY_PRICE = "KEY_PRICE";
    protected String BUNDLE_KEY_INVERT_PRICE = "KEY_INVERTPRICE";
    protected String BUNDLE_KEY_TITLE = "KEY_TITLE";
    protected String BUNDLE_KEY_INVERT_TITLE = "KEY_INVERTTITLE";

    /**
     * Modes 1 to 8 come in pairs, two per button. DEFAULT (0) matches no case in the styling
     * switch, so no button is highlighted while it is active.
     */
    protected static final int SORT_MODE_DEFAULT = 0;
    protected static final int SORT_MODE_RANK = 1;
    protected static final int SORT_MODE_INVERT_RANK = 2;
    protected static final int SORT_MODE_DATE = 3;
    protected static final int SORT_MODE_INVERT_DATE = 4;
    protected static final int SORT_MODE_PRICE = 5;
    protected static final int SORT_MODE_INVERT_PRICE = 6;
    protected static final int SORT_MODE_TITLE = 7;
    protected static final int SORT_MODE_INVERT_TITLE = 8;
    protected static final String LABEL_DEFAULT = "Default", LABEL_RANK = "Rank", LABEL_DATE = "Date", LABEL_PRICE = "Price", LABEL_TITLE = "Title";

    protected String lastQuery = "";
    protected int sortMode = SORT_MODE_DEFAULT;

    protected boolean started = false;
    protected String currentQuery = "";
    /**
     * allItems and displayedItems start as empty lists, so reads before the first load see zero
     * items instead of null.
     */
    protected List<T> allItems = new ArrayList<T>();
    protected List<T> displayedItems = new ArrayList<T>();
    /**
     * Cleared by updateItems, but only when at least one adapter is non-null.
     */
    protected boolean refreshPending = false;
    /**
     * Set by loadData so that code running after the call can tell a load was requested.
     */
    protected boolean loadRequested = false;

    /**
     * Stays null when the single-argument constructor is used.
     */
    protected MainTabController tabContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the fragment receives neither onCreateOptionsMenu nor
        // onOptionsItemSelected.
        setHasOptionsMenu(true);
        // The dialog is built here, before any view exists, so dismissLoading in onStop always has
        // a dialog to hide.
        initLoadingDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Sets the animation style the window uses when the dialog appears and disappears.
        dialog.getWindow().getAttributes().windowAnimations = AnimationStyles.DIALOG_ANIMATION;
        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // setStyle only takes effect if it is called before the dialog is created. Both show
        // overloads call it, so either entry point gets the same frameless theme.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, StyleIds.DIALOG_THEME);
        super.show(fragmentManager, tag);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        this.setStyle(DialogFragment.STYLE_NO_FRAME, StyleIds.DIALOG_THEME);
        return super.show(transaction, tag);
    }


    @Override
    public void onStart() {
        super.onStart();
        // The first load runs only while started is false. A content type outside the three listed
        // groups still shows the progress bar but starts no load here.
        if (!started) {
            showProgressBar();
            if (contentType == ContentType.BOOK.getIntValue() ||
                    contentType == ContentType.DISNEYBOOK.getIntValue() ||
                    contentType == ContentType.NOVEL.getIntValue() ||
                    contentType == ContentType.CARTOON.getIntValue()) {
                swipeRefreshHelper.setRefreshing(true);
                loadBookList();
            } else if (contentType == ContentType.NEWSPAPER.getIntValue() ||
                    contentType == ContentType.MAGAZINE.getIntValue()) {
                swipeRefreshHelper.setRefreshing(true);
                loadNewspaperList();
            } else if (contentType == ContentType.AUDIO.getIntValue()) {
                swipeRefreshHelper.setRefreshing(true);
                loadAudioList();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("20210514", "ObBaseSortPageFragment onCreate");

        // A view inflated earlier is returned as is, so its listeners, layout manager and adapters
        // survive when the view is requested again.
        if (rootView != null) {
            return rootView;
        } else {
            rootView = inflater.inflate(LayoutIds.LAYOUT_SORT_PAGE, container, false);
            appBarLayout = rootView.findViewById(ViewIds.APP_BAR);
            collapsingToolbar = rootView.findViewById(ViewIds.COLLAPSING_TOOLBAR);
            // The title uses one colour whether the toolbar is collapsed or expanded.
            collapsingToolbar.setCollapsedTitleTextColor(ContextCompat.getColor(getActivity(), ColorIds.TITLE_COLOR));
            collapsingToolbar.setExpandedTitleColor(ContextCompat.getColor(getActivity(), ColorIds.TITLE_COLOR));
            viewToggleButton = rootView.findViewById(ViewIds.VIEW_TOGGLE);

            // setupToolbar returns null if the layout has no toolbar view, and the next line
            // dereferences the result, so the layout must include one.
            toolbar = setupToolbar();
            toolbar.setNavigationIcon(DrawableRes.ICON_BACK);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // This is where swipeRefreshHelper gets assigned. onStart, loadData, update and
            // onOffsetChanged all dereference it, so they depend on this view already existing.
            setupSwipeRefresh(refreshListener);

            sortButtonOne = rootView.findViewById(ViewIds.SORT_BUTTON_ONE);
            sortButtonTwo = rootView.findViewById(ViewIds.SORT_BUTTON_TWO);
            sortButtonThree = rootView.findViewById(ViewIds.SORT_BUTTON_THREE);
            sortButtonFour = rootView.findViewById(ViewIds.SORT_BUTTON_FOUR);
            progressBar = rootView.findViewById(ViewIds.PROGRESS_BAR);

            // One listener serves all four buttons and tells them apart by view id.
            sortButtonOne.setOnClickListener(sortClickListener);
            sortButtonTwo.setOnClickListener(sortClickListener);
            sortButtonThree.setOnClickListener(sortClickListener);
            sortButtonFour.setOnClickListener(sortClickListener);

            emptyView = rootView.findViewById(ViewIds.EMPTY_VIEW);

            // The buttons and the empty view start hidden; this class never sets them visible
            // again.
            sortButtonOne.setVisibility(View.GONE);
            sortButtonTwo.setVisibility(View.GONE);
            sortButtonThree.setVisibility(View.GONE);
            sortButtonFour.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);

            recyclerView = rootView.findViewById(ViewIds.RECYCLER_VIEW);

            // disable changeAnimation by default
            if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
            }

            int spanCount;
            // Tablets read the column count from an integer resource and show the view toggle.
            // Phones always use 3 columns and hide the toggle.
            if (AppConfig.IS_TABLET) {
                spanCount = getResources().getInteger(IntegerIds.GRID_SPAN_COUNT);
                viewToggleButton.setVisibility(View.VISIBLE);
            } else {
                spanCount = 3;
                viewToggleButton.setVisibility(View.GONE);
            }

            gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
            recyclerView.setLayoutManager(gridLayoutManager);
            return rootView;
        }
    }

    /**
     * Looks up the toolbar only once and installs it as the activity's support action bar. The
     * cast requires the host activity to be an AppCompatActivity.
     */
    private Toolbar setupToolbar() {
        if (toolbar == null) {
            toolbar = rootView.findViewById(ViewIds.TOOLBAR);
            if (toolbar != null) {
                AppCompatActivity activity = (AppCompatActivity) getActivity();
                activity.setSupportActionBar(toolbar);
            }
        }
        return toolbar;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Inflating only into an empty menu keeps repeated callbacks from adding the sort-page
        // items twice.
        if (menu.size() == 0) {
            inflater.inflate(MenuIds.MENU_SORT_PAGE, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item opens a SearchDialog. Returning false leaves the event unconsumed, so
        // other handlers still get the item.
        if (item.getItemId() == ViewIds.MENU_SEARCH) {
            new SearchDialog().show(getActivity().getSupportFragmentManager(), "");
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The null check makes repeated calls reuse the existing dialog.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }

    /**
     * Connects the layout's SwipeRefreshLayout to the helper, which calls refreshListener on a
     * pull gesture.
     */
    private void setupSwipeRefresh(RefreshListener refreshListener) {
        SwipeRefreshLayout refreshLayout = rootView.findViewById(ViewIds.SWIPE_REFRESH);
        swipeRefreshHelper = new SwipeRefreshHelper(getActivity(), refreshLayout, refreshListener);
    }

    /**
     * Returns without doing anything once the fragment is detached. An empty message is replaced
     * by the default error string before the dialog shows it.
     */
    private void showMessage(String message) {
        if (getActivity() == null)
            return;
        if (message.isEmpty()) {
            loadingDialog.show(false, getActivity().getString(StringIds.STRING_DEFAULT_ERROR));
        } else {
            loadingDialog.show(false, message);
        }
    }

    /**
     * Phones (not tablets) use the legacy text styles; tablets use the styles below. Both variants
     * reset all four buttons to normal and then highlight the one matching sortMode.
     */
    protected void applySortButtonStyles() {
        if (!AppConfig.IS_TABLET) {
            applyLegacySortButtonStyles();
        } else {
            sortButtonOne.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_NORMAL);
            sortButtonOne.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_NORMAL);
            sortButtonOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            sortButtonTwo.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_NORMAL);
            sortButtonTwo.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_NORMAL);
            sortButtonTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            sortButtonThree.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_NORMAL);
            sortButtonThree.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_NORMAL);
            sortButtonThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            sortButtonFour.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_NORMAL);
            sortButtonFour.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_NORMAL);
            sortButtonFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // The highlighted button gets an arrow icon on its right. Rank, inverted rank, title
            // and inverted title show a down arrow; price, inverted price, date and inverted date
            // show an up arrow.
            switch (sortMode) {
                case SORT_MODE_RANK:
                    sortButtonOne.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                    sortButtonOne.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED);
                    sortButtonOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_DOWN, 0);
                    // The size is set after setTextAppearance so the 14sp value is the one left in
                    // effect on the selected button.
                    sortButtonOne.setTextSize(14);
                    break;
                case SORT_MODE_PRICE:
                    sortButtonOne.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                    sortButtonOne.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED);
                    sortButtonOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_UP, 0);
                    sortButtonOne.setTextSize(14);
                    break;
                case SORT_MODE_INVERT_RANK:
                    sortButtonTwo.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                    sortButtonTwo.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED);
                    sortButtonTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_DOWN, 0);
                    sortButtonTwo.setTextSize(14);
                    break;
                case SORT_MODE_INVERT_PRICE:
                    sortButtonTwo.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                    sortButtonTwo.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED);
                    sortButtonTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_UP, 0);
                    sortButtonTwo.setTextSize(14);
                    break;
                case SORT_MODE_DATE:
                    sortButtonThree.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                    sortButtonThree.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED);
                    sortButtonThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_UP, 0);
                    sortButtonThree.setTextSize(14);
                    break;
                case SORT_MODE_TITLE:
                    sortButtonThree.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                    sortButtonThree.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED);
                    sortButtonThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_DOWN, 0);
                    sortButtonThree.setTextSize(14);
                    break;
                case SORT_MODE_INVERT_DATE:
                    sortButtonFour.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                    sortButtonFour.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED);
                    sortButtonFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_UP, 0);
                    sortButtonFour.setTextSize(14);
                    break;
                case SORT_MODE_INVERT_TITLE:
                    sortButtonFour.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                    sortButtonFour.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED);
                    sortButtonFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_DOWN, 0);
                    sortButtonFour.setTextSize(14);
                    break;
            }
        }
    }

    /**
     * Same reset-then-highlight sequence as the tablet branch, with the legacy text styles and the
     * same arrow for each mode.
     */
    private void applyLegacySortButtonStyles() {
        sortButtonOne.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_NORMAL);
        sortButtonOne.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_LEGACY);
        sortButtonOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        sortButtonTwo.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_NORMAL);
        sortButtonTwo.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_LEGACY);
        sortButtonTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        sortButtonThree.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_NORMAL);
        sortButtonThree.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_LEGACY);
        sortButtonThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        sortButtonFour.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_NORMAL);
        sortButtonFour.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_LEGACY);
        sortButtonFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        switch (sortMode) {
            case SORT_MODE_RANK:
                sortButtonOne.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                sortButtonOne.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED_LEGACY);
                sortButtonOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_DOWN, 0);
                sortButtonOne.setTextSize(14);
                break;
            case SORT_MODE_PRICE:
                sortButtonOne.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                sortButtonOne.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED_LEGACY);
                sortButtonOne.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_UP, 0);
                sortButtonOne.setTextSize(14);
                break;
            case SORT_MODE_INVERT_RANK:
                sortButtonTwo.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                sortButtonTwo.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED_LEGACY);
                sortButtonTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_DOWN, 0);
                sortButtonTwo.setTextSize(14);
                break;
            case SORT_MODE_INVERT_PRICE:
                sortButtonTwo.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                sortButtonTwo.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED_LEGACY);
                sortButtonTwo.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_UP, 0);
                sortButtonTwo.setTextSize(14);
                break;
            case SORT_MODE_DATE:
                sortButtonThree.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                sortButtonThree.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED_LEGACY);
                sortButtonThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_UP, 0);
                sortButtonThree.setTextSize(14);
                break;
            case SORT_MODE_TITLE:
                sortButtonThree.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                sortButtonThree.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED_LEGACY);
                sortButtonThree.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_DOWN, 0);
                sortButtonThree.setTextSize(14);
                break;
            case SORT_MODE_INVERT_DATE:
                sortButtonFour.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                sortButtonFour.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED_LEGACY);
                sortButtonFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_UP, 0);
                sortButtonFour.setTextSize(14);
                break;
            case SORT_MODE_INVERT_TITLE:
                sortButtonFour.setBackgroundResource(DrawableRes.BUTTON_BACKGROUND_SELECTED);
                sortButtonFour.setTextAppearance(getActivity(), StyleIds.BUTTON_TEXT_SELECTED_LEGACY);
                sortButtonFour.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableRes.ICON_ARROW_DOWN, 0);
                sortButtonFour.setTextSize(14);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so offset callbacks arrive only while the fragment
        // is resumed.
        appBarLayout.addOnOffsetChangedListener(this);
        // The flag is cleared before dismissing, so returning from the buy screen closes this page
        // just once.
        if (SharedPreferenceUtils.getInstance(getActivity()).isBackFromBuyActivity()) {
            SharedPreferenceUtils.getInstance(getActivity()).setBackFromBuyActivity(false);
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

    /**
     * Empty in this class; it is the book-type load hook called by onStart and loadData.
     */
    protected void loadBookList() {

    }

    /**
     * Empty in this class; it is the newspaper and magazine load hook.
     */
    protected void loadNewspaperList() {

    }

    /**
     * This version only stops the refresh indicator, so an audio load ends as soon as it starts
     * unless the method is overridden.
     */
    protected void loadAudioList() {
        swipeRefreshHelper.setRefreshing(false);
    }

    /**
     * Only onStart calls this, before the first load.
     */
    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's layout space, so the surrounding views do not
     * shift when it hides.
     */
    protected void hideProgressBar() {
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Called from onStop, and available to subclasses. The callback is notified only when one has
     * been set.
     */
    protected void dismissLoading() {
        loadingDialog.hide();
        if (dataLoadCallback != null) {
            dataLoadCallback.onComplete();
        }
    }

    /**
     * This sets the request flags, lets prepareLoad reset subclass state, then starts loading.
     * Book, disney book, novel and cartoon route to loadBookList. Newspaper and magazine go to loadNewspaperList, and
     * every other type falls through to loadAudioList. The tabIndex argument is not read.
     */
    protected void loadData(int tabIndex) {
        // The flags are set before prepareLoad runs, so an override of prepareLoad can already
        // read them.
        loadRequested = true;
        refreshing = true;
        prepareLoad();
        swipeRefreshHelper.setRefreshing(true);
        if (contentType == ContentType.BOOK.getIntValue() ||
                contentType == ContentType.DISNEYBOOK.getIntValue() ||
                contentType == ContentType.NOVEL.getIntValue() ||
                contentType == ContentType.CARTOON.getIntValue())
            loadBookList();
        else if (contentType == ContentType.NEWSPAPER.getIntValue() ||
                contentType == ContentType.MAGAZINE.getIntValue())
            loadNewspaperList();
        else
            loadAudioList();
    }

    /**
     * Empty hook that loadData calls before each load.
     */
    public void prepareLoad() {

    }

    /**
     * Stores the caller's list by reference rather than copying it, then notifies every adapter
     * that exists. With both adapters null, refreshPending keeps its previous value.
     */
    protected void updateItems(List<T> resultList) {
        displayedItems = resultList;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            refreshPending = false;
        }
        if (promotionAdapter != null) {
            promotionAdapter.notifyDataSetChanged();
            refreshPending = false;
        }
    }

    /**
     * This version only records the mode. The click listener has already assigned the same value
     * and restyled the buttons before calling it.
     */
    protected void setBookSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    /**
     * Same as setBookSortMode; the click listener calls this one for audio content.
     */
    protected void setAudioSortMode(int sortMode) {
        this.sortMode = sortMode;
    }

    /**
     * The null check allows calls before onCreateView has created the helper.
     */
    protected void showRefreshing() {
        if (swipeRefreshHelper != null) {
            swipeRefreshHelper.setRefreshing(true);
        }
    }

    /**
     * A null or empty URL hides the header container and collapses the app bar. Otherwise the bar
     * expands and Glide loads the image into the header view.
     */
    protected void loadHeaderImage(String headerImageUrl) {
        ImageView headerImageView = rootView.findViewById(ViewIds.HEADER_IMAGE);
        LinearLayout headerContainer = rootView.findViewById(ViewIds.HEADER_CONTAINER);
        if (!TextUtils.isEmpty(headerImageUrl)) {
            appBarLayout.setExpanded(true);
            Glide.with(getActivity()).load(headerImageUrl).into(headerImageView);
        } else {
            headerContainer.setVisibility(View.GONE);
            appBarLayout.setExpanded(false);
        }
    }

    /**
     * Stores the content type and tab controller, then builds sortPageController with this
     * fragment.
     */
    protected BaseSortPageFragment(int contentType, MainTabController _tabController) {
        this.contentType = contentType;
        this.tabContainer = _tabController;
        this.sortPageController = new SimpleFeatureBookListener(this, contentType);
    }

    /**
     * Leaves tabContainer null; everything else matches the two-argument constructor.
     */
    protected BaseSortPageFragment(int contentType) {
        this.contentType = contentType;
        this.sortPageController = new SimpleFeatureBookListener(this, contentType);
    }

    @Override
    public void onStop() {
        // The loading dialog is hidden before the superclass stop logic runs.
        dismissLoading();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Acts as an observer callback. Only an AnalyticEvent of type REFRESH_EVENT triggers a
        // reload; any other data is ignored.
        AnalyticEvent event;
        if (data instanceof AnalyticEvent) {
            event = (AnalyticEvent) data;
            if (event.getEventType() == AnalyticEvent.REFRESH_EVENT) {
                swipeRefreshHelper.setRefreshing(true);
                // contentType is passed as the argument to loadData, which the same routing in
                // loadData then uses.
                loadData(contentType);
            }
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only when the app bar is fully expanded (offset 0). Example:
        // an offset of -120 means the bar is partly collapsed, so a downward swipe scrolls the
        // content instead of refreshing.
        if (verticalOffset == 0)
            swipeRefreshHelper.getRefreshLayout().setEnabled(true);
        else
            swipeRefreshHelper.getRefreshLayout().setEnabled(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets re-read the column count, because phones keep a fixed 3. The layout manager
        // is reassigned and the adapters notified so the items lay out again in the new column
        // count.
        if (AppConfig.IS_TABLET) {
            if (recyclerView != null) {
                gridLayoutManager.setSpanCount(getResources().getInteger(IntegerIds.GRID_SPAN_COUNT));
                recyclerView.setLayoutManager(gridLayoutManager);
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                if (promotionAdapter != null)
                    promotionAdapter.notifyDataSetChanged();
            }
        }
    }
}
