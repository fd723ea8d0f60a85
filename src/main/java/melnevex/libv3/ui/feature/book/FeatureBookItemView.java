/*
 * A list item view for one featured book, novel, magazine or newspaper. setInfo binds the title,
 * price, rating, highlight stripe and cover image, and caches the item's link URL and issue code.
 * A tap on the action button or on the whole container builds a popup menu from the content type,
 * the user's access and the sample flag. popupListener then routes the chosen menu id to analytics
 * and to FeatureBookActionListener calls, or to a login prompt. setInfo must run before the first
 * tap, because the menu and the listener read itemInfo.
 */
package melnevex.libv3.ui.feature.book;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import config.AppConfig;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.lib.ui.custom.popupmenu.PopupMenuLabels;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.analytics.ItemActionAnalytics;
import melnevex.libv3.interfaceclass.FeatureBookActionListener;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.feature.PopupMenuItems;
import melnevex.libv3.utilities.LibraryUtils;

public class FeatureBookItemView extends ObBaseItemView<FeatureItem> {

    /**
     * Elapsed-realtime timestamp in milliseconds of the last accepted tap. It starts at 0, so the
     * first tap passes once the device has been up for more than a second.
     */
    private long lastClickTime = 0;
    private Activity activity;
    private FeatureBookActionListener featureListener;
    private ViewHolder viewHolder;
    /**
     * Empty until setInfo runs. Both the access check in showPopupMenu and the library lookup for
     * menu id 13 use it.
     */
    private String issueCode = "";
    private int actionState;
    private String linkUrl;
    /**
     * Fixed by the constructor. It decides which open call runs, which menu items are built, and
     * whether the detail action is offered.
     */
    private int contentType;
    private FeatureItem itemInfo;
    private boolean enabled = true;
    /**
     * Row index set through setPositionInfo and passed on only when an item is removed from the
     * wishlist. The listener's own position parameter shadows it, which is why the listener reads
     * it as FeatureBookItemView.this.position.
     */
    private int position;

    /**
     * Built with the SHOP click source. Most events first attach the item title through withTitle,
     * so they need itemInfo to be set.
     */
    private final ItemActionAnalytics analytics;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps within 1000 ms of the last accepted tap are dropped. For example, with the last
            // tap at 5000, a tap at 5800 is ignored and one at 6000 opens the menu. Only accepted
            // taps move the timestamp, so a burst of taps does not keep pushing the window
            // forward.
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000)
                return;
            lastClickTime = SystemClock.elapsedRealtime();
            if (v.getId() == AppResources.ViewIds.actionButton)
                showPopupMenu(v);
            else if (v.getId() == AppResources.ViewIds.itemContainer) {
                // A tap on the container anchors the menu to the action button, so the menu
                // appears in the same place whichever part was tapped.
                showPopupMenu(viewHolder.getActionButton());
            }
        }
    };

    private PopupMenu.PopupMenuItemListener popupListener = new PopupMenu.PopupMenuItemListener() {
        @Override
        public void onItemClick(PopupMenu menu, int position, int menuId, List<PopupMenuItem> menuItems) {
            Log.d("20210514","FeatureBookItemView actionclick onItemClick actionId: "+menuId);
            Log.d("20210514","FeatureBookItemView actionclick onItemClick mType: "+contentType);
            Log.d("20210514","FeatureBookItemView actionclick onItemClick _featurebooklistener == null: "+ (featureListener == null));
            // 0 and 6: open the item
            if (menuId == 0 || menuId == 6) {
                // With no listener the open action ends here, before any analytics event is
                // recorded.
                if (featureListener == null)
                    return;

                // Book-like types open by link URL and periodicals open by issue code. Any other
                // content type falls through without an action.
                if (contentType == ContentType.BOOK.getIntValue()
                        || contentType == ContentType.NOVEL.getIntValue()
                        || contentType == ContentType.DISNEYBOOK.getIntValue()) {
                    analytics.withTitle(itemInfo.getTitle()).trySample(activity);
                    featureListener.openBook(linkUrl);
                } else if (contentType == ContentType.MAGAZINE.getIntValue()
                        || contentType == ContentType.NEWSPAPER.getIntValue()) {
                    analytics.withTitle(itemInfo.getTitle()).preview(activity);
                    featureListener.openIssue(itemInfo.getIssueCode());
                }
            } else if (menuId == 13) {
                analytics.withTitle(itemInfo.getTitle()).readNow(activity);
                // Looks up the issue in the local library of the signed-in user. A null
                // result means it is not in that library and leads to the alert.
                UserLibraryInfo libraryBookInfo = OrmUserLibraryDatabaseManager.getInstance(getContext(), UserSession2.getInstance().getMeKey()).getUserLibraryInfoByIssueCode(issueCode);
                if (libraryBookInfo != null) {
                    IssueOpenDialog issueOpenDialog = new IssueOpenDialog(getContext());
                    issueOpenDialog.setCanceledOnTouchOutside(false);
                    libraryBookInfo.setIsFromActionPoint(true);
                    issueOpenDialog.openIssue(AppConfig.getInstance().getActivity(), libraryBookInfo, libraryBookInfo.isMatureContent());
                } else
                    SettingHolder.getInstance().getTabHost().showMessage(getResources().getString(AppResources.StringIds.alertTitle), getResources().getString(AppResources.StringIds.alertMessage));
            } else if (menuId == 5) {
                Log.d("20210514","FeatureBookItemView actionclick onItemClick ACTIONBUY mLinkURL: "+linkUrl);
                Log.d("20210514","FeatureBookItemView actionclick onItemClick ACTIONBUY authorize: "+!UserSession2.getInstance().getSession().isRegistered());
                analytics.withTitle(itemInfo.getTitle()).buyPurchaseOption(activity);
                // The buy event is recorded whether or not the user is registered. Only registered
                // users with a listener reach viewPrice; unregistered users get a toast and the
                // tab host's login flow.
                if (UserSession2.getInstance().getSession().isRegistered()) {
                    if (featureListener == null)
                        return;
                    featureListener.viewPrice(linkUrl);
                } else {
                    Toast.makeText(getContext(), getResources().getString(AppResources.StringIds.loginRequired), Toast.LENGTH_SHORT).show();
                    SettingHolder.getInstance().getTabHost().onLoginRequired();
                }
            } else if (menuId == 7) {
                analytics.share("Facebook", activity);
                if (featureListener == null)
                    return;
                featureListener.openSeries(linkUrl);
            } else if (menuId == 8) {
                analytics.share("Twitter", activity);
                if (featureListener == null)
                    return;
                featureListener.openMagazine(linkUrl);
            } else if (menuId == 9) {
                analytics.share("Email", activity);
                if (featureListener == null)
                    return;
                featureListener.openFeature(linkUrl);
            } else if (menuId == 3) {
                // 3: add to or remove from the wishlist
                if (UserSession2.getInstance().getSession().isRegistered()) {
                    if (featureListener == null)
                        return;

                    // Whether this is an add or a remove depends on the title of the tapped entry.
                    // That entry is looked up with the listener's position parameter, and the menu
                    // is handed to the action listener with it.
                    if (menuItems.get(position).getTitle().equals(PopupMenuLabels.ADD_WISHLIST)) {
                        analytics.withTitle(itemInfo.getTitle()).addWishlist(activity);
                        featureListener.readBook(linkUrl, menu);
                    } else {
                        analytics.withTitle(itemInfo.getTitle()).removeWishlist(activity);
                        featureListener.openBookWithPosition(linkUrl, menu, FeatureBookItemView.this.position);
                    }
                } else {
                    Toast.makeText(getContext(), getResources().getString(AppResources.StringIds.loginRequired), Toast.LENGTH_SHORT).show();
                    SettingHolder.getInstance().getTabHost().onLoginRequired();
                }
            } else if (menuId == 10) {
                analytics.share("Message", activity);
                if (featureListener == null)
                    return;
                featureListener.openTopic(linkUrl);
            } else if (menuId == 15) {
                analytics.share("Line", activity);
                if (featureListener == null)
                    return;
                featureListener.openArticle(linkUrl);
            } else if (menuId == 12) {
                // Menu id 12 only shows the alert title and message and calls no listener.
                SettingHolder.getInstance().getTabHost().showMessage(getContext().getResources().getString(AppResources.StringIds.alertTitle), getResources().getString(AppResources.StringIds.alertMessage));
            }
        }
    };


    /**
     * The layout is inflated straight into this view, so initViews can find the children by id
     * right away. The content type passed here stays fixed for the life of the view.
     */
    public FeatureBookItemView(Activity context, FeatureBookActionListener featurelistener, int contentType) {
        super(context);
        this.contentType = contentType;
        this.activity = context;
        featureListener = featurelistener;
        this.analytics = new ItemActionAnalytics(ItemActionAnalytics.ClickSource.SHOP);
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getLayoutId(), this, true);
        initViews();
    }

    /**
     * An override must return a layout with the same view ids, because initViews casts each found
     * view to a specific widget type.
     */
    protected int getLayoutId() {
        return AppResources.LayoutIds.featureBookItem;
    }

    @Override
    protected void initViews() {
        // On the first call the holder is filled by looking up each child by id. The click
        // listeners are attached again on every call.
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.setBookImage((V3BookImageViewCustom) findViewById(AppResources.ViewIds.coverImage));
            viewHolder.setTitleView((TextView) findViewById(AppResources.ViewIds.titleText));
            viewHolder.setSubtitleView((TextView) findViewById(AppResources.ViewIds.subtitleText));
            viewHolder.setPriceView((TextView) findViewById(AppResources.ViewIds.priceText));
            viewHolder.setRatingBar((RatingBar) findViewById(AppResources.ViewIds.ratingBar));
            viewHolder.setContainerLayout((RelativeLayout) findViewById(AppResources.ViewIds.itemContainer));
            viewHolder.setActionButton((ImageView) findViewById(AppResources.ViewIds.actionButton));
        } else
            viewHolder = (ViewHolder) getTag();

        viewHolder.getActionButton().setOnClickListener(clickListener);
        viewHolder.getContainerLayout().setOnClickListener(clickListener);
    }

    private int calculateDiscountPercent(int realPrice, int discountPrice) {
        int percentDiscount = (((realPrice - discountPrice) * 100) / realPrice);
        return Math.round(percentDiscount);
    }

    public void setRatingVisible(boolean visible) {
        if (visible)
            viewHolder.getRatingBar().setVisibility(View.VISIBLE);
        else
            viewHolder.getRatingBar().setVisibility(View.GONE);
    }

    @Override
    public void setInfo(FeatureItem featureItem) {
        this.itemInfo = featureItem;
        linkUrl = featureItem.getLinkUrl();
        viewHolder.getTitleView().setText(itemInfo.getTitle());
        viewHolder.getSubtitleView().setVisibility(View.GONE);
        issueCode = itemInfo.getIssueCode();
        Log.d("20210514", "FeatureBookItemView setInfo mFeatureItemInfo.getPriceText(): " + itemInfo.getPriceText());
        viewHolder.getPriceView().setText(itemInfo.getPriceText());

        viewHolder.getRatingBar().setRating((float) featureItem.getRate());
        // The highlight colour picks the stripe style: red 1, blue 2, yellow 3, green 4, and any
        // other value 0. The match is case-sensitive, so "Red" gets style 0. A null colour removes
        // the stripe.
        if (itemInfo.getHighlightColor() != null) {
            if (itemInfo.getHighlightColor().equals("red")) {
                viewHolder.getBookImage().setStripper(itemInfo.getHighlightText(), 1);
            } else if (itemInfo.getHighlightColor().equals("blue")) {
                viewHolder.getBookImage().setStripper(itemInfo.getHighlightText(), 2);
            } else if (itemInfo.getHighlightColor().equals("yellow")) {
                viewHolder.getBookImage().setStripper(itemInfo.getHighlightText(), 3);
            } else if (itemInfo.getHighlightColor().equals("green")) {
                viewHolder.getBookImage().setStripper(itemInfo.getHighlightText(), 4);
            } else
                viewHolder.getBookImage().setStripper(itemInfo.getHighlightText(), 0);
        } else
            viewHolder.getBookImage().clearStripper();
        // Clearing the bitmap first means a reused view does not keep showing the previous cover
        // while the new one loads.
        viewHolder.getBookImage().setImageBitmap(null);
        // Glide decodes the cover as a bitmap, centre-crops it, caches the source data on disk and
        // fades it in.
        Glide.with(getContext()).load(itemInfo.getImageUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into(viewHolder.getBookImage());
    }

    /**
     * The access check needs the session, its inner session and its token to be non-null, since it
     * reads the user id from them. After the menu is shown, openDetail receives the popup only if
     * all of these hold: the current tab is not the no-detail tab, the detail-action flag is true
     * in resources, a listener exists, the user is registered, and the type is not DISNEYBOOK.
     */
    private void showPopupMenu(View anchor) {
        boolean hasAccess = LibraryUtils.getInstance2().canAccessWithFormat(getContext(), contentType, issueCode, UserSession2.getInstance().getSession().getSession().getToken().getUserId());
        PopupMenu popupMenu = new PopupMenu(getContext(), 1, AppResources.LayoutIds.popupMenuItem);
        popupMenu.setAnimationEnabled(false);
        popupMenu.setItemListener(popupListener);
        popupMenu.setItems(PopupMenuItems.buildMenuItems(getContext(), contentType, hasAccess, itemInfo.isSample()));
        popupMenu.show(anchor);
        if (!SettingHolder.getInstance().getTabHost().getCurrentTabTag().equals(getResources().getString(AppResources.StringIds.noDetailTab)) && (AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolRes.detailActionEnabled) && (featureListener != null && UserSession2.getInstance().getSession().isRegistered()) && contentType != ContentType.DISNEYBOOK.getIntValue()))
            featureListener.openDetail(linkUrl, popupMenu);
    }

    public void setPositionInfo(int position) {
        this.position = position;
    }

    /**
     * Holds the child views found once in initViews, so that setInfo and the click handling avoid
     * repeated lookups by id.
     */
    static class ViewHolder {

        private TextView titleView;
        private TextView subtitleView;
        private TextView priceView;
        private V3BookImageViewCustom bookImage;
        private RelativeLayout containerLayout;
        private ImageView actionButton;
        private TextView footerText;
        private RatingBar ratingBar;

        public ViewHolder() {
        }

        public TextView getTitleView() {
            return titleView;
        }

        public void setTitleView(TextView titleView) {
            this.titleView = titleView;
        }

        public TextView getSubtitleView() {
            return subtitleView;
        }

        public void setSubtitleView(TextView subtitleView) {
            this.subtitleView = subtitleView;
        }

        public TextView getPriceView() {
            return priceView;
        }

        public void setPriceView(TextView priceView) {
            this.priceView = priceView;
        }

        public V3BookImageViewCustom getBookImage() {
            return bookImage;
        }

        public void setBookImage(V3BookImageViewCustom bookImage) {
            this.bookImage = bookImage;
        }

        public RelativeLayout getContainerLayout() {
            return containerLayout;
        }

        public void setContainerLayout(RelativeLayout containerLayout) {
            this.containerLayout = containerLayout;
        }

        public ImageView getActionButton() {
            return actionButton;
        }

        public void setActionButton(ImageView actionButton) {
            this.actionButton = actionButton;
        }

        public RatingBar getRatingBar() {
            return ratingBar;
        }

        public void setRatingBar(RatingBar ratingBar) {
            this.ratingBar = ratingBar;
        }
    }
}
