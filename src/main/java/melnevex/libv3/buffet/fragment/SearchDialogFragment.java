/*
 * A search dialog for the selected catalog. The user picks a category in a spinner, types a query
 * and presses the search button or the keyboard's search action, and search() sends the query to
 * the matching loader. Magazine searches filter a cached full magazine list by title in a single
 * pass. Book, audio and the other book searches load pages of 9 from the catalog service, using
 * results.size() as the start, and scrolling to the end of the grid loads the next page. Every
 * path writes into the one results list that the grid adapter reads. Each successful load also
 * moves the query to the end of a recent-search list kept in SharedPreferences, which feeds the
 * auto-complete suggestions.
 */
package melnevex.libv3.buffet.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import melnevex.lib.AnalyticsApplication;
import melnevex.lib.AppResources;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.ListMetaAudioInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineCore;
import melnevex.lib.ui.dialog.DialogHelper;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.buffet.datacontainer.CatalogStore;
import melnevex.libv3.buffet.itemview.AudioDiscoverItemView;
import melnevex.libv3.buffet.itemview.DiscoverItemView;
import melnevex.libv3.buffet.services.search.MagazineTitleFilter;
import melnevex.libv3.buffet.services.search.SeeAllMagazineCache;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.base.explore.ExploreListenerHolder;
import melnevex.libv3.ui.search.adapter.SuggestionAdapter;

import org.json.JSONArray;
import org.json.JSONException;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import config.AppConfig;
import melnevex.lib.ookbeeme.service.ApiError;
import storage.ContentFileLocator;
import discover.DiscoverCallback;

/**
 * Abstract because subclasses must supply onSearchDismissed, which receives the keyword and
 * category when the dialog closes. Views are bound in onCreateView and listeners attached in
 * onStart, so bindViews has to run before setupListeners, setupAutoComplete or getRecentSearches.
 */
public abstract class SearchDialogFragment extends AnalyticsFragment {

    /**
     * Tag string offered for callers that add this dialog to a FragmentManager.
     */
    public static final String SEARCH_DIALOG_FRAGMENT_TAG = "SEARCH_DIALOG_FRAGMENT_TAG";

    /**
     * Assigned in bindViews from the "SamplePreferences" file, and read and written by
     * getRecentSearches and saveRecentSearch, so it is null until the view has been created.
     */
    public SharedPreferences preferences = null;

    /**
     * Initialised in onStart and released in onStop. The magazine cache reload receives it, which
     * ties that request to the visible period of the dialog.
     */
    private ServiceObserveManager tracker = new ServiceObserveManager();

    private View rootView;
    /**
     * Shared by all search paths and by the grid adapter, which reads positions and counts
     * straight from this list rather than from its own storage. Paging loaders append to it, while
     * the magazine path and the search button clear it first.
     */
    private List<MagazineInfo> results = new ArrayList<MagazineInfo>();
    /**
     * Rebuilt by setupAdapter on every search() call, and null until the first search.
     */
    private ArrayAdapter<MagazineInfo> resultAdapter;
    private Spinner categorySpinner;
    private AutoCompleteTextView searchInput;
    private ImageButton searchButton;
    private TextView titleText;
    private GridView resultGrid;
    private TimedMessageDialog loadingDialog;
    /**
     * Chooses the item view class in getView, the openFeature type in openMagazine and the paging
     * loader in onScroll. Starts as BOOK and is updated by search() from the chosen category.
     */
    private int contentType = ContentType.BOOK.getIntValue();

    /**
     * Set by the constructor, then overwritten by search() with the spinner's text, and handed to
     * onSearchDismissed when the dialog closes.
     */
    private String selectedCategory = "";
    private String query = "";
    /**
     * Spinner position selected in bindViews, so it must be a valid index into the list that
     * buildCategories returns for the current catalog.
     */
    private int initialCategoryIndex;

    /**
     * Handed to each result item view as its quick-action listener, and told to pause the sample
     * in notifyListener.
     */
    private DiscoverCallback listener;
    private List<String> categories;
    private Button closeButton;

    /* Clears the search input */
    private View.OnClickListener clearTextListener = new View.OnClickListener() {
        // Clears only the text. The results and the grid stay as they are.
        @Override
        public void onClick(View view) {
            getSearchInput(SearchDialogFragment.this).setText("");
        }//method
    };//listener


    /**
     * The listener, query, category and initial index are kept in fields here; no view work
     * happens until onCreateView runs.
     */
    public SearchDialogFragment(DiscoverCallback listener, String query
            , String selectedCategory, int initialCategoryIndex) {
        this.listener = listener;
        this.selectedCategory = selectedCategory;
        this.query = query;
        this.initialCategoryIndex = initialCategoryIndex;
    }//constructor

    /**
     * Left empty: this screen rebuilds its content only through searches and refreshList.
     */
    @Override
    protected void rebuildContent() {
    }//method

    /**
     * The screen name "search" is used by trackScreen in onStart.
     */
    @Override
    protected String getScreenName() {
        return "search";
    }//method


    /**
     * Runs on every start, so the listeners and the result grid setup are attached again each time
     * the dialog becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();

        trackScreen();
        // Must come before any search, because searchMagazines passes the tracker to the cache
        // reload.
        tracker.init(getContext());

        getActivityTracker().setScreenName("Search");

        // Relies on bindViews having already run in onCreateView, since it uses searchInput,
        // searchButton and resultGrid.
        setupListeners();

    }//method

    @Override
    public void onStop() {
        super.onStop();

        tracker.release();

    }//method

    /**
     * Entry point for a new query from the button (through runSearch). It shows the loading
     * dialog, installs a fresh adapter, reads the category from the spinner and starts one of the
     * four loaders.
     */
    private void search(String query) {
        // A null or empty query starts no request. Clearing loading here means a later real query
        // is not blocked by the paging guard.
        if (query == null || query.isEmpty()) {
            loading = false;
            return;
        }//if

        // Keeping the query in the field lets onScroll use it when it asks for the next page.
        this.query = query;
        showLoadingDialog();
        // The adapter is replaced before the loader runs, so results added by the callbacks are
        // shown through this new adapter.
        setupAdapter();

        // The spinner's display text decides the branch, so the comparisons below must use the
        // same string resources that buildCategories put into the spinner.
        selectedCategory = categorySpinner.getSelectedItem().toString();

        // Each branch sets contentType before calling its loader, and the item views built
        // afterwards depend on that value.
        if (selectedCategory.equals(getResources().getString(melnevex.libv3.AppResources.StringIds.magazine))) {
            contentType = ContentType.MAGAZINE.getIntValue();
            searchMagazines(query);
            ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("search", "search-magazine", query, getActivity());
        } else if (selectedCategory.equals(getResources().getString(melnevex.libv3.AppResources.StringIds.book))) {
            contentType = ContentType.BOOK.getIntValue();
            searchBooks(query);
            ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("search", "search-book", query, getActivity());
        } else if (selectedCategory.equals(getResources().getString(AppResources.LibStringIds.disney_book))) {
            contentType = ContentType.DISNEYBOOK.getIntValue();
            searchDisneyBooks(query);
            ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("search", "search-disney", query, getActivity());
        } else {
            // Any category text that matches none of the three strings above, including the audio
            // book entry, is handled as an audio search.
            contentType = ContentType.AUDIO.getIntValue();
            searchAudioBooks(query);
            ((AnalyticsApplication) AppConfig.getInstance().getContext()).trackEventSimple("search", "search-audiobook", query, getActivity());
        }//if

    }//method

    /**
     * The dialog is the one built by the superclass from the style and theme set with setStyle.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to be called before the window gets its content, which is why it is
        // done here right after the dialog is created.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Sets the enter and exit animation style on this dialog's window only.
        dialog.getWindow().getAttributes().windowAnimations = AppResources.AnimationStyles.dialog_animation;
        return dialog;
    }//method

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }//method

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against a container.
        rootView = inflater.inflate(melnevex.libv3.AppResources.LayoutIds.search_dialog, null);
        // Binding happens here and not in onStart, because onStart's setupListeners expects the
        // views and preferences to exist already.
        bindViews();
        return rootView;
    }//method

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after show() has added the fragment, so this setStyle call comes after the
        // one in show and its values are the later ones.
        setStyle(STYLE_NO_TITLE, melnevex.libv3.AppResources.Styles.search_dialog_theme);
    }//method

    /**
     * Receives events from the observable that the analytics base class is registered with. Only a
     * parental control event is handled.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof AnalyticEvent) {
            if (((AnalyticEvent) data).getType() == AnalyticEvent.EVENT_PARENTAL_CONTROL) {
                // The list is refreshed only when parental control is now on. Turning it off does
                // not reload content that was already removed.
                if (ApplicationSettings.isParentalControlEnabled(getActivity())) {
                    refreshList();
                }//if
            }//if
        }//if
    }//method

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The grid is bound again if the view fields are not set yet, so that setNumColumns has a
        // target.
        if (resultGrid == null) {
            bindViews();
        }//if
        // The column count comes from an integer resource, which can be chosen by configuration,
        // while setupResultGrid sets 4 for tablets and 3 otherwise.
        resultGrid.setNumColumns(getResources().getInteger(melnevex.libv3.AppResources.IntegerIds.search_grid_columns));
    }//method

    @Override
    public void show(FragmentManager manager, String tag) {
        // Sets a frameless light theme just before the dialog is shown.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Holo_Light);

        super.show(manager, tag);
    }//method


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears a static flag on FragmentTabs that other screens read.
        FragmentTabs.isActivityVisible = false;

        // The keyword comes from the text field as it is right now, which can differ from the last
        // query that was searched.
        onSearchDismissed(searchInput.getText().toString(), selectedCategory);

        // Runs before super.onDismiss so any playing sample is paused while the adapter is still
        // reachable.
        notifyListener();
        super.onDismiss(dialog);
    }//method

    /**
     * Receives the text still in the input field and the category of the last search (or the
     * constructor's value if no search ran).
     */
    public abstract void onSearchDismissed(String keyword, String category);

    /* Helper Methods */
    private void refreshList() {

        // Mature filtering applies only when the current results are magazines; the other content
        // types keep every entry.
        if (contentType == ContentType.MAGAZINE.getIntValue()) {
            removeMatureContent();
        }//if

        // notifyDataSetInvalidated makes the grid rebuild its views from the results list as it
        // now stands.
        resultAdapter.notifyDataSetInvalidated();
    }//method


    /**
     * Name of the SharedPreferences file opened in bindViews that holds the recent searches.
     */
    final String prefsName = "SamplePreferences";
    /**
     * Key under which the recent searches are stored as one JSON array string.
     */
    final String recentKey = "TextSearchRecent";
    /**
     * Set to true on every save. Nothing here reads it back.
     */
    final String rememberKey = "RememberTextSearch";
    /**
     * The text that saveRecentSearch records. It is set from the input field when the button is
     * clicked or the search action is used, before runSearch.
     */
    private String lastQuery = "";

    /* Setting up views */
    private void setupAutoComplete(AutoCompleteTextView inputTextView) {
        // Returns early while the activity is gone or finishing, because building the adapter
        // needs a live activity context.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }//if

        // Copies the stored recent searches into a new list for the suggestion adapter. They keep
        // stored order, with the most recent last.
        ArrayList<String> strings = new ArrayList<String>();
        strings.addAll(getRecentSearches());

        // A new adapter is created on each call, so suggestions saved since the last call appear
        // the next time this runs.
        SuggestionAdapter adapter = new SuggestionAdapter(getActivity(), strings);
        inputTextView.setAdapter(adapter);
    }//method

    /**
     * Safe to call before any search: when no loading dialog was ever created there is nothing to
     * hide.
     */
    private void hideLoadingDialog() {
        if (this.loadingDialog == null) {
            return;
        }//if

        this.loadingDialog.hide();
    }//method

    private void showResults() {
        // The title is always hidden here, so the header set by updateHeader stays visible only
        // when a load ends without calling this method, such as an empty page.
        titleText.setVisibility(View.GONE);
        // With no results the grid keeps its current visibility and the adapter is not notified.
        if (results != null && results.size() > 0) {
            resultGrid.setVisibility(View.VISIBLE);

            // Returns early when the fragment can no longer touch its activity, for example if the
            // delayed call runs after dismissal.
            if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
                return;
            }//if

            // The adapter normally exists because search() creates it. The else branch re-reads
            // the shared results list, which already holds the newly appended items.
            if (resultAdapter == null) {
                setupAdapter();
            } else {
                resultAdapter.notifyDataSetChanged();
            }//if
        }//if
    }//method

    /**
     * Builds the spinner entries in a fixed order (magazine, book, audio book, then the last book
     * type), adding each one only when the selected catalog has that section. With no magazine
     * section the book entry becomes position 0.
     */
    private List<String> buildCategories() {
        List<String> categories = new ArrayList<String>();
        // Relies on CatalogStore having a selected catalog at this point; its sections decide
        // which entries are listed.
        CatalogInfo catalogInfo = CatalogStore.getInstance().getSelectedCatalog();

        if (catalogInfo.getCatalogMagazine() != null) {
            categories.add(getResources().getString(melnevex.libv3.AppResources.StringIds.magazine));
        }//if
        if (catalogInfo.getCatalogBook() != null) {
            categories.add(getResources().getString(melnevex.libv3.AppResources.StringIds.book));
        }//if
        if (catalogInfo.getCatalogAudio() != null) {
            categories.add(getResources().getString(melnevex.libv3.AppResources.StringIds.audio_book));
        }//if
        if (catalogInfo.getCatalogDisneyBooks() != null) {
            categories.add(getResources().getString(AppResources.LibStringIds.disney_book));
        }//if

        return categories;
    }//method

    /**
     * Keeps only entries whose isMatureContent is false. The same list object is refilled in
     * place, so the adapter that reads it sees the change.
     */
    private void removeMatureContent() {
        List<MagazineInfo> filtered = new ArrayList<MagazineInfo>();

        // The filtered copy is built first, because removing from results while iterating over it
        // would throw.
        for (MagazineInfo m : results) {
            if (!m.isMatureContent())
                filtered.add(m);
        }//for

        // Example: five results, two of them mature, leave three entries in results, in their
        // original order.
        results.clear();
        results.addAll(filtered);
    }//method

    /**
     * Magazine search loads the whole magazine list through a shared cache and filters it by title
     * on the device, so it has no paging and onScroll does not call it.
     */
    private void searchMagazines(final String query) {
        final MagazineTitleFilter filter = new MagazineTitleFilter(query
                , CatalogStore.CatalogType.MAGAZINES);

        // Reloading with the tracker and setting the listener both go through the cache singleton,
        // so onLoaded and onError arrive on this fragment's anonymous listener.
        SeeAllMagazineCache
                .getInstance()
                .reload(tracker)
                .setListener(new SeeAllMagazineCache.SeeAllListener() {

                    @Override
                    public void onLoaded(MetaMagazineCore body) {
                        // The title filter was built with the query and magazine catalog type
                        // before the request and is applied to the whole loaded body.
                        List<MagazineInfo> list = filter.filterMagazines(body);
                        applyResults(list);
                        // The recent search is saved only after a successful load, and the
                        // suggestions are rebuilt right after so the new entry shows up.
                        saveRecentSearch();
                        setupAutoComplete(searchInput);
                    }

                    @Override
                    public void onError(ApiError error) {
                        // A failed load stops onScroll from asking for more, although onScroll
                        // never pages magazines.
                        SearchDialogFragment.this.hasMore = false;
                        hideLoadingDialog();
                    }


                    // Replaces the shared results with the filtered list, rather than appending as
                    // the paging loaders do.
                    private void applyResults(final List<MagazineInfo> list) {
                        hideLoadingDialog();
                        // Clearing and refilling keeps the same list object, so the adapter built
                        // in search() still refers to it.
                        results.clear();
                        results.addAll(list);
                        if (results == null) {
                            return;
                        } else if (results.size() == 0) {
                            hasMore = false;
                        } //if


                        // The 100 ms delay posts the title update and showResults to the looper of
                        // the calling thread after the current work has finished.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                titleText.setText(getQuery(SearchDialogFragment.this));
                                showResults();
                            }
                        }, 100);
                    }//method

                });
    }//method

    /**
     * Holds 9. The loaders pass the literal 9 as their page size instead of reading this field.
     */
    private final int pageSize = 9;
    /**
     * Turned false by a failed load or an empty page and turned back on by the search button.
     * onScroll asks for another page only while it is true.
     */
    private boolean hasMore = true;
    /**
     * Guards against overlapping page requests: the book, audio and other book loaders return at
     * once while it is true. It is set before each request and cleared in the callbacks.
     */
    private boolean loading = false;

    /**
     * Installs a new grid adapter whose items are the shared results list. It is called from
     * search() and also from showResults when no adapter exists yet.
     */
    private void setupAdapter() {

        // Runs before each new adapter is made, so every search first calls refresh on the app's
        // ApiClient.
        AppConfig.getInstance().getApiClient().refresh();

        // Passing 0 as the resource is possible because getView builds every item view itself and
        // never inflates that id.
        resultAdapter = new ArrayAdapter<MagazineInfo>(getActivity(), 0) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                // Views are recycled by the grid. A recycled view keeps the class it was created
                // with, and only its listener and info are reset below.
                if (convertView == null) {
                    // Audio results get a view whose tap toggles sample playback instead of
                    // following the grid's item click path.
                    if (ContentType.AUDIO.getIntValue() == contentType)
                        convertView = new AudioDiscoverItemView(getContext(), contentType, getActivity()) {
                            @Override
                            public void onItemClick(MagazineInfo info) {
                                // If this item's sample is already playing the tap pauses it,
                                // otherwise it starts the sample for this item.
                                if (info.isActivePlaySample()) {
                                    quickActionListener.onPauseSample();
                                } else {
                                    quickActionListener.onPlaySample(info, resultAdapter);
                                }//if

                                // Both the item view and the grid adapter are told to refresh so
                                // the play or pause state is redrawn.
                                notifyDataSetChanged();
                                resultAdapter.notifyDataSetChanged();
                            }//method
                        };
                    else
                        convertView = new DiscoverItemView(getActivity(), contentType);
                }//if

                // The cast works for both branches, since the audio view is cast to
                // DiscoverItemView here as well.
                DiscoverItemView discoverItemView = (DiscoverItemView) convertView;

                // The callback from the constructor is set on every bind, so reused views always
                // carry it.
                discoverItemView.setQuickActionListener(listener);
                discoverItemView.setInfo(results.get(position));

                return convertView;
            }//method

            @Override
            public MagazineInfo getItem(int position) {
                // Reads from results directly, which keeps the grid in step with the shared list
                // instead of the adapter's own empty storage.
                return results.get(position);
            }//method

            @Override
            public int getCount() {
                // Counts the shared list, so after a new page is appended and notifyDataSetChanged
                // runs the grid shows the new items.
                return results != null ? results.size() : 0;
            }//method

        };//inner class

        // Replacing the adapter resets the grid's scroll position and views.
        resultGrid.setAdapter(resultAdapter);
    }//method

    /**
     * Sets the column count and attaches the item click and paging scroll listeners. It runs from
     * setupListeners on every onStart.
     */
    private void setupResultGrid() {

        if (FragmentTabs.isTablet(getContext())) {
            resultGrid.setNumColumns(4);
        } else {
            resultGrid.setNumColumns(3);
        }//if


        // Tapping an item opens it unless it is mature content and content warnings are on, in
        // which case a dialog with a checkbox asks first.
        resultGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, final int position, long id) {

                // The item is taken from the grid's current adapter, so the position lines up with
                // the shared results list.
                final MagazineInfo mag = (MagazineInfo) adapter.getAdapter().getItem(position);

                if (!mag.isMatureContent()) {
                    launchMagazine(SearchDialogFragment.this, mag);
                } else {
                    // If warnings are off, the mature item opens straight away in the else branch
                    // below.
                    if (ApplicationSettings.isShowContentWarning(getActivity())) {
                        Resources resources = getResources();

                        // The primary choice opens the item. The secondary choice turns on
                        // parental control instead. In both cases a ticked checkbox turns off
                        // future warnings.
                        DialogHelper.getInstance().showCheckboxDialog(getActivity(), true,
                                resources.getString(AppResources.LibStringIds.mature_content_title),
                                resources.getString(AppResources.LibStringIds.mature_content_message),
                                resources.getString(AppResources.LibStringIds.mature_content_primary),
                                resources.getString(AppResources.LibStringIds.mature_content_secondary),
                                new DialogHelper.OnCheckedPrimaryListener() {

                                    @Override
                                    public void onChecked(boolean hasChecked) {
                                        // A ticked checkbox sets the show-warning setting to
                                        // false, so later mature taps skip the dialog.
                                        if (hasChecked) {
                                            applySearchPreference(SearchDialogFragment.this, getActivity());
                                        }//if
                                        // The item opens whether or not the box was ticked.
                                        launchMagazine(SearchDialogFragment.this, mag);
                                    }
                                },
                                new DialogHelper.OnCheckedSecondaryListener() {

                                    @Override
                                    public void onChecked(boolean hasChecked) {
                                        // The checkbox has the same effect on the warning setting
                                        // as in the primary choice.
                                        if (hasChecked) {
                                            applySearchPreference(SearchDialogFragment.this, getActivity());
                                        }//if
                                        // Parental control is turned on here, and the item is not
                                        // opened.
                                        ApplicationSettings.setParentalControlEnabled(getActivity(), true);

                                        // Posting this event reaches update(), which sees parental
                                        // control on and calls refreshList, removing mature
                                        // magazines from the visible results.
                                        AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.EVENT_PARENTAL_CONTROL, null));
                                    }
                                });
                    } else {
                        // With warnings turned off the mature item opens just like any other item.
                        launchMagazine(SearchDialogFragment.this, mag);
                    }//if
                }//if

            }//listener

        });//listener


        // Handles paging: when the list is scrolled to its end, the next page is loaded for the
        // current content type.
        resultGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }//method

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when the first visible index plus the visible count equals
                // the total. Example: 9 items, first visible 3 and 6 visible gives 9, which equals
                // the total. The check is repeated on every scroll callback, and the loaders'
                // loading flag stops duplicate requests.
                if (firstVisibleItem + visibleItemCount == totalItemCount && hasMore) {
                    // A next page is requested only when a first page already exists. Magazine
                    // results have no branch here, because they arrive in one filtered batch.
                    if (contentType == ContentType.BOOK.getIntValue() && results != null && results.size() > 0) {
                        launchBookSearch(SearchDialogFragment.this, query);
                    } else if (contentType == ContentType.AUDIO.getIntValue() && results != null && results.size() > 0) {
                        launchAudioSearch(SearchDialogFragment.this, query);
                    } else if (contentType == ContentType.DISNEYBOOK.getIntValue() && results != null && results.size() > 0) {
                        launchDisneySearch(SearchDialogFragment.this, query);
                    }//if
                }//if
            }//method
        });//listener

    }//method

    /**
     * Wires the keyboard search action and the search button to the same path, then builds
     * suggestions and sets up the grid.
     */
    private void setupListeners() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the IME search action is handled. Returning true consumes it, and any other
                // action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    lastQuery = getSearchInput(SearchDialogFragment.this).getText().toString();
                    applyAutoComplete(SearchDialogFragment.this, getSearchInput(SearchDialogFragment.this));
                    // Clicking the button programmatically makes the keyboard search run the exact
                    // same reset and search steps as a tap.
                    getSearchButton(SearchDialogFragment.this).performClick();
                    return true;
                }//if

                return false;
            }//method
        });//listener

        // Fills the auto-complete from stored recent searches using the preferences opened in
        // bindViews.
        setupAutoComplete(searchInput);

        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each new search starts from an empty list, and the adapter is told at once so
                // old items disappear before the new load.
                if (getResults(SearchDialogFragment.this) != null) {
                    getResults(SearchDialogFragment.this).clear();
                }//if
                if (getAdapter(SearchDialogFragment.this) != null) {
                    getAdapter(SearchDialogFragment.this).notifyDataSetChanged();
                }//if

                // Both paging flags are reset so the new query can load its first page and then
                // page further.
                loading = false;
                hasMore = true;

                // lastQuery is what saveRecentSearch records once a load succeeds.
                lastQuery = getSearchInput(SearchDialogFragment.this).getText().toString();
                applyAutoComplete(SearchDialogFragment.this, getSearchInput(SearchDialogFragment.this));

                // Goes through search(), which ignores an empty text and otherwise rebuilds the
                // adapter and dispatches by category.
                runSearch(SearchDialogFragment.this, getSearchInput(SearchDialogFragment.this).getText().toString());
            }//listener
        });//listener

        setupAutoComplete(searchInput);
        // The grid listeners are attached last, after the input and button handlers.
        setupResultGrid();


    }//method

    /**
     * Looks up all views from rootView, so it needs onCreateView's inflation first. It is also
     * called from onConfigurationChanged if the grid is missing.
     */
    private void bindViews() {
        categorySpinner = (Spinner) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.search_category);
        // Opened here because getRecentSearches and saveRecentSearch need a live activity to read
        // and write this file.
        preferences = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        searchInput = (AutoCompleteTextView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.search_input);
        searchButton = (ImageButton) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.search_button);
        titleText = (TextView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.search_title);
        resultGrid = (GridView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.search_grid);

        // The list is built from the currently selected catalog every time the views are bound.
        categories = buildCategories();
        ArrayAdapter<String> categoryAdapter = new ArrayAdapter<String>(getActivity(), melnevex.libv3.AppResources.LayoutIds.search_spinner_item, categories);
        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner shows the same strings that search() compares against to pick a loader.
        categorySpinner.setAdapter(categoryAdapter);
        // initialCategoryIndex is applied as given, so it must fall within the list built just
        // above.
        categorySpinner.setSelection(initialCategoryIndex);

        ((ImageView) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.search_clear)).setOnClickListener(clearTextListener);

        closeButton = (Button) rootView.findViewById(melnevex.libv3.AppResources.ViewIds.search_close);
        // Closing the dialog goes through dismiss, which leads to onDismiss and onSearchDismissed.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchDialogFragment.this.dismiss();
            }//method
        });//listener
    }//method


    /**
     * One loading dialog is created lazily and reused for each search. The cancel listener given
     * to it has an empty body.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }//if

        // The first argument is true and the text is the localized loading string.
        loadingDialog.show(true, getResources().getString(melnevex.libv3.AppResources.StringIds.loading), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
            }//method
        });//method
    }//method


    /**
     * Loads the next page of audio results and appends them to the shared list. A call made while
     * a request is running returns at once.
     */
    private void searchAudioBooks(final String query) {

        // Recreates the list when it is null so that size() below is always defined.
        if (results == null) {
            results = new ArrayList<>();
        }//if

        // Example: a scroll event during a pending request finds loading true and returns without
        // a second call.
        if (loading) {
            return;
        } else {
            loading = true;
        }//if

        // The start sent to the server is the number of results already held: an empty list
        // starts at 0, and with 9 results held the next request starts at 9.
        int page = results.size();

        // Requests 9 items from the start computed above, with the parental control setting and
        // the query.
        ApiClient.Instance
                .getInstance()
                .getCatalogService()
                .searchAudio(page, 9, ApplicationSettings.isParentalControlEnabled(getActivity()), query, null, new ApiCallback<MetaAudioCore>() {
                    // Clears loading and the dialog before checking the body, so an empty page
                    // still releases the paging guard.
                    @Override
                    public void onComplete(MetaAudioCore metaAudioCore) {
                        setLoading(SearchDialogFragment.this, false);
                        hideLoadingDialog();

                        // Writes the "Search results for" header. showResults hides it again once
                        // results are displayed.
                        updateHeader();

                        List<MetaAudioInfo> audioInfoList = metaAudioCore.getData().getList();

                        // An empty or null page marks the end of the results, so onScroll stops
                        // asking for more.
                        if (audioInfoList == null || audioInfoList.size() <= 0) {
                            setHasMore(SearchDialogFragment.this, false);
                            return;
                        }//if

                        // Makes sure there is a list before appending, in case it was set to null.
                        if (getResults(SearchDialogFragment.this) == null) {
                            setResults(SearchDialogFragment.this, new ArrayList<MagazineInfo>());
                        }//if

                        // Each audio entry is converted to a MagazineInfo so the single grid
                        // adapter can show it.
                        for (MetaAudioInfo audioInfo : audioInfoList) {
                            getResults(SearchDialogFragment.this).add(audioInfo.toMagazineInfo());
                        }//for

                        // The grid refresh is posted 100 ms later instead of running right away.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                displayResults(SearchDialogFragment.this);
                            }//method
                        }, 100);

                        // Only a non-empty page saves the query as a recent search and rebuilds
                        // the suggestions.
                        saveRecentSearch();
                        applyAutoComplete(SearchDialogFragment.this, getSearchInput(SearchDialogFragment.this));
                    }

                    // A failed request ends paging for this query until the search button resets
                    // hasMore.
                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        setHasMore(SearchDialogFragment.this, false);
                        setLoading(SearchDialogFragment.this, false);
                        hideLoadingDialog();
                        updateHeader();
                    }

                    // Same handling as onComplete, applied to the body the callback delivers here,
                    // which is also appended to the shared list.
                    @Override
                    public void onCachingBody(MetaAudioCore metaAudioCore) {
                        setLoading(SearchDialogFragment.this, false);
                        hideLoadingDialog();

                        updateHeader();

                        List<MetaAudioInfo> audioInfoList = metaAudioCore.getData().getList();

                        if (audioInfoList == null || audioInfoList.size() <= 0) {
                            setHasMore(SearchDialogFragment.this, false);
                            return;
                        }//if

                        if (getResults(SearchDialogFragment.this) == null) {
                            setResults(SearchDialogFragment.this, new ArrayList<MagazineInfo>());
                        }//if

                        for (MetaAudioInfo audioInfo : audioInfoList) {
                            getResults(SearchDialogFragment.this).add(audioInfo.toMagazineInfo());
                        }//for

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                displayResults(SearchDialogFragment.this);
                            }//method
                        }, 100);

                        saveRecentSearch();
                        applyAutoComplete(SearchDialogFragment.this, getSearchInput(SearchDialogFragment.this));
                    }

                    // Has an empty body, so loading and the loading dialog are left as they are.
                    @Override
                    public void onTokenExpired(@NotNull String s) {

                    }

                    // Builds the header from the query captured by this call. Example: query "cat"
                    // gives the text: Search results for "cat".
                    private void updateHeader() {
                        String searchResult = "Search results for \"" + query + "\"";
                        getTitleText(SearchDialogFragment.this).setText(searchResult);
                    }
                });

    }//method

    /**
     * Same paging flow as the audio search, but calls searchBooks and converts each book with
     * toMagazineInfo.
     */
    private void searchBooks(final String query) {
        if (results == null) {
            results = new ArrayList<MagazineInfo>();
        }//if

        // The shared loading flag also blocks this loader while any other paging request is still
        // open.
        if (loading) {
            return;
        } else {
            loading = true;
        }//if

        // The start index is the number of results already held. Example: after two full pages of
        // 9, the next request starts at 18.
        int page = results.size();

        ApiClient.Instance
                .getInstance()
                .getCatalogService()
                .searchBooks(page
                        , 9
                        , ApplicationSettings.isParentalControlEnabled(getActivity())
                        , query
                        , null
                        , new ApiCallback<MetaBookCore>() {


                            // Handled like the audio onComplete: release the guard, set the
                            // header, stop paging on an empty page, otherwise append and show.
                            @Override
                            public void onComplete(MetaBookCore metaBookCore) {
                                setLoading(SearchDialogFragment.this, false);
                                hideLoadingDialog();

                                updateHeader();

                                List<MetaBookInfo> bookInfoList = metaBookCore.getData().getList();

                                // An empty page sets hasMore to false, and onScroll then stops
                                // requesting.
                                if (bookInfoList == null || bookInfoList.size() <= 0) {
                                    setHasMore(SearchDialogFragment.this, false);
                                    return;
                                }//if

                                if (getResults(SearchDialogFragment.this) == null) {
                                    setResults(SearchDialogFragment.this, new ArrayList<MagazineInfo>());
                                }//if

                                for (MetaBookInfo bookInfo : bookInfoList) {
                                    getResults(SearchDialogFragment.this).add(bookInfo.toMagazineInfo());
                                }//for
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayResults(SearchDialogFragment.this);
                                    }//method
                                }, 100);

                                saveRecentSearch();
                                applyAutoComplete(SearchDialogFragment.this, getSearchInput(SearchDialogFragment.this));
                            }//method

                            // Clears loading before hasMore, and leaves the results that were
                            // already loaded on screen.
                            @Override
                            public void onError(@NotNull ApiError apiError) {
                                setLoading(SearchDialogFragment.this, false);
                                setHasMore(SearchDialogFragment.this, false);
                                hideLoadingDialog();
                                updateHeader();
                            }

                            // Same steps as onComplete for the body the callback delivers here.
                            @Override
                            public void onCachingBody(MetaBookCore metaBookCore) {
                                setLoading(SearchDialogFragment.this, false);
                                hideLoadingDialog();

                                updateHeader();

                                List<MetaBookInfo> bookInfoList = metaBookCore.getData().getList();

                                if (bookInfoList == null || bookInfoList.size() <= 0) {
                                    setHasMore(SearchDialogFragment.this, false);
                                    return;
                                }//if

                                if (getResults(SearchDialogFragment.this) == null) {
                                    setResults(SearchDialogFragment.this, new ArrayList<MagazineInfo>());
                                }//if

                                for (MetaBookInfo bookInfo : bookInfoList) {
                                    getResults(SearchDialogFragment.this).add(bookInfo.toMagazineInfo());
                                }//for
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayResults(SearchDialogFragment.this);
                                    }//method
                                }, 100);

                                saveRecentSearch();
                                applyAutoComplete(SearchDialogFragment.this, getSearchInput(SearchDialogFragment.this));
                            }

                            // Same header text as in the other loaders, built from the query
                            // passed to this call.
                            private void updateHeader() {
                                // show search result header
                                String searchResult = "Search results for \"" + query + "\"";
                                getTitleText(SearchDialogFragment.this).setText(searchResult);
                            }//method

                            @Override
                            public void onTokenExpired(@NotNull String s) {

                            }
                        });

    }//method


    /**
     * Paging loader for the last book category in the spinner. It calls searchDisneyBooks and
     * converts entries with toDisneyBooksInfo.
     */
    private void searchDisneyBooks(final String query) {
        if (results == null) {
            results = new ArrayList<MagazineInfo>();
        }//if

        // Shares the loading guard with the other paging loaders.
        if (loading) {
            return;
        } else {
            loading = true;
        }//if

        int page = results.size();

        // Requests 9 items starting at results.size(), with the parental control setting and the
        // query.
        ApiClient.Instance
                .getInstance()
                .getCatalogService()
                .searchDisneyBooks(page
                        , 9
                        , ApplicationSettings.isParentalControlEnabled(getActivity())
                        , query
                        , null
                        , new ApiCallback<MetaBookCore>() {
                            @Override
                            public void onComplete(MetaBookCore body) {

                                // Unlike the book and audio searches, an empty page here does not
                                // clear hasMore.
                                setLoading(SearchDialogFragment.this, false);
                                hideLoadingDialog();
                                updateHeader();

                                List<MetaBookInfo> bookInfoList = body.getData().getList();

                                if (bookInfoList == null || bookInfoList.size() <= 0) {
                                    return;
                                }//if

                                if (getResults(SearchDialogFragment.this) == null) {
                                    setResults(SearchDialogFragment.this, new ArrayList<MagazineInfo>());
                                }//if

                                for (MetaBookInfo bookInfo : bookInfoList)
                                {
                                    // Uses a different conversion from the plain book search, so
                                    // these entries are built by toDisneyBooksInfo.
                                    getResults(SearchDialogFragment.this).add(bookInfo.toDisneyBooksInfo());
                                }
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayResults(SearchDialogFragment.this);
                                    }//method
                                }, 100);

                                saveRecentSearch();
                                applyAutoComplete(SearchDialogFragment.this, getSearchInput(SearchDialogFragment.this));
                            }//method

                            // Clears loading and the dialog but leaves hasMore as it was.
                            @Override
                            public void onError(@NotNull ApiError apiError) {
                                setLoading(SearchDialogFragment.this, false);
                                hideLoadingDialog();
                                updateHeader();
                            }

                            // Appends and shows the delivered body the same way onComplete does,
                            // without the setLoading call that opens onComplete.
                            @Override
                            public void onCachingBody(MetaBookCore body) {

                                hideLoadingDialog();

                                updateHeader();

                                List<MetaBookInfo> bookInfoList = body.getData().getList();

                                if (bookInfoList == null || bookInfoList.size() <= 0) {
                                    return;
                                }//if

                                if (getResults(SearchDialogFragment.this) == null) {
                                    setResults(SearchDialogFragment.this, new ArrayList<MagazineInfo>());
                                }//if

                                for (MetaBookInfo bookInfo : bookInfoList) {
                                    getResults(SearchDialogFragment.this).add(bookInfo.toDisneyBooksInfo());
                                }//for
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        displayResults(SearchDialogFragment.this);
                                    }//method
                                }, 100);

                                saveRecentSearch();
                                applyAutoComplete(SearchDialogFragment.this, getSearchInput(SearchDialogFragment.this));
                            }
                            // Sets the same header text as the other loaders, using this call's
                            // query.
                            private void updateHeader() {
                                // show search result header
                                String searchResult = "Search results for \"" + query + "\"";
                                getTitleText(SearchDialogFragment.this).setText(searchResult);
                            }//method

                            @Override
                            public void onTokenExpired(@NotNull String s) {

                            }
                        });//method

    }//method

    /**
     * Opens an item through the explore listener held by ExploreListenerHolder, passing the
     * current contentType, the item's magazine code and the item itself.
     */
    private void openMagazine(MagazineInfo magazineInfo) {

        // The issue code is the item's link with its path prefix removed by ContentFileLocator,
        // and it is written onto the item before it is handed on.
        String fileName = ContentFileLocator.stripPathPrefix(magazineInfo.getLink());
        magazineInfo.setIssueCode(fileName);
        // The current contentType is sent, so an item opens as the type of the last search
        // dispatched.
        ExploreListenerHolder.getInstance().getListener().onOpenFeature(contentType, magazineInfo.getMagazineCode(), magazineInfo);

    }//method


    /**
     * 取得最近使用的
     *
     * @return 最近使用清單
     */

    public ArrayList<String> getRecentSearches() {
        // Returns the stored queries in stored order, with the oldest first and the most recent
        // last.
        ArrayList<String> strings = new ArrayList<String>();
        // Reads the field set in bindViews, so calling this before the view exists would use a
        // null preferences object.
        SharedPreferences preferences = this.preferences;
        // The whole history is one JSON array string under recentKey.
        String recents = preferences.getString(recentKey, "");
        // When the stored text does not parse as a JSON array, the JSONException is caught and the
        // list built so far is returned.
        try {
            JSONArray array = new JSONArray(recents);
            for (int i = 0; i < array.length(); i++) {
                // Each element is turned into a string with toString, so non-string JSON values
                // come back as their text form.
                strings.add(array.get(i).toString());
            }//for
        } catch (JSONException e) {
            e.printStackTrace();
        }//try

        return strings;
    }//method


    /**
     * Saves last query to SharedPreferences
     */
    public void saveRecentSearch() {
        // Moves lastQuery to the end of the history and writes the whole list back. Example:
        // ["a","b","c"] saving "b" becomes ["a","c","b"].
        ArrayList<String> allStrings = new ArrayList<String>();
        allStrings.addAll(getRecentSearches());
        // Stays -1 when the query is not stored yet. Only the first match is looked for, since
        // saving removes duplicates.
        int existingStringPosition = -1;
        for (int i = 0; i < allStrings.size(); i++) {
            String s = allStrings.get(i);
            if (s.equals(lastQuery)) {
                existingStringPosition = i;
                break;
            }//if
        }//for
        // Removing the earlier copy keeps each query stored once. The list grows by one only for a
        // query not seen before.
        if (existingStringPosition != -1)
            try {
                allStrings.remove(existingStringPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }//try

        // Appending puts the newest query last, which is the order getRecentSearches and the
        // suggestions receive.
        allStrings.add(lastQuery);
        SharedPreferences.Editor editor = preferences.edit();
        // The list is written back as the JSON array text that getRecentSearches parses.
        JSONArray jsonArray = new JSONArray(allStrings);
        editor.putString(recentKey, jsonArray + "");
        editor.putBoolean(rememberKey, true);

        // apply writes asynchronously, and the in-memory preferences already show the new value to
        // the getRecentSearches call that follows.
        editor.apply();
    }//method


    /**
     * Turns off the mature content warning; it is called when the checkbox in the warning dialog
     * is ticked.
     */
    private void updateSearchPreference(Context context) {
        ApplicationSettings.setShowContentWarning(context, false);
    }//method

    /**
     * Called from onDismiss. When the third spinner entry is selected it asks the callback to
     * pause the sample and refreshes the grid so the play state is redrawn.
     */
    private void notifyListener() {
        // Checks the spinner position rather than contentType, so the check depends on which
        // entries buildCategories produced.
        if (categorySpinner.getSelectedItemPosition() == 2) {
            boolean should = false;

            if (listener != null) {
                listener.onPauseSample();
                should = true;
            }//if

            // The adapter is refreshed only when the listener was told to pause and an adapter
            // exists.
            if (resultAdapter != null && should) {
                resultAdapter.notifyDataSetChanged();
            }//if
        }//if
    }//method


    /**
     * Package-level static accessors like this one let the anonymous listeners and callbacks reach
     * the fragment's private fields and methods through an explicit instance.
     */
    static AutoCompleteTextView getSearchInput(SearchDialogFragment p) {
        return p.searchInput;
    }//method

    static ImageButton getSearchButton(SearchDialogFragment p) {
        return p.searchButton;
    }//method

    static int getContentType(SearchDialogFragment p) {
        return p.contentType;
    }//method

    static void setHasMore(SearchDialogFragment p, boolean hasMore) {
        p.hasMore = hasMore;
    }//method

    static void setLoading(SearchDialogFragment p, boolean loading) {
        p.loading = loading;
    }//method

    /**
     * Replaces the shared list. The adapter reads the field on each call, so it sees the new list
     * too.
     */
    static void setResults(SearchDialogFragment p, List results) {
        p.results = results;
    }//method

    static void setLastQuery(SearchDialogFragment p, String lastQuery) {
        p.lastQuery = lastQuery;
    }//method

    /**
     * Rebuilds the suggestion adapter from the stored recent searches; setupAutoComplete returns
     * early when the activity is finishing.
     */
    static void applyAutoComplete(SearchDialogFragment p, AutoCompleteTextView inputTextView) {
        p.setupAutoComplete(inputTextView);
    }//method

    static void hideLoading(SearchDialogFragment p) {
        p.hideLoadingDialog();
    }//method

    static void displayResults(SearchDialogFragment p) {
        p.showResults();
    }//method

    /**
     * Starts a new search through search(), which ignores an empty query.
     */
    static void runSearch(SearchDialogFragment p, String query) {
        p.search(query);
    }//method

    static void launchMagazine(SearchDialogFragment p, MagazineInfo magazineInfo) {
        p.openMagazine(magazineInfo);
    }//method

    static void launchAudioSearch(SearchDialogFragment p, String query) {
        p.searchAudioBooks(query);
    }//method

    static void launchBookSearch(SearchDialogFragment p, String query) {
        p.searchBooks(query);
    }//method

    static void launchDisneySearch(SearchDialogFragment p, String query) {
        p.searchDisneyBooks(query);
    }//method

    static void applySearchPreference(SearchDialogFragment p, Context context) {
        p.updateSearchPreference(context);
    }//method


    static boolean isHasMore(SearchDialogFragment p) {
        return p.hasMore;
    }//method

    static ArrayAdapter getAdapter(SearchDialogFragment p) {
        return p.resultAdapter;
    }//method

    static String getQuery(SearchDialogFragment p) {
        return p.query;
    }//method

    /**
     * Returns the same list the adapter reads, so clearing or appending through it changes what
     * the grid shows.
     */
    static List getResults(SearchDialogFragment p) {
        return p.results;
    }//method

    static DiscoverCallback getListener(SearchDialogFragment p) {
        return p.listener;
    }//method

    static TextView getTitleText(SearchDialogFragment p) {
        return p.titleText;
    }//method

}//class
