/*
 * Shop callbacks: open a named view, close, search, restore, load more, pick an issue or category,
 * and refresh.
 */
package melnevex.lib.ui.listener;

import melnevex.lib.v3.data.MagazineIssueInfo;
import melnevex.lib.data.type.ShopViewName;

public interface ShopNavigationListener {
	void openShopView(ShopViewName shopViewName);
	void onShopClosed();
	void onSearch(String query);
	void onRestore();
	void onLoadMore();
	void onIssueSelected(MagazineIssueInfo info);
	void onCategorySelected(String title);
	void onRefreshShop();
}
