/*
 * Shows one magazine-style catalog item in a RecyclerView list, with its titles, a
 * permission-striped cover and a shop menu anchored on the banner. The constructor binds the views
 * once and uses the secondary layout ids for SKILLLANE. bindMagazine must run before any click or
 * menu call, because those read magazineInfo. Tapping the row opens the item: SKILLLANE items go
 * through the discover navigator, and other types are wrapped as a BookInfo for the handler.
 * Tapping the click area refreshes the shop menu, subject to a throttle, and showPopupMenu builds
 * the standard menu items from an access check.
 */
package melnevex.libv3.ui.search.itemview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import discover.DiscoverRegistry;
import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.lib.ui.custom.popupmenu.PopupMenuLabels;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.custom.ShopItemMenu;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.ui.feature.PopupMenuItems;
import melnevex.libv3.ui.feature.book.FeatureBookInfoAdapter;
import melnevex.libv3.utilities.LibraryUtils;

public class MagazineItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;
    private ContentType contentType;
    /**
     * Item from the last bindMagazine; onClick, showPopupMenu and the shop menu all read it, so
     * they need a bind first.
     */
    protected MagazineInfo magazineInfo;
    protected View itemView;
    protected FeatureItemActions2.FeatureItemHandler listener;
    private TextView statusView;
    private TextView subtitleView;
    private TextView titleView;
    protected V3BookImageViewCustom coverImage;
    /**
     * Cover view found in bindViews and loaded by loadCover.
     */
    private V3BookImageViewCustom coverView;
    private com.bumptech.glide.BitmapTypeRequest<String> imageLoader;
    private RatingBar ratingBar;
    private View footerView;
    protected ImageView actionIcon;
    private RelativeLayout footerLayout;
    protected int position;
    private TextView tertiaryLabel;
    private TextView secondaryLabel;
    protected ImageView bannerView;
    private LinearLayout clickArea;
    /**
     * Shop menu over the banner, rebuilt on each bindMagazine; the click area calls showMenu on
     * it.
     */
    ShopItemMenu buffetView;
    private MetaBookInfo bookMeta;
    private MetaMagazineInfo magazineMeta;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == AppResources.ViewIds.bannerImage)
                showPopupMenu(v);
            else if (v.getId() == AppResources.ViewIds.clickArea)
                showPopupMenu(footerView);
        }
    };

    /**
     * Ids 3 and 5 need a registered session; without one the user gets a toast and the login flow,
     * and the handler returns. Id 12 shows a fixed book report message through the tab host.
     */
    private PopupMenu.PopupMenuItemListener popupMenuListener = new PopupMenu.PopupMenuItemListener() {
        @Override
        public void onItemClick(PopupMenu popupMenu, int index, int popupMenuId, List<PopupMenuItem> submenu) {
            if (popupMenuId != 0 && popupMenuId != 6) {
                if (popupMenuId == 3) {
                    if (!UserSession2.getInstance().getSession().isRegistered()) {
                        Toast.makeText(context, context.getResources().getString(AppResources.StringIds.loginRequired), Toast.LENGTH_SHORT).show();
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                        return;
                    }
                    // The comparison result is not used
                    submenu.get(index).getTitle().equals(PopupMenuLabels.ADD_WISHLIST);
                } else if (popupMenuId == 5) {
                    if (!UserSession2.getInstance().getSession().isRegistered()) {
                        Toast.makeText(context, context.getResources().getString(AppResources.StringIds.loginRequired), Toast.LENGTH_SHORT).show();
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                        return;
                    }
                } else if (popupMenuId == 12) {
                    SettingHolder.getInstance().getTabHost().showMessage(context.getResources().getString(AppResources.StringIds.reportTitle), context.getResources().getString(AppResources.StringIds.bookReportMessage));
                }
            } else if (contentType != ContentType.BOOK && contentType != ContentType.NOVEL
                    && contentType != ContentType.DISNEYBOOK && contentType != ContentType.MAGAZINE) {
                ContentType newspaper = ContentType.NEWSPAPER;
            }
        }
    };

    /**
     * The whole item view routes taps to onClick. contentType is assigned before bindViews runs,
     * because bindViews chooses its view ids by content type.
     */
    public MagazineItemViewHolder(View v, ContentType contentType, com.bumptech.glide.BitmapTypeRequest<String> imageLoader,
                                  FeatureItemActions2.FeatureItemHandler listener) {
        super(v);
        itemView = v;
        this.listener = listener;
        itemView.setOnClickListener(this);
        context = v.getContext();
        this.contentType = contentType;
        this.imageLoader = imageLoader;
        bindViews(v);
    }

    /**
     * The stripper is set before the bitmap is cleared and loaded. Clearing the old bitmap keeps a
     * recycled holder from showing the previous cover while Glide loads the new one, which is
     * center-cropped, disk-cached at source and faded in.
     */
    private void loadCover(final String scaleUrl, int permission, int userPermission, boolean isDisney) {
        coverView.setStripperBuffet(permission, userPermission, isDisney);
        coverView.setImageBitmap(null);
        Glide.with(context).load(scaleUrl).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into(coverView);
    }

    /**
     * Attaches the tab host's analytics tracker as the purchase checker just before showing the
     * menu, so each show uses the tracker the tab host holds at that moment.
     */
    private void refreshBuffet() {
        buffetView.setPurchaseChecker(SettingHolder.getInstance().getTabHost().getAnalyticsTracker());
        buffetView.showMenu();
    }

    /**
     * Walks the ContextWrapper chain from the view's context to the first Activity. It returns
     * null if the chain ends without one, and bindMagazine passes that result straight to
     * ShopItemMenu.
     */
    private Activity findActivity() {
        Context cont = context;
        while (cont instanceof ContextWrapper) {
            if (cont instanceof Activity) {
                return (Activity) cont;
            }
            cont = ((ContextWrapper) cont).getBaseContext();
        }
        return null;
    }

    /**
     * SKILLLANE rows use the secondary title, subtitle, cover and click-area ids and leave
     * actionIcon null; other types use the primary ids. In both cases a click-area tap refreshes
     * the shop menu only when AppHelper.isThrottleElapsed returns true.
     */
    protected void bindViews(View v) {
        if (contentType == ContentType.SKILLLANE) {
            titleView = (TextView) v.findViewById(AppResources.ViewIds.secondaryTitle);
            subtitleView = (TextView) v.findViewById(AppResources.ViewIds.secondarySubtitle);
            bannerView = (ImageView) v.findViewById(AppResources.ViewIds.bannerImage);
            coverView = (V3BookImageViewCustom) v.findViewById(AppResources.ViewIds.secondaryCover);

            clickArea = (LinearLayout) v.findViewById(AppResources.ViewIds.secondaryClickArea);
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppHelper.isThrottleElapsed()) {
                        refreshBuffet();
                    }
                }
            });
        } else {
            titleView = (TextView) v.findViewById(AppResources.ViewIds.title);
            subtitleView = (TextView) v.findViewById(AppResources.ViewIds.subtitle);
            bannerView = (ImageView) v.findViewById(AppResources.ViewIds.bannerImage);
            coverView = (V3BookImageViewCustom) v.findViewById(AppResources.ViewIds.cover);
            clickArea = (LinearLayout) v.findViewById(AppResources.ViewIds.clickArea);
            actionIcon = (ImageView) v.findViewById(AppResources.ViewIds.actionIcon);
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppHelper.isThrottleElapsed()) {
                        refreshBuffet();
                    }
                }
            });
        }
    }

    protected void configureMenu(PopupMenu menu, boolean canAccess) {
        String tabTitle = SettingHolder.getInstance().getTabHost().getCurrentTabTag();
        if (!tabTitle.equals(context.getResources().getString(AppResources.StringIds.alternateTabTitle))) {
            if (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.tabActionsEnabled)
                    && UserSession2.getInstance().getSession().isRegistered()) {
                ContentType type = ContentType.DISNEYBOOK;
            }
        }
    }

    /**
     * Sets the texts, then passes both the item's permission level and the session user's level to
     * loadCover for the stripper, then builds a new ShopItemMenu for this item with the enclosing
     * activity.
     */
    public void bindMagazine(final MagazineInfo magazineInfo) {
        this.magazineInfo = magazineInfo;
        subtitleView.setText(magazineInfo.getSubTitle());
        titleView.setText(magazineInfo.getTitle());
        int userPermission = UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel();
        loadCover(magazineInfo.getImageUrl(), magazineInfo.getPermissionLevel(), userPermission, magazineInfo.isDisney());
        buffetView = new ShopItemMenu(context, bannerView, contentType.getIntValue(), magazineInfo, findActivity());
        // Hook for subclasses, called after all bound fields are set.
        onInfoBound();
    }

    /**
     * Checks access for this content type and issue code with the session user id, then builds the
     * standard item list from that result and the PDF-sample flag. It shows the menu at the anchor
     * and then calls configureMenu with the shown menu and the access result.
     */
    protected void showPopupMenu(View actionView) {
        boolean isHavePermission = LibraryUtils.getInstance2().canAccessWithFormat(context, contentType.getIntValue(),
                magazineInfo.getIssueCode(), UserSession2.getInstance().getSession().getSession().getToken().getUserId());
        PopupMenu popupMenu = new PopupMenu(context, 1, AppResources.LayoutIds.popupMenu);
        popupMenu.setCancelable(false);
        popupMenu.setItemListener(getPopupMenuListener());
        List<PopupMenuItem> menuItems = PopupMenuItems.buildMenuItems(context, contentType.getIntValue(), isHavePermission, magazineInfo.hasPdfSample());
        popupMenu.setItems(menuItems);
        popupMenu.show(actionView);
        configureMenu(popupMenu, isHavePermission);
    }

    @Override
    public void onClick(View v) {
        // SKILLLANE items go to the discover navigator with the magazine code and the raw info;
        // every other type is wrapped for the handler.
        if (contentType == ContentType.SKILLLANE) {
            DiscoverRegistry.getInstance().getNavigator().onOpenFeature(contentType.getIntValue(), magazineInfo.getMagazineCode(), magazineInfo);
        } else {
            String magazineCode = magazineInfo.getMagazineCode();
            if (contentType.getIntValue() == ContentType.MAGAZINE.getIntValue()) {
                magazineCode = magazineInfo.getIssueCode();
            }
            // This local BookInfo hides the field of the same name, so the source values are read
            // through this.magazineInfo.
            BookInfo magazineInfo = new BookInfo();
            magazineInfo.setCoverUrl(this.magazineInfo.getImageUrl());
            magazineInfo.setMagazineName(this.magazineInfo.getTitle());
            magazineInfo.setIssueName(this.magazineInfo.getSubTitle());
            magazineInfo.setMagazineType(contentType.getIntValue());
            magazineInfo.setCode(magazineCode);
            magazineInfo.setMatureContent(this.magazineInfo.isMatureContent());
            FeatureBookInfoAdapter bookInfo = new FeatureBookInfoAdapter(magazineInfo);
            listener.onSelectTab(bookInfo, this.magazineInfo.getTitle());
        }
    }

    public void setBadgeVisible(boolean isBadgeVisible) {
        if (statusView == null) return;
        if (isBadgeVisible)
            statusView.setVisibility(View.VISIBLE);
        else statusView.setVisibility(View.INVISIBLE);
    }

    public void setRatingVisible(boolean isRatingVisible) {
        if (ratingBar == null) return;
        if (isRatingVisible) {
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
        }
    }

    private Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    private int getBackgroundColor() {
        return context.getResources().getColor(AppResources.ColorRes.itemBackground);
    }

    /**
     * Subclasses can override this to change how menu choices are handled; showPopupMenu installs
     * whatever it returns.
     */
    protected PopupMenu.PopupMenuItemListener getPopupMenuListener() {
        return popupMenuListener;
    }

    /**
     * Replaces the handler given to the constructor; onClick uses whichever handler was set last.
     */
    public void setListener(FeatureItemActions2.FeatureItemHandler listener) {
        this.listener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    protected void onInfoBound() {

    }

    public ImageView getCoverImage() {
        return coverImage;
    }
}
