/*
 * Contract for handling user actions on feature items and widgets. It covers opening details,
 * reading, issues, topics and series from URL strings. It also covers sharing, saving, deleting,
 * clicking and long-clicking a FeatureItem. Several URL methods also take a PopupMenu. Widget
 * selection takes the page title, the widget info and the item position.
 */
package melnevex.libv3.interfaceclass;

import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.feature.FeatureItem;

public interface FeatureActionListener {

    void openDetail(String url, PopupMenu popupMenu);
    void readBook(String url, PopupMenu popupMenu);
    void openWidgetLink(String url, String titlePage);

    void openBookWithPosition(String url, PopupMenu popupMenu, int position);

    void viewPrice(String url);
    void onFeatureItemShare(FeatureItem item);
    void onFeatureItemSave(FeatureItem item);
    void onFeatureItemDelete(FeatureItem item);

    void openIssue(String url);

    void onFeatureItemClick(FeatureItem item);
    void onFeatureItemLongClick(FeatureItem item);
    void onWidgetSelected(FeatureItem item, String titlePage, WidgetInfoServiceV4 info, int posItem);
    void onFeatureSelected(FeatureItem item, String flurryEventTitle);
    void openTopic(String url);
    void openSeries(String url);

}
