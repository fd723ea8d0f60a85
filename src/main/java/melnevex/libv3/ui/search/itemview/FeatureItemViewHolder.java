/*
 * A RecyclerView row that shows a FeatureItem as a card with cover, title, description, price and
 * rating, and turns taps into calls on a FeatureItemActions2.FeatureItemHandler. setInfo has to
 * run before the row can be tapped, because it stores the item, its link and its issue code, which
 * the menu code reads later. A tap on the menu button or on the container passes a shared
 * one-second debounce and opens a popup anchored at the menu button. Picking a popup entry routes
 * on its action number to a handler call, a login prompt, an alert, or opening the issue through
 * IssueOpenDialog.
 */
package melnevex.libv3.ui.search.itemview;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import config.AppConfig;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.lib.ui.custom.popupmenu.PopupMenuLabels;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.feature.PopupMenuItems;
import melnevex.libv3.utilities.LibraryUtils;
import melnevex.libv3.utilities.UserLibraryInfoFactory;

public class FeatureItemViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private int viewType;
    private V3BookImageViewCustom coverImage;
    private TextView titleView;
    private TextView subTitleView;
    private TextView priceView;
    private TextView descriptionView;
    private RatingBar ratingBar;
    private ImageView menuButton;
    private RelativeLayout containerLayout;
    private FeatureItemActions2.FeatureItemHandler listener;
    /**
     * One timestamp serves both click targets, so a tap on either blocks the other for a second.
     * Starting at 0 lets any tap made more than a second after boot through.
     */
    private long lastClickTime = 0;
    /**
     * Replaced on every setInfo. The access check and the local library lookup both read it.
     */
    private String issueCode = "";
    private boolean menuEnabled = true;
    private String link;
    private int count = 0;

    /**
     * Set from outside through setFeaturePosition and read only by action 3.
     */
    private int featurePosition;
    private FeatureItem featureInfo;

    public FeatureItemViewHolder(View itemView, FeatureItemActions2.FeatureItemHandler listener, int viewType) {
        super(itemView);
        context = itemView.getContext();
        this.viewType = viewType;
        this.listener = listener;
        bindViews(itemView);

    }

    /**
     * Shared by the menu button and the container, which bindViews registers. It tells them apart
     * by view id.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // mis-clicking prevention, using threshold of 1000 ms
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            if (v.getId() == R.id.menu_button) {
                showPopupMenu(v);
            } else if (v.getId() == R.id.item_container) {
                // A tap on the container still anchors the popup at the menu button, so the menu
                // appears in the same place whichever view was tapped.
                showPopupMenu(menuButton);
            }
        }
    };

    /**
     * Maps each popup action number to a behaviour. Any number that no case lists is ignored.
     */
    private PopupMenu.PopupMenuItemListener popupMenuListener = new PopupMenu.PopupMenuItemListener() {
        @Override
        public void onItemClick(PopupMenu menu, int itemId, int menuAction, List<PopupMenuItem> popupMenuItems) {

            switch (menuAction) {
                case 0:
                case 6:
                    if (listener == null) {
                        return;
                    }
                    // Book, novel and Disney book types open the detail view, magazine and
                    // newspaper types call onAddToWishList, and every other type does nothing.
                    if (viewType == ContentType.BOOK.getIntValue() || viewType == ContentType.NOVEL.getIntValue() || viewType == ContentType.DISNEYBOOK.getIntValue()) {
                        listener.onOpenDetail(featureInfo);
                    } else if (viewType == ContentType.MAGAZINE.getIntValue() || viewType == ContentType.NEWSPAPER.getIntValue()) {
                        listener.onAddToWishList(featureInfo);
                    }
                    break;
                case 3:
                    // Registration is checked before the handler. A guest gets the toast and the
                    // login prompt even when the handler is null.
                    if (UserSession2.getInstance().getSession().isRegistered()) {
                        if (listener == null) {
                            return;
                        }
                        // itemId is used as an index into popupMenuItems, so it must be a valid
                        // position in that list. The add-to-wishlist entry is handled without a
                        // position; any other entry passes featurePosition.
                        if (popupMenuItems.get(itemId).getTitle().equals(PopupMenuLabels.ADD_WISHLIST)) {
                            listener.onClose(featureInfo);
                        } else {
                            listener.onPageChanged(featureInfo, featurePosition);
                        }
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.login_required), Toast.LENGTH_SHORT).show();
                        // The login prompt goes through the tab host held by SettingHolder, not
                        // through the handler.
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                    }
                    break;

                case 5:
                    // Same guard as action 3: only a registered user reaches onRead.
                    if (UserSession2.getInstance().getSession().isRegistered()) {
                        if (listener == null) {
                            return;
                        }
                        listener.onRead(featureInfo);
                    } else {
                        Toast.makeText(getContext(), getContext().getString(R.string.login_required), Toast.LENGTH_SHORT).show();
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                    }

                    break;
                case 7:
                    if (listener == null) {
                        return;
                    }
                    listener.onSubscribe(featureInfo);
                    break;
                case 8:
                    if (listener == null) {
                        return;
                    }
                    listener.onDownload(featureInfo);
                    break;
                case 9:
                    if (listener == null) {
                        return;
                    }
                    listener.onDelete(featureInfo);
                    break;
                case 10:
                    if (listener == null) {
                        return;
                    }
                    listener.onLike(featureInfo);
                    break;

                case 15:
                    if (listener == null) {
                        return;
                    }

                    listener.onRefresh(featureInfo);

                    break;

                case 12:
                    // Shows a fixed alert and needs no handler.
                    SettingHolder.getInstance().getTabHost().showMessage(getContext().getResources().getString(R.string.alert_title), getContext().getString(R.string.alert_message));
                    break;

                case 13:
                    // The database lookup uses the signed-in user's library.
                    OrmUserLibraryDatabaseManager mDatabaseManager = OrmUserLibraryDatabaseManager.getInstance(getContext(), UserSession2.getInstance().getMeKey());
                    // A corporate link opens the issue by its code straight away, with no library
                    // lookup and no access check.
                    if (link.contains("corporate")) {
                        IssueOpenDialog issueDialog = new IssueOpenDialog(getContext());
                        issueDialog.setCanceledOnTouchOutside(false);
                        issueDialog.openIssueByCode(AppConfig.getInstance().getActivity(), issueCode, featureInfo.getTitle());
                    } else {
                        // Any other link needs the issue in the user's local library. If it is
                        // missing, an alert is shown. If it is present but LibraryUtils denies
                        // access, nothing happens.
                        UserLibraryInfo userLibraryInfo = mDatabaseManager.getUserLibraryInfoByIssueCode(issueCode);
                        if (userLibraryInfo != null) {
                            boolean canAccess = LibraryUtils.isUserLibraryInfoAccessible(userLibraryInfo, context);

                            if (canAccess) {
                                IssueOpenDialog issueDialog = new IssueOpenDialog(getContext());
                                issueDialog.setCanceledOnTouchOutside(false);
                                // The entry is marked as opened from an action point before the
                                // dialog receives it.
                                userLibraryInfo.setIsFromActionPoint(true);
                                issueDialog.openIssue(AppConfig.getInstance().getActivity(), userLibraryInfo, userLibraryInfo.isMatureContent());
                            }
                        } else {
                            SettingHolder.getInstance().getTabHost().showMessage(getContext().getString(R.string.alert_title), getContext().getString(R.string.alert_message));
                        }
                    }
                    break;
            }


        }
    };


    /**
     * Checks access for the current user, builds the item list, shows the popup, then may let the
     * handler add entries.
     */
    private void showPopupMenu(View anchorView) {

        // Walks the session down to the token's user id, so a session with a token has to exist
        // whenever the menu opens, including for corporate links.
        boolean canAccess = LibraryUtils.getInstance2().canAccessWithFormat(getContext(), viewType, issueCode, UserSession2.getInstance().getSession().getSession().getToken().getUserId());

        PopupMenu popupMenu = new PopupMenu(getContext(), 1, R.layout.feature_popup_menu);
        popupMenu.setAnimationEnabled(false);
        popupMenu.setItemListener(popupMenuListener);
        // A corporate link builds the menu as if the user had access. Otherwise the computed
        // canAccess decides. Both pass the item's sample flag.
        if (link.contains("corporate")) {
            popupMenu.setItems(PopupMenuItems.buildMenuItems(getContext(), viewType, true, featureInfo.isSample()));
        } else {
            popupMenu.setItems(PopupMenuItems.buildMenuItems(getContext(), viewType, canAccess, featureInfo.isSample()));
        }

        popupMenu.show(anchorView);
        // The handler may add to the menu only after it is shown. This happens outside the
        // library tab, when the extra-menu flag is on, for a logged-in user, and never for Disney
        // books.
        if (!SettingHolder.getInstance().getTabHost().getCurrentTabTag().equals(getContext().getString(R.string.tab_all_library))) {
            if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.enable_extra_menu_items) && listener != null) {
                if (UserSession2.getInstance().getSession().isRegistered()) {
                    if (viewType != ContentType.DISNEYBOOK.getIntValue()) {
                        listener.onShowPopupMenu(featureInfo, popupMenu);
                    }
                }
            }
        }
    }

    /**
     * GONE removes the bar from layout, so the row closes the gap, not merely hiding the bar.
     */
    public void setRatingVisible(boolean isVisible) {
        if (isVisible) {
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from the constructor, before the field initializers of any subclass that overrides it.
     * The layout has to contain every id looked up here, because the menu button and the container
     * get listeners without a null check.
     */
    protected void bindViews(View itemView) {
        coverImage = (V3BookImageViewCustom) itemView.findViewById(R.id.cover_image);
        titleView = (TextView) itemView.findViewById(R.id.title_text);
        subTitleView = (TextView) itemView.findViewById(R.id.subtitle_text);
        priceView = (TextView) itemView.findViewById(R.id.price_text);
        ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
        containerLayout = (RelativeLayout) itemView.findViewById(R.id.item_container);
        menuButton = (ImageView) itemView.findViewById(R.id.menu_button);
        menuButton.setOnClickListener(itemClickListener);
        containerLayout.setOnClickListener(itemClickListener);
    }

    /**
     * Called on every rebind, so each view state set here must cover every branch. For "corporate"
     * links the price is hidden; for any other link it is made visible again.
     */
    public void setInfo(FeatureItem info) {
        Log.d("20210514", "FeatureSkillLaneItemViewHolder setInfo info.getContentType(): " + info.getContentType());
        featureInfo = info;
        this.link = featureInfo.getLinkUrl();
        titleView.setText(featureInfo.getTitle());
        subTitleView.setText(featureInfo.getDescription());
        this.issueCode = featureInfo.getIssueCode();
        // A corporate link hides the price. Any other link shows it again, which resets a row that
        // previously showed a corporate item.
        if (link.contains("corporate")) {
            priceView.setVisibility(View.GONE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            priceView.setText(featureInfo.getPriceText());
        }

        ratingBar.setRating((float) info.getRate());

        // Example: "blue" gives setStripper(text, 2). Red, blue, yellow and green map to 1 to 4,
        // any other non-null value maps to 0, and a null colour removes the strip. The match is
        // case-sensitive, so "Red" gets style 0.
        if (featureInfo.getHighlightColor() != null) {
            if (featureInfo.getHighlightColor().equals("red")) {
                coverImage.setStripper(featureInfo.getHighlightText(), 1);
            } else if (featureInfo.getHighlightColor().equals("blue")) {
                coverImage.setStripper(featureInfo.getHighlightText(), 2);
            } else if (featureInfo.getHighlightColor().equals("yellow")) {
                coverImage.setStripper(featureInfo.getHighlightText(), 3);
            } else if (featureInfo.getHighlightColor().equals("green")) {
                coverImage.setStripper(featureInfo.getHighlightText(), 4);
            } else {
                coverImage.setStripper(featureInfo.getHighlightText(), 0);
            }

        } else {
            coverImage.clearStripper();
        }

        // Clears the cover first, so a recycled row does not show the previous item's image while
        // Glide loads the new one.
        coverImage.setImageBitmap(null);
        // Loads as a bitmap, center-cropped, keeps the source image in Glide's disk cache and
        // fades it in.
        Glide.with(getContext()).load(featureInfo.getImageUrl()).asBitmap().centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into(coverImage);

        // Replaced on every bind. It reads the featureInfo field at click time, so it always
        // reports the item bound last.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Like the menu actions, a null handler skips this call.
                if (listener == null) {
                    return;
                }
                listener.onSelectTab(featureInfo, featureInfo.getTitle());

            }
        });


    }

    /**
     * Example: 200 and 150 give (50 * 100) / 200 = 25. The division is done on ints before
     * Math.round, so 300 and 200 give 10000 / 300 = 33. An oldPrice of 0 throws
     * ArithmeticException.
     */
    private int percentOff(int oldPrice, int newPrice) {
        return Math.round((oldPrice - newPrice) * 100 / oldPrice);
    }


    private Context getContext() {
        return context;
    }

    public ImageView getCoverImage() {
        return this.coverImage;
    }


    /**
     * The factory uses this holder's context and the viewType passed in, which hides the field of
     * the same name.
     */
    public UserLibraryInfo buildLibraryInfo(MagazineInfo userLibraryInfo, int viewType) {
        return new UserLibraryInfoFactory().getMagazineLibraryInfo(context, userLibraryInfo, viewType);
    }


    /**
     * The position passed to onPageChanged when action 3 picks an entry other than
     * add-to-wishlist.
     */
    public void setFeaturePosition(int featurePosition) {
        this.featurePosition = featurePosition;
    }
}
