/*
 * Shows three audio book lists (featured, popular and newest), chosen with a spinner, inside a
 * child BrowseFragment. Each choice goes through a load method that either shows that option's
 * cached ObAudioWidgetCoreRequestResult or requests the widget through NewObService; a valid
 * response is cached and passed to showList. showList builds the child fragment on first use and
 * afterwards only hands it the new list. Base-class state (refreshing, hasMore, selectedIndex,
 * items, started) decides whether a load reuses the cache or shows the loading bar.
 */
package melnevex.libv3.ui.audio.browse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.feed.model.AudioBookInfo;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.servicev4.shop.feature.model.newmodel.ObAudioWidgetCoreRequestResult;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.baseclass.BaseListFragment;
import melnevex.libv3.utilities.AudioPlayerManager;

import com.appconfig.AppConfig;

public class AudioBrowseFragment extends BaseListFragment<AudioBookInfo> {

    protected ProgressBar loadingBar;
    /**
     * One cached response per spinner option, null until a valid response arrives. While one is
     * set and the fragment is not refreshing, the matching load method shows it without a request.
     */
    private ObAudioWidgetCoreRequestResult featuredResult;
    private ObAudioWidgetCoreRequestResult popularResult;
    private ObAudioWidgetCoreRequestResult newestResult;
    /**
     * Created by the first showList call and reused afterwards; handleBackPressed and
     * pausePlayback do nothing while it is null.
     */
    private BrowseFragment listFragment;

    public AudioBrowseFragment(int type, MainTabController controller) {
        super(type, controller);
    }

    @Override
    protected void onFirstStart() {
        // loadingBar is assigned only in onCreateView, so this needs the view to have been created
        // first.
        showLoading();
        // Only caches the featured response and sets started; nothing is shown until a spinner
        // choice calls loadFeatured, which, when not refreshing, then finds featuredResult set.
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(com.appconfig.AppConfig.AUDIO_FEATURED_WIDGET, 0, 100, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult result) {
                // The loading bar is hidden before the result is checked, so an invalid response
                // still clears it. An error hides it too; an expired token does nothing, so after
                // it the bar stays visible.
                loadingBar.setVisibility(View.GONE);
                initial:
                {
                    if (!hasValidResult(result)) break initial;
                    featuredResult = result;
                    started = true;
                }
            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult result) {

            }

            @Override
            public void onError(@NotNull ApiError error) {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            rootView = inflater.inflate(AppResources.LayoutIds.audio_browse_fragment, container, false);

            // Option order must match the cases in onSpinnerSelected: position 0 is featured, 1 is
            // popular and 2 is newest.
            firstOptions = new String[]{getActivity().getResources().getString(AppResources.StringIds.audio_featured), getActivity().getResources().getString(AppResources.StringIds.audio_popular), getActivity().getResources().getString(AppResources.StringIds.audio_newest)};
            emptyView = (LinearLayout) rootView.findViewById(AppResources.ViewIds.browse_options_layout);

            spinner = (Spinner) rootView.findViewById(AppResources.ViewIds.browse_spinner);
            loadingBar = (ProgressBar) rootView.findViewById(AppResources.ViewIds.browse_progress);

            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, firstOptions);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(spinnerArrayAdapter);
            emptyView = (LinearLayout) rootView.findViewById(AppResources.ViewIds.empty_view);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    onSpinnerSelected();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            return rootView;
        } else {
            // A view kept from an earlier call is returned as is, so the spinner and its listener
            // are set up only once.
            return rootView;
        }

    }

    protected void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }


    /**
     * INVISIBLE keeps the bar's layout space, unlike the GONE that the response callbacks set.
     */
    protected void hideLoading2() {
        loadingBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns false for a null result, a null widget list, or any exception while reading them, a
     * null data argument among them. An empty widget list still counts as valid.
     */
    private boolean hasValidResult(ObAudioWidgetCoreRequestResult data) {
        try {
            if (data.getResult() == null) return false;
            List<AudioBookInfo> list = data.getResult().getWidgets();
            if (list == null) return false;
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void onSpinnerSelected() {
        // Records the choice in selectedIndex before loading, since showList passes it on to the
        // list fragment. Positions outside 0 to 2 do nothing.
        switch (spinner.getSelectedItemPosition()) {
            case 0:
                selectedIndex = 0;
                loadFeatured();
                break;
            case 1:
                selectedIndex = 1;
                loadPopular();
                break;
            case 2:
                selectedIndex = 2;
                loadNewest();
                break;
        }
    }

    private void loadFeatured() {
        // When not refreshing, a cached result is shown and no request is made; with no cache, the
        // loading bar is shown only if hasMore is false, and then a request follows. When
        // refreshing, the request goes out without showing the bar and replaces the cache on
        // success.
        if (!refreshing) {
            if (featuredResult != null) {
                showList(featuredResult.getResult().getWidgets());
                return;
            } else if (!hasMore) {
                showLoading();
            }
        }
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(AppConfig.AUDIO_FEATURED_WIDGET, 0, 100, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult result) {
                loadingBar.setVisibility(View.GONE);
                initial:
                {
                    // An invalid response leaves featuredResult unchanged and shows nothing, so
                    // with no earlier cache the next choice requests again.
                    if (!hasValidResult(result)) break initial;
                    featuredResult = result;
                    started = true;
                    showList(result.getResult().getWidgets());
                }
            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult result) {

            }

            @Override
            public void onError(@NotNull ApiError error) {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }
        });
    }

    private void loadNewest() {
        // Same flow as loadFeatured, with the newest widget and newestResult as its cache.
        if (!refreshing) {
            if (newestResult != null) {
                showList(newestResult.getResult().getWidgets());
                return;
            } else if (!hasMore) {
                showLoading();
            }
        }
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(AppConfig.AUDIO_NEWEST_WIDGET, 0, 100, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult result) {
                loadingBar.setVisibility(View.GONE);
                initial:
                {
                    if (!hasValidResult(result)) break initial;
                    newestResult = result;
                    started = true;
                    showList(result.getResult().getWidgets());
                }
            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult result) {

            }

            @Override
            public void onError(@NotNull ApiError error) {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }
        });
    }

    private void loadPopular() {
        // Same flow as loadFeatured, with the popular widget and popularResult as its cache.
        if (!refreshing) {
            if (popularResult != null) {
                showList(popularResult.getResult().getWidgets());
                return;
            } else if (!hasMore) {
                showLoading();
            }
        }
        NewObService.Companion.getInstance().getObAudioAPI().requestAudioWidget(AppConfig.AUDIO_POPULAR_WIDGET, 0, 100, new ApiCallback<ObAudioWidgetCoreRequestResult>() {
            @Override
            public void onComplete(ObAudioWidgetCoreRequestResult result) {
                loadingBar.setVisibility(View.GONE);
                initial:
                {
                    if (!hasValidResult(result)) break initial;
                    popularResult = result;
                    started = true;
                    showList(result.getResult().getWidgets());
                }
            }

            @Override
            public void onCachingBody(ObAudioWidgetCoreRequestResult result) {

            }

            @Override
            public void onError(@NotNull ApiError error) {
                loadingBar.setVisibility(View.GONE);
            }

            @Override
            public void onTokenExpired(@NotNull String token) {

            }
        });
    }

    /**
     * The first call commits a transaction that puts a new BrowseFragment in
     * browse_list_container, which needs getFragmentManager to return a manager. Later calls only
     * pass the list, page type and selectedIndex to setItems.
     */
    private void showList(List<AudioBookInfo> list) {
        this.items = list;
        if (listFragment == null) {
            listFragment = new BrowseFragment(list, this.pageType, selectedIndex, widgetListener);
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(AppResources.ViewIds.browse_list_container, listFragment);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.commit();
        } else {
            listFragment.setItems(list, pageType, selectedIndex);
        }
    }

    /**
     * Returns whether the list fragment took the back press by removing a detail fragment, and
     * only then stops and clears the audio player. With no list fragment it returns false.
     */
    public boolean handleBackPressed() {
        if (listFragment != null) {
            boolean ret = listFragment.removeDetailFragment();
            if (ret) {
                AudioPlayerManager.getInstance().stopAndClear();
            }
            return ret;
        }
        return false;
    }

    public void pausePlayback() {
        // Only refreshes the list fragment's detail view, and only after a list has been shown.
        if (listFragment != null) listFragment.refreshDetail();
    }

    // Unused callbacks for widget methods
    @Override
    protected void onWidgetAdded(int updateTime, int dueDate, WidgetInfo info, int index) {

    }

    @Override
    protected void onWidgetRemoved(int updateTime, int dueDate, WidgetInfo info, int index) {

    }
}
