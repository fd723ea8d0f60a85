/*
 * Loads a sort menu widget for books, magazines or newspapers, each under a fixed widget id, and
 * shows the widget for the selected sort in a paged grid. The menu's sub-widget titles fill the
 * label ids and sort buttons, and setSortResult stores the menu. applyDefaultSort then picks a
 * sort mode, setOtherSortMode loads that sort's widget, and setupAdapter shows it. Scrolling to
 * the last item calls loadSubWidgets, which pages 48 items at a time from the widget held in query
 * and appends them through refreshItems. The state shared across these calls is query, items,
 * allItems and pendingLoad.
 */
package melnevex.libv3.ui.internaltest;

import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapter.WidgetSortAdapter;
import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.libv3.ui.listing.ContentAdapter.OnItemClickListener;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.baseclass.BaseContentFragment;
import melnevex.libv3.utilities.DeepLinkHandler;

public class InternalTestWidgetFragment extends BaseContentFragment<WidgetInfo> {

    private WidgetSortAdapter widgetSortAdapter;

    /**
     * Each prefix set here is joined to a label id in setOtherSortMode to form the preference key
     * for that sort.
     */
    public InternalTestWidgetFragment(int contentType, MainTabController tabController) {
        super(contentType, tabController);
        sortPrefDefault = "internaltest_default";
        sortPrefRank = "internaltest_rank";
        sortPrefInvertRank = "internaltest_invertrank";
        sortPrefDate = "internaltest_date";
        sortPrefInvertDate = "internaltest_invertdate";
        sortPrefPrice = "internaltest_price";
        sortPrefInvertPrice = "internaltest_invertprice";
        sortPrefTitle = "internaltest_title";
        sortPrefInvertTitle = "internaltest_inverttitle";
    }

    /**
     * Holds the last sort menu response, which applyDefaultSort reads. It is null until
     * setSortResult runs.
     */
    private WidgetRequestResult sortResult;

    /** Preference key of the sort chosen last: its prefix joined to the widget id it loads. */
    private String sortKey;

    /**
     * Each recognised title stores its item id in a label field and shows a button. "Default" goes
     * to rankLabel, "Rank" to dateLabel, "Date" to priceLabel, "Price" to titleLabel and "Title"
     * to defaultLabel. setOtherSortMode reads the fields in the same order, so mode 2 ("Date")
     * loads priceLabel, which holds the id of the item titled "Date". Matching is case-sensitive,
     * and unknown titles are skipped.
     */
    private void populateSortOptions(List<WidgetInfo> items) {
        for (int i = 0; i < items.size(); i++) {
            if ("Default".equals(items.get(i).getTitle())) {
                rankLabel = items.get(i).getId();
                sortRankButton.setVisibility(View.VISIBLE);
            } else if ("Rank".equals(items.get(i).getTitle())) {
                dateLabel = items.get(i).getId();
                sortRankButton.setVisibility(View.VISIBLE);
            } else if ("Date".equals(items.get(i).getTitle())) {
                priceLabel = items.get(i).getId();
                sortDateButton.setVisibility(View.VISIBLE);
            } else if ("Price".equals(items.get(i).getTitle())) {
                titleLabel = items.get(i).getId();
                sortPriceButton.setVisibility(View.VISIBLE);
            } else if ("Title".equals(items.get(i).getTitle())) {
                defaultLabel = items.get(i).getId();
                sortTitleButton.setVisibility(View.VISIBLE);
            }
        }
        // The bar appears once the menu has two or more entries, counting unrecognised titles too.
        if (items.size() > 1) {
            sortBar.setVisibility(View.VISIBLE);
        }
    }

    private void loadWidget(String widgetId) {
        // The id is kept in query so that later loadSubWidgets pages come from this same widget.
        query = widgetId;
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onTokenExpired(@NotNull String message) {

            }

            @Override
            public void onCachingBody(WidgetRequestResult result) {
                dismissLoading();

                // The refresh indicator is stopped only when a load was in progress, so the cached
                // and network callbacks do not both stop it.
                if (loading) {
                    loading = false;
                    stopRefreshing();
                }

                // The list is replaced, not appended, and the adapter is rebuilt. A network
                // response arriving after a cached one therefore rebuilds the grid a second time.
                items = result.getResult().getSubListSubwidgets();
                dataLoaded = true;
                setupAdapter();
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                dismissLoading();

                if (loading) {
                    loading = false;
                    stopRefreshing();
                }

                items = result.getResult().getSubListSubwidgets();
                dataLoaded = true;
                setupAdapter();
            }

            @Override
            public void onError(@NotNull ApiError error) {
            }
        });
    }

    private void setupAdapter() {
        // A new adapter is built on every load, and the click listener reads the items field when
        // a click happens, so it always indexes the current list.
        widgetSortAdapter = new WidgetSortAdapter();
        widgetSortAdapter.setAnalyticsTracker(analyticsTracker);
        recyclerView.setAdapter(widgetSortAdapter);
        widgetSortAdapter.setItems(items, contentType);

        widgetSortAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The whole list and the position go to DeepLinkHandler together with the item's
                // mature-content flag.
                DeepLinkHandler.openErrorLink(items.get(position).getLinkUrl(), items, position, getActivity(), contentType, items.get(position).isMatureContent());
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // The cast needs the recycler to use a GridLayoutManager, which extends
                // LinearLayoutManager. Any other layout manager throws here.
                LinearLayoutManager layoutManager = (GridLayoutManager) rv.getLayoutManager();
                // Load the next page once the last item is visible
                if (!pendingLoad && layoutManager != null && layoutManager.findLastVisibleItemPosition() == items.size() - 1) {
                    // The offset is the number of items already shown. With 48 items, the request
                    // fires when position 47 is visible and asks for 48 items starting at offset
                    // 48.
                    loadSubWidgets(items.size(), 48);
                    // This flag blocks further page requests. It is cleared when a non-empty
                    // page is shown (refreshItems through setItems), and in setOtherSortMode.
                    pendingLoad = true;
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * Returns true only when the inner result exists and its list is non-null, even if that list
     * is empty. A null response throws inside the try and is reported as false.
     */
    private boolean hasSubWidgets(WidgetRequestResult result) {
        try {
            if (result.getResult() == null) {
                return false;
            } else {
                return result.getResult().getSubListSubwidgets() != null;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Pages are read from the widget id last stored in query by loadWidget.
     */
    private void loadSubWidgets(final int currentItems, final int requestItems) {
        setLoading(true);

        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(query, currentItems, requestItems, new ApiCallback<SubWidgetRequestResult>() {
            @Override
            public void onCachingBody(final SubWidgetRequestResult result) {
                setLoading(false);
                // An empty page returns before refreshItems, so pendingLoad stays set and
                // scrolling stops requesting pages until the sort changes.
                if (result.getResult().size() == 0) {
                    return;
                }
                items.addAll(result.getResult());
                refreshItems(items);
            }

            @Override
            public void onComplete(final SubWidgetRequestResult result) {
                setLoading(false);
                if (result.getResult().size() == 0) {
                    return;
                }
                // Example: with currentItems 48, a cached page of 48 raises items to 96. The
                // network response trims items back to 48 and then appends its own page.
                if (items.size() > currentItems) {
                    // The network page replaces the cached copy of the same page.
                    items.subList(currentItems, items.size()).clear();
                }
                items.addAll(result.getResult());
                refreshItems(items);
            }

            @Override
            public void onError(@NotNull ApiError error) {
                setLoading(false);
            }

            public void onTokenExpired(@NotNull String msg) {
                setLoading(false);
            }
        });
    }

    /**
     * Only the swipe refresher is changed here. The loading field used by loadWidget is left as it
     * is.
     */
    private void setLoading(Boolean loading) {
        if (loading) {
            swipeRefresher.setRefreshing(true);
        } else {
            swipeRefresher.setRefreshing(false);
        }
    }

    private void applyDefaultSort() {
        // sortResult must be set first, which setSortResult does in each load callback.
        String defaultSort = sortResult.getResult().getDefaultSort();

        // A null default falls through to mode 0. An empty one takes the first sub-widget's title,
        // so a first entry titled "Price" selects mode 3.
        if (defaultSort != null) {
            if (defaultSort.isEmpty()) {
                defaultSort = sortResult.getResult().getSubListSubwidgets().get(0).getTitle();
            }
        }

        if ("Date".equals(defaultSort)) {
            setOtherSortMode(2);
        } else if ("Rank".equals(defaultSort)) {
            setOtherSortMode(1);
        } else if ("Price".equals(defaultSort)) {
            setOtherSortMode(3);
        } else if ("Title".equals(defaultSort)) {
            setOtherSortMode(4);
        } else {
            setOtherSortMode(0);
        }

        // The button style is applied after the mode is chosen. It still runs even if
        // setOtherSortMode returned early.
        applySortButtonStyle();
    }

    @Override
    protected void setOtherSortMode(int sortMode) {
        // Without a menu from setSortResult, the call keeps the current selection and loads
        // nothing.
        if (allItems.isEmpty()) {
            return;
        }
        selectedSort = sortMode;
        // Modes 0 to 4 load a label id as it is. Modes 5 to 8 add ".desc" to both the id and the
        // preference key, so mode 5 loads dateLabel plus ".desc". Mode 0 has no ".desc"
        // counterpart. Each case also sets its own per-mode key to the same value as sortKey.
        switch (selectedSort) {
            case 0:
                sortKey = keyDefault = sortPrefDefault+rankLabel;
                loadWidget(rankLabel);
                break;
            case 1:
                sortKey = keyRank = sortPrefRank+dateLabel;
                loadWidget(dateLabel);
                break;
            case 2:
                sortKey = keyDate = sortPrefDate+priceLabel;
                loadWidget(priceLabel);
                break;
            case 3:
                sortKey = keyPrice = sortPrefPrice+titleLabel;
                loadWidget(titleLabel);
                break;
            case 4:
                sortKey = keyTitle = sortPrefTitle+defaultLabel;
                loadWidget(defaultLabel);
                break;
            case 5:
                sortKey = keyInvertRank = sortPrefInvertRank+dateLabel+".desc";
                loadWidget(dateLabel+".desc");
                break;
            case 6:
                sortKey = keyInvertDate = sortPrefInvertDate+priceLabel+".desc";
                loadWidget(priceLabel+".desc");
                break;
            case 7:
                sortKey = keyInvertPrice = sortPrefInvertPrice+titleLabel+".desc";
                loadWidget(titleLabel+".desc");
                break;
            case 8:
                sortKey = keyInvertTitle = sortPrefInvertTitle+defaultLabel+".desc";
                loadWidget(defaultLabel+".desc");
                break;
            default:
                // An unknown mode loads nothing but has already been stored in selectedSort, and
                // pendingLoad is still cleared below.
                Toast.makeText(getActivity(), "Something went wrong with data sort.", Toast.LENGTH_SHORT).show();
        }
        pendingLoad = false;
    }

    public void refreshItems(List<WidgetInfo> items) {
        // After setItems, the adapter receives this.items rather than the argument. That matches
        // the argument when the caller passes the same list, as loadSubWidgets does.
        setItems(items);
        widgetSortAdapter.setItems(this.items, contentType);
    }

    public void setSortResult(WidgetRequestResult result) {
        sortResult = result;
        // allItems becomes the menu's sub-widget list, which is what allows setOtherSortMode to
        // proceed.
        allItems = result.getResult().getSubListSubwidgets();
    }

    private void applyDefaultSortOnLoad() {
        applyDefaultSort();
    }

    @Override
    protected void loadBooks() {
        // The cached and network callbacks run the same steps. Labels must be filled and the menu
        // stored before applyDefaultSortOnLoad, which reads sortResult and the label ids.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.feature.book.internaltest.sort", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onTokenExpired(@NotNull String message) {

            }

            @Override
            public void onCachingBody(WidgetRequestResult result) {
                dismissLoading();
                if (!hasSubWidgets(result))
                    return;
                // This repeats the hasSubWidgets test, so the block runs whenever the early return
                // did not.
                if(result.getResult().getSubListSubwidgets()!=null) {
                    populateSortOptions(result.getResult().getSubListSubwidgets());
                    setSortResult(result);
                    applyDefaultSortOnLoad();
                    hideProgress();
                }
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                dismissLoading();
                if (!hasSubWidgets(result))
                    return;
                if(result.getResult().getSubListSubwidgets()!=null) {
                    populateSortOptions(result.getResult().getSubListSubwidgets());
                    setSortResult(result);
                    applyDefaultSortOnLoad();
                    hideProgress();
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
            }
        });
    }

    @Override
    protected void loadMagazines() {
        // Same flow as loadBooks; only the menu widget id differs.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.feature.magazine.internaltest.sort", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onTokenExpired(@NotNull String message) {

            }

            @Override
            public void onCachingBody(WidgetRequestResult result) {
                dismissLoading();
                if (!hasSubWidgets(result))
                    return;
                if(result.getResult().getSubListSubwidgets()!=null) {
                    populateSortOptions(result.getResult().getSubListSubwidgets());
                    setSortResult(result);
                    applyDefaultSortOnLoad();
                    hideProgress();
                }
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                dismissLoading();
                if (!hasSubWidgets(result))
                    return;
                if(result.getResult().getSubListSubwidgets()!=null) {
                    populateSortOptions(result.getResult().getSubListSubwidgets());
                    setSortResult(result);
                    applyDefaultSortOnLoad();
                    hideProgress();
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
            }
        });
    }

    @Override
    protected void loadNewspapers() {
        // Same flow as loadBooks, using the newspaper menu widget id.
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.feature.newspaper.internaltest.sort", new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onTokenExpired(@NotNull String message) {

            }

            @Override
            public void onCachingBody(WidgetRequestResult result) {
                dismissLoading();
                if (!hasSubWidgets(result))
                    return;
                if(result.getResult().getSubListSubwidgets()!=null) {
                    populateSortOptions(result.getResult().getSubListSubwidgets());
                    setSortResult(result);
                    applyDefaultSortOnLoad();
                    hideProgress();
                }
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                dismissLoading();
                if (!hasSubWidgets(result))
                    return;
                if(result.getResult().getSubListSubwidgets()!=null) {
                    populateSortOptions(result.getResult().getSubListSubwidgets());
                    setSortResult(result);
                    applyDefaultSortOnLoad();
                    hideProgress();
                }
            }

            @Override
            public void onError(@NotNull ApiError error) {
            }
        });
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void rebuildContent() {

    }
}
