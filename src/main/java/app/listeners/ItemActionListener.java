/*
 * Listener for selecting, downloading or removing a page entry. Each call carries the PageInfo,
 * its position and a WidgetType2 value from AnalyticsTracker.
 */
package app.listeners;

import melnevex.lib.data.PageInfo;

import melnevex.lib.analytic.AnalyticsTracker.WidgetType2;

public interface ItemActionListener {
    void onItemSelected(PageInfo pageInfo, int position, WidgetType2 WidgetType2);
    void onItemDownloaded(PageInfo pageInfo, int position, WidgetType2 WidgetType2);
    void onItemRemoved(PageInfo pageInfo, int position, WidgetType2 WidgetType2);
}
