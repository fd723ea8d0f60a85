/*
 * Receives the user actions raised on a FeatureItem: opening detail, sharing, wish listing,
 * showing a popup menu, reading, buying, downloading, deleting, widget clicks, tab selection,
 * likes, subscriptions, closing, refreshing and page changes, plus row-level event tracking.
 * Implementations decide what each action does.
 */
package melnevex.libv3.interfaceclass.featureitem;

import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.feature.FeatureItem;

public interface FeatureItemListener {
    void onOpenDetail(FeatureItem featureItem);
    void onShare(FeatureItem featureItem, String productCode);
    void onAddToWishList(FeatureItem featureItem);
    void onShowPopupMenu(FeatureItem featureItem, PopupMenu popupMenu);
    void onRead(FeatureItem featureItem);
    void onBuy(FeatureItem featureItem);
    void onDownload(FeatureItem featureItem);
    void onDelete(FeatureItem featureItem);
    void onWidgetClick(FeatureItem featureItem, String widgetActionType, WidgetInfoServiceV4 widgetInfo, int bookmarkCategoryID);
    void onSelectTab(FeatureItem featureItem, String viewType);

    /**
     * Tracking takes no FeatureItem, only series, title, headline and the index of the row that
     * raised it.
     */
    void onTrackEvent(String bookSeries, String bookTitle, String headline, final int rowIndex);

    void onLike(FeatureItem featureItem);
    void onSubscribe(FeatureItem featureItem);
    void onClose(FeatureItem featureItem);
    void onRefresh(FeatureItem featureItem);
    void onPageChanged(FeatureItem featureItem, int pageNo);
}
