/*
 * Builds a PopupMenu with one entry per PageItem and passes the PageItem at the clicked position
 * to an optional ItemSelectListener. The generic item is only held so the caller can read it back
 * through getItem. show() opens the menu anchored to the view given at construction.
 */
package melnevex.lib.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.AppResources.DrawableRes;
import melnevex.lib.AppResources.LibStringIds;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;

/**
 * Create dropdown items
 */
public class ItemPopupMenu<T> {

	public ItemSelectListener listener;

	private PopupMenu popupMenu;
	private List<PageItem> items = new ArrayList<PageItem>();
	private T item;
	private Context context;
	private View anchorView;

	public ItemPopupMenu(Context context, View anchorView, List<PageItem> items, T pageItem) {

		this.items = items;
		this.item = pageItem;
		this.context = context;
		this.anchorView = anchorView;

		// The menu is built once in the constructor, so the items list passed in fixes its
		// entries.
		setupMenu();
	}

	private void setupMenu() {

		Resources res = context.getResources();

		int width = 1;
		popupMenu = new PopupMenu(context, width, AppResources.Layout.popup_menu);

		List<PopupMenuItem> list = new ArrayList<PopupMenuItem>();
		popupMenu.setCancelable(false);
		popupMenu.setItemListener(new PopupMenu.PopupMenuItemListener() {

			@Override
			public void onItemClick(PopupMenu menu, int position, int itemId, List<PopupMenuItem> items) {

				if (listener != null) {
					// Entries are added in the same order as items, so the click position indexes
					// items directly; if no listener is set, the click is ignored.
					listener.onItemSelected(ItemPopupMenu.this.items.get(position));
				}

			}

		});
		popupMenu.setItems(list);

		// One menu entry per page item
		for (PageItem pageItem : items) {

			// Every entry gets the same label string and icon; only the number and order of
			// entries follow the page items.
			PopupMenuItem menuItem = new PopupMenuItem(Gravity.LEFT | Gravity.CENTER_VERTICAL, context.getString(LibStringIds.popup_menu_item_text),
					context.getResources().getDrawable(DrawableRes.ic_popup_menu_item));
			popupMenu.addItem(menuItem);
		}

	}

	public T getItem() {

		return item;
	}

	public interface ItemSelectListener {

		void onItemSelected(PageItem pageItem);
	}

	public void setListener(ItemSelectListener listener) {

		this.listener = listener;
	}

	public void show() {

		popupMenu.show(anchorView);
	}
}
