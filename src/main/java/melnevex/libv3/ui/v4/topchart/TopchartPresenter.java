/*
 * Drives a two-level top-chart screen. A top menu request fills the second menu, the first entry's
 * link loads a sub-menu into the first menu, and that sub-menu's first entry loads a page of chart
 * items. refresh starts the whole chain, setCategory starts it from the sub-menu, and loadPage
 * fetches items alone; each level moves on to the next only when its response has at least one
 * widget. Every request uses the same callback type, and its onComplete and onCachingBody bodies
 * are identical, so cached and fresh responses update the view the same way. After construction,
 * currentUrl is the only field that changes.
 */
package melnevex.libv3.ui.v4.topchart;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import chart.ChartItem;
import chartmenu.PaymentChartItem;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.libv3.servicev4.shop.ShopService;
import melnevex.libv3.servicev4.shop.topchart.TopchartCategoriesMenuData;
import melnevex.libv3.servicev4.shop.topchart.TopchartCategoriesMenuRequestResult;
import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuData;
import melnevex.libv3.servicev4.shop.topchart.TopchartPaymentMenuRequestResult;
import melnevex.libv3.servicev4.shop.topchart.TopchartWidgetJson;
import melnevex.libv3.ui.search.model.TopchartWidgetItem;
import melnevex.libv3.ui.search.model.SearchItem;

public class TopchartPresenter implements TopChartContract.Presenter {

    private TopChartContract.View view;
    private UserSession2 sessionService;
    private ShopService shopService;
    /**
     * Passed into each TopchartWidgetItem built by loadPage and sent with the refresh menu
     * request.
     */
    private ContentType contentType;
    private int menuId;
    /**
     * Last category URL handed to loadPage. It is set before the request, so it changes even when
     * that request fails or returns no widgets, and it stays empty until the first load.
     */
    private String currentUrl = "";

    /**
     * Only stores its arguments; nothing is requested until refresh or one of the selection or
     * load methods is called.
     */
    public TopchartPresenter(TopChartContract.View view, ContentType contentType, ShopService shopService, int menuId) {
        this.view = view;
        this.shopService = shopService;
        this.sessionService = sessionService;
        this.contentType = contentType;
        this.menuId = menuId;
    }

    @Override
    public void loadPage(String categoryUrl, int offset, int limit) {
        // Recorded first so getCurrentUrl reflects this request while it is still in flight.
        currentUrl = categoryUrl;
        // The onComplete, onCachingBody and onError callbacks each hide this indicator before
        // touching the list.
        view.showRefreshing();

        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestTopchartWidgetInfo(categoryUrl, offset, limit, new ApiCallback<TopchartWidgetJson>() {
            @Override
            public void onComplete(TopchartWidgetJson topchartWidgetJson) {
                view.hideRefreshing();
                // A null body, null data or an empty widget list counts as a page with no items.
                // An offset of 0 clears the list, and any later offset appends nothing, which
                // leaves the items already shown in place.
                if(topchartWidgetJson == null || topchartWidgetJson.getData() == null || topchartWidgetJson.getData().getWidgets().isEmpty()) {
                    view.showToast("widgets is empty");
                    if (offset == 0) {
                        view.setItems(new ArrayList<>());
                    } else {
                        view.appendItems(new ArrayList<>());
                    }
                }else {
                    // Each widget becomes one TopchartWidgetItem tagged with this presenter's
                    // contentType, kept in response order.
                    List<SearchItem> items = new ArrayList<>();
                    for (TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo topchartWidgetInfo:
                            topchartWidgetJson.getData().getWidgets()) {
                        items.add(new TopchartWidgetItem(topchartWidgetInfo, contentType));
                    }
                    // The offset decides between replacing and appending: loadPage(url, 0, 20)
                    // replaces the list, while loadPage(url, 20, 20) adds the next items below it.
                    if (offset == 0) {
                        view.setItems(items);
                    } else {
                        view.appendItems(items);
                    }
                }
            }

            @Override
            public void onCachingBody(TopchartWidgetJson topchartWidgetJson) {
                // Handles a cached body exactly as onComplete does; if both callbacks fire for one
                // request, the view receives both updates in turn.
                view.hideRefreshing();
                if(topchartWidgetJson == null || topchartWidgetJson.getData() == null || topchartWidgetJson.getData().getWidgets().isEmpty()) {
                    view.showToast("widgets is empty");
                    if (offset == 0) {
                        view.setItems(new ArrayList<>());
                    } else {
                        view.appendItems(new ArrayList<>());
                    }
                }else {
                    List<SearchItem> items = new ArrayList<>();
                    for (TopchartWidgetJson.TopchartWidgetListInfo.TopchartWidgetInfo topchartWidgetInfo:
                            topchartWidgetJson.getData().getWidgets()) {
                        items.add(new TopchartWidgetItem(topchartWidgetInfo, contentType));
                    }
                    if (offset == 0) {
                        view.setItems(items);
                    } else {
                        view.appendItems(items);
                    }
                }
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                view.hideRefreshing();
                // Errors show no toast. A first-page request clears the list, and any other
                // request leaves it unchanged through an empty append.
                if (offset == 0) {
                    view.setItems(new ArrayList<>());
                } else {
                    view.appendItems(new ArrayList<>());
                }
            }

            @Override
            public void onTokenExpired(@NotNull String token) {
            }
        });
    }

    @Override
    public void setCategory(String menuUrl) {
        // The load-more indicator is hidden at the top of each result callback, before loadPage
        // shows its own refreshing indicator.
        view.showLoadingMore();
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestTopchartMenuInfo(menuUrl, new ApiCallback<TopchartPaymentMenuRequestResult>() {
            @Override
            public void onComplete(TopchartPaymentMenuRequestResult topchartPaymentMenuRequestResult) {
                view.hideLoadingMore();

                // A null body, data or widget list, or an empty list, clears the first menu
                // without requesting items, so the item list from the previous category stays on
                // screen.
                if (topchartPaymentMenuRequestResult == null ||topchartPaymentMenuRequestResult.getData() == null ||topchartPaymentMenuRequestResult. getData().getWidgets() == null || topchartPaymentMenuRequestResult.getData().getWidgets().isEmpty()) {
                    view.showFirstMenu(new ArrayList<>());
                    view.showToast("menu is empty");
                }else {
                    // The first sub-menu entry is requested as page 0 with 20 items before the
                    // menu is shown, so the item request is already under way when showFirstMenu
                    // runs.
                    loadPage(topchartPaymentMenuRequestResult.getData().getWidgets().get(0).getLinkUrl(), 0, 20);
                    List<ChartItem> menuItems = new ArrayList<>();
                    for (TopchartPaymentMenuData topchartMenuData:
                            topchartPaymentMenuRequestResult.getData().getWidgets()) {
                        menuItems.add(new PaymentChartItem(topchartMenuData));
                    }
                    view.showFirstMenu(menuItems);
                }
            }

            @Override
            public void onCachingBody(TopchartPaymentMenuRequestResult topchartPaymentMenuRequestResult) {
                // Same handling as onComplete; if both callbacks fire, loadPage and showFirstMenu
                // run once per callback, which starts two item requests.
                view.hideLoadingMore();

                if (topchartPaymentMenuRequestResult == null || topchartPaymentMenuRequestResult.getData() == null ||topchartPaymentMenuRequestResult. getData().getWidgets() == null ||topchartPaymentMenuRequestResult. getData().getWidgets().isEmpty()) {
                    view.showFirstMenu(new ArrayList<>());
                    view.showToast("menu is empty");
                }else {
                    loadPage(topchartPaymentMenuRequestResult.getData().getWidgets().get(0).getLinkUrl(), 0, 20);
                    List<ChartItem> menuItems = new ArrayList<>();
                    for (TopchartPaymentMenuData topchartMenuData:
                            topchartPaymentMenuRequestResult.getData().getWidgets()) {
                        menuItems.add(new PaymentChartItem(topchartMenuData));
                    }
                    view.showFirstMenu(menuItems);
                }
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                view.hideLoadingMore();
                // On error the first menu is emptied and no item page is loaded.
                view.showFirstMenu(new ArrayList<>());
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    @Override
    public void refresh() {
        // Page-level loading covers only the top menu request; setCategory and loadPage each show
        // their own indicators for the later steps.
        view.showPageLoading();
        // Asks for up to 200 top menu entries starting at offset 0, sending contentType and menuId
        // with the request.
        NewAlacarteClientService.Companion.getInstance().getShopAPI().requestTopchartMenu(
                contentType, 0, 200, menuId, new ApiCallback<TopchartCategoriesMenuRequestResult>() {
            @Override
            public void onComplete(TopchartCategoriesMenuRequestResult topchartCategoriesMenuRequestResult) {
                view.hidePageLoading();
                // An empty top menu only shows a toast: neither menu nor the item list is touched,
                // so whatever they showed stays.
                if (topchartCategoriesMenuRequestResult == null ||topchartCategoriesMenuRequestResult. getData() == null ||topchartCategoriesMenuRequestResult. getData().getWidgets() == null || topchartCategoriesMenuRequestResult.getData().getWidgets().isEmpty()) {
                    view.showToast("menu is empty");
                }else {
                    // setCategory on the first entry runs before showSecondMenu, so the sub-menu
                    // request starts ahead of rendering the top menu. Top menu entries use the
                    // same TopchartPaymentMenuData type as sub-menu entries.
                    setCategory(topchartCategoriesMenuRequestResult.getData().getWidgets().get(0).getLinkUrl());
                    List<ChartItem> items = new ArrayList<>();
                    for (TopchartPaymentMenuData topchartMenuData: topchartCategoriesMenuRequestResult.getData().getWidgets()) {
                        items.add(new PaymentChartItem(topchartMenuData));
                    }
                    view.showSecondMenu(items);
                }
            }

            @Override
            public void onCachingBody(TopchartCategoriesMenuRequestResult topchartCategoriesMenuRequestResult) {
                // Mirrors onComplete; when both callbacks fire, setCategory runs twice and so does
                // everything after it in the chain.
                view.hidePageLoading();
                if (topchartCategoriesMenuRequestResult == null || topchartCategoriesMenuRequestResult.getData() == null || topchartCategoriesMenuRequestResult.getData().getWidgets() == null || topchartCategoriesMenuRequestResult.getData().getWidgets().isEmpty()) {
                    view.showToast("menu is empty");
                }else {
                    setCategory(topchartCategoriesMenuRequestResult.getData().getWidgets().get(0).getLinkUrl());
                    List<ChartItem> items = new ArrayList<>();
                    for (TopchartPaymentMenuData topchartMenuData: topchartCategoriesMenuRequestResult.getData().getWidgets()) {
                        items.add(new PaymentChartItem(topchartMenuData));
                    }
                    view.showSecondMenu(items);
                }
            }

            @Override
            public void onError(@NotNull ApiError apiError) {
                // Only the page indicator is hidden; both menus and the item list keep their
                // previous contents.
                view.hidePageLoading();
            }

            @Override
            public void onTokenExpired(@NotNull String s) {

            }
        });
    }

    @Override
    public void loadItems(String url) {
        // Loads the first 20 items of the given URL, replacing the current list.
        loadPage(url, 0, 20);
    }

    @Override
    public void selectItem(String url) {
        // Treats the URL as a sub-menu source; the first entry of that sub-menu then supplies the
        // items.
        setCategory(url);
    }

    @Override
    public void deselectItem(String url) {
        // Treats the URL as an item page directly and reloads its first 20 items, skipping the
        // sub-menu step.
        loadPage(url, 0, 20);
    }

    /**
     * Returns the URL most recently passed to loadPage, whether directly or through the menu
     * chain, or an empty string before any load.
     */
    public String getCurrentUrl() {
        return currentUrl;
    }
}
