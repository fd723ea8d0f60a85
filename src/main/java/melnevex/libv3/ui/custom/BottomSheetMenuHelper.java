/*
 * Builds a menu sheet from QuickReturnHelper's items and shows it inside a BottomSheetLayout.
 * buildMenu runs from the constructor and from refresh: it fills the item list only when empty,
 * takes the title from the listener, and, when a sheet layout exists, creates a fresh
 * MenuSheetView whose menu entries use list positions as ids. Clicking an entry dismisses the
 * sheet and reports that entry's title text to the listener one second later.
 */
package melnevex.libv3.ui.custom;

import android.content.Context;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.QuickReturnHelper;
import melnevex.libv3.ui.custom.menusheet.BottomSheetLayout;
import melnevex.libv3.ui.custom.menusheet.MenuSheetView;

public class BottomSheetMenuHelper {

    private Context context;

    private String title;

    private BottomSheetLayout bottomSheet;

    /**
     * Filled on the first build and kept, so refresh reuses the same entries and does not pick up
     * later changes to QuickReturnHelper's items.
     */
    private ArrayList<MenuItemData> items;

    private MenuSelectionListener listener;

    private MenuSheetView menuSheet;

    public BottomSheetMenuHelper(Context context, BottomSheetLayout bottomSheet, MenuSelectionListener listener) {
        this.context = context;
        this.listener = listener;
        this.bottomSheet = bottomSheet;
        buildMenu();
    }

    private void buildMenu() {
        if(items == null) {
            items = new ArrayList<>();
        }

        // Whenever a listener exists its title wins; the item fallback below only applies without
        // one.
        if(listener != null) {
            this.title = this.listener.getTitle();
        } else if(!items.isEmpty()) {
            // With no listener the title comes from the first item once the list is filled;
            // on the first build the list is still empty, so the title stays unset.
            this.title = context.getString(items.get(0).getTitleRes());
        }

        // Each entry's resolved title string is compared with title ignoring case; the matching
        // entry and the others take their selected-icon value from different fields of the
        // QuickReturnHelper item. A null title never matches, so every entry takes the second
        // field.
        if(items.isEmpty()) {
            int size = QuickReturnHelper.getInstance().getItems().size();
            for(int i = 0; i < size; i++) {
                MenuItemData itemData = new MenuItemData();
                itemData.setTitleRes(QuickReturnHelper.getInstance().getItems().get(i).getIconRes());
                itemData.setIconRes(QuickReturnHelper.getInstance().getItems().get(i).getTitleRes());

               if(context.getString(itemData.getTitleRes()).equalsIgnoreCase(title)) {
                   itemData.setSelectedIconRes(QuickReturnHelper.getInstance().getItems().get(i).getColorRes());
               } else {
                   itemData.setSelectedIconRes(QuickReturnHelper.getInstance().getItems().get(i).getSelectedColorRes());
               }

                items.add(itemData);
            }
        }

        // Without a sheet layout the item list is still built, but menuSheet stays null, so show
        // does nothing.
        if(bottomSheet == null) return;

        bottomSheet.setPeekOnDismiss(true);
        // A new MenuSheetView replaces the previous one on each build; its title is always the
        // store tab string.
        menuSheet = new MenuSheetView(context,context.getString(AppResources.StringIds.tab_store), new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                if(bottomSheet.isSheetShowing()) {
                    bottomSheet.dismissSheet();
                }
                // The listener runs 1000 ms after the dismiss call rather than at once; the title
                // is joined with an empty string to turn the CharSequence into a String.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(listener != null) {
                            listener.onItemSelected(item.getTitle()+"");
                        }
                    }
                }, 1000);
                return true;
            }
        }).setIcon(AppResources.DrawableRes.ic_menu_sheet);
        Menu menu = menuSheet.getMenu();
        // Clears any entries already present so the loop below starts from an empty menu.
        if(menu.size() > 0) {
            menu.clear();
        }

        // Each entry's id equals its list index, which lets findItem(i) locate the entry just
        // added to set its icon.
        for(int i = 0; i < items.size(); i++) {
             MenuItemData item = items.get(i);
            menu.add(0, i, 0, context.getString(item.getTitleRes()));
            menu.findItem(i).setIcon(item.getSelectedIconRes());
        }

        // Pushes the rebuilt menu entries into the sheet view so they are displayed.
        menuSheet.updateMenu();
    }

    public void dismiss() {
        if(bottomSheet == null) return;
        this.bottomSheet.dismissSheet();
    }

    public boolean isSheetOpen() {
        if(bottomSheet == null) return false;

        return this.bottomSheet.isSheetShowing();
    }

    public void show() {
        if(bottomSheet != null && menuSheet != null) {
            bottomSheet.showWithSheetView(this.menuSheet);
        }
    }

    public void refresh() {
        buildMenu();
    }

    /**
     * getTitle is read on every build; onItemSelected receives the clicked menu entry's title
     * text.
     */
    public interface MenuSelectionListener {
        void onItemSelected(String tag);
        String getTitle();
    }

    /**
     * Holds resource ids for one menu entry; it is an inner class, so each instance belongs to a
     * BottomSheetMenuHelper.
     */
    public class MenuItemData {
        private int iconRes;
        private int titleRes;
        private int selectedIconRes;

        public int getIconRes() {
            return iconRes;
        }

        public int getTitleRes() {
            return titleRes;
        }

        public int getSelectedIconRes() {
            return selectedIconRes;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setTitleRes(int titleRes) {
            this.titleRes = titleRes;
        }

        public void setSelectedIconRes(int selectedIconRes) {
            this.selectedIconRes = selectedIconRes;
        }
    }


}
