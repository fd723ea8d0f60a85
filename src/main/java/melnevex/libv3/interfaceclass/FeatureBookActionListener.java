/*
 * Contract for actions on featured book widgets, most keyed by a URL string. Targets include
 * details, reading, prices, issues, books, magazines, articles, topics, series and features.
 * Widget clicks and selections carry WidgetInfo instead. SimpleFeatureBookListener below
 * implements it.
 */
package melnevex.libv3.interfaceclass;

import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.libv3.service.shop.WidgetInfo;

public interface FeatureBookActionListener {

    void openDetail(String url, PopupMenu popupMenu);
    void readBook(String url, PopupMenu popupMenu);
    void openWidgetLink(String url, String titlePage);

    void openBookWithPosition(String url, PopupMenu popupMenu, int position);

    void viewPrice(String url);
    void openIssue(String url);
    void quickActionDetail(String url);
    void openBook(String url);
    void onWidgetClick(WidgetInfo widgetInfo, String flurryEvent);
    void openMagazine(String url);
    void openArticle(String url);
    void openTopic(String url);
    void onFeatureBookSelected(WidgetInfo item, String titlePage, WidgetInfo info, int posItem);
    void openSeries(String url);
    void openFeature(String url);

}
