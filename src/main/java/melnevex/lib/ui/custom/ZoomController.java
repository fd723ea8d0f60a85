package melnevex.lib.ui.custom;

import android.view.MotionEvent;

/**
 * Listener of the zoomable page views (ZoomView, Zoom2View, the interactive image scroll view):
 * the panel that holds a view shows its loading state per page position and zooms it in or out
 * around a double tap.
 */
public interface ZoomController {

    /**
     * The page a view shows: the left or right page of a spread, or a single page.
     */
    enum Position {
        Left,
        Right,
        Center
    }

    /**
     * Where a popup (an embedded video) is placed over the page.
     */
    enum Alignment {
        Center
    }

    void setLoading(boolean loading, Position position);

    void zoomIn(MotionEvent event);

    void zoomOut(MotionEvent event);
}
