/*
 * Binds one FeatureItem search result to a row: title, description, price text, rating and a cover
 * image loaded with Glide, with a row tap reported to the handler through onSelectTab. It also
 * holds a popup menu path. clickListener debounces taps, showPopupMenu builds entries from the
 * content type, read access and sample flag, and popupListener maps the chosen entry id to a
 * handler call. bindViews hides and disables the menu button and its container. bind must run
 * before any click or menu handling, since those read the item and issueCode that it sets.
 */
package melnevex.libv3.ui.search.itemview;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import config.AppConfig;
import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuLabels;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.feature.PopupMenuItems;
import melnevex.libv3.utilities.LibraryUtils;

public class SearchItemViewHolder extends RecyclerView.ViewHolder {

  private ImageView coverImage;
  private TextView titleView;
  private TextView descriptionView;
  private TextView priceView;

  private RatingBar ratingBar;
  private TextView ratingTextView;

  private RelativeLayout menuContainer;
  private ImageView menuButton;
  // Time of the last accepted click, used to ignore rapid repeats
  private long lastClickTime = 0;

  private Context context;
  /**
   * Set by bind and read by the row click and the popup actions.
   */
  private FeatureItem item;
  /**
   * Empty until bind; used for the access check and for the library lookup in the id 13 action.
   */
  private String issueCode = "";
  private FeatureItemActions2.FeatureItemHandler actionListener;
  /**
   * Content type as an int, compared against ContentType values through getIntValue.
   */
  private int contentTypeValue;

  private String itemId;
  private boolean ratingVisible = true;
  private int menuPosition;
  private int defaultCount = 0;

  public SearchItemViewHolder(View itemView, FeatureItemActions2.FeatureItemHandler listener, int contentType) {
    super(itemView);
    this.context = itemView.getContext();
    this.contentTypeValue = contentType;
    this.actionListener = listener;

    bindViews(itemView);
  }

  private View.OnClickListener clickListener = new View.OnClickListener() {
    @Override public void onClick(View v) {
      // Example: a tap at 5000 ms is accepted, and one at 5600 is dropped without updating
      // lastClickTime. One at 6100 then passes, since 1100 ms have gone by. elapsedRealtime is not
      // affected by wall-clock changes.
      if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
        return;
      }
      lastClickTime = SystemClock.elapsedRealtime();

      if (v.getId() == R.id.list_menu) {
        showPopupMenu(v);
      } else if (v.getId() == R.id.menu_container) {
        // A tap on the container anchors the popup on menuButton, so it opens at the same place as
        // a tap on the button itself.
        showPopupMenu(menuButton);
      }
    }
  };

  private void showPopupMenu(View view) {
    // dateTime holds the session token's user id. It is passed with the content type and issue
    // code to decide canRead, which changes the menu entries built below.
    int dateTime = UserSession2.getInstance()
        .getSession()
        .getSession()
        .getToken()
        .getUserId();

    boolean canRead = LibraryUtils.getInstance2()
        .canAccessWithFormat(getContext(), contentTypeValue, issueCode, dateTime);

    PopupMenu popupMenu = new PopupMenu(getContext(), 1, R.layout.custom_raw_item);

    popupMenu.setHeaderVisible(false);
    popupMenu.setItemListener(popupListener);
    popupMenu.setItems(PopupMenuItems.buildMenuItems(getContext(), contentTypeValue, canRead, item.isSample()));
    // The menu is shown before the checks below, so onShowPopupMenu receives a menu that is
    // already on screen.
    popupMenu.show(view);

    // The handler is told only when the current tab is not the search tab, the feature flag
    // resource is true, a handler is set, the user is registered and the type is not DISNEYBOOK.
    if (!SettingHolder.getInstance()
        .getTabHost()
        .getCurrentTabTag()
        .equals(getContext().getString(R.string.str_tab_search)) &&
        AppConfig.getInstance()
            .getContext()
            .getResources()
            .getBoolean(R.bool.feature_show_popup_menu_enabled)) {
      if (actionListener != null && UserSession2.getInstance().getSession().isRegistered() && contentTypeValue != ContentType.DISNEYBOOK.getIntValue()) {
        actionListener.onShowPopupMenu(item, popupMenu);
      }
    }
  }

  /**
   * Only the bar's visibility changes, with GONE freeing its space; the ratingVisible field keeps
   * its value.
   */
  public void setRatingVisible(boolean ratingVisible) {
    if (ratingVisible) {
      ratingBar.setVisibility(View.VISIBLE);
    } else {
      ratingBar.setVisibility(View.GONE);
    }
  }

  private PopupMenu.PopupMenuItemListener popupListener = new PopupMenu.PopupMenuItemListener() {
    @Override public void onItemClick(PopupMenu popupMenu, int position, int itemId, List<PopupMenuItem> menuItems) {
      // Ids 0 and 6 open the detail for BOOK, NOVEL, DISNEYBOOK and CARTOON types and add MAGAZINE
      // and NEWSPAPER items to the wish list; any other type does nothing, and ids not handled
      // below are ignored.
      if (itemId == 0 || itemId == 6) {
        if (actionListener == null) {
          return;
        }

        if (contentTypeValue == ContentType.BOOK.getIntValue() ||
            contentTypeValue == ContentType.NOVEL.getIntValue() ||
            contentTypeValue == ContentType.DISNEYBOOK.getIntValue() ||
            contentTypeValue == ContentType.CARTOON.getIntValue()) {//for book type
          actionListener.onOpenDetail(item);
        } else if (contentTypeValue == ContentType.MAGAZINE.getIntValue() || contentTypeValue == ContentType.NEWSPAPER.getIntValue()) {
          actionListener.onAddToWishList(item);
        }
      } else if (itemId == 3) {
        // Ids 3 and 5 need a registered user. Otherwise a toast is shown and the tab host asks for
        // login, and the handler is not called even if it is set.
        if (!UserSession2.getInstance().getSession().isRegistered()) {
          Toast.makeText(getContext(), getContext().getString(R.string.str_require_login), Toast.LENGTH_SHORT).show();

          SettingHolder.getInstance().getTabHost().onLoginRequired();
          return;
        }
        if (actionListener == null) {
          return;
        }
        // The add-to-wishlist item triggers close. Any other item passes on the position
        // set through setMenuPosition.
        if (menuItems.get(position).getTitle().equals(PopupMenuLabels.ADD_WISHLIST)) {
          actionListener.onClose(item);
        } else {
          // The value passed here is whatever setMenuPosition last stored, or 0 if it was never
          // called.
          actionListener.onPageChanged(item, menuPosition);
        }
      } else if (itemId == 5) {
        if (!UserSession2.getInstance().getSession().isRegistered()) {
          Toast.makeText(getContext(), getContext().getString(R.string.str_require_login), Toast.LENGTH_SHORT).show();

          SettingHolder.getInstance().getTabHost().onLoginRequired();
          return;
        }
        if (actionListener == null) {
          return;
        }
        actionListener.onRead(item);
      } else if (itemId == 7) {
        if (actionListener == null) {
          return;
        }
        actionListener.onSubscribe(item);
      } else if (itemId == 8) {
        if (actionListener == null) {
          return;
        }
        actionListener.onBuy(item);
      } else if (itemId == 9) {
        if (actionListener == null) {
          return;
        }
        actionListener.onDelete(item);
      } else if (itemId == 10) {
        if (actionListener == null) {
          return;
        }
        actionListener.onLike(item);
      } else if (itemId == 15) {
        if (actionListener == null) {
          return;
        }
        actionListener.onRefresh(item);
      } else if (itemId == 12) {
        // Id 12 needs no handler and only shows a message through the tab host.
        SettingHolder.getInstance()
            .getTabHost()
            .showMessage(getContext().getResources().getString(R.string.str_feature_menu_err_title), getContext().getString(R.string.str_open_app_button));
      } else if (itemId == 13) {
        // Id 13 looks up the library entry by issueCode in the current user's database. A found
        // but inaccessible entry does nothing, while a missing one shows the same message as id
        // 12.
        UserLibraryInfo info = OrmUserLibraryDatabaseManager.getInstance(getContext(), UserSession2.getInstance().getMeKey()).getUserLibraryInfoByIssueCode(issueCode);
        if (info != null) {
          if (LibraryUtils.isUserLibraryInfoAccessible(info, context)) {

            IssueOpenDialog dialog = new IssueOpenDialog(getContext());
            dialog.setCanceledOnTouchOutside(false);
            // The flag is set on the entry before it is passed to openIssue along with its
            // mature-content value.
            info.setIsFromActionPoint(true);
            dialog.openIssue(AppConfig.getInstance().getActivity(), info, info.isMatureContent());
          }
        } else {
          SettingHolder.getInstance()
              .getTabHost()
              .showMessage(getContext().getString(R.string.str_feature_menu_err_title), getContext().getString(R.string.str_open_app_button));
        }
      }
    }
  };

  protected void bindViews(View view) {
    coverImage = (ImageView) view.findViewById(R.id.img_book);
    titleView = (TextView) view.findViewById(R.id.titleTextView);
    descriptionView = (TextView) view.findViewById(R.id.descriptionTextView);
    priceView = (TextView) view.findViewById(R.id.priceTextView);

    ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

    // Both menu views must exist in the layout, since they are changed right after lookup.
    menuContainer = (RelativeLayout) view.findViewById(R.id.menu_container);
    menuButton = (ImageView) view.findViewById(R.id.list_menu);

    // The item menu is hidden and disabled in search results
    menuButton.setVisibility(View.GONE);
    menuButton.setEnabled(false);
    menuButton.setClickable(false);
    menuContainer.setEnabled(false);
    menuContainer.setClickable(false);
  }

  public void bind(FeatureItem item) {
    this.item = item;

    // itemId and issueCode both take the item's issue code.
    this.itemId = item.getIssueCode();
    titleView.setText(this.item.getTitle());
    descriptionView.setText(this.item.getDescription());
    this.issueCode = item.getIssueCode();
    priceView.setText(this.item.getPriceText());
    ratingBar.setRating((float) item.getRate());
    // Clearing the bitmap first keeps a recycled row from showing the previous cover while Glide
    // loads; into() also replaces any earlier load on this ImageView.
    coverImage.setImageBitmap(null);
    // SOURCE caches the downloaded original data on disk, and the bitmap is center-cropped and
    // fades in.
    Glide.with(getContext()).load(this.item.getImageUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into(coverImage);

    // A new listener is set on each bind and reads the item field at tap time, so it always
    // reports the item bound last.
    itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // actionListener may be null here. Tapping a row then does nothing.
        if (actionListener == null) {
          return;
        }
        actionListener.onSelectTab(SearchItemViewHolder.this.item,SearchItemViewHolder.this.item.getTitle());
      }
    });
  }

  /**
   * Returns the discount as a whole percent of fullPrice, truncated by integer division, so
   * Math.round has nothing left to round. Example: 300 and 200 give (100 * 100) / 300 = 33.
   * fullPrice must be non-zero, or the division throws ArithmeticException.
   */
  private int calculatePercent(int fullPrice, int salePrice) {
    int priceAfter = fullPrice - salePrice;
    int percentInt = (priceAfter * 100) / fullPrice;
    return Math.round(percentInt);
  }

  private Context getContext() {
    return context;
  }

  public ImageView getCoverImage() {
    return coverImage;
  }

  public void setMenuPosition(int position) {
    this.menuPosition = position;
  }
}
