/*
 * Renders one featured audiobook row and turns taps on its more icon into listener calls. setInfo
 * binds the title, price and cover. A repeating task dims the cover and shows the action button
 * while the book's sample plays. Taps on the more icon or its layout open a popup menu, rebuilt on
 * each open from the session, library access, the current tab and a wishlist flag. menuListener
 * maps each picked item id to analytics and an ItemActionListener call. setInfo must run before
 * any menu opens, since building and handling the menu read the bound book.
 */
package melnevex.libv3.ui.audio.ItemView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.feed.model.AudioBookInfo;

import melnevex.lib.ookbeeme.service.ApiError;

import org.jetbrains.annotations.NotNull;

import callback.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.property.StorageUtil;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.lib.ui.custom.popupmenu.PopupMenuLabels;
import melnevex.libv3.R;
import melnevex.libv3.analytics.ItemActionAnalytics;
import melnevex.libv3.service.shop.ObMeFreeRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.utilities.LibraryUtils;
import config.AppConfig;

public class FeatureBookAudioItemView extends ObBaseItemView<AudioBookInfo> {

    private TextView titleView;
    private TextView subtitleView;
    private TextView authorView;
    private ImageView moreButton;
    private ViewHolder coverHolder;
    /**
     * Handed to onRate, together with the book, when the Facebook entry is picked; setInfo fills
     * it from the bound book.
     */
    private String shareUrl;

    private AudioBookInfo book;
    /**
     * The book's link URL, set in setInfo and passed to onDownload and onAddToPlaylist from the
     * wishlist entry and to onShare while the menu is built.
     */
    private String bookId;
    private ItemActionListener callback;
    private Activity activity;

    /**
     * Polls the bound book ten times a second and reposts itself, so the action button and
     * cover dimming follow the sample playing state without an explicit notification. It keeps
     * running while the view exists.
     */
    private Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (book != null) {
                if (book.isActiveSample()) {
                    moreButton.setVisibility(VISIBLE);
                    ViewHolder.getImageView(coverHolder).setAlpha(0.5f);
                } else {
                    moreButton.setVisibility(GONE);
                    ViewHolder.getImageView(coverHolder).setAlpha(1f);
                }
            }
            // Repeat a tenth of a second later; reposting at once would spin the main thread.
            postDelayed(this, 100);
        }
    };
    private final ItemActionAnalytics analytics;
    /**
     * Starts at 0, so the first tap after the device has been up for a second is never swallowed
     * by the one-second guard.
     */
    private long lastClickTime = 0;
    /**
     * List position supplied by setPositionInfo; the wishlist entry forwards it to
     * onAddToPlaylist.
     */
    private int position;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            if (view.getId() == R.id.more_image) {
                showPopupMenu(view);
            } else if (view.getId() == R.id.more_layout) {
                ImageView moreimageView = (ImageView) findViewById(R.id.more_image);
                showPopupMenu(moreimageView);
            }
        }
    };

    public FeatureBookAudioItemView(Context context, ItemActionListener listener, Activity activity) {
        super(context);
        this.activity = activity;
        this.callback = listener;

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates straight into this view (attachToRoot true), so initViews can find the child
        // views with findViewById; it has to run after this line.
        layoutInflater.inflate(R.layout.view_group_book_audio_item_feature, this, true);
        initViews();
        analytics = new ItemActionAnalytics(ItemActionAnalytics.ClickSource.SHOP);
    }

    private PopupMenu.PopupMenuItemListener menuListener = new PopupMenu.PopupMenuItemListener() {

        @Override
        public void onItemClick(PopupMenu popupMenu, int position, int id, List<PopupMenuItem> items) {
            // Entry 0 is the play or pause sample item; its label is picked from isActiveSample
            // when the menu is built.
            if (id == 0) {
                if (callback == null) return;
                callback.onDetails(book);
                return;
            } else if (id == 3) {
                // Not registered: the toast and the tab host's login prompt replace the action,
                // and no analytics is sent.
                if (!UserSession2.getInstance().getSession().isRegistered()) {
                    Toast.makeText(getContext(), getResources().getString(R.string.login_required_message), Toast.LENGTH_SHORT).show();
                    SettingHolder.getInstance().getTabHost().onLoginRequired();
                    return;
                } else {
                    if (callback == null) return;
                    // Compares the picked item's label. Worked trace: on a tab other than the
                    // wishlist tab, with a registered user, the label is REMOVE_WISHLIST, so the
                    // else branch runs and calls onAddToPlaylist; only an unregistered user gets
                    // ADD_WISHLIST.
                    if (items.get(position).getTitle().equals(PopupMenuLabels.ADD_WISHLIST)) {
                        analytics.withTitle(book.getTitle()).addWishlist(activity);
                        callback.onDownload(bookId, popupMenu);
                    } else {
                        analytics.withTitle(book.getTitle()).removeWishlist(activity);
                        callback.onAddToPlaylist(bookId, popupMenu, FeatureBookAudioItemView.this.position);
                    }
                    return;
                }
            } else if (id == 1) {
                if (callback == null) return;
                return;
            } else if (id == 5) {
                // The buy analytics event is sent before the login check, so it is recorded even
                // when the user is sent to log in.
                analytics.withTitle(book.getTitle()).buyPurchaseOption(activity);
                if (!UserSession2.getInstance().getSession().isRegistered()) {
                    Toast.makeText(getContext(), getResources().getString(R.string.login_required_message), Toast.LENGTH_SHORT).show();
                    SettingHolder.getInstance().getTabHost().onLoginRequired();
                    return;
                } else {
                    if (callback == null) return;
                    callback.onPreview(book);
                    return;
                }
            } else if (id == 7) {
                analytics.withTitle(book.getTitle()).share("Facebook", activity);
                if (callback == null) return;
                callback.onRate(book, shareUrl);
                return;
            } else if (id == 8) {
                analytics.withTitle(book.getTitle()).share("Twitter", activity);
                if (callback == null) return;
                callback.onUnsave(book);
                return;
            } else if (id == 9) {
                analytics.withTitle(book.getTitle()).share("Email", activity);
                if (callback == null) return;
                callback.onLike(book);
                return;
            } else if (id == 10) {
                analytics.withTitle(book.getTitle()).share("Message", activity);
                if (callback == null) return;
                callback.onRemove(book);
                return;
            }
            else if (id == 15) {
                analytics.withTitle(book.getTitle()).share("Line", activity);
                if (callback == null) return;
                callback.onSave(book);
                return;
            }
            else if (id == 11) {
                analytics.withTitle(book.getTitle()).addToLibrary(activity);
                if (callback == null) return;
                callback.onHide(book);
                return;
            }
            else if(id == 12){
                // Only shows a dialog through the tab host; no analytics event and no listener
                // call.
                SettingHolder.getInstance().getTabHost().showMessage(getContext().getResources().getString(R.string.menu_dialog_title), getResources().getString(R.string.menu_dialog_message));
                return;
            }
            else if (id == 14) {
                analytics.withTitle(book.getTitle()).listenNow(activity);
                // This call has no null check, so this entry requires a listener to have been
                // supplied.
                callback.onInfo(book);
                return;
            }

        }
    };


    private void showPopupMenu(View moreimageView) {
        // Id -1 is a heading inside the share submenu; no branch of menuListener handles it.
        PopupMenuItem title = new PopupMenuItem(-1, getContext().getResources().getString(melnevex.lib.R.string.menu_title), getResources().getDrawable(R.drawable.icon_more_normal));
        PopupMenuItem details = new PopupMenuItem(0, book.isActiveSample() ? PopupMenuLabels.PAUSE_SAMPLE : PopupMenuLabels.PLAY_SAMPLE, getResources().getDrawable(R.drawable.icon_more_details_play));
        PopupMenuItem wishlistItem = null;
        Resources resources = AppConfig.getInstance().getContext().getResources();
        if (resources.getBoolean(R.bool.wishlist_enabled)) {
            // The label depends first on the current tab, then on login: wishlist tab gives the
            // resource label, a registered user elsewhere gets REMOVE_WISHLIST, and a guest gets
            // ADD_WISHLIST. All three share id 3.
            wishlistItem = SettingHolder.getInstance().getTabHost().getCurrentTabTag().equals(getResources().getString(R.string.wishlist_tab_title)) ? new PopupMenuItem(3, getContext().getString(R.string.wishlist_tab_menu_label), getResources().getDrawable(R.drawable.icon_more_buy)) : UserSession2.getInstance().getSession().isRegistered() ? new PopupMenuItem(3, PopupMenuLabels.REMOVE_WISHLIST, getResources().getDrawable(R.drawable.icon_more_buy)) : new PopupMenuItem(3, PopupMenuLabels.ADD_WISHLIST, getResources().getDrawable(R.drawable.icon_more_buy));
        }
        PopupMenuItem collectionItem = new PopupMenuItem(1, getContext().getString(melnevex.lib.R.string.add_to_playlist), getResources().getDrawable(R.drawable.icon_more_add_to_playlist));
        // Chooses between listen now (id 14) and buy (id 5) by asking LibraryUtils whether the
        // signed-in user can access this audio item, identified by the book's last path segment.
        PopupMenuItem libraryItem = LibraryUtils.getInstance2().canAccessWithFormat(getContext(), ContentType.AUDIO.getIntValue(), book.getLastPathSegment(), UserSession2.getInstance().getSession().getSession().getToken().getUserId()) ?
                new PopupMenuItem(14, PopupMenuLabels.LISTEN_NOW, getResources().getDrawable(R.drawable.icon_more_listen)) :
                new PopupMenuItem(5, PopupMenuLabels.BUY_OPTION, getResources().getDrawable(R.drawable.icon_more_listen));
        PopupMenuItem face = new PopupMenuItem(7, PopupMenuLabels.SHARE_FACEBOOK, getResources().getDrawable(R.drawable.icon_more_facebook));
        PopupMenuItem twitter = new PopupMenuItem(8, PopupMenuLabels.SHARE_TWITTER, getResources().getDrawable(R.drawable.icon_more_twitter));
        PopupMenuItem email = new PopupMenuItem(9, PopupMenuLabels.SHARE_EMAIL, getResources().getDrawable(R.drawable.icon_more_email));
        PopupMenuItem msg = new PopupMenuItem(10, PopupMenuLabels.SHARE_MESSAGE, getResources().getDrawable(R.drawable.icon_more_msg));
        PopupMenuItem line = new PopupMenuItem(15, getContext().getString(melnevex.lib.R.string.share_line), getResources().getDrawable(R.drawable.icon_more_line));

        // share entries shown as a submenu of the collection item
        List<PopupMenuItem> item = new ArrayList<>();
        item.add(title);
        item.add(face);
        item.add(twitter);
        item.add(email);
        item.add(msg);
        item.add(line);
        collectionItem.setSubItems(item);

        List<PopupMenuItem> dataSources = new ArrayList<>();
        PopupMenu menu = new PopupMenu(getContext(), 1, R.layout.view_pin_detail_menu_item_main);
        menu.setCancelable(false);
        menu.setItemListener(menuListener);
        // Top-level order is access item, sample item, the optional wishlist item, then the
        // collection item, so the menu has three or four entries.
        dataSources.add(libraryItem);
        dataSources.add(details);
        if(AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.wishlist_enabled)) {
            // wishlistItem is non-null here, because it was built under the same flag check above.
            dataSources.add(wishlistItem);
            if(!(SettingHolder.getInstance().getTabHost().getCurrentTabTag().equals(getResources().getString(R.string.wishlist_tab_title)))){
                // Outside the wishlist tab the listener gets the menu right after the wishlist
                // item is added, before it is shown. The listener is called without a null check.
                callback.onShare(bookId, menu);
            }
        }
        dataSources.add(collectionItem);
        menu.setItems(dataSources);

        menu.show(moreimageView);


        // Issued on every menu open, after the menu is shown, with the bound book's audio id.
        requestFreeAudio(String.valueOf(book.getAudioId()), ContentType.AUDIO.getIntValue(), new ApiCallback<ObMeFreeRequestResult>() {
            @Override
            public void onComplete(ObMeFreeRequestResult response) {

            }

            @Override
            public void onTokenExpired(@NotNull String message) {

            }

            @Override
            public void onError(@NotNull ApiError errorResponse) {

            }

            @Override
            public void onCachingBody(ObMeFreeRequestResult response) {

            }
        });
    }

    @Override
    protected void initViews() {
        // The first call builds the holder around the cover image; later calls take the holder
        // stored as this view's tag.
        if (coverHolder == null) {
            coverHolder = new ViewHolder();
            ViewHolder.setImageView(coverHolder, (V3BookImageViewCustom) findViewById(R.id.cover_image));
        } else {
            coverHolder = (ViewHolder) getTag();
        }
        titleView = (TextView) findViewById(R.id.title_text);
        subtitleView = (TextView) findViewById(R.id.subtitle_text);
        authorView = (TextView) findViewById(R.id.author_text);
        moreButton = (ImageView) findViewById(R.id.action_button);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row itself along with the book. The listener is called without a null
                // check, so one must have been supplied.
                callback.onMenu(book, FeatureBookAudioItemView.this);
            }
        });

        ImageView image = (ImageView) findViewById(R.id.more_image);
        image.setOnClickListener(clickListener);
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.more_layout);
        relativeLayout.setOnClickListener(clickListener);
        // Starts the polling chain described on progressTask.
        post(progressTask);
    }

    private int discountPercent(int total, int discount) {
        return Math.round(((total - discount) * 100 / total));
    }


    public void setPositionInfo(int position) {
        this.position = position;
    }

    /**
     * Returns without any request unless the app_theme resource equals StorageUtil.folderName. The
     * type key sent comes from a resource, not from paymentType.
     */
    public void requestFreeAudio(String audioId, int paymentType, ApiCallback<ObMeFreeRequestResult> callback) {
        String currentTheme = AppConfig.getInstance().getContext().getResources().getString(R.string.app_theme);
        if (!currentTheme.equals(StorageUtil.folderName)) return;
        String typeKey = AppConfig.getInstance().getContext().getResources().getString(R.string.free_audio_type_key);
        NewObService.Companion.getInstance().getObCatalogAPI().requestMelnevexMeFreeForAudio(audioId, typeKey, callback);
    }


    @Override
    public void setInfo(AudioBookInfo viewInfo) {
        this.book = viewInfo;
        // bookId is the link URL, not a numeric id.
        this.bookId = viewInfo.getLinkUrl();
        titleView.setText(viewInfo.getTitle());
        subtitleView.setVisibility(GONE);
        // The author row shows the formatted price.
        authorView.setText(viewInfo.getFormattedPrice());
        shareUrl = viewInfo.getAuthorName();

        ViewHolder.getImageView(coverHolder).setStripper("Audio", 2);
        // Clears the previous cover first so a reused row does not show the old book's image while
        // Glide loads the new one.
        ViewHolder.getImageView(coverHolder).setImageBitmap(null);
        // Glide fades the image in, center-crops it to the view and caches the source data on
        // disk.
        Glide.with(getContext()).load(viewInfo.getImageUrl()).asBitmap().animate(android.R.anim.fade_in).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ViewHolder.getImageView(coverHolder));
    }


    static class ViewHolder {

        private V3BookImageViewCustom imageView;
        private TextView label;

        static V3BookImageViewCustom getImageView(ViewHolder holder) {
            return holder.imageView;
        }

        static void setImageView(ViewHolder holder, V3BookImageViewCustom imageView) {
            holder.imageView = imageView;
        }
    }

}
