/*
 * Callbacks for reader events: scroll, zoom and rotation progress, page changes with the active
 * view id, and reset.
 */
package app.magazine2;

import melnevex.lib.data.PageInfo;

public interface PageListener {
    void onScrollProgress(double progress);
    void onZoomProgress(double progress);
    void onRotationProgress(double progress);
    void onPageChanged(PageInfo pageInfo, int activeViewId);
    void onReset();
}
