/*
 * Shows a titled list of rows built from a MenuBuilder. Callers add items through getMenu and then
 * call updateMenu, which clears the container and inflates one row per visible item with its icon,
 * title and enabled state. Changes to the menu after that appear only after another updateMenu
 * call. A tap on a row hands its item to the listener given to the constructor.
 */
package melnevex.libv3.ui.custom.menusheet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.example.readerapp.R;

/**
 * A sheet listing the items of a menu under a title, each with its icon. Items are added through
 * getMenu and shown after updateMenu; a tap on an item goes to the click listener.
 */
public class MenuSheetView extends FrameLayout {

    private final MenuBuilder menu;
    private final OnMenuItemClickListener listener;
    private final LinearLayout itemsContainer;
    private final ImageView iconView;

    @SuppressLint("RestrictedApi")
    public MenuSheetView(Context context, CharSequence title, OnMenuItemClickListener listener) {
        super(context);
        this.listener = listener;
        this.menu = new MenuBuilder(context);
        // Inflating with attach set to true puts the layout inside this view, so the findViewById
        // calls below find the title, icon and items container.
        LayoutInflater.from(context).inflate(R.layout.view_menu_sheet, this, true);
        ((TextView) findViewById(R.id.menu_sheet_title)).setText(title);
        iconView = (ImageView) findViewById(R.id.menu_sheet_icon);
        itemsContainer = (LinearLayout) findViewById(R.id.menu_sheet_items);
    }

    /**
     * The icon shown before the title.
     */
    public MenuSheetView setIcon(int iconRes) {
        // The icon's visibility before this call comes from the layout.
        iconView.setImageResource(iconRes);
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    public Menu getMenu() {
        return menu;
    }

    /**
     * Rebuilds the rows from the visible menu items, in menu order.
     */
    public void updateMenu() {
        // Clearing first means repeated calls replace the rows rather than adding to them.
        itemsContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            // Hidden items get no row, so a row's place can differ from its menu index.
            if (!item.isVisible()) {
                continue;
            }
            View row = inflater.inflate(R.layout.item_menu_sheet, itemsContainer, false);
            ((ImageView) row.findViewById(R.id.menu_sheet_item_icon)).setImageDrawable(item.getIcon());
            ((TextView) row.findViewById(R.id.menu_sheet_item_title)).setText(item.getTitle());
            row.setEnabled(item.isEnabled());
            // The handler holds the item itself, not the index.
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null listener makes taps do nothing; the boolean it returns is ignored.
                    if (listener != null) {
                        listener.onMenuItemClick(item);
                    }
                }
            });
            itemsContainer.addView(row);
        }
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
