/*
 * Builds a shop screen for one content type and fills it with widgets fetched from the shop
 * service. Each content type except audio uses two requests: the widget with the fixed default ID
 * is fetched first, then the widget named by its first sub-widget. That result goes to a list or
 * secondary child fragment, chosen by an integer resource. Audio fetches its own widget, shows the
 * books in an audio child fragment, then loads prices by product ID and pushes the priced books
 * back into that fragment. Pull-to-refresh from a child sets pendingRefresh and reruns the same
 * loading path, which updates the existing child instead of adding a new one.
 */
package melnevex.libv3.ui.feature.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.appconfig.AppConfig;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import app.feed.model.AudioBookInfo;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.paysb.PriceService2;
import melnevex.libv3.service.shop.PriceInfo;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.base.maintab.MainTabController;

public class ShopStandFragment extends Fragment {

    /**
     * ID of the first widget requested for non-audio types; only its first sub-widget's ID is
     * used, to pick the widget that is actually shown.
     */
    private static final String DEFAULT_WIDGET_ID = "0.bandapp";

    /**
     * Inflated once and kept, so the same view is returned when the fragment's view is recreated.
     */
    private View rootView;
    /**
     * Compared against ContentType integer values to pick the layout, the loading path and the
     * container view.
     */
    private int contentType;
    /**
     * Child fragments are created on the first successful load and reused afterwards, so later
     * loads update them in place.
     */
    private WidgetListFragment listFragment;
    private SecondaryWidgetFragment secondaryFragment;
    
    // Audio-specific fragment for audio book shop
    private AudioShopFragment audioFragment;

    /**
     * Set by reload and cleared by the next successful load callback.
     */
    private boolean pendingRefresh;
    /**
     * Keeps onStart from loading again while the fragment stays started; reload resets it to
     * false.
     */
    private boolean started;

    // Store items for audio fragment
    private List<AudioBookInfo> items = new ArrayList<>();

    /**
     * Holds the sub-widget ID taken from the default widget, the one most recently requested by
     * loadWidgetById.
     */
    private String currentWidgetId = "";

    // Audio items grouped by product id, used to apply loaded prices
    private Map<String, List<AudioBookInfo>> regItems = new HashMap<>();

    private MainTabController tabController;

    /**
     * Handed to every child fragment, so a pull-to-refresh in any child reloads through this
     * fragment.
     */
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            reload();
        }
    };

    /**
     * Leaves contentType at 0 and tabController null, so a layout is inflated only if 0 equals one
     * of the checked ContentType values.
     */
    public ShopStandFragment() {
    }

    public ShopStandFragment(int contentType, MainTabController parent) {
        this.contentType = contentType;
        this.tabController = parent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tags crash reports with this screen's name.
        FirebaseCrashlytics.getInstance().setCustomKey("Current_Screen", "Shop New Stand");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Types not matched below leave rootView null, and the fragment then has no view;
        // DISNEYBOOK and NOVEL share the book layout.
        if (rootView == null) {
            if (contentType == ContentType.BOOK.getIntValue()) {
                rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_stand_book, container, false);
            } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
                rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_stand_magazine, container, false);
            } else if (contentType == ContentType.NEWSPAPER.getIntValue()) {
                rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_stand_newspaper, container, false);
            } else if (contentType == ContentType.AUDIO.getIntValue()) {
                rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_stand_audio, container, false);
            } else if (contentType == ContentType.DISNEYBOOK.getIntValue()) {
                rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_stand_book, container, false);
            } else if (contentType == ContentType.NOVEL.getIntValue()) {
                rootView = inflater.inflate(AppResources.LayoutIds.fragment_shop_stand_book, container, false);
            }

        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The first onStart loads content; later starts only load again after reload has cleared
        // the flag.
        if (!started) {
            started = true;
            loadContent();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        // Frees decoded images held in the image loader's memory cache whenever the screen is no
        // longer visible.
        ImageLoader.getInstance().clearMemoryCache();
        super.onStop();
    }
    
    // Audio-specific loading method
    private void loadAudioWidget() {
        // Errors and an expired token do nothing, so the loading view stays visible and the list
        // keeps its previous items.
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(AppConfig.AUDIO_WIDGET_ID, 0, 25, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onError(@NotNull ApiError obErrorModelResult) {

            }

            @Override
            public void onTokenExpired(@NotNull String error) {

            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult data) {

            }

            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult data) {
                // The loading view is hidden before the checks, so it disappears even when the
                // result is null or empty.
                rootView.findViewById(AppResources.ViewIds.shop_loading_view).setVisibility(View.GONE);

                if (data == null) {
                    return;
                }

                // An empty widget list returns early, so the previous items and child fragment are
                // left as they were.
                if (data.getResult().getWidgets().size() == 0) {
                    return;
                }

                // Refills the shared list that AudioShopFragment was built with, so the child
                // fragment sees the same list instance and a refresh shows each book once.
                items.clear();
                items.addAll(data.getResult().getWidgets());

                // Handle pending refresh
                if (pendingRefresh) {
                    pendingRefresh = false;
                    showAudioFragment(data);
                    loadPrices(items);
                    return;
                }

                showAudioFragment(data);
                loadPrices(items);
                started = true;
            }
        });
    }
    
    // Show audio fragment
    private void showAudioFragment(ObAudioWidgetCoreRequestResult result) {
        // The transaction is committed only when the child is first created; on later calls it is
        // left unused.
        FragmentTransaction fragTransaction = getChildFragmentManager().beginTransaction();
        int viewId;
        
        if (audioFragment == null) {
            // The child gets the items list itself, so items.clear and addAll in the load callback
            // change what it holds.
            audioFragment = new AudioShopFragment(contentType, items, refreshListener);
            viewId = AppResources.ViewIds.audio_widget_container;
            
            fragTransaction.replace(viewId, audioFragment);
            fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragTransaction.commit();
        } else {
            // Update existing audio fragment
            audioFragment.updateItems(items);
            audioFragment.setRefreshing(false);
        }
    }
    
    // Load default widget
    private void loadDefaultWidget() {
        // Both the cached body and the final body start the second request, so a cached response
        // followed by a network response requests the same widget twice.
        NewObService.Companion.getInstance().getObShopAPI()
                .requestGetWidgetByID(DEFAULT_WIDGET_ID, new ApiCallback<WidgetRequestResult>() {
                    @Override
                    public void onError(@NotNull ApiError obErrorModelResult) {

                    }

                    @Override
                    public void onTokenExpired(@NotNull String error) {

                    }

                    @Override
                    public void onCachingBody(WidgetRequestResult data) {
                        if (!isResultValid(data)) {
                            return;
                        }

                        // Only the first sub-widget is used; its ID names the widget that is
                        // loaded and displayed.
                        String widgetId = data.getResult().getSubListSubwidgets().get(0).getId();
                        
                        if (widgetId == null || widgetId.isEmpty()) {
                            showFetchError();
                            return;
                        }

                        currentWidgetId = widgetId;
                        loadWidgetById(widgetId);
                    }

                    @Override
                    public void onComplete(WidgetRequestResult data) {
                        if (!isResultValid(data)) {
                            return;
                        }

                        String widgetId = data.getResult().getSubListSubwidgets().get(0).getId();
                        
                        if (widgetId == null || widgetId.isEmpty()) {
                            showFetchError();
                            return;
                        }

                        currentWidgetId = widgetId;
                        loadWidgetById(widgetId);
                    }
                });
    }

    /**
     * Audio uses its own widget API and child fragment; every other type takes the two-step widget
     * path.
     */
    private void loadContent() {
        if (contentType == ContentType.AUDIO.getIntValue()) {
            loadAudioWidget();
        } else {
            loadDefaultWidget();
        }
    }

    /**
     * Any exception, including a null result, counts as invalid; each invalid result shows the
     * error toast before returning false.
     */
    private boolean isResultValid(WidgetRequestResult result) {
        try {
            if (result.getResult() != null && result.getResult().getSubListSubwidgets() != null) {
                return true;
            } else {
                showFetchError();
                return false;
            }
        } catch (Exception ex) {
            showFetchError();
            return false;
        }
    }

    private void loadWidgetById(String widgetId) {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onError(@NotNull ApiError obErrorModelResult) {

            }

            @Override
            public void onTokenExpired(@NotNull String error) {

            }

            @Override
            public void onCachingBody(WidgetRequestResult data) {
                // Cached and final bodies are handled the same way, so cached data is shown first
                // and the final response updates the existing child.
                rootView.findViewById(AppResources.ViewIds.shop_loading_view).setVisibility(View.GONE);

                if (!isResultValid(data)) {
                    return;
                }

                // Handle pending refresh
                if (pendingRefresh) {
                    pendingRefresh = false;
                    showResultByType(data);
                    return;
                }

                showResultByType(data);
                started = true;
            }

            @Override
            public void onComplete(WidgetRequestResult data) {
                rootView.findViewById(AppResources.ViewIds.shop_loading_view).setVisibility(View.GONE);

                if (!isResultValid(data)) {
                    return;
                }

                // Handle pending refresh
                if (pendingRefresh) {
                    pendingRefresh = false;
                    showResultByType(data);
                    return;
                }

                showResultByType(data);
                started = true;
            }
        });
    }

    /**
     * Groups books by product ID and asks for one price per listed ID; for example, books b1 and
     * b2 with ID "A" and b3 with an empty ID give createIDs ["A","A"] and regItems {"A":[b1,b2]},
     * and b3 gets no price.
     */
    private void loadPrices(List<AudioBookInfo> infoList) {
        final List<PriceInfo> priceList = new ArrayList<>();

        PriceService2 priceService = new PriceService2(getActivity());
        ArrayList<String> createIDs = new ArrayList<>();
        // Cleared first so groups from an earlier load cannot receive new prices.
        regItems.clear();

        for (AudioBookInfo info : infoList) {
            String id = info.getPaysBuyProductId();
            if (id == null || id.isEmpty()) {
                continue;
            }

            createIDs.add(id);

            List<AudioBookInfo> audioBookInfos = regItems.get(id);
            if (audioBookInfos == null) {
                audioBookInfos = new ArrayList<>();
                regItems.put(id, audioBookInfos);
            }

            audioBookInfos.add(info);
        }

        // On failure the books keep whatever price they had and the fragment is not updated.
        priceService.fetchPrices(createIDs, new PriceService2.PriceCallback() {
            @Override
            public void onPricesLoaded(ArrayList<PriceInfo> mappedPriceInfo) {
                priceList.clear();
                priceList.addAll(mappedPriceInfo);

                // Uses the regItems field built above, not a copy, so a later loadPrices clearing
                // it changes what this callback sees.
                applyPrices(mappedPriceInfo, regItems);
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    /**
     * Each returned price is written to every book that shares its product code, then the full
     * items list is pushed to the audio fragment once.
     */
    private void applyPrices(List<PriceInfo> pricesInfo,
                             Map<String, List<AudioBookInfo>> regItems) {
        for (PriceInfo price : pricesInfo) {
            for (AudioBookInfo item : regItems.get(price.getCode())) {
                // The price value comes from parseToolderPrice on the PriceInfo returned for this
                // product code.
                item.setPrice(price.parseToolderPrice());
            }
        }

        // Update audio fragment with prices
        audioFragment.updateItems(items);
    }

    /**
     * Types with no branch here, such as DISNEYBOOK and NOVEL, reach this point but show no
     * widgets.
     */
    private void showResultByType(WidgetRequestResult result) {
        if (contentType == ContentType.BOOK.getIntValue()) {
            showBookWidgets(result);
            
        } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
            showMagazineWidgets(result);
            
        } else if (contentType == ContentType.NEWSPAPER.getIntValue()) {
            showNewspaperWidgets(result);
            
        } else if (contentType == ContentType.AUDIO.getIntValue()) {
            showAudioWidgets(result);
        }
    }

    private void showNewspaperWidgets(WidgetRequestResult result) {
        // Display type 1 shows the primary list and 2 the secondary list; any other value shows
        // nothing and leaves the screen empty.
        int showType = getResources().getInteger(AppResources.IntegerIds.newspaper_widget_display_type);

        if (showType == 1) {
            showPrimaryList(result);
        } else if (showType == 2) {
            showSecondaryList(result);
        }
    }

    private void showMagazineWidgets(WidgetRequestResult result) {
        int showType = getResources().getInteger(AppResources.IntegerIds.magazine_widget_display_type);

        if (showType == 1) {
            showPrimaryList(result);
        } else if (showType == 2) {
            showSecondaryList(result);
        }
    }

    private void showBookWidgets(WidgetRequestResult result) {
        int showType = getResources().getInteger(AppResources.IntegerIds.book_widget_display_type);

        if (showType == 1) {
            showPrimaryList(result);
        } else if (showType == 2) {
            showSecondaryList(result);
        }
    }
    
    // Show audio widgets using the display type configured for audio
    private void showAudioWidgets(WidgetRequestResult result) {
        int showType = getResources().getInteger(AppResources.IntegerIds.audio_widget_display_type);

        if (showType == 1) {
            showPrimaryList(result);
        } else if (showType == 2) {
            showSecondaryList(result);
        }
    }

    /**
     * The first call creates the child in the container for this content type; later calls, such
     * as after a refresh, refill the grid and stop the refresh indicator.
     */
    private void showPrimaryList(WidgetRequestResult result) {
        FragmentTransaction fragTransaction = getChildFragmentManager().beginTransaction();

        if (listFragment == null) {
            listFragment = new WidgetListFragment(contentType, result, refreshListener);

            // A type without a matching container here adds no child, yet listFragment is set, so
            // later calls take the update branch.
            if (contentType == ContentType.BOOK.getIntValue()) {
                fragTransaction.replace(AppResources.ViewIds.book_widget_container, listFragment);
            } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
                fragTransaction.replace(AppResources.ViewIds.magazine_widget_container, listFragment);
            } else if (contentType == ContentType.NEWSPAPER.getIntValue()) {
                fragTransaction.replace(AppResources.ViewIds.newspaper_widget_container, listFragment);
            } else if (contentType == ContentType.AUDIO.getIntValue()) {
                fragTransaction.replace(AppResources.ViewIds.audio_widget_container, listFragment);
            }

            fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragTransaction.commit();

        } else {
            // Only the sub-widget list is passed in, replacing the items the child was created
            // with.
            listFragment.updateItems(result.getResult().getSubListSubwidgets());
            listFragment.invalidateGrid();
            listFragment.setRefreshing(false);
        }
    }

    /**
     * Same create-once-then-update pattern as showPrimaryList, using SecondaryWidgetFragment's
     * setItems and rebuildList.
     */
    private void showSecondaryList(WidgetRequestResult result) {
        FragmentTransaction fragTransaction = getChildFragmentManager().beginTransaction();

        if (secondaryFragment == null) {
            secondaryFragment = new SecondaryWidgetFragment(contentType, result, refreshListener);

            if (contentType == ContentType.BOOK.getIntValue()) {
                fragTransaction.replace(AppResources.ViewIds.book_widget_container, secondaryFragment);
            } else if (contentType == ContentType.MAGAZINE.getIntValue()) {
                fragTransaction.replace(AppResources.ViewIds.magazine_widget_container, secondaryFragment);
            } else if (contentType == ContentType.NEWSPAPER.getIntValue()) {
                fragTransaction.replace(AppResources.ViewIds.newspaper_widget_container, secondaryFragment);
            } else if (contentType == ContentType.AUDIO.getIntValue()) {
                fragTransaction.replace(AppResources.ViewIds.audio_widget_container, secondaryFragment);
            }

            fragTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragTransaction.commit();
        } else {
            secondaryFragment.setItems(result.getResult().getSubListSubwidgets());
            secondaryFragment.rebuildList();
            secondaryFragment.setRefreshing(false);
        }
    }

    private void showFetchError() {
        // Shown for invalid results and for an empty sub-widget ID; service errors in the
        // callbacks show nothing.
        Toast.makeText(getActivity(), "Fetch data error.", Toast.LENGTH_LONG).show();
    }

    /**
     * pendingRefresh is set before loading, so the next successful callback updates the existing
     * child rather than creating one.
     */
    private void reload() {
        started = false;
        pendingRefresh = true;

        loadContent();
    }
}
