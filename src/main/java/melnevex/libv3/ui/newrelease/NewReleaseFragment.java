/*
 * Shows a grid of new-release items, where each sort choice is a separate shop widget fetched from
 * the server. loadBookList or loadNewspaperList fetches a root widget whose sub-widgets name the
 * sort options: bindSortIds records each option's id, setWidgetResult keeps the result, and
 * applyDefaultSort picks the starting mode. setBookSortMode turns a mode into a widget id and
 * calls requestWidget, whose response replaces displayedItems and rebuilds the grid. Scrolling to
 * the end of the grid pages in more items through requestMoreSubWidgets, using the last requested
 * id, and refreshPending keeps page requests from overlapping.
 */
package melnevex.libv3.ui.newrelease;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Toast;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;

import java.util.List;

import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.maintab.MainTabController;
import melnevex.libv3.ui.baseclass.BaseSortPageFragment;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoTitleItem;
import melnevex.libv3.utilities.DeepLinkHandler;

public class NewReleaseFragment extends BaseSortPageFragment<WidgetInfo> {
    /**
     * Root widget result kept by setWidgetResult. resolveDefaultSort reads its default sort and
     * sub-widgets, so it must be set before applyDefaultSort runs.
     */
    private WidgetRequestResult widgetResult;

    public NewReleaseFragment(int i, MainTabController mainTabController) {
        super(i, mainTabController);
        // These prefixes are joined with a widget id in setBookSortMode to build the matching
        // BUNDLE_KEY_* value and lastQuery. For example, SORT_PREF_DATE plus an id d7 gives
        // newrelease_dated7.
        this.SORT_PREF_DEFAULT = "newrelease_default";
        this.SORT_PREF_RANK = "newrelease_rank";
        this.SORT_PREF_INVERT_RANK = "newrelease_invertrank";
        this.SORT_PREF_DATE = "newrelease_date";
        this.SORT_PREF_INVERT_DATE = "newrelease_invertdate";
        this.SORT_PREF_PRICE = "newrelease_price";
        this.SORT_PREF_INVERT_PRICE = "newrelease_invertprice";
        this.SORT_PREF_TITLE = "newrelease_title";
        this.SORT_PREF_INVERT_TITLE = "newrelease_inverttitle";
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void rebuildContent() {
    }

    /**
     * Matches each sub-widget by its exact title and stores its id in the inherited field that
     * setBookSortMode reads for that mode: Default in categoryId, Rank in categoryName, Date in
     * authorId, Price in searchKeyword and Title in filterTag. Titles that match none are ignored,
     * and a later duplicate title overwrites the earlier id. Each matched title also makes its
     * sort button visible.
     */
    private void bindSortIds(List<WidgetInfo> list) {
        for (int i = 0; i < list.size(); i++) {
            if ("Default".equals(list.get(i).getTitle())) {
                this.categoryId = list.get(i).getId();
                // Default and Rank share the first button.
                this.sortButtonOne.setVisibility(View.VISIBLE);
            } else if ("Rank".equals(list.get(i).getTitle())) {
                this.categoryName = list.get(i).getId();
                this.sortButtonOne.setVisibility(View.VISIBLE);
            } else if ("Date".equals(list.get(i).getTitle())) {
                this.authorId = list.get(i).getId();
                this.sortButtonTwo.setVisibility(View.VISIBLE);
            } else if ("Price".equals(list.get(i).getTitle())) {
                this.searchKeyword = list.get(i).getId();
                this.sortButtonThree.setVisibility(View.VISIBLE);
            } else if ("Title".equals(list.get(i).getTitle())) {
                this.filterTag = list.get(i).getId();
                this.sortButtonFour.setVisibility(View.VISIBLE);
            }
        }
        if (list.size() > 1) {
            this.emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches one sort widget by id and shows its sub-widgets as the grid contents. currentQuery
     * is set before the request, so later page requests from requestMoreSubWidgets ask for more of
     * the same widget.
     */
    private void requestWidget(String str) {
        this.currentQuery = str;
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(str, new ApiCallback<WidgetRequestResult>() {
            public void onTokenExpired(@NotNull String str) {
            }

            // On error nothing changes: loading is not dismissed and the previous items stay
            // shown.
            public void onError(@NotNull ApiError apiError) {
            }

            // The cached body and the final response are handled the same way, so when both arrive
            // the grid is built twice, the second time from the network result.
            public void onCachingBody(WidgetRequestResult widgetRequestResult) {
                NewReleaseFragment.this.dismissLoading();
                if (NewReleaseFragment.this.refreshing) {
                    NewReleaseFragment.this.refreshing = false;
                    NewReleaseFragment.this.showRefreshing();
                }
                // Replacing displayedItems drops any pages appended under the previous sort; later
                // pages are appended to this new list.
                NewReleaseFragment.this.displayedItems = widgetRequestResult.getResult().getSubListSubwidgets();
                NewReleaseFragment.this.started = true;
                NewReleaseFragment.this.setupGrid();
            }

            public void onComplete(WidgetRequestResult widgetRequestResult) {
                NewReleaseFragment.this.dismissLoading();
                if (NewReleaseFragment.this.refreshing) {
                    NewReleaseFragment.this.refreshing = false;
                    NewReleaseFragment.this.showRefreshing();
                }
                NewReleaseFragment.this.displayedItems = widgetRequestResult.getResult().getSubListSubwidgets();
                NewReleaseFragment.this.started = true;
                NewReleaseFragment.this.setupGrid();
            }
        });
    }

    /**
     * Builds a fresh adapter over displayedItems each time it runs, so the grid always reads the
     * current list. getCount treats a null list as empty. Item clicks and end-of-list scrolling
     * are wired up here as well.
     */
    private void setupGrid() {
        final GridView gridView = (GridView) rootView.findViewById(AppResources.ViewIds.newReleaseGrid);
        ArrayAdapter<WidgetInfo> widgetAdapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
            public int getCount() {
                if (NewReleaseFragment.this.displayedItems == null) {
                    return 0;
                }
                return NewReleaseFragment.this.displayedItems.size();
            }

            public View getView(int i, View view, ViewGroup viewGroup) {
                // Recycled views are reused only by casting, so every cell of this grid must be a
                // FeatureBookItemView.
                FeatureBookItemView featureBookItemView = (FeatureBookItemView) view;
                if (featureBookItemView == null) {
                    featureBookItemView = new FeatureBookItemView(NewReleaseFragment.this.getActivity(), NewReleaseFragment.this.sortPageController, NewReleaseFragment.this.contentType);
                }
                featureBookItemView.setInfo(new WidgetInfoTitleItem(NewReleaseFragment.this.displayedItems.get(i), NewReleaseFragment.this.contentType));
                return featureBookItemView;
            }
        };
        this.adapter = widgetAdapter;
        gridView.setAdapter(widgetAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // The whole list and the clicked position are passed along with the clicked item's
                // link and mature-content flag.
                DeepLinkHandler.openErrorLink(NewReleaseFragment.this.displayedItems.get(i).getLinkUrl(), NewReleaseFragment.this.displayedItems, i, NewReleaseFragment.this.getActivity(), NewReleaseFragment.this.contentType, NewReleaseFragment.this.displayedItems.get(i).isMatureContent());
            }
        });
        FragmentTabs.getAppConfig().attachGridView(gridView, new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            // Example: with 40 items scrolled past, 8 visible and 48 loaded, 40 + 8 equals 48, so
            // a page of 48 items starting at offset 48 is requested. An empty grid gives 0 and
            // requests nothing.
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the last item becomes visible
                if ((firstVisibleItem + visibleItemCount) != 0) {
                    // refreshPending blocks repeat page requests while scrolling stays at the end;
                    // it is cleared again when a page is shown (updateItems), when the page
                    // request fails, or in setBookSortMode.
                    if ((firstVisibleItem + visibleItemCount) == totalItemCount && !NewReleaseFragment.this.refreshPending) {
                        NewReleaseFragment.this.refreshPending = true;
                        NewReleaseFragment.this.requestMoreSubWidgets(totalItemCount, 48);
                    }
                }
            }
        });
    }

    /**
     * Returns true only when the result's sub-widget list exists. A null result, a null list or
     * any exception thrown while reading, such as from a null argument, gives false. An empty list
     * still counts as present.
     */
    private boolean hasSubWidgets(WidgetRequestResult widgetRequestResult) {
        try {
            if (widgetRequestResult.getResult() == null) {
                return false;
            }
            if (widgetRequestResult.getResult().getSubListSubwidgets() != null) {
                return true;
            }
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Picks the starting sort mode from the root widget's default sort title. If that title is
     * non-null but empty and sub-widgets exist, the first sub-widget's title is used instead, so a
     * first entry titled Date starts in mode 2. A null or unmatched title, including Default,
     * falls to mode 0.
     */
    private void resolveDefaultSort() {
        String defaultSort = widgetResult.getResult().getDefaultSort();
        if (defaultSort != null && defaultSort.isEmpty() && !widgetResult.getResult().getSubListSubwidgets().isEmpty()) {
            defaultSort = widgetResult.getResult().getSubListSubwidgets().get(0).getTitle();
        }
        if ("Date".equals(defaultSort)) {
            setBookSortMode(2);
        } else if ("Rank".equals(defaultSort)) {
            setBookSortMode(1);
        } else if ("Price".equals(defaultSort)) {
            setBookSortMode(3);
        } else if ("Title".equals(defaultSort)) {
            setBookSortMode(4);
        } else {
            setBookSortMode(0);
        }
        applySortButtonStyles();
    }

    @Override
    protected void setBookSortMode(int i) {
        // Does nothing until setWidgetResult has filled allItems, so an empty sub-widget list
        // blocks every mode.
        if (!this.allItems.isEmpty()) {
            StringBuilder stringBuilder;
            // sortMode is stored before the switch, so an unknown mode is kept even though it only
            // shows a toast.
            this.sortMode = i;
            String str;
            // Modes 5-8 request the descending variant of the rank, date, price and title widgets
            switch (i) {
                // Modes 0-4 request the stored id unchanged; the bundle key and lastQuery both
                // equal the prefix followed by the id.
                case 0:
                    str = this.categoryId;
                    this.BUNDLE_KEY_DEFAULT = this.SORT_PREF_DEFAULT + str;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.SORT_PREF_DEFAULT);
                    stringBuilder.append(str);
                    this.lastQuery = stringBuilder.toString();
                    requestWidget(str);
                    break;
                case 1:
                    str = this.categoryName;
                    this.BUNDLE_KEY_RANK = this.SORT_PREF_RANK + str;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.SORT_PREF_RANK);
                    stringBuilder.append(str);
                    this.lastQuery = stringBuilder.toString();
                    requestWidget(str);
                    break;
                case 2:
                    str = this.authorId;
                    this.BUNDLE_KEY_DATE = this.SORT_PREF_DATE + str;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.SORT_PREF_DATE);
                    stringBuilder.append(str);
                    this.lastQuery = stringBuilder.toString();
                    requestWidget(str);
                    break;
                case 3:
                    str = this.searchKeyword;
                    this.BUNDLE_KEY_PRICE = this.SORT_PREF_PRICE + str;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.SORT_PREF_PRICE);
                    stringBuilder.append(str);
                    this.lastQuery = stringBuilder.toString();
                    requestWidget(str);
                    break;
                case 4:
                    str = this.filterTag;
                    this.BUNDLE_KEY_TITLE = this.SORT_PREF_TITLE + str;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.SORT_PREF_TITLE);
                    stringBuilder.append(str);
                    this.lastQuery = stringBuilder.toString();
                    requestWidget(str);
                    break;
                // Example: a Rank id r1 gives the request id r1.desc, and BUNDLE_KEY_INVERT_RANK
                // and lastQuery both become newrelease_invertrankr1.desc.
                case 5:
                    str = this.categoryName;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(str);
                    stringBuilder.append(".desc");
                    str = stringBuilder.toString();
                    this.BUNDLE_KEY_INVERT_RANK = this.SORT_PREF_INVERT_RANK + str;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.SORT_PREF_INVERT_RANK);
                    stringBuilder.append(str);
                    this.lastQuery = stringBuilder.toString();
                    requestWidget(str);
                    break;
                case 6:
                    str = this.authorId;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(str);
                    stringBuilder.append(".desc");
                    str = stringBuilder.toString();
                    this.BUNDLE_KEY_INVERT_DATE = this.SORT_PREF_INVERT_DATE + str;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.SORT_PREF_INVERT_DATE);
                    stringBuilder.append(str);
                    this.lastQuery = stringBuilder.toString();
                    requestWidget(str);
                    break;
                case 7:
                    str = this.searchKeyword;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(str);
                    stringBuilder.append(".desc");
                    str = stringBuilder.toString();
                    this.BUNDLE_KEY_INVERT_PRICE = this.SORT_PREF_INVERT_PRICE + str;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.SORT_PREF_INVERT_PRICE);
                    stringBuilder.append(str);
                    this.lastQuery = stringBuilder.toString();
                    requestWidget(str);
                    break;
                case 8:
                    str = this.filterTag;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(str);
                    stringBuilder.append(".desc");
                    str = stringBuilder.toString();
                    this.BUNDLE_KEY_INVERT_TITLE = this.SORT_PREF_INVERT_TITLE + str;
                    stringBuilder = new StringBuilder();
                    stringBuilder.append(this.SORT_PREF_INVERT_TITLE);
                    stringBuilder.append(str);
                    this.lastQuery = stringBuilder.toString();
                    requestWidget(str);
                    break;
                default:
                    Toast.makeText(getActivity(), "Something went wrong with data sort.", 0).show();
                    break;
            }
            // The flag is cleared right after the request is sent, not when its response arrives.
            this.refreshPending = false;
        }
    }

    /**
     * Must run before applyDefaultSort, because resolveDefaultSort reads widgetResult and
     * setBookSortMode does nothing while allItems is empty. allItems holds the sort-option
     * widgets, not the items shown in the grid.
     */
    public void setWidgetResult(WidgetRequestResult widgetRequestResult) {
        this.widgetResult = widgetRequestResult;
        this.allItems = widgetRequestResult.getResult().getSubListSubwidgets();
    }

    /**
     * Requests i2 more items of currentQuery starting at offset i and appends them to
     * displayedItems. Each request has its own pageAdded, so only the first non-empty body, cached
     * or final, is appended and a page is never added twice. An empty page appends nothing and
     * leaves refreshPending unchanged.
     */
    private void requestMoreSubWidgets(int i, int i2) {
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(this.currentQuery, i, i2, new ApiCallback<SubWidgetRequestResult>() {
            private boolean pageAdded;

            public void onTokenExpired(@NotNull String str) {
            }

            public void onError(@NotNull ApiError apiError) {
                // Clearing the flag on error lets the next scroll to the end retry the same page.
                NewReleaseFragment.this.refreshPending = false;
            }

            public void onCachingBody(SubWidgetRequestResult subWidgetRequestResult) {
                if (!pageAdded && subWidgetRequestResult.getResult().size() != 0) {
                    pageAdded = true;
                    NewReleaseFragment.this.displayedItems.addAll(subWidgetRequestResult.getResult());
                    NewReleaseFragment.this.showWidgets(NewReleaseFragment.this.displayedItems);
                }
            }

            public void onComplete(SubWidgetRequestResult subWidgetRequestResult) {
                if (!pageAdded && subWidgetRequestResult.getResult().size() != 0) {
                    pageAdded = true;
                    NewReleaseFragment.this.displayedItems.addAll(subWidgetRequestResult.getResult());
                    NewReleaseFragment.this.showWidgets(NewReleaseFragment.this.displayedItems);
                }
            }
        });
    }

    /**
     * Fetches the root widget for books; its sub-widgets are the sort options, not the items
     * shown. The order matters: ids are bound first, then the result is stored, then the default
     * sort sends the first item request.
     */
    @Override
    protected void loadBookList() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_book", new ApiCallback<WidgetRequestResult>() {
            public void onTokenExpired(@NotNull String str) {
            }

            public void onCachingBody(WidgetRequestResult widgetRequestResult) {
                NewReleaseFragment.this.showRefreshing();
                NewReleaseFragment.this.dismissLoading();
                // Without a sub-widget list, nothing is bound or requested and the grid stays as
                // it was.
                if (!NewReleaseFragment.this.hasSubWidgets(widgetRequestResult)) {
                    return;
                }
                if (widgetRequestResult.getResult().getSubListSubwidgets() != null) {
                    NewReleaseFragment.this.bindSortIds(widgetRequestResult.getResult().getSubListSubwidgets());
                    NewReleaseFragment.this.setWidgetResult(widgetRequestResult);
                    NewReleaseFragment.this.applyDefaultSort();
                    NewReleaseFragment.this.hideProgressBar();
                }
            }

            public void onComplete(WidgetRequestResult widgetRequestResult) {
                NewReleaseFragment.this.showRefreshing();
                NewReleaseFragment.this.dismissLoading();
                if (!NewReleaseFragment.this.hasSubWidgets(widgetRequestResult)) {
                    return;
                }
                if (widgetRequestResult.getResult().getSubListSubwidgets() != null) {
                    NewReleaseFragment.this.bindSortIds(widgetRequestResult.getResult().getSubListSubwidgets());
                    NewReleaseFragment.this.setWidgetResult(widgetRequestResult);
                    NewReleaseFragment.this.applyDefaultSort();
                    NewReleaseFragment.this.hideProgressBar();
                }
            }

            // On error only the refresh state is updated.
            public void onError(@NotNull ApiError apiError) {
                NewReleaseFragment.this.showRefreshing();
            }
        });
    }

    /**
     * Same flow as loadBookList, but for the magazine root widget, and dismissLoading runs before
     * showRefreshing.
     */
    @Override
    protected void loadNewspaperList() {
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID("0.newrelease_magazine", new ApiCallback<WidgetRequestResult>() {
            public void onTokenExpired(@NotNull String str) {
            }

            public void onCachingBody(WidgetRequestResult widgetRequestResult) {
                NewReleaseFragment.this.dismissLoading();
                NewReleaseFragment.this.showRefreshing();
                if (!NewReleaseFragment.this.hasSubWidgets(widgetRequestResult)) {
                    return;
                }
                if (widgetRequestResult.getResult().getSubListSubwidgets() != null) {
                    NewReleaseFragment.this.bindSortIds(widgetRequestResult.getResult().getSubListSubwidgets());
                    NewReleaseFragment.this.setWidgetResult(widgetRequestResult);
                    NewReleaseFragment.this.applyDefaultSort();
                    NewReleaseFragment.this.hideProgressBar();
                }
            }

            public void onComplete(WidgetRequestResult widgetRequestResult) {
                NewReleaseFragment.this.dismissLoading();
                NewReleaseFragment.this.showRefreshing();
                if (!NewReleaseFragment.this.hasSubWidgets(widgetRequestResult)) {
                    return;
                }
                if (widgetRequestResult.getResult().getSubListSubwidgets() != null) {
                    NewReleaseFragment.this.bindSortIds(widgetRequestResult.getResult().getSubListSubwidgets());
                    NewReleaseFragment.this.setWidgetResult(widgetRequestResult);
                    NewReleaseFragment.this.applyDefaultSort();
                    NewReleaseFragment.this.hideProgressBar();
                }
            }

            public void onError(@NotNull ApiError apiError) {
                NewReleaseFragment.this.showRefreshing();
            }
        });
    }

    /**
     * Called after each appended page with the same list object that was just extended.
     */
    public void showWidgets(List<WidgetInfo> list) {
        updateItems(list);
    }

    public void applyDefaultSort() {
        resolveDefaultSort();
    }
}
