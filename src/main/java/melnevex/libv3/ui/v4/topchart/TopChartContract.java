/*
 * Declares both sides of the top-chart screen. The view receives chart menus, full or appended
 * search-item lists, and loading, refresh and toast signals. The presenter takes item selection,
 * category, page loads by url with offset and limit, and refresh requests.
 */
package melnevex.libv3.ui.v4.topchart;

import java.util.List;

import chart.ChartItem;
import melnevex.libv3.ui.search.model.SearchItem;

/**
 * Contract between the {@link TopChartContract.View} & {@link TopChartContract.Presenter}.
 */

public interface TopChartContract {
    interface View {
        void showFirstMenu(List<ChartItem> items);
        void showSecondMenu(List<ChartItem> items);
        void setItems(List<SearchItem> contentList);
        void appendItems(List<SearchItem> contentList);
        void showLoadingMore();
        void hideLoadingMore();
        void showRefreshing();
        void hideRefreshing();
        void showPageLoading();
        void hidePageLoading();
        void showToast(String text);
    }
    interface Presenter {
        void loadItems(String url);
        void selectItem(String itemId);
        void deselectItem(String itemId);
        void loadPage(String url, int offset, int limit);
        void setCategory(String categoryId);
        void refresh();
    }
}
