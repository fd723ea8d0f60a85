/*
 * Card for one catalog item in discover lists: it inflates a layout, binds title, subtitle and
 * cover from a MagazineInfo plus optional magazine or book metadata, and wires two tap targets.
 * Each setInfo overload fills the text and starts a Glide cover load, passing the item's
 * permission level and the signed-in user's level to the cover stripe. It then creates a new
 * ShopItemMenu for the item and calls the onInfoSet hook for subclasses. The action area hands the
 * item to the registered navigator, and the read area opens the buffet menu built by the last
 * setInfo. The action area responds only after setQuickActionListener has been called.
 */
package melnevex.libv3.buffet.itemview;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import storage.ContentFileLocator;

import discover.DiscoverCallback;
import discover.DiscoverRegistry;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.custom.ShopItemMenu;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;

public class DiscoverItemView extends ObBaseItemView<MagazineInfo> {
    /**
     * Holds the constructor's activity, as does activity below; context goes to ShopItemMenu as
     * its first argument and activity as its last.
     */
    private Context context;
    private Activity activity;
    protected MagazineInfo magazineInfo;
    private MetaMagazineInfo magazineMeta;
    private MetaBookInfo bookInfo;
    protected DiscoverCallback quickActionListener;
    /**
     * Rebuilt on every setInfo and null until the first one, so the read area must not be tapped
     * before an item is bound.
     */
    ShopItemMenu buffetHelper;
    /**
     * Compared with ContentType int values, for example ContentType.AUDIO.getIntValue() in the
     * audio subclass.
     */
    protected int contentType;

    protected DiscoverItemHolder holder;

    public DiscoverItemView(Activity context, int contentType) {
        super(context);
        this.context = context;
        this.activity = context;
        this.contentType = contentType;

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this view itself, so findViewById in initViews can find the children;
        // initViews must run after this.
        li.inflate(getLayoutId(), this, true);

        // Subclass overrides of initViews run here, before the subclass's own field initializers.
        initViews();
    }

    /**
     * Sets the permission stripe on the custom cover view before loading, and clears the bitmap so
     * a reused view does not keep showing the previous cover while Glide fetches.
     * DiskCacheStrategy.SOURCE caches the downloaded source image rather than the resized result.
     */
    private void loadCover(String coverUrl, int permissionLevel, int userPermissionLevel, boolean isDisneyBook) {
        DiscoverItemHolder.getCoverView(holder).setStripperBuffet(permissionLevel, userPermissionLevel,
                isDisneyBook);
        DiscoverItemHolder.getCoverView(holder).setImageBitmap(null);
        Glide.with(getContext()).load(coverUrl).asBitmap().centerCrop().diskCacheStrategy(com.bumptech.glide.load.
                engine.DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into(DiscoverItemHolder.getCoverView(holder));
    }


    /**
     * Subclasses may override this to inflate another layout, which must still contain every id
     * looked up in initViews.
     */
    protected int getLayoutId() {
        return AppResources.LayoutIds.DISCOVER_ITEM;
    }

    @Override
    protected void initViews() {
        // The first call builds the holder from the inflated children; later calls take the holder
        // from the view tag.
        if (holder == null) {
            holder = new DiscoverItemHolder();
            DiscoverItemHolder.setTitle(holder, (TextView) findViewById(AppResources.ViewIds.TITLE_TEXT));
            DiscoverItemHolder.setSubtitle(holder, (TextView) findViewById(AppResources.ViewIds.SUBTITLE_TEXT));
            holder.coverImage = (ImageView) findViewById(AppResources.ViewIds.COVER_IMAGE);
            DiscoverItemHolder.setCoverView(holder, (V3BookImageViewCustom) findViewById(AppResources.ViewIds
                    .COVER_VIEW));
            DiscoverItemHolder.setReadLayout(holder, (LinearLayout) findViewById(AppResources.ViewIds.READ_LAYOUT));
            holder.actionIcon = (ImageView) findViewById(AppResources.ViewIds.ACTION_ICON);
            DiscoverItemHolder.setActionLayout(holder, (FrameLayout) findViewById(AppResources.ViewIds.ACTION_LAYOUT));
        } else {
            holder = (DiscoverItemHolder) getTag();
        }

        DiscoverItemHolder.getActionLayout(holder).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before a listener or an item is set does nothing.
                if (quickActionListener == null || DiscoverItemView.this.magazineInfo == null) {
                    return;
                }
                quickActionListener.onDismiss();
                final MagazineInfo magazineInfo = DiscoverItemView.this.magazineInfo;
                // Changes the bound item itself: its issue code becomes its link passed through
                // stripPathPrefix, before the navigator receives it.
                magazineInfo.setIssueCode(ContentFileLocator.stripPathPrefix(magazineInfo.getLink()));
                DiscoverRegistry.getInstance().getNavigator()
                        .onOpenFeature(contentType, magazineInfo.getMagazineCode(), magazineInfo);
            }
        });

        DiscoverItemHolder.getReadLayout(holder).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is acted on only when AppHelper.isThrottleElapsed() returns true.
                if (AppHelper.isThrottleElapsed()) {
                    refreshBuffet();
                }
            }
        });
    }

    /**
     * Updates the menu's links from the metadata bound last (the other of bookInfo and
     * magazineMeta may be null), passes the listener as purchase checker, then shows the menu.
     */
    private void refreshBuffet() {
        buffetHelper.updateLinkUrl(bookInfo, magazineMeta);
        buffetHelper.setPurchaseChecker(quickActionListener);
        buffetHelper.showMenu();
    }

    /**
     * Back-issue name and cover are used only when isBackIssue is set and the magazine's
     * permission level is non-zero; for example, isBackIssue true with level 0 still shows the
     * latest issue name and cover. magazineMeta must be non-null.
     */
    public void setInfo(MagazineInfo magazineInfo, MetaMagazineInfo magazineMeta, boolean isBackIssue) {
        this.magazineMeta = magazineMeta;
        this.magazineInfo = magazineInfo;
        if (isBackIssue && magazineMeta.getPermissionLevel() != 0) {
            DiscoverItemHolder.getSubtitle(holder).setText(magazineMeta.getLatestBackIssueName());
        } else {
            DiscoverItemHolder.getSubtitle(holder).setText(magazineMeta.getLatestIssueName());
        }
        DiscoverItemHolder.getTitle(holder).setText(magazineMeta.getTitle());

        // The user's permission level is read through the session chain and passed with the item's
        // level to the cover stripe.
        int user_level = UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel();
        if (isBackIssue && magazineMeta.getPermissionLevel() != 0) {
            loadCover(magazineMeta.getLatestBackIssueImageUrl(), magazineMeta.getPermissionLevel(), user_level, magazineInfo.isDisney());
        } else {
            loadCover(magazineMeta.getCoverImageUrl(), magazineMeta.getPermissionLevel(), user_level,
                    magazineInfo.isDisney());
        }

        //bind buffet menu
        buffetHelper = new ShopItemMenu(context, holder.coverImage, contentType, magazineInfo,
                activity);
        // Called last, so subclasses see both the new item and the new ShopItemMenu.
        onInfoSet();
    }

    /**
     * Book variant: the author becomes the subtitle, and the cover always comes from the book
     * metadata; isBackIssue is not used.
     */
    public void setInfo(MagazineInfo magazineInfo, MetaBookInfo bookInfo, boolean isBackIssue) {
        this.bookInfo = bookInfo;
        this.magazineInfo = magazineInfo;
        DiscoverItemHolder.getSubtitle(holder).setText(bookInfo.getAuthor());
        DiscoverItemHolder.getTitle(holder).setText(bookInfo.getTitle());

        int user_level = UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel();
        loadCover(bookInfo.getCoverImageUrl(), bookInfo.getPermissionLevel(), user_level, magazineInfo.isDisney());

        //bind buffet menu
        buffetHelper = new ShopItemMenu(context, holder.coverImage, contentType,
                magazineInfo, activity);
        onInfoSet();
    }


    /**
     * Unlike the other overloads, a null item is ignored and the previous binding stays in place,
     * with no onInfoSet call.
     */
    public void setInfo(MagazineInfo magazineInfo, boolean isBackIssue) {
        if (magazineInfo == null)
            return;
        this.magazineInfo = magazineInfo;
        String subTitle = "";
        if (isBackIssue && magazineInfo.getPermissionLevel() != 0) {
            subTitle = this.magazineInfo.getLatestBackIssueName();
        } else {
            subTitle = this.magazineInfo.getLatestIssueName();
        }
        // Falls back to the item's own subtitle when the chosen issue name is null or empty.
        if (subTitle == null || subTitle.isEmpty()) {
            subTitle = this.magazineInfo.getSubTitle();
        }
        DiscoverItemHolder.getSubtitle(holder).setText(subTitle);
        DiscoverItemHolder.getTitle(holder).setText(this.magazineInfo.getTitle());

        int user_level = UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel();
        if (isBackIssue && magazineInfo.getPermissionLevel() != 0) {
            loadCover(magazineInfo.getLatestBackIssueImageUrl(), magazineInfo.getPermissionLevel(), user_level,
                    magazineInfo.isDisney());
        } else {
            // Outside the back-issue case, the cover comes from the item's own image URL.
            loadCover(magazineInfo.getImageUrl(), magazineInfo.getPermissionLevel(), user_level,
                    magazineInfo.isDisney());
        }

        //bind buffet menu
        buffetHelper = new ShopItemMenu(context, holder.coverImage, contentType,
                magazineInfo, activity);
        onInfoSet();
    }

    @Override
    public void setInfo(MagazineInfo magazineInfo) {
        this.magazineInfo = magazineInfo;
        DiscoverItemHolder.getSubtitle(holder).setText(magazineInfo.getSubTitle());
        DiscoverItemHolder.getTitle(holder).setText(magazineInfo.getTitle());

        int user_level = UserSession2.getInstance().getSession().getSession().getPermission().getPermissionLevel();
        loadCover(magazineInfo.getImageUrl(), magazineInfo.getPermissionLevel(), user_level, magazineInfo
                .isDisney());

        //bind buffet menu
        buffetHelper = new ShopItemMenu(context, holder.coverImage, contentType,
                magazineInfo, activity);
        onInfoSet();
    }

    /**
     * Empty hook, run at the end of every successful setInfo.
     */
    protected void onInfoSet() {

    }

    /**
     * Caches the card's child views so binding needs no lookups; subclasses read coverImage and
     * actionIcon directly and reach the rest through the static accessors.
     */
    static class DiscoverItemHolder {
        private TextView title;
        private TextView subtitle;
        protected ImageView coverImage;
        protected ImageView actionIcon;
        private V3BookImageViewCustom coverView;
        private LinearLayout readLayout;
        private FrameLayout actionLayout;

        static LinearLayout getReadLayout(DiscoverItemHolder holder) {
            return holder.readLayout;
        }

        static V3BookImageViewCustom getCoverView(DiscoverItemHolder holder) {
            return holder.coverView;
        }

        static FrameLayout getActionLayout(DiscoverItemHolder holder) {
            return holder.actionLayout;
        }

        static TextView getSubtitle(DiscoverItemHolder holder) {
            return holder.subtitle;
        }

        static TextView getTitle(DiscoverItemHolder holder) {
            return holder.title;
        }

        static void setReadLayout(DiscoverItemHolder holder, LinearLayout readLayout) {
            holder.readLayout = readLayout;
        }

        static void setCoverView(DiscoverItemHolder holder, V3BookImageViewCustom coverView) {
            holder.coverView = coverView;
        }

        static void setActionLayout(DiscoverItemHolder holder, FrameLayout actionLayout) {
            holder.actionLayout = actionLayout;
        }

        static void setSubtitle(DiscoverItemHolder holder, TextView subtitle) {
            holder.subtitle = subtitle;
        }

        static void setTitle(DiscoverItemHolder holder, TextView title) {
            holder.title = title;
        }
    }

    /**
     * Turns on the action area, and on read taps is handed to ShopItemMenu as its purchase
     * checker.
     */
    public void setQuickActionListener(DiscoverCallback listener) {
        quickActionListener = listener;
    }
}
