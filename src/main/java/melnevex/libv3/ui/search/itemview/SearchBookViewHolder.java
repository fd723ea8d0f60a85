/*
 * Shows one book in the search results with rating, price, a cover stripper and an options popup.
 * bindFeature stores the item, fills the views and loads the cover, then updateImageStripper
 * decides whether to overlay the cover. That decision compares the user's permission level with
 * the item's required level and reads its highlight color. A row tap forwards to onSelectTab. The
 * more button and the menu layout build a PopupMenu from PopupMenuItems, and menuItemListener maps
 * each chosen id to a FeatureItemHandler call. itemListener is used without a null check, so
 * setItemListener must run before any tap.
 */
package melnevex.libv3.ui.search.itemview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.lib.ui.custom.popupmenu.PopupMenuLabels;
import melnevex.lib.ui.listener.DebouncedClickListener;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.feature.PopupMenuItems;
import melnevex.libv3.utilities.LibraryUtils;

public class SearchBookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    protected View rootView;
    protected FeatureItemActions2.FeatureItemHandler itemListener;
    /**
     * Set by setPosition and passed to onPageChanged. Inside the menu listener the callback's own
     * position parameter shadows it, which is why that call uses the outer reference.
     */
    protected int position;
    protected V3BookImageViewCustom coverImage;
    private Context context;
    private TextView titleView;
    private TextView descriptionView;
    private TextView priceView;
    private RatingBar ratingBar;
    /**
     * Replaced in bindFeature by the bound item's type. The popup contents and the menu dispatch
     * follow that type, not the constructor argument.
     */
    private ContentType contentType;

    private RelativeLayout menuLayout;
    private View menuButton;
    private com.bumptech.glide.BitmapTypeRequest<String> requestBuilder;
    private FeatureItem featureItem;

    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onSingleClick(View v) {
            if (v.getId() == R.id.more_button) {
                showPopupMenu(v);
            } else if (v.getId() == R.id.menu_layout) {
                showPopupMenu(menuButton);
            }

        }
    };

    /**
     * menuItemId values are the action ids produced by PopupMenuItems, so adding or
     * renumbering an action there needs a matching branch here. Ids with no branch are ignored.
     */
    private PopupMenu.PopupMenuItemListener menuItemListener = new PopupMenu.PopupMenuItemListener() {
        @Override
        public void onItemClick(PopupMenu menu, int position, int menuItemId, List<PopupMenuItem> menuItems) {

            // dispatch by the id of the chosen menu action
            if ((menuItemId == 0 || menuItemId == 6)) {
                // Ids 0 and 6 mean different actions by type. Book, novel and DisneyBook open the
                // detail page; magazine and newspaper add to the wish list; any other type does
                // nothing.
                if (contentType == ContentType.BOOK || contentType == ContentType.NOVEL || contentType == ContentType.DISNEYBOOK) {
                    itemListener.onOpenDetail(featureItem);
                } else if (contentType == ContentType.MAGAZINE || contentType == ContentType.NEWSPAPER) {
                    itemListener.onAddToWishList(featureItem);
                }
            } else if (menuItemId == 5) {
                // Reading needs a registered session. Otherwise the user gets a toast and the tab
                // host's login flow, and the handler is not called.
                if (!UserSession2.getInstance().getSession().isRegistered()) {
                    Toast.makeText(context, context.getResources().getString(R.string.login_required), Toast.LENGTH_SHORT).show();
                    SettingHolder.getInstance().getTabHost().onLoginRequired();
                } else {
                    itemListener.onRead(featureItem);
                }
            } else if (menuItemId == 7) {
                itemListener.onBuy(featureItem);
            } else if (menuItemId == 8) {
                itemListener.onLike(featureItem);
            } else if (menuItemId == 9) {
                itemListener.onRefresh(featureItem);
            } else if (menuItemId == 10) {
                itemListener.onDelete(featureItem);
            } else if (menuItemId == 15) {
                itemListener.onSubscribe(featureItem);
            } else if (menuItemId == 12) {
                // Id 12 shows a confirmation message through the tab host and does not call the
                // item handler.
                String header = context.getResources().getString(R.string.confirm_header);
                String title = context.getResources().getString(R.string.confirm_title);
                SettingHolder.getInstance().getTabHost().showMessage(header, title);
            } else if (menuItemId == 3) {
                if (!UserSession2.getInstance().getSession().isRegistered()) {
                    Toast.makeText(context, context.getResources().getString(R.string.login_required), Toast.LENGTH_SHORT).show();
                    SettingHolder.getInstance().getTabHost().onLoginRequired();
                } else {
                    // Here position is the index in the menu list. The chosen entry's title
                    // decides between onClose and onPageChanged.
                    if (menuItems.get(position).getTitle().equals(PopupMenuLabels.ADD_WISHLIST)) {
                        itemListener.onClose(featureItem);
                    } else {
                        itemListener.onPageChanged(featureItem, SearchBookViewHolder.this.position);
                    }
                }
            } else if (menuItemId == 13) {
                itemListener.onDownload(featureItem);
            }
        }
    };

    /**
     * The row itself reports to onClick. The contentType given here lasts only until the first
     * bindFeature.
     */
    public SearchBookViewHolder(View itemView, ContentType contentType, com.bumptech.glide.BitmapTypeRequest<String> requestBuilder) {
        super(itemView);
        rootView = itemView;
        itemView.setOnClickListener(this);
        this.context = itemView.getContext();
        this.contentType = contentType;
        this.requestBuilder = requestBuilder;
        bindViews(itemView);
    }


    /**
     * The popup is handed to onShowPopupMenu only when four things hold: the current tab is not
     * the library tab, show_popup_options is true, the user is logged in, and the item is not
     * DISNEYBOOK. canRead is currently not used here.
     */
    protected void setupPopupMenu(PopupMenu popupMenu, boolean canRead) {

        // Comparing the tab tag with the library tab string keeps the extra options off that tab.
        if (!SettingHolder.getInstance().getTabHost().getCurrentTabTag().equals((context).getResources().getString(R.string.tab_all_library))) {
            boolean showOption = AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.show_popup_options);

            if (showOption && UserSession2.getInstance().getSession().isRegistered() && contentType != ContentType.DISNEYBOOK)
                itemListener.onShowPopupMenu(featureItem, popupMenu);

        }
    }

    protected void updateImageStripper() {
        UserSession2 userSession2 = UserSession2.getInstance();
        // Access is allowed when the user's level is at least the item's required level. For
        // example, level 2 against a requirement of 3 gives false, so the highlight color is
        // checked.
        boolean canAccess = userSession2.getSession().getSession().getPermission().getPermissionLevel() >= featureItem.getPermission();

        if (canAccess) {
            coverImage.clearStripper();
        } else {
            // The comparisons are case-sensitive. Red, blue, yellow and green map to codes 1 to 4,
            // and any other non-null color maps to 0. A null color clears the stripper, the same
            // as having access.
            if (featureItem.getHighlightColor() != null) {
                if (featureItem.getHighlightColor().equals("red")) {
                    coverImage.setStripper(featureItem.getHighlightText(), 1);
                } else if (featureItem.getHighlightColor().equals("blue")) {
                    coverImage.setStripper(featureItem.getHighlightText(), 2);
                } else if (featureItem.getHighlightColor().equals("yellow")) {
                    coverImage.setStripper(featureItem.getHighlightText(), 3);
                } else if (featureItem.getHighlightColor().equals("green")) {
                    coverImage.setStripper(featureItem.getHighlightText(), 4);
                } else {
                    coverImage.setStripper(featureItem.getHighlightText(), 0);
                }
            } else {
                coverImage.clearStripper();
            }
        }
    }

    public void bindFeature(FeatureItem item) {
        this.featureItem = item;
        ratingBar.setRating((float) item.getRate());
        descriptionView.setText(featureItem.getDescription());
        menuButton.setOnClickListener(clickListener);

        // menu_layout is optional in the row layout and guarded here. more_button is not guarded,
        // so every layout must have it.
        if (menuLayout != null)
            menuLayout.setOnClickListener(clickListener);

        contentType = featureItem.getContentType();
        titleView.setText(featureItem.getTitle());
        priceView.setText(featureItem.getPriceText());
        coverImage.setImageBitmap(null);
        Glide.with(context).load(featureItem.getImageUrl()).asBitmap().centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                .animate(android.R.anim.fade_in).into(coverImage);
        // Runs last because it reads the featureItem stored above.
        updateImageStripper();
    }


    protected void showPopupMenu(View v) {
        // canRead is computed from the session token's permission level. The stripper uses the
        // session's permission object instead.
        boolean canRead = LibraryUtils.getInstance2().canAccessWithFormat(context,contentType.getIntValue(), featureItem.getIssueCode(), UserSession2.getInstance().getSession().getSession().getToken().getPermissionLevel());

        PopupMenu popup = new PopupMenu(context, 1, R.layout.popup_menu_list);
        popup.setHeaderVisible(false);
        popup.setItemListener(getMenuItemListener());
        List<PopupMenuItem> otherItems = PopupMenuItems.buildMenuItems(context, contentType.getIntValue(), canRead, featureItem.isSample());
        popup.setItems(otherItems);
        // The popup is shown before setupPopupMenu, so onShowPopupMenu receives a menu that is
        // already on screen.
        popup.show(v);
        setupPopupMenu(popup, canRead);
    }

    public void setDescriptionVisible(boolean descriptionVisible) {
        if (descriptionVisible) {
            descriptionView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the description's space in the layout.
            descriptionView.setVisibility(View.INVISIBLE);
        }
    }

    public void setRatingVisible(boolean descriptionVisible) {
        if (descriptionVisible) {
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the rating bar's space, unlike the description above.
            ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Overridable and called from the constructor. The book_cover view must be a
     * V3BookImageViewCustom for this cast to succeed.
     */
    protected void bindViews(View containerView) {
        coverImage = (V3BookImageViewCustom) containerView.findViewById(R.id.book_cover);
        titleView = (TextView) containerView.findViewById(R.id.title_text);
        descriptionView = (TextView) containerView.findViewById(R.id.description_text);
        priceView = (TextView) containerView.findViewById(R.id.price_text);
        ratingBar = (RatingBar) containerView.findViewById(R.id.rating_bar);
        menuLayout = (RelativeLayout) containerView.findViewById(R.id.menu_layout);

        menuButton = containerView.findViewById(R.id.more_button);
    }

    private int getDefaultColor() {
        return context.getResources().getColor(R.color.default_text_color);
    }

    private Drawable getIconDrawable(int resourceId) {
        return ContextCompat.getDrawable(context, resourceId);
    }

    public void setItemListener(FeatureItemActions2.FeatureItemHandler listener) {
        this.itemListener = listener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        itemListener.onSelectTab(featureItem, featureItem.getTitle());
    }

    /**
     * Subclasses can override this to replace the whole menu dispatch.
     */
    protected PopupMenu.PopupMenuItemListener getMenuItemListener() {
        return menuItemListener;
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

}
