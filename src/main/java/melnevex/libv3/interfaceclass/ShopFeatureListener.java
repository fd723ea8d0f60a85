/*
 * Broad callback contract for a shop feature screen. It groups state notices (error, retry,
 * cancel, cache clearing, completion), menu and page visibility, and per-item actions. It also
 * covers paging and search, and tab and widget events. Most item actions pass the tapped View
 * together with the item's title, URL and index.
 */
package melnevex.libv3.interfaceclass;

import android.view.View;

import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.service.shop.WidgetInfo;

public interface ShopFeatureListener {
    void onError();
    void onRetry();
    void onCancel();
    void onClearCache();
    void onComplete();

    void onRefreshShelf();
    void onOpenCart();
    void onOpenWallet();

    void onOpenHistory();
    void onOpenGift();

    void onDismiss();
    void onShowMenu();
    void onHideMenu();
    void onClosePage();
    void onOpenPage();

    /**
     * Share, buy and add-to-shelf all use the same View, title, URL and index signature.
     */
    void onShare(View view, String title, String url, int index);
    void onBuy(View view, String title, String url, int index);
    void onAddToShelf(View view, String title, String url, int index);

    /**
     * Unlike the View-based item callbacks, this passes the BookInfo model itself with its
     * position.
     */
    void onBookSelected(BookInfo info, int positionItem);
    void onBookPreview(View view, String title, String url, int position);
    void onBookCover(View view, String title, String url, int position);
    void onBookClick(View view, String title, String url, int position);
    void onLongPress(View v, String title, String url, int position);

    void onLoadMore();
    /**
     * Reports a start and end pair; the interface does not state whether end is inclusive.
     */
    void onRangeChanged(int start, int end);

    void onShowDetail();
    void onItemCardClick(View v, String title, String url, int position);

    void onSearchText(String keyword);
    void onScrollTop();
    void onFilterChanged(String title, boolean selected);
    void onSectionSelected(String title, String url, int position);
    void onEmptyState();

    void onTabReselected();
    void onTabSelected(int position);

    /**
     * Passes the WidgetInfo itself and its position, rather than a title and URL.
     */
    void onWidgetItem(WidgetInfo widget, int position);
    void onLoaded();

}
