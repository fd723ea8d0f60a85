/*
 * Shows a FeatureItem as a list row and turns the row's action button into a popup menu of shop
 * actions. The constructor inflates a layout and runs initViews, which caches the child views and
 * attaches the debounced click listener. setInfo must bind an item before any click, because the
 * popup code reads item and issueCode. A click builds a PopupMenu from the content type passed to
 * the constructor, the user's access permission and the item's sample flag. popupListener then
 * maps each chosen action code to an analytics call and a FeatureItemHandler callback, and asks
 * for login where needed.
 */
package melnevex.libv3.ui.feature.book;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.custom.popupmenu.PopupMenuLabels;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.AppResources;
import melnevex.libv3.SkillLanePermissionActivity;
import melnevex.libv3.analytics.ItemActionAnalytics;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2.FeatureItemHandler;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.feature.PopupMenuItems;
import melnevex.libv3.utilities.LibraryUtils;

public class FeatureBookItemViewServiceV4 extends ObBaseItemView<FeatureItem> {

    /**
     * Caches the child views found in initViews so that setInfo and the click handling do not look
     * them up again.
     */
    private ViewHolder viewHolder;

    static class ViewHolder {
        private V3BookImageViewCustom cover;
        private TextView titleView;
        private TextView descriptionView;
        private TextView priceView;
        private RatingBar ratingBar;
        private RelativeLayout actionLayout;
        private ImageView iconView;
        private TextView statusView;
    }

    private FragmentActivity activity;
    private FeatureItem item;
    private FeatureItemHandler actionHandler;
    /**
     * Time of the last accepted click in elapsed-realtime milliseconds. Icon and layout clicks
     * share it, so together they are debounced as one.
     */
    private long lastClickTime = 0;
    private final ItemActionAnalytics analytics;
    private String issueCode = "";
    /**
     * The content type is fixed when the view is built and compared with ContentType int values.
     * It drives the menu contents and the action routing, rather than the bound item's own type.
     */
    private int contentType;
    private String itemCode;

    private boolean enabled = true;
    private int selectedIndex = 0;
    /**
     * Row index set through setPositionInfo and passed to onPageChanged when the wishlist entry is
     * removed.
     */
    private int position;

    public FeatureBookItemViewServiceV4(FragmentActivity context, FeatureItemHandler actionHandler, int contentType) {
        super(context);
        activity = context;
        this.actionHandler = actionHandler;
        this.analytics = new ItemActionAnalytics(ItemActionAnalytics.ClickSource.SHOP);
        this.contentType = contentType;
        this.activity = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(getLayoutId(), this, true);
        this.initViews();
    }

    /**
     * Works like the first constructor but inflates the given layout, which must contain the view
     * ids that initViews looks up.
     */
    public FeatureBookItemViewServiceV4(FragmentActivity context, FeatureItemHandler actionHandler, int contentType, int layoutId) {
        super(context);
        activity = context;
        this.actionHandler = actionHandler;
        this.analytics = new ItemActionAnalytics(ItemActionAnalytics.ClickSource.SHOP);
        this.contentType = contentType;
        this.activity = context;
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(layoutId, this, true);
        this.initViews();
    }

    /**
     * The first constructor calls this method, so a subclass can override it to inflate a
     * different layout.
     */
    protected int getLayoutId() {
        return AppResources.LayoutIds.featureBookItem;
    }

    @Override
    protected void initViews() {

        // The else branch reads a holder from the view tag, so it only applies when initViews runs
        // again after a holder was stored as the tag.
        if (viewHolder == null) {
            viewHolder = new ViewHolder();
            viewHolder.cover = findViewById(AppResources.ViewIds.bookCover);
            viewHolder.titleView = findViewById(AppResources.ViewIds.titleText);
            viewHolder.descriptionView = findViewById(AppResources.ViewIds.descriptionText);
            viewHolder.priceView = findViewById(AppResources.ViewIds.priceText);
            viewHolder.ratingBar = findViewById(AppResources.ViewIds.ratingBar);
            viewHolder.actionLayout = findViewById(AppResources.ViewIds.actionLayout);
            viewHolder.iconView = findViewById(AppResources.ViewIds.actionIcon);
        } else {
            viewHolder = (ViewHolder) getTag();
        }
        // Layouts without an action icon get no click handling. When the icon exists, the action
        // layout is assumed to exist too. The listener fields are set by field initializers, which
        // run before the constructor body, so they are already non-null here.
        if (viewHolder.iconView != null) {
            viewHolder.iconView.setOnClickListener(clickListener);
            viewHolder.actionLayout.setOnClickListener(clickListener);
        }


    }

    public void setRatingVisible(boolean ratingVisible) {
        if (ratingVisible) {
            viewHolder.ratingBar.setVisibility(VISIBLE);
        } else {
            viewHolder.ratingBar.setVisibility(GONE);
        }
    }


    @Override
    public void setInfo(FeatureItem item) {

        this.item = item;
        // The issue code is stored so that showPopupMenu can check access without going back to
        // the item.
        this.itemCode = item.getIssueCode();

        viewHolder.titleView.setText(this.item.getTitle());

        viewHolder.descriptionView.setVisibility(VISIBLE);
        viewHolder.descriptionView.setText(this.item.getDescription());
        this.issueCode = this.item.getIssueCode();
        
        viewHolder.priceView.setText(this.item.getPriceText());



        viewHolder.ratingBar.setRating((float) item.getRate());

        // Named colors map to stripper styles red 1, blue 2, yellow 3 and green 4. Any other
        // non-null value uses style 0 with the highlight text, and only a null color clears the
        // stripper.
        if (this.item.getHighlightColor() != null){
            if (this.item.getHighlightColor().equals("red")){
                viewHolder.cover.setStripper(this.item.getHighlightText(),1);
            }else if (this.item.getHighlightColor().equals("blue")){
                viewHolder.cover.setStripper(this.item.getHighlightText(),2);
            }else if (this.item.getHighlightColor().equals("yellow")){
                viewHolder.cover.setStripper(this.item.getHighlightText(),3);
            }else if (this.item.getHighlightColor().equals("green")){
                viewHolder.cover.setStripper(this.item.getHighlightText(),4);
            }else {
                viewHolder.cover.setStripper(this.item.getHighlightText(),0);
            }
        }else {
            viewHolder.cover.clearStripper();
        }


        // The old bitmap is cleared first, so a reused row does not show the previous item's cover
        // while Glide loads the new one.
        viewHolder.cover.setImageBitmap(null);
        Glide.with(getContext())
                .load(this.item.getImageUrl())
                .asBitmap()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .animate(android.R.anim.fade_in)
                .into(viewHolder.cover);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // ignore clicks that follow the previous one within a second
            if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();

            if (v.getId() == AppResources.ViewIds.actionIcon) {
                showPopupMenu(v);
            } else if (v.getId() == AppResources.ViewIds.actionLayout) {
                // A click on the wider action layout still anchors the popup to the icon, so the
                // menu appears in the same place for both targets.
                showPopupMenu(viewHolder.iconView);
            }


        }
    };

    private void showPopupMenu(View iconView) {

        // Access is checked against the constructor's content type, the bound issue code and the
        // current user's id. The result decides which entries buildMenuItems includes.
        boolean hasPermission = LibraryUtils.getInstance2().canAccessWithFormat(getContext(), contentType, issueCode, UserSession2.getInstance().getSession().getSession().getToken().getUserId());
        PopupMenu popupMenu = new PopupMenu(getContext(), 1, AppResources.LayoutIds.popupMenu);
        popupMenu.setCancelable(false);
        popupMenu.setItemListener(popupListener);
        popupMenu.setItems(PopupMenuItems.buildMenuItems(getContext(), contentType, hasPermission, item.isSample()));
        popupMenu.show(iconView);
        // The menu is shown first, and the handler is then allowed to adjust it. This happens only
        // when all four conditions hold: the current tab is not the restricted page, the
        // popup-actions flag is on, the user is registered, and the content type is not a Disney
        // book.
        if (!SettingHolder.getInstance().getTabHost().getCurrentTabTag().equals(getResources().getString(AppResources.StringIds.restrictedPage))
                && AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.popupActionsEnabled)
                && UserSession2.getInstance().getSession().isRegistered() && contentType != ContentType.DISNEYBOOK.getIntValue())
            actionHandler.onShowPopupMenu(item, popupMenu);

    }

    private PopupMenu.PopupMenuItemListener popupListener = new PopupMenu.PopupMenuItemListener() {
        @Override
        public void onItemClick(PopupMenu menu, int position, int actionCode, List<PopupMenuItem> menuItems) {

            boolean skillLanePDPAConsentStatus = SharedPreferenceUtils.getInstance(activity).isSkilllanePdpaConsent();
            Log.d("20210514", "FeatureBookItemViewServiceV4 actionclick skillLanePDPAConsentStatus: "+ skillLanePDPAConsentStatus);
            Log.d("20210514", "FeatureBookItemViewServiceV4 actionclick mType: "+ contentType);
            Log.d("20210514", "FeatureBookItemViewServiceV4 actionclick ContentType.SKILLLANE.getIntValue(): "+ ContentType.SKILLLANE.getIntValue());
            // For SkillLane content without stored consent, the consent screen opens with its
            // dialog flag set, and the chosen action is not carried out.
            if(contentType == ContentType.SKILLLANE.getIntValue() && !skillLanePDPAConsentStatus){
                Intent intent = new Intent(activity, SkillLanePermissionActivity.class);
                intent.putExtra("openDialog",true);
                activity.startActivity(intent);
            }else {
                Log.d("20210514", "FeatureBookItemViewServiceV4 actionclick actionId: "+ actionCode);
                Log.d("20210514", "FeatureBookItemViewServiceV4 actionclick PopMenuConfiguration.ACTIONADDWISHLIST: 3");
                // Action codes 0 and 6 share this branch. Books, novels and Disney books need a
                // registered user and open the detail view, while magazines and newspapers go to
                // onAddToWishList. Any other content type does nothing.
                if (actionCode == 0 || actionCode == 6) {
                    if (contentType == ContentType.BOOK.getIntValue() || contentType == ContentType.NOVEL.getIntValue() || contentType == ContentType.DISNEYBOOK.getIntValue()) {
                        if (!UserSession2.getInstance().getSession().isRegistered()) {
                            Toast.makeText(getContext(), "Please login first.", Toast.LENGTH_SHORT).show();
                            SettingHolder.getInstance().getTabHost().onLoginRequired();
                            return;
                        }
                        analytics.withTitle(item.getTitle()).trySample(activity);
                        actionHandler.onOpenDetail(item);
                    } else if (contentType == ContentType.MAGAZINE.getIntValue() || contentType == ContentType.NEWSPAPER.getIntValue()) {
                        analytics.withTitle(item.getTitle()).preview(activity);
                        actionHandler.onAddToWishList(item);
                    }

                } else if (actionCode == 3) {
                    if (!UserSession2.getInstance().getSession().isRegistered()) {
                        Toast.makeText(getContext(), getResources().getString(AppResources.StringIds.loginRequired), Toast.LENGTH_SHORT).show();
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                        return;
                    }
                    // The chosen entry's title, not the action code, decides between adding and
                    // removing. Entries titled with the ADD_WISHLIST label call onClose, and all
                    // others call onPageChanged.
                    if (menuItems.get(position).getTitle().equals(PopupMenuLabels.ADD_WISHLIST)) {
                        analytics.withTitle(item.getTitle()).addWishlist(activity);
                        actionHandler.onClose(item);
                    } else {
                        analytics.withTitle(item.getTitle()).removeWishlist(activity);
                        // The outer class name is needed because the listener's position parameter
                        // hides the view's position field.
                        actionHandler.onPageChanged(item, FeatureBookItemViewServiceV4.this.position);
                    }
                } else if (actionCode == 1) {
                    // no action for this code
                } else if (actionCode == 5) {
                    // The analytics event is logged before the login check, so it is recorded even
                    // when an unregistered user is sent to log in.
                    analytics.withTitle(item.getTitle()).buyPurchaseOption(activity);
                    if (!UserSession2.getInstance().getSession().isRegistered()) {
                        Toast.makeText(getContext(), getResources().getString(AppResources.StringIds.loginRequired), Toast.LENGTH_SHORT).show();
                        SettingHolder.getInstance().getTabHost().onLoginRequired();
                        return;
                    }
                    actionHandler.onRead(item);
                } else if (actionCode == 7) {
                    // Codes 7, 8, 9, 10 and 15 each log a share event with a fixed channel name,
                    // then call their own handler method. Any code not handled in this chain does
                    // nothing.
                    analytics.share("Facebook", activity);
                    actionHandler.onDelete(item);
                } else if (actionCode == 8) {
                    analytics.share("Twitter", activity);
                    actionHandler.onSubscribe(item);
                } else if (actionCode == 9) {
                    analytics.share("Email", activity);
                    actionHandler.onBuy(item);
                } else if (actionCode == 10) {
                    analytics.share("Message", activity);
                    actionHandler.onLike(item);
                } else if (actionCode == 15) {
                    analytics.share("Line", activity);
                    actionHandler.onRefresh(item);
                } else if (actionCode == 12) {
                    // Code 12 only shows an alert through the tab host and does not call the
                    // action handler.
                    SettingHolder.getInstance().getTabHost().showMessage(getContext().getResources().getString(AppResources.StringIds.alertTitle), getResources().getString(AppResources.StringIds.alertMessage));
                } else if (actionCode == 13) {
                    analytics.withTitle(item.getTitle()).readNow(activity);
                    actionHandler.onDownload(item);
                }
            }

        }
    };

    /**
     * This must be set for each bound row before its wishlist entry can be removed, because
     * onPageChanged receives this value.
     */
    public void setPositionInfo(int position) {
        this.position = position;
    }

}
