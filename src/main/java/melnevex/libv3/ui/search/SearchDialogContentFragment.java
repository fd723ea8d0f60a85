/*
 * Runs a search screen in which a typed keyword is matched against the user's local library and
 * the shop, with recent queries offered as suggestions. submitSearch passes the input to search,
 * which checks it, clears resultItems and either asks the shop API or, when offline, goes straight
 * to showSearchResults. Each shop callback refills resultItems and calls showSearchResults, whose
 * background job in searchLibraryAndShop merges a library section and a shop section. The merged
 * list goes to SearchResultFragment2, or to the not-found SearchTextFragment when it is empty.
 * Fields keyword, contentType, resultItems and the two section flags are shared along this path,
 * and initViews must run (from onCreateView) before any search, since it sets the views,
 * preferences and loading dialog.
 */
package melnevex.libv3.ui.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import com.appconfig.AppConfig;
import com.arasthel.asyncjob.AsyncJob;
import com.google.android.gms.common.util.CollectionUtils;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;

import app.feed.model.AudioBookInfo;
import melnevex.lib.LibResources.LibStringIds;
import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.audioapi.AudioBookInfo2;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.SingleIntCallback;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.search.model.SearchShopInfo;
import melnevex.libv3.servicev4.shop.search.model.SearchShopResult;
import melnevex.libv3.servicev4.shop.search.model.SearchShopWidgetInfo;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.search.adapter.SuggestionAdapter;
import melnevex.libv3.ui.search.model.SearchItem;
import melnevex.libv3.ui.search.model.ShopWidgetSearchItem;
import melnevex.libv3.ui.search.model.UserLibraryItem;
import melnevex.libv3.utilities.AudioPlayerManager;

import org.json.JSONArray;
import org.json.JSONException;

import ui.ImageOptions;

/**
 * Content fragment of the search dialog; view references, the chosen content type and the last
 * results live here between searches.
 */
public class SearchDialogContentFragment extends BaseDialogFragment {

    /**
     * Kept after the first inflation, so onCreateView returns the same view and initViews runs
     * only once per instance.
     */
    protected View rootView;
    private TextView countText;
    private AutoCompleteTextView searchInput;
    private Spinner contentTypeSpinner;
    private AudioBookInfo2 audioManager;
    /**
     * Starts as BOOK and is replaced by the spinner listener; the same value filters both the shop
     * request and the local library query.
     */
    private ContentType contentType = ContentType.BOOK;
    public static final String KEY_URL = "key_urllink";
    public static final String KEY_AUDIO = "key_audio";
    public static final String KEY_URL_TYPE_LINK = "key_url_type_link";
    public static final String KEY_INTENT_EXTRA_AUDIOBOOK_INFO = "key_intent_put_extra_obaudiobookinfo";

    /**
     * Opened in initViews, so history methods fail if called before the view is created.
     */
    public SharedPreferences preferences;
    final String PREFS_NAME = "SamplePreferences";
    /**
     * Preference key whose value is the search history serialized as a JSON array of strings,
     * oldest first.
     */
    final String recentSearchKey = "TextSearchRecent";
    final String rememberSearchKey = "RememberTextSearch";

    /**
     * Last non-empty keyword passed to search; the library query, the result fragments and the
     * not-found text all read it.
     */
    private String keyword = "";

    private Fragment resultFragment;
    private AudioBookInfo playbackController;
    private String tag = "SearchFragment";
    /**
     * Holds only shop items from the latest response; search and every shop callback clear it
     * first, and searchLibraryAndShop appends it after the shop header.
     */
    private List<SearchItem> resultItems = new ArrayList<>();
    /**
     * Set by the background job and read later by showResultCount, which subtracts one header row
     * for each section that is present.
     */
    private boolean hasLibraryResults = false;
    private boolean hasShopResults = false;

    /**
     * Resolved when the fragment is constructed, so the session must already be set up at that
     * point.
     */
    private AudioHelper audioApi = UserSession2.getInstance().getApiService().getAudioPlayerApi();

    /**
     * Not-found screen whose text names the keyword; the keyword travels in the arguments bundle
     * and is read back in onCreate.
     */
    public static class SearchTextFragment extends Fragment {
        private String searchText;

        private static final String TEXT_SEARCH_KEY = "TEXT_SEARCH";

        public static SearchTextFragment newInstance(String searchText) {
            Bundle bundle = new Bundle();
            SearchTextFragment fragment = new SearchTextFragment();
            bundle.putString(TEXT_SEARCH_KEY, searchText);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (getArguments() != null) {
                this.searchText = getArguments().getString(TEXT_SEARCH_KEY);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(AppResources.LayoutIds.fragment_not_found, container, false);
            TextView textView = view.findViewById(AppResources.ViewIds.tv_search_result_not_found);
            // Result is the no-result string followed by the keyword in double quotes, for example
            // keyword cat gives the message then "cat".
            textView.setText(getResources().getString(AppResources.StringIds.text_no_result) + "\"" + searchText + "\"");
            return view;
        }
    }

    public SearchDialogContentFragment() {
    }

    private int selectedIndex = -1;

    private TimedMessageDialog loadingDialog;
    /**
     * Used when the merged list is empty. It returns early when the fragment is detached, because
     * async callbacks can arrive after that and the child fragment manager needs an attached
     * fragment.
     */
    private void showResultFragment() {
        if(!isAdded()) return;
        clearResultCount();
        loadingDialog.hide();
        resultFragment = SearchTextFragment.newInstance(keyword);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Replacing the container drops any earlier result fragment, so only one result view is
        // shown at a time.
        transaction.replace(AppResources.ViewIds.resultContainer, resultFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * Builds a new adapter from stored history on every call, so suggestions reflect the most
     * recent saveRecentSearch.
     */
    private void loadRecentSearchAdapter(AutoCompleteTextView autoCompleteTextView) {
        ArrayList<String> suggestions = new ArrayList<>();
        suggestions.addAll(getRecentSearches());
        SuggestionAdapter adapter = new SuggestionAdapter(getActivity(), suggestions);
        autoCompleteTextView.setAdapter(adapter);
    }

    /**
     * Merges library and shop results and hands the list to callback. Unregistered users get
     * resultItems as is, with no headers, no library query and no loading dialog.
     */
    private void searchLibraryAndShop(final String keyword, final AsyncJob.AsyncResultAction<List<SearchItem>> callback) {
        if (!UserSession2.getInstance().getSession().isRegistered()) {
            callback.onResult(resultItems);
            return;
        }
        if(isAdded()) {
            // The dialog is only shown while attached, since getActivity is needed for the text.
            loadingDialog.show(false, getActivity().getString(AppResources.StringIds.loading));
        }
        new AsyncJob.AsyncJobBuilder<List<SearchItem>>()
                .doInBackground(new AsyncJob.AsyncAction<List<SearchItem>>() {
                    @Override
                    public List<SearchItem> doAsync() {
                        List<SearchItem> list = new ArrayList<>();
                        List<SearchItem> libraryResults = new ArrayList<>();
                        OrmUserLibraryDatabaseManager oklm = OrmUserLibraryDatabaseManager.getInstance(getActivity(), UserSession2.getInstance().getMeKey());
                        // Local query by name, filtered by the current content type and the
                        // parental control setting.
                        ArrayList<UserLibraryInfo> libraries = new ArrayList<>(oklm.searchLibraryInfoByName(keyword, contentType, ApplicationSettings.isParentalControlEnabled(getActivity())));
                        if (!CollectionUtils.isEmpty(libraries)) {
                            // A header row leads the library section. Example: 3 library matches
                            // and 2 shop widgets give 1 + 3 + 1 + 2 = 7 entries in list.
                            libraryResults.add(0, ShopWidgetSearchItem.createWithTitle("Library"));
                            for (UserLibraryInfo libraryInfo : oklm.searchLibraryInfoByName(keyword, contentType, ApplicationSettings.isParentalControlEnabled(getActivity()))) {
                                libraryResults.add(new UserLibraryItem(libraryInfo));
                            }
                            list.addAll(libraryResults);
                            hasLibraryResults = true;
                        } else {
                            hasLibraryResults = false;
                        }

                        // The shop section is built from resultItems as the API callbacks left it;
                        // when no activity is attached the section is left out.
                        if (!CollectionUtils.isEmpty(resultItems)) {
                            if(getActivity() != null) {
                                list.add(ShopWidgetSearchItem.createWithTitle(getActivity().getResources().getString(AppResources.StringIds.shopResultsTitle)));
                                list.addAll(resultItems);
                                hasShopResults = true;
                            }
                        } else {
                            hasShopResults = false;
                        }
                        return list;
                    }
                }).doWhenFinished(new AsyncJob.AsyncResultAction<List<SearchItem>>() {
            // Hides the loading dialog before passing the merged list on, so an empty or full
            // result never leaves it showing.
            @Override
            public void onResult(List<SearchItem> searchItems) {
                loadingDialog.hide();
                callback.onResult(searchItems);
            }
        }).create().start();
    }

    /**
     * Empties and hides the count; used before the not-found view and when the input is cleared.
     */
    private void clearResultCount() {
        countText.setText("");
        countText.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the content-type spinner with "all" first and then each category whose boolean
     * resource enables it.
     */
    private void setupContentSpinner() {
        final ArrayList<String> labels = new ArrayList<>();
        Resources res = getResources();
        final String bookLabel = res.getString(AppResources.StringIds.book);
        final String magazineLabel = res.getString(AppResources.StringIds.magazine);
        final String audioLabel = res.getString(AppResources.StringIds.audio);
        final String disneyLabel = res.getString(LibStringIds.disney);
        final String noneLabel = res.getString(AppResources.StringIds.all);
        final String skillLaneLabel = res.getString(LibStringIds.skillLane);
        labels.add(noneLabel);
        // Each category appears only if its boolean resource is true, so positions shift with
        // configuration.
        if (config.AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.searchBookEnabled)) {
            labels.add(bookLabel);
        }
        if (config.AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.searchMagazineEnabled)) {
            labels.add(magazineLabel);
        }
        if (config.AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.searchAudioEnabled)) {
            labels.add(audioLabel);
        }
        if (config.AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.searchSkillLaneEnabled)) {
            labels.add(skillLaneLabel);
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), AppResources.LayoutIds.spinnerItem, labels);
        spinnerArrayAdapter.setDropDownViewResource(ImageOptions.Layout.spinnerDropdownItem);
        contentTypeSpinner.setAdapter(spinnerArrayAdapter);

        contentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Mapping goes by label text, not position, because the list varies: with books
                // disabled, position 1 is the magazine label.
                String label = labels.get(position);
                if (TextUtils.equals(label, noneLabel)) {
                    contentType = ContentType.NONE;
                } else if (TextUtils.equals(label, bookLabel)) {
                    contentType = ContentType.BOOK;
                } else if (TextUtils.equals(label, magazineLabel)) {
                    contentType = ContentType.MAGAZINE;
                } else if (TextUtils.equals(label, audioLabel)) {
                    contentType = ContentType.AUDIO;
                } else if (TextUtils.equals(label, disneyLabel)) {
                    contentType = ContentType.DISNEYBOOK;
                } else if (TextUtils.equals(label, skillLaneLabel)) {
                    contentType = ContentType.SKILLLANE;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Created lazily and once; search and showSearchResults rely on it being non-null.
     */
    private void initLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new TimedMessageDialog(getActivity());
        }
    }


    /**
     * Looks up and wires every view, opens the preferences and creates the loading dialog; called
     * once from onCreateView.
     */
    private void initViews() {
        // Locks the activity to portrait when the app does not support landscape.
        if (!AppConfig.supportsLandscape) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        ImageView removeButton; // Clears the search text and the result fragment
        contentTypeSpinner = (Spinner) rootView.findViewById(AppResources.ViewIds.contentTypeSpinner);
        contentTypeSpinner.getBackground().setColorFilter(ContextCompat.getColor(config.AppConfig.getInstance().getContext(), AppResources.ColorIds.spinnerTint), PorterDuff.Mode.SRC_ATOP);
        removeButton = (ImageView) rootView.findViewById(AppResources.ViewIds.clearButton);
        removeButton.setOnClickListener(clickListener);
        Button closeButton = (Button) rootView.findViewById(AppResources.ViewIds.closeButton);
        closeButton.setOnClickListener(clickListener);
        countText = (TextView) rootView.findViewById(AppResources.ViewIds.resultCountText);
        final ImageView submitButton = (ImageView) rootView.findViewById(AppResources.ViewIds.searchButton);
        submitButton.setOnClickListener(clickListener);
        preferences = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        searchInput = (AutoCompleteTextView) rootView.findViewById(AppResources.ViewIds.searchInput);
        searchInput.setCursorVisible(true);
        // A hardware Enter on key down submits; returning true consumes it so the key is not
        // handled again.
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });
        // The keyboard's search action records the query, refreshes suggestions, then clicks the
        // submit button, which runs submitSearch.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    lastQuery = searchInput.getText().toString();

                    loadRecentSearchAdapter(searchInput);
                    submitButton.performClick();
                    return true;
                }
                return false;
            }
        });
        loadRecentSearchAdapter(searchInput);
        setupContentSpinner();
        initLoadingDialog();
    }

    /**
     * The incoming count includes section header rows. Example: 7 entries with both sections
     * present gives 7 - 1 - 1 = 5 shown.
     */
    private void showResultCount(int count) {
        if (hasLibraryResults) {
            count = count - 1;
        }
        if (hasShopResults) {
            count = count - 1;
        }

        countText.setText(count + " " + getResources().getString(AppResources.StringIds.resultCountUnit));
        countText.setVisibility(View.VISIBLE);
    }

    /**
     * Empty text only sets an error on the input and starts nothing. Otherwise keyword is stored
     * and old shop items are cleared before the request.
     */
    private void search(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            searchInput.setError("Please enter keyword");
        } else {
            searchInput.setError(null);
            this.keyword = keyword;
            resultItems.clear();
            // Offline, no request is made; showSearchResults runs with an empty shop list, so only
            // library matches can appear.
            if(!AppHelper.isNetworkAvailable(getActivity())) {
                showSearchResults();
            } else {
                loadingDialog.show(false, getString(AppResources.StringIds.loading));
                // The request carries the content type, the parental control flag, the keyword and
                // the session's access token.
                NewAlacarteClientService.Companion.getInstance().getShopAPI().requestGetSearchShopInfoByType(contentType, ApplicationSettings.isParentalControlEnabled(getActivity()), keyword, 0, 50, StorageUtil.folderName, UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(), new ApiCallback<SearchShopResult>() {
                    // Cached and fresh responses each replace the shop items held in resultItems.
                    @Override
                    public void onCachingBody(SearchShopResult shopResult) {
                        // Each callback that fires rebuilds and replaces the shown result fragment
                        // through showSearchResults.
                        loadingDialog.hide();
                        resultItems.clear();
                        if (shopResult != null) {
                            if (shopResult != null) {
                                if (!CollectionUtils.isEmpty(shopResult.getData().getWidgets())) {
                                    for (SearchShopWidgetInfo widget : shopResult.getData().getWidgets()) {
                                        // Every widget in the response is turned into one search
                                        // item.
                                        resultItems.add(widget.toFeatureItemInfo());
                                    }
                                }
                            }
                        }
                        showSearchResults();
                    }

                    @Override
                    public void onComplete(SearchShopResult shopResult) {
                        loadingDialog.hide();
                        resultItems.clear();
                        if (shopResult != null) {
                            if (!CollectionUtils.isEmpty(shopResult.getData().getWidgets())) {
                                for (SearchShopWidgetInfo widget : shopResult.getData().getWidgets()) {
                                    resultItems.add(widget.toFeatureItemInfo());
                                }
                            }
                        }
                        showSearchResults();
                    }

                    @Override
                    public void onError(@NotNull ApiError apiError) {
                        // resultItems was cleared in search, so after an error only library
                        // matches can be shown.
                        loadingDialog.hide();
                        showSearchResults();
                    }

                    // Token expiry is handled like an error: the dialog is hidden and local results shown.
                    @Override
                    public void onTokenExpired(@NotNull String s) {
                        loadingDialog.hide();
                        showSearchResults();
                    }
                });
            }
        }
    }

    /**
     * Empty merged list shows the not-found view; otherwise the count is shown and
     * SearchResultFragment2 replaces the container with resultCallback, so it can report counts
     * later.
     */
    private void showSearchResults() {
        searchLibraryAndShop(keyword, new AsyncJob.AsyncResultAction<List<SearchItem>>() {
            @Override
            public void onResult(List<SearchItem> searchItems) {
                if (CollectionUtils.isEmpty(searchItems)) {
                    showResultFragment();
                } else {
                    // Checked before touching views and the child fragment manager, since the
                    // background job may finish after detachment.
                    if(!isAdded())
                        return;
                    showResultCount(searchItems.size());
                    loadingDialog.hide();
                    resultFragment = SearchResultFragment2.newInstance(searchItems, contentType, keyword, resultCallback);
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.replace(AppResources.ViewIds.resultContainer, resultFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                    transaction.commit();
                }
            }
        });
    }

    /**
     * lastQuery is set before saveRecentSearch, which reads it, and suggestions are reloaded
     * afterwards to include the saved entry.
     */
    public void submitSearch() {
        search(searchInput.getText().toString());
        lastQuery = searchInput.getText().toString();
        saveRecentSearch();
        loadRecentSearchAdapter(searchInput);
    }

    /**
     * Returns at most the last 20 stored entries, oldest first; missing or malformed history
     * gives an empty list.
     */
    public ArrayList<String> getRecentSearches() {
        ArrayList<String> pastSearches = new ArrayList<>();
        String serialized = preferences.getString(recentSearchKey, "");
        try {
            JSONArray jsonArray = new JSONArray(serialized);
            // Starts at length minus 20 when longer; with 25 stored entries, indexes 5 through 24
            // are returned.
            for (int i = Math.max(0, jsonArray.length() - 20); i < jsonArray.length(); i++) {
                pastSearches.add(jsonArray.get(i).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pastSearches;
    }

    /**
     * Query to be written by saveRecentSearch; set by the submit and keyboard search paths.
     */
    private String lastQuery = "";

    /**
     * Moves a repeated query to the end, most recent last. Example: history a, b, c and query b
     * become a, c, b. Since the read keeps only the last 20, the stored array holds at most 21
     * entries.
     */
    public void saveRecentSearch() {
        ArrayList<String> serchھstringArray = new ArrayList<>();
        serchھstringArray.addAll(getRecentSearches());

        int itemIndex = -1;
        for (int index = 0; index < serchھstringArray.size(); index++) {
            if (serchھstringArray.get(index).equals(lastQuery)) {
                itemIndex = index;
                break;
            }
        }

        if (itemIndex != -1) {
            try {
                serchھstringArray.remove(itemIndex);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        serchھstringArray.add(lastQuery);

        SharedPreferences.Editor editor = preferences.edit();

        // String concatenation writes the array's JSON text; the remember flag is set to true on
        // every save.
        editor.putString(recentSearchKey, "" + new JSONArray(serchھstringArray));
        editor.putBoolean(rememberSearchKey, true);
        editor.apply();
    }

    /**
     * One listener serves the clear, close and search buttons; it branches on the clicked view's
     * ID.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.ViewIds.loadingCancelButton || v.getId() == AppResources.ViewIds.loadingCloseButton) {
                loadingDialog.hide();
            } else if (v.getId() == AppResources.ViewIds.contentTypeSpinner) {

            } else if (v.getId() == AppResources.ViewIds.clearButton) {
                // Clear removes the current result fragment, empties the input and hides the
                // count.
                if (resultFragment != null)
                    getChildFragmentManager().beginTransaction().remove(resultFragment).commit();
                searchInput.setText("");
                clearResultCount();
            } else if (v.getId() == AppResources.ViewIds.closeButton) {
                // Close hides the keyboard, ignoring any exception, then pops the child back stack
                // and dismisses the loading dialog through the inherited helper.
                InputMethodManager imm = null;
                try {
                    imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0); // Hide keybord
                } catch (Exception e) {
                }

                getChildFragmentManager().popBackStack();
                dismissLoadingDialog(getActivity());
            } else if (v.getId() == AppResources.ViewIds.searchButton) {
                submitSearch();
            }
        }
    };

    /**
     * Passed to SearchResultFragment2 so it can report a new item count; ignored once the fragment
     * is detached, as it touches views and resources.
     */
    private SingleIntCallback resultCallback = new SingleIntCallback() {
        @Override public void onResult(int count) {
            
            if(!isAdded()) {
                return;
            }
            showResultCount(count);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates only on the first call and reuses rootView afterwards, so views and listeners
        // are wired once.
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.searchFragment, container, false);
            // An empty click listener makes the root clickable, so taps on blank space are handled
            // here.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            initViews();
        }
        return rootView;
    }

    @Override
    protected String getScreenName() {
        return "search";
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public void update(Observable observable, Object obj) {
        // A SEARCH_SUBMITTED event submits whatever text is currently in the input.
        if (obj instanceof AnalyticEvent && ((AnalyticEvent) obj).getType() == AnalyticEvent.SEARCH_SUBMITTED) {
            submitSearch();
        }
    }

    @Override
    public void onStart() {
        // The screen is tracked before the base class start logic runs.
        getActivityTracker().trackScreen("Screen - Search");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private MediaPlayer getMediaPlayer() {
        return AudioPlayerManager.getInstance().getPlayer();
    }

    /**
     * Clears the active sample flag, then stops and resets the shared player if it is playing, so
     * it can be prepared again; the music service is resumed only when stopsMusicService is true.
     */
    public void stopPlayback() {
        if (playbackController != null) {
            playbackController.setActiveSample(false);
        }
        if (getMediaPlayer().isPlaying()) {
            getMediaPlayer().stop();
            getMediaPlayer().reset();
            if (stopsMusicService) {
                MusicService.resumePlayback();
            }
        }
    }

    private boolean stopsMusicService = false;

    /**
     * Playback stops before the base stop, so audio does not go on after the screen is hidden.
     */
    @Override
    public void onStop() {
        stopPlayback();
        super.onStop();
    }
}
