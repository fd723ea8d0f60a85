/*
 * Runs a keyword search over the user's library and the online shop and shows the merged results
 * inside a dialog fragment. A search starts in performSearch, which calls searchShop; the shop
 * response fills shopResults, and searchOffline then has searchLibraryAsync prepend matching
 * library entries with section headers. Next, one of four content-type searches fills featureItems
 * and magazines, and showSearchResults picks either a tabbed results fragment or a "not found"
 * message fragment. The steps share mutable lists and flags on the fragment and hand control on
 * through network callbacks, so each stage depends on the one before it having run. Each search
 * also moves the keyword to the end of a JSON history list in SharedPreferences, which feeds the
 * input's suggestion dropdown.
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
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import com.appconfig.AppConfig;
import com.arasthel.asyncjob.AsyncJob;
import com.google.android.gms.common.util.CollectionUtils;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import app.feed.model.AudioBookInfo;

import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.audioapi.AudioBookInfo2;
import melnevex.lib.ookbeeme.service.audioapi.AudioHelper;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.v3.audio.player.MusicService;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.SingleIntCallback;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.search.model.ListMetaMagazineInfo;
import melnevex.libv3.servicev4.shop.search.model.MetaMagazineInfo;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetAudioResult;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetItemInfo;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetMagResult;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetResult;
import melnevex.libv3.servicev4.shop.search.model.SearchBuffetSkillLaneResult;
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

/**
 * Dialog fragment that owns the search input, content-type spinner, result counter and a child
 * container that holds either the results fragment or the empty-result message.
 */
public class SearchMixFragment extends BaseDialogFragment {

    public final static String KEY_URL_TYPE_LINK = "key_url_type_link";
    public final static String KEY_URL_LINK = "key_urllink";
    public static final String KEY_AUDIO = "key_audio";
    public static final String KEY_INTENT_EXTRA_AUDIOBOOK_INFO = "key_intent_put_extra_obaudiobookinfo";

    /**
     * Starts as BOOK and changes only when the spinner reports a selection, which maps the chosen
     * label back to a ContentType.
     */
    private ContentType contentType = ContentType.BOOK;
    private AutoCompleteTextView keywordInput;
    private TimedMessageDialog progressDialog;
    private Spinner contentTypeSpinner;
    private TextView resultCountView;
    /**
     * Last keyword that passed the non-empty check; the stages after the shop request read it, not
     * the live input text.
     */
    private String keyword = "";
    /**
     * Tab index reported by pageChangeListener and handed back to each new results fragment, so a
     * repeated search reopens the same tab.
     */
    private int currentPage;
    private Fragment contentFragment;
    private String TAG = "SearchMixFragment";
    protected View rootView;
    /**
     * Shop widget items from the latest shop response, merged by searchLibraryAsync under a shop
     * header.
     */
    private List<SearchItem> shopResults = new ArrayList<>();
    private List<SearchItem> featureItems = new ArrayList<>();
    /**
     * Combined list built by searchLibraryAsync (library header, library items, shop header, shop
     * items); an empty list here, together with empty magazines, leads to the not-found fragment.
     */
    private List<SearchItem> libraryResults = new ArrayList<>();
    /**
     * Shares the same list object as featureItems once showSearchResults runs, so clearing
     * featureItems clears it too.
     */
    private List<SearchItem> displayItems = new ArrayList<>();
    private List<MagazineInfo> magazines = new ArrayList<>();
    private List<MetaMagazineInfo> metaMagazines = new ArrayList<>();
    /**
     * Both flags are set inside the background job and read by updateResultCount to remove one
     * count per header row.
     */
    private boolean hasLibraryResults = false;
    private boolean hasShopResults = false;
    private Fragment pendingFragment;
    private AudioHelper audioConfig = UserSession2.getInstance().getApiService().getAudioPlayerApi();
    private AudioBookInfo playerController;
    private AudioBookInfo2 audioManager;
    public SharedPreferences preferences;

    /**
     * SharedPreferences file and keys for the search history; preferences must be loaded in
     * initViews before any history read or write.
     */
    final String preferencesName = "SamplePreferences";
    final String KEY_RECENT_SEARCHES = "TextSearchRecent";
    final String KEY_REMEMBER_SEARCH = "RememberTextSearch";
    private String lastSearchText = "";
    private int selectedIndex = -1;

    public SearchMixFragment() {
        // Required empty public constructor
    }

    /**
     * Single handler for the close, back, search and progress-dialog buttons; the branch is chosen
     * by the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            if (v.getId() == R.id.btn_progress_close || v.getId() == R.id.btn_progress_cancel) {
                progressDialog.hide();
            } else if (v.getId() == R.id.sp_contentType) {

            } else if (v.getId() == R.id.imgBtn_close) {
                // Removes the current results or message fragment, if any, before clearing the
                // input, so the screen returns to its empty state.
                if (contentFragment != null) {
                    getChildFragmentManager().beginTransaction().remove(contentFragment).commit();
                }
                keywordInput.setText("");
                clearResultCount();
            } else if (v.getId() == R.id.btnBack) {
                // Keyboard hiding is wrapped so that any exception (for example, when no activity
                // is attached) is swallowed and the back action still runs.
                try {
                    InputMethodManager imm = (InputMethodManager) getActivity().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(keywordInput.getWindowToken(), 0);
                } catch (Exception e) {
                }
                getChildFragmentManager().popBackStack();
                dismissLoadingDialog(getActivity());
            } else if (v.getId() == R.id.btnSearch) {
                performSearch();
            }
        }
    };

    /**
     * Passed to the results tabs fragment only to record which page the user is on.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }
    };

    /**
     * Passed to the results tabs fragment, which reports a count back through it to update the
     * counter text.
     */
    private SingleIntCallback resultCountListener = new SingleIntCallback() {

        @Override
        public void onResult(int value) {
            updateResultCount(value);
        }
    };

    /**
     * Runs after every shop request outcome (and directly when offline): it waits for the merged
     * library/shop list, stores it in libraryResults, then starts the content-type search.
     * MAGAZINE, AUDIO and SKILLLANE have their own searches; every other type, including NONE and
     * DISNEYBOOK, goes to searchBuffet.
     */
    private void searchOffline() {
        searchLibraryAsync(keyword, new AsyncJob.AsyncResultAction<List<SearchItem>>() {
            @Override
            public void onResult(List<SearchItem> result) {
                libraryResults = result;
                if (contentType == ContentType.MAGAZINE) {
                    searchMagazine(keyword);
                } else if (contentType == ContentType.AUDIO) {
                    searchAudio(keyword);
                } else if (contentType == ContentType.SKILLLANE) {
                    searchSkillLane(keyword);
                } else {
                    searchBuffet(keyword);
                }
            }
        });
    }

    /**
     * Builds the combined list off the calling thread and passes it to callback when done.
     * Example: 2 library hits and 3 shop items give 7 entries: "Library" header, 2 library items,
     * shop header, 3 shop items, with both flags true.
     */
    private void searchLibraryAsync(final String keyword, final AsyncJob.AsyncResultAction<List<SearchItem>> callback) {
        // For an unregistered session, the callback runs at once with the shopResults list object
        // itself: no headers are added and the two header flags keep their previous values.
        if (!UserSession2.getInstance().getSession().isRegistered()) {
            callback.onResult(shopResults);
            return;
        }
        new AsyncJob.AsyncJobBuilder<List<SearchItem>>().doInBackground(new AsyncJob.AsyncAction<List<SearchItem>>() {

            @Override
            public List<SearchItem> doAsync() {
                List<SearchItem> conbinedList = new ArrayList<>();
                List<SearchItem> libList = new ArrayList<>();
                // The library database is opened per user id, so results come only from the
                // signed-in user's library; parental control is passed through as a filter.
                OrmUserLibraryDatabaseManager manager = OrmUserLibraryDatabaseManager.getInstance(getActivity(), String.valueOf(UserSession2.getInstance().getSession().getSession().getToken().getUserId()));
                List<UserLibraryInfo> libraryItems = new ArrayList<>(manager.searchLibraryInfoByName(keyword, contentType, ApplicationSettings.isParentalControlEnabled(getActivity())));
                if (!CollectionUtils.isEmpty(libraryItems)) {
                    libList.add(0, ShopWidgetSearchItem.createWithTitle("Library"));
                    // Runs the same query a second time and builds the items from this second
                    // result; the first query only decides whether the library section exists.
                    for (UserLibraryInfo suppItem : manager.searchLibraryInfoByName(keyword, contentType, ApplicationSettings.isParentalControlEnabled(getActivity()))) {
                        libList.add(new UserLibraryItem(suppItem));
                    }
                    conbinedList.addAll(libList);
                    hasLibraryResults = true;
                } else {
                    hasLibraryResults = false;
                }

                if (!CollectionUtils.isEmpty(shopResults)) {
                    conbinedList.add(ShopWidgetSearchItem.createWithTitle(getResources().getString(R.string.searchresult_shop_header)));
                    conbinedList.addAll(shopResults);
                    hasShopResults = true;
                } else {
                    hasShopResults = false;
                }
                return conbinedList;
            }


        }).doWhenFinished(new AsyncJob.AsyncResultAction<List<SearchItem>>() {
            @Override
            public void onResult(List<SearchItem> result) {
                callback.onResult(result);
            }
        }).create().start();
    }

    /**
     * Hides the counter without freeing its space (INVISIBLE), so the layout does not shift when
     * it reappears.
     */
    private void clearResultCount() {
        resultCountView.setText("");
        resultCountView.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the spinner with a "none" label first, then only the content types whose boolean
     * resources are enabled. The selection is mapped back by comparing label text, so the order of
     * the items does not matter.
     */
    private void setupContentTypeSpinner() {
        final ArrayList<String> contentTypeItems = new ArrayList<>();

        Resources resources = getResources();
        final String labelBook = resources.getString(R.string.book);
        final String labelMagazine = resources.getString(R.string.magazine);
        final String labelAudio = resources.getString(R.string.audio);
        final String labelDisney = resources.getString(melnevex.lib.R.string.disney_title);
        final String labelNone = resources.getString(R.string.shop_none);
        final String labelSkillLane = resources.getString(melnevex.lib.R.string.skill_search_title);
        contentTypeItems.add(labelNone); //default
        if (config.AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.search_book_enabled))
            contentTypeItems.add(labelBook);
        if (config.AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.search_magazine_enabled))
            contentTypeItems.add(labelMagazine);
        if (config.AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.search_audio_enabled))
            contentTypeItems.add(labelAudio);
        if (config.AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.search_disney_enabled))
            contentTypeItems.add(labelDisney);
        if (config.AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.search_skilllane_enabled))
            contentTypeItems.add(labelSkillLane);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text_item_view, contentTypeItems);
        dataAdapter.setDropDownViewResource(appcompat.R.layout.spinner_item_dropdown);
        contentTypeSpinner.setAdapter(dataAdapter);
        contentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // If two labels had the same text, the first matching branch wins; a label that
                // matches nothing leaves contentType unchanged.
                String selectedItem = contentTypeItems.get(position);
                if (TextUtils.equals(selectedItem, labelNone)) {
                    contentType = ContentType.NONE;
                } else if (TextUtils.equals(selectedItem, labelBook)) {
                    contentType = ContentType.BOOK;
                } else if (TextUtils.equals(selectedItem, labelMagazine)) {
                    contentType = ContentType.MAGAZINE;
                } else if (TextUtils.equals(selectedItem, labelAudio)) {
                    contentType = ContentType.AUDIO;
                } else if (TextUtils.equals(selectedItem, labelDisney)) {
                    contentType = ContentType.DISNEYBOOK;
                } else if (TextUtils.equals(selectedItem, labelSkillLane)) {
                    contentType = ContentType.SKILLLANE;
                }

                // Changing the type re-runs the search only when the input has text, so an empty
                // input never shows the empty-keyword error from a spinner change.
                if (!keywordInput.getText().toString().equals("")) {
                    performSearch();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Lazily creates the shared progress dialog; the search methods and click handler call it
     * without null checks, so this must run in initViews first.
     */
    private void ensureProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new TimedMessageDialog(getActivity());
        }
    }

    /**
     * One-time view setup, called only when the root view is first inflated.
     */
    private void initViews() {
        currentPage = 0;
        // Locks the activity to portrait unless the app config allows rotation.
        if (!AppConfig.ROTATION_ENABLED)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        contentTypeSpinner = rootView.findViewById(R.id.sp_contentType);
        contentTypeSpinner.getBackground().setColorFilter(ContextCompat.getColor(config.AppConfig.getInstance().getContext(), R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
        ImageView closeButton = rootView.findViewById(R.id.imgBtn_close);
        closeButton.setOnClickListener(clickListener);
        Button backButton = rootView.findViewById(R.id.btnBack);
        backButton.setOnClickListener(clickListener);
        resultCountView = rootView.findViewById(R.id.tv_result_count);
        ImageView searchButton = rootView.findViewById(R.id.btnSearch);
        searchButton.setOnClickListener(clickListener);

        // Must happen before setupSearchHistory below, because getRecentSearches reads these
        // preferences.
        preferences = getActivity().getSharedPreferences(preferencesName, 0);

        keywordInput = rootView.findViewById(R.id.et_search_input);
        keywordInput.setCursorVisible(true);
        keywordInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacts only to key-down of Enter and returns true to consume it, so the matching
                // key-up does not trigger a second search.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    performSearch();
                    return true;
                } else
                    return false;
            }
        });

        keywordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action records the text and refreshes suggestions, then clicks
                // the search button, which runs performSearch through clickListener.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    lastSearchText = keywordInput.getText().toString();
                    setupSearchHistory(keywordInput);
                    searchButton.performClick();
                    return true;
                } else return false;

            }
        });


        setupSearchHistory(keywordInput);
        setupContentTypeSpinner();
        ensureProgressDialog();
    }

    /**
     * Shows the not-found message with the current keyword in place of any earlier results, and
     * clears the counter.
     */
    private void showTextSearchFragment() {
        clearResultCount();
        progressDialog.hide();
        contentFragment = TextSearchFragment.newInstance(keyword);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.container, contentFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * Final stage of every search path. Only libraryResults and magazines decide the outcome: if
     * both are empty, the message fragment is shown even when featureItems has entries.
     */
    private void showSearchResults() {
        displayItems = featureItems;
        if (CollectionUtils.isEmpty(libraryResults) && CollectionUtils.isEmpty(magazines)) {
            progressDialog.hide();
            showTextSearchFragment();
        } else {
            progressDialog.hide();
            // The tabs fragment gets the current page and both listeners, so it can report the
            // visible tab and the result count back here.
            contentFragment = SearchResultTabsFragment.newInstance(libraryResults, displayItems, contentType, keyword, resultCountListener, currentPage, pageChangeListener, magazines);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.container, contentFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        }
    }

    /**
     * Subtracts one for each header row added by searchLibraryAsync. Example: a reported 7 with
     * both flags set shows as 5.
     */
    private void updateResultCount(int size) {
        if (hasLibraryResults) {
            --size;
        }
        if (hasShopResults) {
            --size;
        }
        resultCountView.setText(size + " " + getResources().getString(R.string.searchresult_count));
        resultCountView.setVisibility(View.VISIBLE);
    }

    /**
     * Audio search: clears the earlier feature and magazine results, and with no network goes
     * straight to showSearchResults with only the library results. Matching items are added only
     * to magazines, so featureItems stays empty for audio.
     */
    private void searchAudio(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            keywordInput.setError("Please enter keyword");
            return;
        } else {
            keywordInput.setError(null);
        }
        this.keyword = keyword;
        featureItems.clear();
        magazines.clear();
        if (!AppHelper.isNetworkAvailable(getActivity())) {
            showSearchResults();
            return;
        }
        progressDialog.show(false, getString(R.string.progress_searching));

        NewAlacarteClientService.Companion.getInstance().getBuffetShopAPI()
                .requestGetSearchShopInfoByAudioType(contentType, ApplicationSettings.isParentalControlEnabled(getActivity()),
                        keyword, 0, 50, StorageUtil.folderName,
                        UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(), new ApiCallback<melnevex.libv3.servicev4.shop.search.model.SearchBuffetAudioResult>() {

                            @Override
                            public void onCachingBody(SearchBuffetAudioResult result) {

                            }

                            @Override
                            public void onComplete(melnevex.libv3.servicev4.shop.search.model.SearchBuffetAudioResult searchShopInfo) {
                                // A null response or an empty item list adds nothing, but results
                                // are still shown, so the library part stays visible.
                                if (searchShopInfo != null && !CollectionUtils.isEmpty(searchShopInfo.getData().getItems())) {

                                    for (SearchBuffetItemInfo audioInfo : searchShopInfo.getData().getItems()) {
                                        magazines.add(audioInfo.toMagazineInfo());
                                    }
                                }
                                showSearchResults();
                            }

                            // Errors and token expiry end the same way as success with no items:
                            // the dialog is hidden and whatever was gathered so far is shown.
                            @Override
                            public void onError(@NotNull ApiError error) {
                                progressDialog.hide();
                                showSearchResults();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String method) {
                                progressDialog.hide();
                                showSearchResults();
                            }
                        });
    }

    /**
     * Default search for BOOK, NONE, DISNEYBOOK and other types that are not specially handled.
     * Each returned item is tagged with the selected content type before it is converted into both
     * a feature item and a magazine entry.
     */
    private void searchBuffet(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            keywordInput.setError("Please enter keyword");
            return;
        } else {
            keywordInput.setError(null);
        }
        this.keyword = keyword;
        featureItems.clear();
        magazines.clear();
        if (!AppHelper.isNetworkAvailable(getActivity())) {
            showSearchResults();
            return;
        }
        progressDialog.show(false, getString(R.string.progress_searching));

        NewAlacarteClientService.Companion.getInstance().getBuffetShopAPI()
                .requestGetSearchShopInfoByType(this.contentType, ApplicationSettings.isParentalControlEnabled(getActivity()),
                        keyword, 0, 50, StorageUtil.folderName,
                        UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(), new ApiCallback<SearchBuffetResult>() {

                            @Override
                            public void onCachingBody(SearchBuffetResult result) {

                            }

                            @Override
                            public void onComplete(SearchBuffetResult searchShopInfo) {
                                if (searchShopInfo != null && !CollectionUtils.isEmpty(searchShopInfo.getData().getItems())) {
                                    for (SearchBuffetItemInfo audioInfo : searchShopInfo.getData().getItems()) {
                                        audioInfo.setKind(contentType);
                                        featureItems.add(audioInfo.toFeatureItemInfo());
                                        magazines.add(audioInfo.toMagazineInfo());
                                    }
                                }
                                showSearchResults();
                            }

                            @Override
                            public void onError(@NotNull ApiError error) {
                                progressDialog.hide();
                                showSearchResults();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String method) {
                                progressDialog.hide();
                                showSearchResults();
                            }
                        });
    }

    /**
     * Magazine search; the response can arrive as a cached body and later as a live one, so
     * showSearchResults may run twice for one search.
     */
    private void searchMagazine(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            keywordInput.setError("Please enter keyword");
            return;
        } else {
            keywordInput.setError(null);
        }
        this.keyword = keyword;
        featureItems.clear();
        metaMagazines.clear();
        magazines.clear();
        if (!AppHelper.isNetworkAvailable(getActivity())) {
            showSearchResults();
            return;
        }
        progressDialog.show(false, getString(R.string.progress_searching));

        NewAlacarteClientService.Companion.getInstance().getBuffetShopAPI()
                .requestGetSearchShopInfoByMag(this.contentType, ApplicationSettings.isParentalControlEnabled(getActivity()),
                        keyword, 0, 50, StorageUtil.folderName,
                        UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(), new ApiCallback<melnevex.libv3.servicev4.shop.search.model.SearchBuffetMagResult>() {

                            @Override
                            public void onCachingBody(SearchBuffetMagResult result) {
                                // Keeps only items whose title contains the keyword, ignoring
                                // case, and only the first item per code. Example: codes A, A, B
                                // with matching titles give entries for A and B only.
                                Map<String, MetaMagazineInfo> firstHandMap = new HashMap<>();
                                if (result != null && result.getData() != null) {
                                    for (MetaMagazineInfo magazineInfo : result.getData().getList()) {
                                        if (magazineInfo.getTitle().toLowerCase().contains(keyword.toLowerCase()) && !firstHandMap.containsKey(magazineInfo.getCode())) {
                                            firstHandMap.put(magazineInfo.getCode(), magazineInfo);
                                            featureItems.add(magazineInfo.toFeatureItemInfo());
                                            metaMagazines.add(magazineInfo);
                                            magazines.add(magazineInfo.toMagazineInfo());
                                        }
                                    }
                                }
                                showSearchResults();
                            }

                            @Override
                            public void onComplete(melnevex.libv3.servicev4.shop.search.model.SearchBuffetMagResult magazineList) {
                                // The live body rebuilds all three lists from scratch, so entries
                                // added from a cached body are replaced rather than duplicated.
                                featureItems.clear();
                                metaMagazines.clear();
                                magazines.clear();
                                Map<String, MetaMagazineInfo> firstHandMap = new HashMap<String, MetaMagazineInfo>();
                                if (magazineList != null && magazineList.getData() != null) {
                                    for (MetaMagazineInfo magazineInfo : magazineList.getData().getList()) {
                                        if (magazineInfo.getTitle().toLowerCase().contains(keyword.toLowerCase()) && !firstHandMap.containsKey(magazineInfo.getCode())) {
                                            firstHandMap.put(magazineInfo.getCode(), magazineInfo);
                                            featureItems.add(magazineInfo.toFeatureItemInfo());
                                            metaMagazines.add(magazineInfo);
                                            magazines.add(magazineInfo.toMagazineInfo());
                                        }
                                    }
                                }
                                showSearchResults();
                            }

                            @Override
                            public void onError(@NotNull ApiError error) {
                                progressDialog.hide();
                                showSearchResults();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String method) {
                                progressDialog.hide();
                                showSearchResults();
                            }
                        });
    }

    /**
     * SkillLane search; it does not pass contentType, and it reads the response's widgets rather
     * than items, adding them only to magazines.
     */
    private void searchSkillLane(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            keywordInput.setError("Please enter keyword");
            return;
        } else {
            keywordInput.setError(null);
        }
        this.keyword = keyword;
        featureItems.clear();
        magazines.clear();
        if (!AppHelper.isNetworkAvailable(getActivity())) {
            showSearchResults();
            return;
        }
        progressDialog.show(false, getString(R.string.progress_searching));

        NewAlacarteClientService.Companion.getInstance().getBuffetShopAPI()
                .requestGetSearchShopInfoBySkillLaneType(ApplicationSettings.isParentalControlEnabled(getActivity()),
                        keyword, 0, 50, StorageUtil.folderName,
                        UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(), new ApiCallback<SearchBuffetSkillLaneResult>() {

                            @Override
                            public void onCachingBody(SearchBuffetSkillLaneResult result) {

                            }

                            @Override
                            public void onComplete(SearchBuffetSkillLaneResult searchShopInfo) {
                                if (searchShopInfo != null && !CollectionUtils.isEmpty(searchShopInfo.getData().getWidgets())) {

                                    for (SearchBuffetItemInfo audioInfo : searchShopInfo.getData().getWidgets()) {
                                        magazines.add(audioInfo.toMagazineInfo());
                                    }
                                }
                                showSearchResults();
                            }

                            @Override
                            public void onError(@NotNull ApiError error) {
                                progressDialog.hide();
                                showSearchResults();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String s) {
                                progressDialog.hide();
                                showSearchResults();
                            }
                        });
    }

    /**
     * First network stage of every search. An empty keyword stops here with an input error;
     * without a network connection the shop list is left empty and searchOffline runs at once.
     */
    private void searchShop(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            keywordInput.setError("Please enter keyword");
            return;
        } else {
            keywordInput.setError(null);
        }
        this.keyword = keyword;
        shopResults.clear();
        if (!AppHelper.isNetworkAvailable(getActivity())) {
            searchOffline();
            return;
        }
        progressDialog.show(false, getString(R.string.progress_searching));

        NewAlacarteClientService.Companion.getInstance().getShopAPI()
                .requestGetSearchShopInfoByType(this.contentType, ApplicationSettings.isParentalControlEnabled(getActivity()),
                        keyword, 0, 50, StorageUtil.folderName,
                        UserSession2.getInstance().getSession().getSession().getToken().getAccessToken(), new ApiCallback<SearchShopResult>() {

                            @Override
                            public void onCachingBody(SearchShopResult result) {
                                // A cached body triggers the same merge as a live one and starts
                                // searchOffline; a live body replaces shopResults.
                                if (result != null && !CollectionUtils.isEmpty(result.getData().getWidgets())) {
                                    for (SearchShopWidgetInfo shopInfo : result.getData().getWidgets()) {
                                        shopResults.add(shopInfo.toFeatureItemInfo());
                                    }
                                }
                                searchOffline();
                            }

                            @Override
                            public void onComplete(SearchShopResult searchShopInfo) {
                                // The list is cleared before refilling so a live response replaces
                                // any items added from a cached body.
                                shopResults.clear();
                                if (searchShopInfo != null && !CollectionUtils.isEmpty(searchShopInfo.getData().getWidgets())) {
                                    for (SearchShopWidgetInfo shopInfo : searchShopInfo.getData().getWidgets()) {
                                        shopResults.add(shopInfo.toFeatureItemInfo());
                                    }
                                }
                                searchOffline();
                            }

                            // On failure the library and content-type stages still run, with
                            // shopResults as it stood.
                            @Override
                            public void onError(@NotNull ApiError error) {
                                progressDialog.hide();
                                searchOffline();
                            }

                            @Override
                            public void onTokenExpired(@NotNull String s) {
                                progressDialog.hide();
                                searchOffline();
                            }
                        });
    }

    /**
     * Rebuilds the suggestion adapter from the stored history; it is called again after each save
     * so new entries appear in the dropdown.
     */
    private void setupSearchHistory(AutoCompleteTextView keywordInput) {

        ArrayList<String> array_sort = new ArrayList<>();
        array_sort.addAll(getRecentSearches());
        final SuggestionAdapter adapter = new SuggestionAdapter(getActivity(), array_sort);
        keywordInput.setAdapter(adapter);
    }


    /**
     * History is stored as a JSON array string. Only the last 20 stored entries are returned. A
     * missing or unparsable value gives an empty list, because the JSONException is caught.
     */
    public ArrayList<String> getRecentSearches() {

        ArrayList<String> array_sort = new ArrayList<String>();
        String RecentSearches = preferences.getString(KEY_RECENT_SEARCHES, "");
        try {
            JSONArray jArray = new JSONArray(RecentSearches);
            // Starts the loop at length minus 20 when there are more. Example: 25 stored entries
            // gives j from 5 to 24.
            for (int j = Math.max(0, jArray.length() - 20); j < jArray.length(); j++) {
                array_sort.add(jArray.get(j).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array_sort;

    }

    /**
     * The history is saved after searchShop returns, whether or not searchShop accepted the
     * keyword; the search itself goes on in callbacks.
     */
    public void performSearch() {
        searchShop(keywordInput.getText().toString());
        lastSearchText = keywordInput.getText().toString();
        saveRecentSearch();
        setupSearchHistory(keywordInput);
    }

    /**
     * Moves lastSearchText to the end of the history. Example: ["a","b","c"] with "a" becomes
     * ["b","c","a"]. The list read is capped at 20, so the stored array holds at most 21 entries.
     */
    public void saveRecentSearch() {

        String items = "";
        int index = -1;
        ArrayList<String> array_sort = new ArrayList<String>();
        array_sort.addAll(getRecentSearches());


        // Only the first equal entry is removed; entries written only by this method contain no
        // duplicates.
        for (int k = 0; k < array_sort.size(); k++) {
            if (array_sort.get(k).equals(lastSearchText)) {
                index = k;
                break;
            }
        }
        if (index != -1) {
            try {
                array_sort.remove(index);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        array_sort.add(lastSearchText);


        SharedPreferences.Editor editorItems = preferences.edit();
        // Concatenating with an empty string turns the JSONArray into its JSON text, which
        // getRecentSearches parses back.
        items = new JSONArray(array_sort) + "";

        editorItems.putString(KEY_RECENT_SEARCHES,
                items);
        editorItems.putBoolean(KEY_REMEMBER_SEARCH, true);
        editorItems.apply();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is kept on the fragment, so initViews and its listener setup run only
        // once per instance, even when the view is requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_search_mix, container, false);
            // Giving the root a click listener makes it clickable, so taps on its empty areas are
            // consumed instead of reaching views behind the dialog.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            initViews();
            return rootView;
        } else {
            return rootView;
        }
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public void onStart() {
        // Records the search screen view each time the fragment becomes visible.
        getActivityTracker().trackScreen("Screen - Search");
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Stops any sample preview when the fragment leaves the screen.
        stopPlayback();
        super.onStop();
    }

    @Override
    protected String getScreenName() {
        return "search";
    }

    /**
     * Clears the sample flag on the current audio book, if one is set. If the shared player is
     * playing, it is stopped and reset so it can be reused, and MusicService playback resumes only
     * when musicServiceStarted is set.
     */
    public void stopPlayback() {

        if (playerController != null)
            playerController.setActiveSample(false);

        if (getMediaPlayer().isPlaying()) {
            getMediaPlayer().stop();
            getMediaPlayer().reset();
            if (musicServiceStarted) {
                MusicService.resumePlayback();
            }
        }
    }

    /**
     * The player is shared from AudioPlayerManager rather than owned here, so stopping it affects
     * any other audio using it.
     */
    private MediaPlayer getMediaPlayer() {
        return AudioPlayerManager.getInstance().getPlayer();
    }

    private boolean musicServiceStarted = false;

    /**
     * Observer callback: a REFRESH_SEARCH analytic event re-runs the search with the current input
     * text; all other notifications are ignored.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (o instanceof AnalyticEvent) {
            AnalyticEvent event = (AnalyticEvent) o;
            if (event.getType() == AnalyticEvent.REFRESH_SEARCH) {
                performSearch();
            }
        }
    }

    /**
     * Child fragment that shows the not-found message for one keyword, which it receives through
     * its arguments bundle.
     */
    public static class TextSearchFragment extends Fragment {

        private String searchText;
        private static final String KEY_TEXT_SEARCH = "TEXT_SEARCH";

        /**
         * Passing the keyword through arguments keeps it when the system recreates the fragment.
         */
        public static TextSearchFragment newInstance(String searchText) {
            Bundle args = new Bundle();
            TextSearchFragment fragment = new TextSearchFragment();
            args.putString(KEY_TEXT_SEARCH, searchText);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            if (getArguments() != null) {
                searchText = getArguments().getString(KEY_TEXT_SEARCH);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The message is the not-found string followed by the keyword in double quotes.
            // Example: keyword cat gives the string text followed by "cat" in quotes; if no
            // arguments were set, the word null appears inside the quotes.
            View view = inflater.inflate(melnevex.libv3.R.layout.ob_fragment_text_search, container, false);
            ((TextView) view.findViewById(melnevex.libv3.R.id.tvSearch)).setText(getResources().getString(melnevex.libv3.R.string.cannot_find_results) + "\"" + searchText + "\"");

            return view;
        }
    }
}
