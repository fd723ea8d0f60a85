/*
 * Shows one audiobook row in a top-chart list. The constructor inflates one of two layouts, chosen
 * by AppConfig.useAlternateLayout, and initViews then binds the child views and click handlers.
 * setInfo fills the text fields, caches values the menu and title need, and loads the cover with
 * Glide. Tapping the more button or the alternate action area builds a popup menu whose item ids
 * are routed to ItemActionListener callbacks. A self-reposting Runnable polls the item's
 * active-sample state to show the menu button and dim the cover.
 */
package melnevex.libv3.ui.audio.topchart;

import android.content.Context;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.feed.model.AudioBookInfo;

import com.appconfig.AppConfig;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.custom.popupmenu.MenuTitles;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.audio.ItemView.ItemActionListener;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.utilities.LibraryUtils;

public class TopAudioItemView extends ObBaseItemView<AudioBookInfo> {
    private RatingBar ratingBar;
    private TextView titleView;
    private TextView artistView;
    private TextView durationView;
    /**
     * Created in the constructor after initViews; setInfo reads holder.image, so the constructor
     * must run fully before any setInfo call.
     */
    private ImageHolder holder;
    private TextView detailView;
    private ImageView coverImage;
    private ImageView menuButton;
    private RelativeLayout actionLayout;
    private ItemActionListener listener;
    /**
     * Set from the item's link URL in setInfo and passed to the download, playlist and share
     * callbacks as the content key.
     */
    private String contentId;
    private AudioBookInfo item;
    private int viewType;
    /**
     * Elapsed-realtime timestamp of the last accepted more-button tap, used for the one-second
     * debounce.
     */
    private long lastClickTime = 0;
    /**
     * Row index handed to onAddToPlaylist; it stays 0 until setPositionInfo is called.
     */
    private int position;
    private String title;
    private String author;
    /**
     * Re-posts itself at the end of every run, so it keeps running on the view's message queue and
     * the sample-state UI follows item changes without an explicit refresh. It does nothing
     * visible until setInfo has supplied an item.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {

            if (item != null) {
                if (item.isActiveSample()) {
                    menuButton.setVisibility(VISIBLE);
                    // While a sample plays, the cover is half transparent and the menu button is
                    // shown; otherwise the cover is opaque and the button hidden.
                    coverImage.setAlpha(0.5f);
                } else {
                    menuButton.setVisibility(GONE);
                    coverImage.setAlpha(1f);
                }
            }

            post(this);
        }
    };
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override public void onClick(final View v) {
            // Ignore repeated taps within one second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) { return; }
            // Example: a tap accepted at 5000 ms, then taps at 5600 ms (600 < 1000, ignored) and
            // 6100 ms (1100, accepted).
            lastClickTime = SystemClock.elapsedRealtime();
            if (v.getId() == AppResources.ViewIds.moreButton) {
                buildPopupMenu(v);
            }
        }
    };

    /**
     * Builds the popup menu for the current item. Ids decide the callback: 3 download or playlist,
     * 0 sample toggle, 14 play, 5 sample, 7 rate, 8 detail, 9, 10 and 15 their listener calls. The
     * share entry (id 1) carries a submenu.
     */
    private void buildPopupMenu(View v) {
        PopupMenuItem itemBack = new PopupMenuItem(-1, "Back",
                getResources().getDrawable(AppResources.DrawableRes.icBack));

        // The label flips between stop and play sample depending on whether this item's sample is
        // active.
        PopupMenuItem item_list = new PopupMenuItem(0, item.isActiveSample() ? MenuTitles.STOP_SAMPLE : MenuTitles.PLAY_SAMPLE,
                getResources().getDrawable(AppResources.DrawableRes.icSample));

        PopupMenuItem itemDownload = null;
        // Download-type entries exist only when the store flag resource is true; otherwise
        // itemDownload stays null and is never added.
        if (config.AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.storeEnabledRes)) {

            // All three variants share id 3. On the all-library tab it gets the playlist-tab
            // action label; elsewhere registered users see add-to-playlist and guests see
            // download. The click handler tells them apart by title.
            if (SettingHolder.getInstance().getTabHost().getCurrentTabTag().equals(getResources().getString(AppResources.StringIds.tab_all_library))) {
                itemDownload = new PopupMenuItem(3, MenuTitles.PLAYLIST_TAB_ACTION,
                        getResources().getDrawable(AppResources.DrawableRes.icDownload));
            } else if (UserSession2.getInstance().getSession().isRegistered()) {
                itemDownload = new PopupMenuItem(3, MenuTitles.ADD_TO_PLAYLIST,
                        getResources().getDrawable(AppResources.DrawableRes.icDownload));
            } else {
                itemDownload = new PopupMenuItem(3, MenuTitles.DOWNLOAD,
                        getResources().getDrawable(AppResources.DrawableRes.icDownload));
            }

        }

        PopupMenuItem itemShare = new PopupMenuItem(1, MenuTitles.SHARE,
                getResources().getDrawable(AppResources.DrawableRes.icShare));

        PopupMenuItem itemNormalSample = null;
        UserSession2.getInstance().getSession().getSession().getToken().getUserId();
        // If the user may access this audio content, the entry is a full Play (id 14); otherwise
        // it is a Sample (id 5).
        if (LibraryUtils.getInstance2().canAccessWithFormat(getContext(), ContentType.AUDIO.getIntValue(), item.getLastPathSegment(), UserSession2.getInstance().getSession().getSession().getToken().getUserId())) {
            itemNormalSample = new PopupMenuItem(14, MenuTitles.PLAY,
                    getResources().getDrawable(AppResources.DrawableRes.icPlay));
        } else {
            itemNormalSample = new PopupMenuItem(5, MenuTitles.SAMPLE,
                    getResources().getDrawable(AppResources.DrawableRes.icPlay));
        }

        PopupMenuItem itemRate = new PopupMenuItem(7, MenuTitles.RATE,
                getResources().getDrawable(AppResources.DrawableRes.icRate));
        PopupMenuItem itemUnsave = new PopupMenuItem(8, MenuTitles.DETAIL,
                getResources().getDrawable(AppResources.DrawableRes.icDetail));

        PopupMenuItem itemHide = new PopupMenuItem(9, MenuTitles.HIDE,
                getResources().getDrawable(AppResources.DrawableRes.icHide));
        PopupMenuItem itemRemove = new PopupMenuItem(10, MenuTitles.REMOVE,
                getResources().getDrawable(AppResources.DrawableRes.icRemove));
        final PopupMenuItem itemInfo = new PopupMenuItem(15,
                getContext().getString(melnevex.lib.AppResources.LibStringIds.infoTitle),
                getResources().getDrawable(AppResources.DrawableRes.icInfo));

        // These entries become the share item's submenu, with Back first so the user can return to
        // the top level.
        List<PopupMenuItem> itemListMore = new ArrayList<>();
        itemListMore.add(itemBack);
        itemListMore.add(itemRate);
        itemListMore.add(itemUnsave);
        itemListMore.add(itemHide);
        itemListMore.add(itemRemove);
        itemListMore.add(itemInfo);
        itemShare.setSubItems(itemListMore);

        List<PopupMenuItem> itemList = new ArrayList<>();
        PopupMenu menu = new PopupMenu(this.getContext(), 1, AppResources.LayoutIds.popupMenu);
        // The menu stays open after a tap; callbacks such as onDownload and onShare receive the
        // menu itself.
        menu.setDismissOnClick(false);
        menu.setItemListener(new PopupMenu.PopupMenuItemListener() {
            @Override
            public void onItemClick(final PopupMenu menu, final int which, final int itemId, final List<PopupMenuItem> popupMenuItems) {
                if (itemId == 3) {
                    // Download and playlist actions need a registered session: guests get a toast
                    // and the tab host's login flow instead.
                    if (!UserSession2.getInstance().getSession().isRegistered()) {
                        Toast.makeText(getContext(), getResources().getString(AppResources.StringIds.loginRequiredMessage), Toast.LENGTH_SHORT).show();
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                        return;
                    }

                    if (listener == null) { return; }

                    // Uses the clicked entry's title, because the download and playlist variants
                    // share id 3.
                    if (popupMenuItems.get(which).getTitle().equals(MenuTitles.DOWNLOAD)) {
                        listener.onDownload(contentId, menu);
                    } else {
                        listener.onAddToPlaylist(contentId, menu, position);
                    }

                } else if (itemId == 0) {
                    if (listener == null) { return; }
                    listener.onDetails(item);
                } else if (itemId == 1) {


                } else if (itemId == 8) {
                    if(listener == null){ return; }
                    listener.onDetails(item);
                } else if (itemId == 7) {
                    if (listener == null) { return; }
                    listener.onRate(item, author);
                } else if (itemId == 14) {
                    listener.onTagged(item, item.getTitle());
                } else if (itemId == 5){
                    // Guests are sent to login before a preview starts, as with id 3.
                    if (!UserSession2.getInstance().getSession().isRegistered()) {
                        Toast.makeText(getContext(), getResources().getString(AppResources.StringIds.loginRequiredMessage), Toast.LENGTH_SHORT).show();
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                        return;
                    }

                    if (listener == null) { return; }
                    listener.onPreview(item);
                }else if (itemId == 9) {
                    if(listener == null){ return; }
                    listener.onUnsave(item);
                } else if (itemId == 10) {
                    if(listener == null){ return; }
                    listener.onSave(item);
                } else if (itemId == 15) {
                    if (listener == null) { return; }
                    listener.onInfo(item);
                } else if (itemId == 11) {
                    if (listener == null) { return; }
                    listener.onHide(item);
                } else if (itemId == 12) {
                    SettingHolder.getInstance().getTabHost().showMessage(getContext().getResources().getString(AppResources.StringIds.noticeTitle), getResources().getString(AppResources.StringIds.noticeMessage));
                }

            }
        });
        menu.setItems(itemList);
        menu.show(v);

        // Top-level order is play or sample, sample toggle, download variant (store builds only),
        // then share.
        itemList.add(itemNormalSample);
        itemList.add(item_list);
        if (config.AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.storeEnabledRes)) {

            itemList.add(itemDownload);

            // On store builds, for a registered user outside the all-library tab, onShare is
            // invoked here while the menu is built.
            if (!SettingHolder.getInstance().getTabHost().getCurrentTabTag().equals(getResources().getString(AppResources.StringIds.tab_all_library)) && UserSession2.getInstance().getSession().isRegistered()) {

                listener.onShare(contentId, menu);

            }
        }
        itemList.add(itemShare);

    }

    @Override
    protected void initViews() {
        titleView = findViewById(AppResources.ViewIds.titleText);
        artistView = findViewById(AppResources.ViewIds.artistText);
        durationView = findViewById(AppResources.ViewIds.durationText);
        ratingBar = findViewById(AppResources.ViewIds.ratingBar);
        coverImage = findViewById(AppResources.ViewIds.coverImage);

        // The rating bar is always hidden in this row.
        ratingBar.setVisibility(GONE);
        menuButton = findViewById(AppResources.ViewIds.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMenu(item, TopAudioItemView.this);
            }
        });

        // actionLayout exists only in the alternate layout. There a tap anywhere on it opens the
        // menu, without the one-second debounce used by the more button.
        if (AppConfig.useAlternateLayout) {
            actionLayout = findViewById(AppResources.ViewIds.actionLayout);
            actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    buildPopupMenu(v);
                }
            });
        }

        // This local shadows the field, so the field still holds the menuButton view that
        // updateRunnable toggles.
        ImageView menuButton = findViewById(AppResources.ViewIds.moreButton);
        menuButton.setOnClickListener(clickListener);

        // Starts the polling loop; see updateRunnable.
        post(updateRunnable);
    }

    public TopAudioItemView(final Context context, final ItemActionListener listener, int viewType) {
        super(context);

        this.viewType = viewType;
        this.listener = listener;


        // Inflating with attachToRoot true makes the layout's views children of this view, which
        // initViews needs for its findViewById lookups.
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         if (AppConfig.useAlternateLayout) {
             inflater.inflate(AppResources.LayoutIds.topAudioItemAlternate, this, true);
         } else {
             inflater.inflate(AppResources.LayoutIds.topAudioItem, this, true);

         }
        this.initViews();

        if (holder == null) {
            holder = new ImageHolder();
            holder.image = findViewById(AppResources.ViewIds.coverImage);
        } else {
            holder = (ImageHolder) getTag();
        }

    }

    @Override
    public void setInfo(AudioBookInfo item) {
        this.item = item;

        contentId = item.getLinkUrl();
        title = item.getTitle();
        artistView.setText(item.getDescription());
        titleView.setText(item.getTitle());
        artistView.setText(item.getAuthorName());
        // The duration view shows the item's formatted price.
        durationView.setText(item.getFormattedPrice());
        author = item.getAuthorName();

        // Clearing the bitmap first keeps a reused row from showing the previous cover while Glide
        // loads the new one.
        holder.image.setStripper("Audio", 2);
        holder.image.setImageBitmap(null);

        // Glide 3 style request: decode as bitmap, fade in, center-crop, and cache the downloaded
        // source data on disk.
        Glide.with(getContext())
                .load(item.getImageUrl())
                .asBitmap()
                .animate(android.R.anim.fade_in)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(holder.image);
    }

    public void setPositionInfo(int position) {
        this.position = position;
    }

    /**
     * Shows a 1-based rank before the cached title, for example smallPosition 0 and title "Song"
     * give "1. Song". Before setInfo the title is null and Java prints "1. null".
     */
    public void setTitle(int smallPosition) {
        titleView.setText((smallPosition + 1) + ". " + title);
    }

    /**
     * Per-row view holder; only image is assigned in the shown code.
     */
    static class ImageHolder {
        V3BookImageViewCustom image;
        TextView label;
    }
}
