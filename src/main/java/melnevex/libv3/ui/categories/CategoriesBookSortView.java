/*
 * Runs a sort page for one shop widget, loaded by widgetId. The widget's sub-widgets act as sort
 * options titled "Default", "Rank", "Date", "Price" and "Title". loadBookList or loadNewspaperList
 * fetches the widget; applySortOptions then records each option's id and shows its button, and
 * setRequestResult stores the result and its sub-widgets in allItems. bindResultData picks the
 * starting sort and calls setBookSortMode, which fetches the chosen sub-widget through
 * requestWidget. requestWidget rebuilds the recycler, and scroll pagination then adds more items
 * through requestSubWidgets using the same query. The steps must run in this order, because each
 * reads fields the one before it sets.
 */
package melnevex.libv3.ui.categories;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import config.AppConfig;
import logging.Logger;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.property.StorageUtil;
import melnevex.libv3.AppResources;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.baseclass.BaseSortPageFragment;
import melnevex.libv3.ui.promotion.adapter.PromotionAdapter;
import melnevex.libv3.utilities.DeepLinkHandler;

public class CategoriesBookSortView extends BaseSortPageFragment<WidgetInfo> {

    private WidgetRequestResult requestResult;

    private String widgetId;


    /**
     * The SORT_PREF_ prefixes set here are joined to the option ids in setBookSortMode to form
     * lastQuery and the BUNDLE_KEY_ values.
     */
    public CategoriesBookSortView(int contentType, String widgetId) {
        super(contentType);
        Log.d("20210514", "CategoriesBookMagSortView constructor");
        this.contentType = contentType;
        this.widgetId = widgetId;

        SORT_PREF_DEFAULT = "categories_default";
        SORT_PREF_RANK = "categories_rank";
        SORT_PREF_INVERT_RANK = "categories_invertrank";

        SORT_PREF_DATE = "categories_date";
        SORT_PREF_INVERT_DATE = "categories_invertdate";

        SORT_PREF_PRICE = "categories_price";
        SORT_PREF_INVERT_PRICE = "categories_invertprice";

        SORT_PREF_TITLE = "categories_title";
        SORT_PREF_INVERT_TITLE = "categories_inverttitle";


    }

    /**
     * Each title is matched exactly and its id is stored in a base-class field: "Default" in
     * categoryId, "Rank" in categoryName, "Date" in authorId, "Price" in searchKeyword and "Title"
     * in filterTag. Titles that match none of these are ignored. If a title appears twice, the
     * later id wins.
     */
    private void applySortOptions(List<WidgetInfo> info) {
        for (int i = 0; i < info.size(); i++) {
            if ("Default".equals(info.get(i).getTitle())) {
                categoryId = info.get(i).getId();
                sortButtonOne.setVisibility(View.VISIBLE);
            } else if ("Rank".equals(info.get(i).getTitle())) {
                categoryName = info.get(i).getId();
                sortButtonOne.setVisibility(View.VISIBLE);

            } else if ("Date".equals(info.get(i).getTitle())) {
                authorId = info.get(i).getId();
                sortButtonTwo.setVisibility(View.VISIBLE);

            } else if ("Price".equals(info.get(i).getTitle())) {
                searchKeyword = info.get(i).getId();
                sortButtonThree.setVisibility(View.VISIBLE);

            } else if ("Title".equals(info.get(i).getTitle())) {
                filterTag = info.get(i).getId();
                sortButtonFour.setVisibility(View.VISIBLE);
            }
        }

        if (info.size() > 1)
            emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * currentQuery holds the id of the sub-widget now shown, and requestSubWidgets reuses it to
     * fetch more pages of that same sort.
     */
    private void requestWidget(String searchQuery) {
        currentQuery = searchQuery;
        swipeRefreshHelper.setRefreshing(true);
        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(searchQuery, new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onError(@NotNull ApiError error) {
                showRefreshing();
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
                // do nothing.
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                showRefreshing();
                dismissLoading();
                if (refreshing) {
                    refreshing = false;
                    showRefreshing();
                }
                // Both the fresh and the cached response replace displayedItems and build a new
                // adapter, so a cached body followed by a fresh one shows the fresh list in the
                // end.
                displayedItems = result.getResult().getSubListSubwidgets();
                started = true;
                setupRecycler();
            }

            @Override
            public void onCachingBody(WidgetRequestResult result) {
                showRefreshing();
                dismissLoading();
                if (refreshing) {
                    refreshing = false;
                    showRefreshing();
                }
                displayedItems = result.getResult().getSubListSubwidgets();
                started = true;
                setupRecycler();
            }
        });
    }

    /**
     * Returns an empty string for NONE or for any type not listed here, and the click handler then
     * opens nothing. NEWSPAPER uses the magazine path string. For BOOK with item code 123, the
     * result is appKey + "://shop/" + the book path + "/issue?id=123".
     */
    private String buildIssueUrl(ContentType contentType, String itemCodeId) {
        String path = "";
        if (contentType == ContentType.BOOK) {
            path = AppConfig.getInstance().getContext().getString(AppResources.StringIds.shop_path_book);
        } else if (contentType == ContentType.MAGAZINE) {
            path = AppConfig.getInstance().getContext().getString(AppResources.StringIds.shop_path_magazine);
        } else if (contentType == ContentType.NEWSPAPER) {
            path = AppConfig.getInstance().getContext().getString(AppResources.StringIds.shop_path_magazine);
        } else if (contentType == ContentType.DISNEYBOOK) {
            path = AppConfig.getInstance().getContext().getString(AppResources.StringIds.shop_path_disney);
        } else if (contentType == ContentType.NOVEL) {
            path = AppConfig.getInstance().getContext().getString(AppResources.StringIds.shop_path_novel);
        } else if (contentType == ContentType.CARTOON) {
            path = AppConfig.getInstance().getContext().getString(AppResources.StringIds.shop_path_cartoon);
        }
        if (contentType == ContentType.NONE || path.isEmpty()) {
            return "";
        }
        return StorageUtil.appKey + "://shop/" + path + "/issue?id=" + itemCodeId;
    }

    /**
     * A new PromotionAdapter is created on every load over the current displayedItems. Each call
     * also adds another scroll listener to the same recycler.
     */
    private void setupRecycler() {
        promotionAdapter = new PromotionAdapter(getActivity(), displayedItems, contentType, sortPageController);


        promotionAdapter.setItemClickListener(new PromotionAdapter.FeatureBookClickListener() {
            @Override
            public void onItemClick(int position) {
                // Items with an item code open a shop issue link built from the content type.
                // Items without one open their own link URL. Both paths pass the widget title from
                // requestResult, so setRequestResult must have run before any tap.
                if (!TextUtils.isEmpty(displayedItems.get(position).getItemCode())) {
                    Logger.e("pzd30", "select feature book 7");
                    String url = buildIssueUrl(ContentType.parseType(contentType), displayedItems.get(position).getItemCode());
                    if (!TextUtils.isEmpty(url)) {
                        Logger.e("pzd30", "select feature book 8");
                        WidgetInfo item = new WidgetInfo();
                        item.setLinkUrl(url);
                        item.setIsMatureContent(displayedItems.get(position).isMatureContent());
                        DeepLinkHandler.openLink(url, requestResult.getResult().getTitle(), displayedItems, position, getActivity(), contentType, displayedItems.get(position).isMatureContent());
                    }
                } else {
                    DeepLinkHandler.openLink(displayedItems.get(position).getLinkUrl(), requestResult.getResult().getTitle(), displayedItems, position, getActivity(), contentType, displayedItems.get(position).isMatureContent());
                }
            }
        });

        recyclerView.setAdapter(promotionAdapter);
        FragmentTabs.getAppConfig().attachRecyclerView(recyclerView, null);

        addScrollPagination(recyclerView, gridLayoutManager);
    }


    /**
     * Any exception while reading the result, such as a null result object, counts as invalid, so
     * the load callbacks just return.
     */
    private boolean isResultValid(WidgetRequestResult result) {
        try {
            if (result.getResult() == null) {
                return false;
            }
            if (result.getResult().getSubListSubwidgets() == null) {
                return false;
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * When the widget sets no default sort, the first sub-widget's title is used in its place.
     * Each title maps to a mode: Rank 1, Date 2, Price 3, Title 4. Any other title maps to mode 0.
     */
    private void bindResultData() {
        collapsingToolbar.setTitle(requestResult.getResult().getTitle());
        String defaultSort = requestResult.getResult().getDefaultSort();
        if (TextUtils.isEmpty(defaultSort)) {
            defaultSort = requestResult
                    .getResult()
                    .getSubListSubwidgets()
                    .get(0)
                    .getTitle();
        }

        if ("Date".equals(defaultSort))
            setBookSortMode(2);
        else if ("Rank".equals(defaultSort))
            setBookSortMode(1);
        else if ("Price".equals(defaultSort))
            setBookSortMode(3);
        else if ("Title".equals(defaultSort))
            setBookSortMode(4);
        else
            setBookSortMode(0);

        applySortButtonStyles();

        loadHeaderImage(requestResult.getResult().getHeadImageUrl());

        loadRequested = false;
    }


    /**
     * Does nothing until setRequestResult has filled allItems. Modes 0 to 4 request an option's id
     * as is. Modes 5 to 8 request the Rank, Date, Price or Title id with ".desc" added. For
     * example, with authorId "a1", mode 6 requests "a1.desc" and sets lastQuery to
     * "categories_invertdatea1.desc".
     */
    @Override
    protected void setBookSortMode(int type) {
        if (allItems.isEmpty()) {
            return;
        }
        sortMode = type;

        switch (type) {
            case 0:

                lastQuery = BUNDLE_KEY_DEFAULT = SORT_PREF_DEFAULT + categoryId;
                requestWidget(categoryId);
                break;

            case 1:
                lastQuery = BUNDLE_KEY_RANK = SORT_PREF_RANK + categoryName;
                requestWidget(categoryName);
                break;

            case 2:
                lastQuery = BUNDLE_KEY_DATE = SORT_PREF_DATE + authorId;
                requestWidget(authorId);
                break;

            case 3:
                lastQuery = BUNDLE_KEY_PRICE = SORT_PREF_PRICE + searchKeyword;
                requestWidget(searchKeyword);
                break;

            case 4:
                lastQuery = BUNDLE_KEY_TITLE = SORT_PREF_TITLE + filterTag;
                requestWidget(filterTag);
                break;

            case 5:
                lastQuery = BUNDLE_KEY_INVERT_RANK = SORT_PREF_INVERT_RANK + categoryName + ".desc";
                requestWidget(categoryName + ".desc");
                break;

            case 6:
                lastQuery = BUNDLE_KEY_INVERT_DATE = SORT_PREF_INVERT_DATE + authorId + ".desc";
                requestWidget(authorId + ".desc");
                break;

            case 7:
                lastQuery = BUNDLE_KEY_INVERT_PRICE = SORT_PREF_INVERT_PRICE + searchKeyword + ".desc";
                requestWidget(searchKeyword + ".desc");
                break;

            case 8:
                lastQuery = BUNDLE_KEY_INVERT_TITLE = SORT_PREF_INVERT_TITLE + filterTag + ".desc";
                requestWidget(filterTag + ".desc");
                break;

            // Only modes 0 to 8 exist. Any other value shows a toast and sends no request.
            default:

                Toast.makeText(getActivity(), "Something went wrong with data sort.", Toast.LENGTH_SHORT).show();
                break;
        }
        // Clearing this flag allows the scroll listener to ask for the next page of the newly
        // chosen sort.
        refreshPending = false;
    }


    /**
     * Everything that reads requestResult or allItems later depends on this call, including
     * bindResultData, setBookSortMode and the item click handler.
     */
    public void setRequestResult(WidgetRequestResult requestResult) {
        this.requestResult = requestResult;
        allItems = requestResult.getResult().getSubListSubwidgets();
    }

    @Override
    public void onStart() {
        super.onStart();
        getScreenTracker().trackScreen("Screen - Back Issues");
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    protected String getScreenName() {
        return null;
    }


    public void onResultLoaded() {
        bindResultData();
    }


    /**
     * Appends one page of the current query, starting at start, to displayedItems and redraws it.
     * An empty page or an error changes nothing.
     */
    private void requestSubWidgets(int start, int length) {
        NewObService.Companion.getInstance().getObShopAPI().requestGetSubWidgetInfo(
                currentQuery,
                start,
                length,
                new ApiCallback<SubWidgetRequestResult>() {
                    @Override
                    public void onError(@NotNull ApiError error) {
                        // do nothing.

                    }

                    @Override
                    public void onTokenExpired(@NotNull String token) {
                        // do nothing.
                    }

                    @Override
                    public void onComplete(SubWidgetRequestResult result) {
                        if (result.getResult().size() == 0) {
                            return;
                        }
                        showRefreshing();
                        displayedItems.addAll(result.getResult());
                        displayWidgets(displayedItems);
                    }

                    @Override
                    public void onCachingBody(SubWidgetRequestResult result) {
                        if (result.getResult().size() == 0) {
                            return;
                        }
                        showRefreshing();
                        displayedItems.addAll(result.getResult());
                        displayWidgets(displayedItems);
                    }
                }
        );
    }

    public void displayWidgets(List<WidgetInfo> widgetInfo) {
        updateItems(widgetInfo);
    }

    /**
     * The fresh and the cached callbacks both run the full chain: applySortOptions, then
     * setRequestResult, then onResultLoaded. applySortOptions must come first, because the ids it
     * stores are what setBookSortMode requests.
     */
    @Override
    protected void loadBookList() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onError(@NotNull ApiError error) {
                showRefreshing();

            }

            @Override
            public void onTokenExpired(@NotNull String token) {
                // do nothing.
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                showRefreshing();
                dismissLoading();
                if (!isResultValid(result)) {
                    return;
                }
                if (result.getResult().getSubListSubwidgets() != null) {
                    applySortOptions(result.getResult().getSubListSubwidgets());
                    setRequestResult(result);
                    onResultLoaded();
                    hideProgressBar();
                }


            }

            @Override
            public void onCachingBody(WidgetRequestResult result) {
                showRefreshing();
                dismissLoading();
                if (!isResultValid(result)) {
                    return;
                }
                if (result.getResult().getSubListSubwidgets() != null) {
                    applySortOptions(result.getResult().getSubListSubwidgets());
                    setRequestResult(result);
                    onResultLoaded();
                    hideProgressBar();
                }
            }
        });


    }

    /**
     * Runs the same fetch and chain as loadBookList on the same widgetId. The only difference is
     * that dismissLoading is called before showRefreshing.
     */
    @Override
    protected void loadNewspaperList() {

        NewObService.Companion.getInstance().getObShopAPI().requestGetWidgetByID(widgetId, new ApiCallback<WidgetRequestResult>() {
            @Override
            public void onError(@NotNull ApiError error) {
                showRefreshing();
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
                // do nothing.
            }

            @Override
            public void onComplete(WidgetRequestResult result) {
                dismissLoading();
                showRefreshing();
                if (!isResultValid(result)) {
                    return;
                }
                if (result.getResult().getSubListSubwidgets() != null) {
                    applySortOptions(result.getResult().getSubListSubwidgets());
                    setRequestResult(result);
                    onResultLoaded();
                    hideProgressBar();
                }
            }

            @Override
            public void onCachingBody(WidgetRequestResult result) {
                dismissLoading();
                showRefreshing();
                if (!isResultValid(result)) {
                    return;
                }
                if (result.getResult().getSubListSubwidgets() != null) {
                    applySortOptions(result.getResult().getSubListSubwidgets());
                    setRequestResult(result);
                    onResultLoaded();
                    hideProgressBar();
                }
            }
        });
    }

    private void onWidgetChanged(String query) {
    }

    /**
     * Requests more items when the last loaded item comes into view. For example, with the first
     * visible position 12, 8 children shown and 20 items in total, 12 + 8 equals 20, so the next
     * 20 items are requested from offset 20.
     */
    private void addScrollPagination(RecyclerView recyclerView, final GridLayoutManager layoutManager) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int pastVisibleItems = layoutManager.getChildCount();
                int total = layoutManager.getItemCount();
                int visibleItemCount = pastVisibleItems + layoutManager.findFirstVisibleItemPosition();

                // A sum of 0 means nothing is laid out yet, so there is nothing to page.
                if (visibleItemCount == 0) {
                    // list is empty.
                    return;
                }

                if (visibleItemCount == total) {
                    // load more items.
                    if (!refreshPending) {
                        // The flag blocks further page requests until setBookSortMode clears it.
                        // Nothing in the page callbacks resets it.
                        refreshPending = true;
                        requestSubWidgets(total, 20);
                    }
                }
            }
        });
    }
}
