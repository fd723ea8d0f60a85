package melnevex.libv3.ui.base;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Base of the cells that show one item of a list or grid. A subclass inflates its layout into
 * itself in its constructor, then looks up its views in its own initViews, and shows an item when
 * the adapter calls setInfo.
 *
 * @param <T> the item shown
 */
public abstract class ObBaseItemView<T> extends FrameLayout {

    public ObBaseItemView(Context context) {
        super(context);
    }

    /**
     * Shows the item in the views found by the hook. A cell is reused for another item, so
     * everything it shows is set again.
     */
    public abstract void setInfo(T info);

    /**
     * The hook that finds the views of the inflated layout. The base cell has no views of its
     * own, so there is nothing to find here.
     */
    protected void initViews() {
    }
}
