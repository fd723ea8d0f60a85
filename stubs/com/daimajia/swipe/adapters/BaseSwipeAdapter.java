// Stand-in for AndroidSwipeLayout's BaseSwipeAdapter (daimajia, not served): a list adapter whose rows hold a SwipeLayout and that keeps which rows are open.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

/**
 * Rows are made by generateView() and filled by fillValues(). The row's SwipeLayout is found by
 * getSwipeLayoutResourceId(); a recycled row is shown open or closed as its new position was left.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {

    private Attributes.Mode mode = Attributes.Mode.Single;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    public void setMode(Attributes.Mode mode) {
        this.mode = mode;
        openPositions.clear();
        for (SwipeLayout layout : shownLayouts) {
            layout.close();
        }
    }

    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    public void openItem(int position) {
        if (mode == Attributes.Mode.Single) {
            openPositions.clear();
        }
        openPositions.add(position);
        for (SwipeLayout layout : shownLayouts) {
            PositionListener listener = (PositionListener) layout.getTag(getSwipeLayoutResourceId(position));
            if (listener != null && listener.position == position) {
                layout.open();
            } else if (mode == Attributes.Mode.Single) {
                layout.close();
            }
        }
    }

    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : shownLayouts) {
            layout.close();
        }
    }

    public void closeItem(int position) {
        openPositions.remove(position);
        for (SwipeLayout layout : shownLayouts) {
            PositionListener listener = (PositionListener) layout.getTag(getSwipeLayoutResourceId(position));
            if (listener != null && listener.position == position) {
                layout.close();
            }
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
        }
        View found = view.findViewById(getSwipeLayoutResourceId(position));
        if (found instanceof SwipeLayout) {
            SwipeLayout layout = (SwipeLayout) found;
            PositionListener listener = (PositionListener) layout.getTag(getSwipeLayoutResourceId(position));
            if (listener == null) {
                listener = new PositionListener();
                layout.addSwipeListener(listener);
                layout.setTag(getSwipeLayoutResourceId(position), listener);
                shownLayouts.add(layout);
            }
            listener.position = position;
            if (openPositions.contains(position)) {
                layout.open(false);
            } else {
                layout.close(false);
            }
        }
        fillValues(position, view);
        return view;
    }

    private final class PositionListener implements SwipeLayout.SwipeListener {

        int position;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                for (SwipeLayout other : shownLayouts) {
                    if (other != layout) {
                        other.close();
                    }
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single) {
                openPositions.clear();
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }
}
