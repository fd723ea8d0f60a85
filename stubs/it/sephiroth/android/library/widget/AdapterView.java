// Stand-in for HListView's AdapterView (it.sephiroth, not served): a ViewGroup showing an adapter's items, with item clicks and visible positions.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

public abstract class AdapterView<T extends Adapter> extends ViewGroup {

    public static final int INVALID_POSITION = -1;

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /** Adapter position of the first child. */
    protected int mFirstPosition;
    private OnItemClickListener mOnItemClickListener;

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    /**
     * Reads the adapter's count on every call, unlike Android's AdapterView, which returns a count
     * saved when the data last changed, so here the count can run ahead of the laid-out children.
     */
    public int getCount() {
        T adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    public int getLastVisiblePosition() {
        return mFirstPosition + getChildCount() - 1;
    }

    /** The position of the item the view is (or is inside of), or INVALID_POSITION. */
    public int getPositionForView(View view) {
        View child = view;
        while (child != null && child.getParent() != this) {
            if (!(child.getParent() instanceof View)) {
                return INVALID_POSITION;
            }
            child = (View) child.getParent();
        }
        if (child == null) {
            return INVALID_POSITION;
        }
        int index = indexOfChild(child);
        return index < 0 ? INVALID_POSITION : mFirstPosition + index;
    }
}
