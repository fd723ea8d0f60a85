/*
 * Builds the popup menu for a content item from its content type, purchase state and grid setting.
 * A read or purchase entry always comes first and a "more" entry with six sub-items always comes
 * last. Layout and pay entries are added in between depending on purchase state and content type,
 * and the pay entry also depends on the showPayMenu boolean resource. Each entry gets a fixed
 * numeric id: read 13 or 14, purchase 5, layout 0, pay 3, more 1, with sub-items -1, 7, 8, 9, 10
 * and 15.
 */
package melnevex.libv3.ui.feature;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;
import melnevex.lib.LibResources.LibStringIds;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.lib.ui.custom.popupmenu.PopupMenuLabels;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.setting.SettingHolder;

public class PopupMenuItems
{
	
	public static List<PopupMenuItem> buildMenuItems(Context context, int contentType, boolean isPurchase, boolean isShowGrid)
	{
		List<PopupMenuItem> menuItems;
		PopupMenuItem menuShowUnreadToTop;
		// Stays null unless showPayMenu is true, and it is only added under that same flag, so
		// null is never put in the list.
		PopupMenuItem menuPayToExit = null;
		PopupMenuItem menuLayout;
		
		Resources res = context.getResources();
		
		// Built in every case, even when the branches below do not add it.
		menuLayout = createLayoutItem(isShowGrid, contentType, res);
		
		if(AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.showPayMenu))
		{
			// createDisplayItem reads the current tab and the user session, so it is only called
			// when the pay entry can be shown.
			menuPayToExit = createDisplayItem(contentType, res);
		}
		
		menuShowUnreadToTop = createReadItem(res, contentType, isPurchase);
		
		menuItems = new ArrayList<>();
		menuItems.add(menuShowUnreadToTop);
		
		// For purchased items, only magazines and newspapers get the layout entry, and every type
		// except SKILLLANE gets the pay entry. Unpurchased non-SKILLLANE items get both. Example:
		// a purchased NOVEL with showPayMenu on gives [read, pay, more].
		if(isPurchase)
		{
			if(contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue())
			{
				menuItems.add(menuLayout);
			}
			
			if(contentType != ContentType.SKILLLANE.getIntValue())
			{
				if(AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.showPayMenu))
				{
					menuItems.add(menuPayToExit);
				}
			}
			
		} else
		{
			if(contentType != ContentType.SKILLLANE.getIntValue())
			{
				menuItems.add(menuLayout);
				
				if(AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.showPayMenu))
				{
					menuItems.add(menuPayToExit);
				}
			}
		}
		
		// The more entry closes the list in every case.
		menuItems.add(createMoreMenu(res));
		
		return menuItems;
	}
	
	private static PopupMenuItem createReadItem(Resources res, int contentType, boolean isPurchase)
	{
		int menuId;
		String menuLabel;
		
		// Purchased AUDIO gets id 14, other purchased types get 13 with a course or generic read
		// label, and unpurchased items get the purchase entry with id 5.
		if(isPurchase)
		{
			if(contentType == ContentType.AUDIO.getIntValue())
			{
				menuId = 14;
				menuLabel = res.getString(AppResources.StringIds.readMenuAudioLabel);
			} else if(contentType == ContentType.SKILLLANE.getIntValue())
			{
				menuId = 13;
				menuLabel = res.getString(LibStringIds.readMenuCourseLabel);
			} else
			{
				menuId = 13;
				menuLabel = res.getString(AppResources.StringIds.readMenuLabel);
			}
		} else
		{
			menuId = 5;
			menuLabel = res.getString(AppResources.StringIds.purchaseMenuLabel);
		}
		
		return new PopupMenuItem(menuId, menuLabel, res.getDrawable(AppResources.DrawableRes.readMenuIcon));
	}
	
	private static PopupMenuItem createLayoutItem(boolean isShowGrid, int contentType, Resources res)
	{
		int menuId;
		String menuLabel;
		Drawable icon;
		
		// Grid mode uses type-specific labels, except for DISNEYBOOK, which always gets list
		// labels. Example: isShowGrid true with AUDIO gives LISTEN_LABEL, and with isShowGrid
		// false a MAGAZINE gets MAGAZINE_LIST_LABEL.
		if(isShowGrid && contentType != ContentType.DISNEYBOOK.getIntValue())
		{
			if(contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue())
			{
				menuLabel = PopupMenuLabels.MAGAZINE_LABEL;
			} else if(contentType == ContentType.AUDIO.getIntValue())
			{
				menuLabel = PopupMenuLabels.LISTEN_LABEL;
			} else
			{
				menuLabel = PopupMenuLabels.DEFAULT_LABEL;
			}
		} else
		{
			if(contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue())
			{
				menuLabel = PopupMenuLabels.MAGAZINE_LIST_LABEL;
			} else
			{
				menuLabel = PopupMenuLabels.LIST_LABEL;
			}
		}
		
		// The id is 0 whichever label was picked.
		menuId = 0;
		icon = res.getDrawable(AppResources.DrawableRes.layoutMenuIcon);
		
		return new PopupMenuItem(menuId, menuLabel, icon);
	}
	
	private static PopupMenuItem createMoreMenu(Resources res)
	{
		List<PopupMenuItem> subMenuItem;
		
		PopupMenuItem menuMore = new PopupMenuItem(1, res.getString(LibStringIds.moreMenuLabel), res.getDrawable(AppResources.DrawableRes.moreMenuIcon));
		// The list entry is the only sub-item with a negative id.
		PopupMenuItem menuList = new PopupMenuItem(-1, res.getString(LibStringIds.listMenuLabel), res.getDrawable(AppResources.DrawableRes.listMenuIcon));
		PopupMenuItem menuDownload = new PopupMenuItem(7, res.getString(LibStringIds.downloadMenuLabel), res.getDrawable(AppResources.DrawableRes.downloadMenuIcon));
		PopupMenuItem menuSend = new PopupMenuItem(8, res.getString(AppResources.StringIds.sendMenuLabel), res.getDrawable(AppResources.DrawableRes.sendMenuIcon));
		PopupMenuItem menuRemove = new PopupMenuItem(9, res.getString(LibStringIds.removeMenuLabel), res.getDrawable(AppResources.DrawableRes.removeMenuIcon));
		PopupMenuItem menuUnlink = new PopupMenuItem(10, res.getString(LibStringIds.unlinkMenuLabel), res.getDrawable(AppResources.DrawableRes.unlinkMenuIcon));
		PopupMenuItem menuLog = new PopupMenuItem(15, res.getString(LibStringIds.logMenuLabel), res.getDrawable(AppResources.DrawableRes.logMenuIcon));
		
		subMenuItem = new ArrayList<>();
		// Sub-items appear in insertion order: list, download, send, remove, unlink, log.
		subMenuItem.add(menuList);
		subMenuItem.add(menuDownload);
		subMenuItem.add(menuSend);
		subMenuItem.add(menuRemove);
		subMenuItem.add(menuUnlink);
		subMenuItem.add(menuLog);
		
		menuMore.setSubItems(subMenuItem);
		
		return menuMore;
	}
	
	private static PopupMenuItem createDisplayItem(int contentType, Resources res)
	{
		int menuId;
		String menuLabel;
		Drawable icon;
		
		// DISNEYBOOK and NOVEL always get NOVEL_LABEL. Otherwise the all-library tab gives
		// PAY_LABEL, a registered session gives PAY_ALT_LABEL, and anything else gives
		// SIGN_IN_LABEL.
		if(contentType == ContentType.DISNEYBOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue())
		{
			menuLabel = PopupMenuLabels.NOVEL_LABEL;
		} else
		{
			// Needs SettingHolder's tab host to be set and to have a current tab tag, or this
			// comparison throws.
			if(SettingHolder.getInstance().getTabHost().getCurrentTabTag().equals(res.getString(AppResources.StringIds.tab_all_library)))
			{
				menuLabel = PopupMenuLabels.PAY_LABEL;
			} else if(UserSession2.getInstance().getSession().isRegistered())
			{
				menuLabel = PopupMenuLabels.PAY_ALT_LABEL;
			} else
			{
				menuLabel = PopupMenuLabels.SIGN_IN_LABEL;
			}
		}
		
		// The id is 3 for every label, so the label alone tells which pay action is meant.
		menuId = 3;
		icon = res.getDrawable(AppResources.DrawableRes.payMenuIcon);
		
		return new PopupMenuItem(menuId, menuLabel, icon);
	}
	
}
