package melnevex.lib.ui.interactive;

import android.content.Context;
import android.view.View;

/**
 * A widget view on a page that takes the page's gestures while it is the active widget: the
 * render view hands it taps, drags, flings and the release of the finger, in page coordinates or
 * deltas. Each call answers whether the view used the gesture.
 */
public abstract class ObInteractiveView extends View {

    public ObInteractiveView(Context context) {
        super(context);
    }

    public abstract boolean onTap(float x, float y);

    public abstract boolean onDoubleTap(float x, float y);

    public abstract boolean onLongPress(float x, float y);

    public abstract boolean onScroll(float dx, float dy);

    public abstract boolean onFling(float velocityX, float velocityY);

    public abstract boolean onRelease(float x, float y);
}
