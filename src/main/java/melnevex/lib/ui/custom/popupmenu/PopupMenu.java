package melnevex.lib.ui.custom.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Dropdown menu shown under an anchor view. Each entry is a row inflated from the layout given to
 * the constructor; a row shows the entry's title in the view with id android:id/title, its icon
 * in android:id/icon, its subtitle in android:id/summary and the arrow in android:id/icon2 (a
 * row may leave any of them out).
 * <p>
 * The menu keeps the list given to setItems, not a copy: entries the caller adds to that list
 * afterwards are shown too. Tapping an entry that has sub-items opens them in place of the list;
 * the header entry (id -1) of a sub-list goes back. Any other tap goes to the listener with the
 * entry's position in the list shown, its id and that list, and closes the menu unless
 * setDismissOnClick(false).
 */
public class PopupMenu {

    private static final int WISHLIST_ID = 3;

    private final Context context;
    private final int columns;
    private final int itemLayout;
    private final PopupWindow popupWindow;
    private final GridLayout grid;

    private List<PopupMenuItem> items = new ArrayList<>();
    /** The lists above the one shown, the top list first. */
    private final List<List<PopupMenuItem>> parents = new ArrayList<>();
    private List<PopupMenuItem> shown = items;

    private PopupMenuItemListener listener;
    private OnDismissListener dismissListener;
    private boolean dismissOnClick = true;
    private boolean headerVisible = true;

    public PopupMenu(Context context, int columns, int itemLayout) {
        this.context = context;
        this.columns = columns;
        this.itemLayout = itemLayout;

        grid = new GridLayout(context);
        grid.setColumnCount(columns);
        ScrollView scroller = new ScrollView(context);
        scroller.addView(grid);

        popupWindow = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setCancelable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
    }

    public interface PopupMenuItemListener {

        void onItemClick(PopupMenu menu, int position, int itemId, List<PopupMenuItem> items);
    }

    public interface OnDismissListener {

        void onDismiss();
    }

    public void setItems(List<PopupMenuItem> items) {
        this.items = items;
        parents.clear();
        shown = items;
        refresh();
    }

    public void addItem(PopupMenuItem item) {
        items.add(item);
        refresh();
    }

    public void setItemListener(PopupMenuItemListener listener) {
        this.listener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * A cancelable menu closes on a touch outside it and on back; otherwise only a tap on an entry
     * (or dismiss) closes it.
     */
    public void setCancelable(boolean cancelable) {
        popupWindow.setOutsideTouchable(cancelable);
        popupWindow.setFocusable(cancelable);
    }

    public void setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
    }

    public void setAnimationEnabled(boolean enabled) {
        // -1 is the window's default animation, 0 none.
        popupWindow.setAnimationStyle(enabled ? -1 : 0);
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
    }

    /**
     * Whether the header entries (id -1) of the lists are shown.
     */
    public void setHeaderVisible(boolean visible) {
        this.headerVisible = visible;
        refresh();
    }

    /**
     * Shows the menu under the anchor. The rows are laid out again once the caller's code has
     * run, so entries it adds to the list after this call are shown too.
     */
    public void show(View anchor) {
        refresh();
        popupWindow.showAsDropDown(anchor);
        grid.post(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    /**
     * Sets the wishlist entry (id 3) to the add or the remove title, for an item that is or is not
     * on the user's wishlist.
     */
    public void update(boolean inWishlist) {
        String title = inWishlist ? PopupMenuLabels.REMOVE_WISHLIST : PopupMenuLabels.ADD_WISHLIST;
        setTitle(items, WISHLIST_ID, title);
        refresh();
    }

    private static void setTitle(List<PopupMenuItem> list, int id, String title) {
        for (PopupMenuItem item : list) {
            if (item.getId() == id) {
                item.setLabel(title);
            }
            if (item.hasSubItems()) {
                setTitle(item.getSubItems(), id, title);
            }
        }
    }

    private void onEntryClick(int position) {
        PopupMenuItem item = shown.get(position);
        if (item.hasSubItems()) {
            parents.add(shown);
            shown = item.getSubItems();
            refresh();
            return;
        }
        if (item.isHeader() && !parents.isEmpty()) {
            shown = parents.remove(parents.size() - 1);
            refresh();
            return;
        }
        if (listener != null) {
            listener.onItemClick(this, position, item.getId(), shown);
        }
        if (dismissOnClick) {
            dismiss();
        }
    }

    /**
     * Lays out the rows of the list shown again; a new group starts on a new row under a divider.
     */
    private void refresh() {
        grid.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        int divider = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        boolean first = true;
        int group = 0;
        for (int i = 0; i < shown.size(); i++) {
            PopupMenuItem item = shown.get(i);
            if (item.isHeader() && !headerVisible) {
                continue;
            }
            if (!first && item.getGroupId() != group) {
                View line = new View(context);
                line.setBackgroundColor(Color.LTGRAY);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                        GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(0, columns, GridLayout.FILL));
                params.width = 0;
                params.height = divider;
                grid.addView(line, params);
            }
            first = false;
            group = item.getGroupId();
            grid.addView(createRow(inflater, item, i));
        }
        if (popupWindow.isShowing()) {
            popupWindow.update(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private View createRow(LayoutInflater inflater, PopupMenuItem item, final int position) {
        View row = inflater.inflate(itemLayout, grid, false);

        View titleView = row.findViewById(android.R.id.title);
        if (titleView == null && row instanceof TextView) {
            titleView = row;
        }
        if (titleView instanceof TextView) {
            TextView title = (TextView) titleView;
            title.setText(item.getTitle());
            if (item.getTextColor() != 0) {
                title.setTextColor(item.getTextColor());
            }
        }
        View iconView = row.findViewById(android.R.id.icon);
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(item.getIcon());
            iconView.setVisibility(item.getIcon() != null ? View.VISIBLE : View.GONE);
        }
        View subtitleView = row.findViewById(android.R.id.summary);
        if (subtitleView instanceof TextView) {
            ((TextView) subtitleView).setText(item.getSubtitle());
            subtitleView.setVisibility(item.getSubtitle() != null ? View.VISIBLE : View.GONE);
        }
        View arrowView = row.findViewById(android.R.id.icon2);
        if (arrowView != null) {
            arrowView.setVisibility(item.isShowArrow() || item.hasSubItems() ? View.VISIBLE : View.GONE);
        }
        if (item.getBackgroundColor() != 0) {
            row.setBackgroundColor(item.getBackgroundColor());
        }

        row.setEnabled(item.isEnabled());
        row.setAlpha(item.isEnabled() ? 1f : 0.5f);
        if (item.isEnabled()) {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onEntryClick(position);
                }
            });
        }
        return row;
    }
}
