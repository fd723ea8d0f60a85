/*
 * A RecyclerView row that shows a MagazineInfo as a card with cover, title, subtitle and rating,
 * with the price text cleared and no highlight strip. setInfo stores the item and its issue code.
 * The menu's access check reads that code, so setInfo comes before any tap. A tap on the menu
 * button or on the container passes a shared one-second debounce and opens a popup anchored at the
 * menu button. Its entries are built from the view type and the user's access, with the sample
 * flag always false.
 */
package melnevex.libv3.ui.search.itemview;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.ui.feature.PopupMenuItems;
import melnevex.libv3.utilities.LibraryUtils;

public class MagazineItemViewHolder2 extends RecyclerView.ViewHolder {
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
     * Shared by both click targets. Starting at 0 lets any tap made more than a second after boot
     * through.
     */
    private long lastClickTime = 0;
    /**
     * Replaced on every setInfo and passed to the access check when the menu opens.
     */
    private String issueCode = "";
    private boolean menuEnabled = true;
    private String link;
    private int count = 0;

    /**
     * Stored by setFeaturePosition.
     */
    private int featurePosition;

    private MagazineInfo magazineInfo;

    public MagazineItemViewHolder2(View itemView, FeatureItemActions2.FeatureItemHandler listener, int viewType) {
        super(itemView);
        context = itemView.getContext();
        this.viewType = viewType;
        this.listener = listener;
        bindViews(itemView);

    }

    /**
     * Registered by bindViews on the menu button and the container. It picks the anchor by view
     * id.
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
                // A container tap anchors the popup at the menu button, so the menu opens in one
                // place.
                showPopupMenu(menuButton);
            }
        }
    };

    private PopupMenu.PopupMenuItemListener popupMenuListener = new PopupMenu.PopupMenuItemListener() {
        @Override
        public void onItemClick(PopupMenu menu, int itemId, int menuAction, List<PopupMenuItem> popupMenuItems) {

        }
    };


    /**
     * Computes access for the signed-in user's id and builds the item list from it, then shows the
     * popup at the given anchor.
     */
    private void showPopupMenu(View anchorView) {

        // Walks the session down to the token's user id, so a session with a token has to exist
        // whenever the menu opens.
        boolean canAccess = LibraryUtils.getInstance2().canAccessWithFormat(getContext(), viewType, issueCode, UserSession2.getInstance().getSession().getSession().getToken().getUserId());

        PopupMenu popupMenu = new PopupMenu(getContext(), 1, R.layout.feature_popup_menu);
        popupMenu.setAnimationEnabled(false);
        popupMenu.setItemListener(popupMenuListener);

        // The last argument, false, builds the list as if the item were never a sample.
        popupMenu.setItems(PopupMenuItems.buildMenuItems(getContext(), viewType, canAccess, false));

        popupMenu.show(anchorView);
        if (!SettingHolder.getInstance().getTabHost().getCurrentTabTag().equals(getContext().getString(R.string.tab_all_library))) {
            if (AppConfig.getInstance().getContext().getResources().getBoolean(R.bool.enable_extra_menu_items) && listener != null) {
                if (UserSession2.getInstance().getSession().isRegistered()) {
                    if (viewType != ContentType.DISNEYBOOK.getIntValue()) {
                    }
                }
            }
        }
    }

    /**
     * GONE removes the bar from layout, not merely hiding it.
     */
    public void setRatingVisible(boolean isVisible) {
        if (isVisible) {
            ratingBar.setVisibility(View.VISIBLE);
        } else {
            ratingBar.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from the constructor. The layout has to contain every id looked up here, because the
     * menu button and the container get listeners without a null check.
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


    public void setInfo(MagazineInfo magazineInfo) {
        this.magazineInfo = magazineInfo;
        this.link = magazineInfo.getLink();
        titleView.setText(this.magazineInfo.getTitle());
        subTitleView.setText(this.magazineInfo.getSubTitle());
        this.issueCode = this.magazineInfo.getIssueCode();
        // Cleared on every bind, so a recycled row keeps no price from its previous item.
        priceView.setText("");
        ratingBar.setRating((float) magazineInfo.getRate());

        // Always cleared, so no highlight strip survives recycling.
        coverImage.clearStripper();

        // Clears the old cover before Glide loads the new one, so a recycled row never shows the
        // wrong image.
        coverImage.setImageBitmap(null);
        Glide.with(getContext()).load(this.magazineInfo.getImageUrl()).asBitmap().centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into(coverImage);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    /**
     * Example: 200 and 150 give (50 * 100) / 200 = 25. The int division comes before Math.round,
     * so 300 and 200 give 33. An oldPrice of 0 throws ArithmeticException.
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


    public void setFeaturePosition(int featurePosition) {
        this.featurePosition = featurePosition;
    }
}
