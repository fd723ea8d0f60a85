/*
 * Shows one ranked book row with its cover, description, price, rating and highlight strip, and
 * turns taps on it into actions on the SimpleFeatureBookListener. The constructor inflates one of
 * two layouts, chosen by AppConfig.USE_ALTERNATE_LAYOUT, and initViews binds that layout's views
 * into an ItemViewHolder. setInfo must run before setTitle or any tap, because both read the
 * linkUrl, title and bookInfo it stores. A tap on the menu button, or on the container in the
 * alternate layout, opens a PopupMenu whose items come from PopupMenuItems. popupListener then
 * maps the chosen item id to a listener call, a login prompt, a library page or an issue-open
 * dialog.
 */
package melnevex.libv3.ui.topseller.book;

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

import com.appconfig.AppConfig;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

import melnevex.lib.data.database.OrmUserLibraryDatabaseManager;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.service.ApiManager;
import melnevex.lib.ui.custom.popupmenu.PopupMenu;
import melnevex.lib.ui.custom.popupmenu.PopupMenuItem;
import melnevex.lib.ui.custom.popupmenu.PopupMenuLabels;
import melnevex.lib.v3.data.adapter.mylibrary.UserLibraryInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.ui.base.ObBaseItemView;
import melnevex.libv3.ui.base.dialog.IssueOpenDialog;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.custom.V3BookImageViewCustom;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.feature.PopupMenuItems;
import melnevex.libv3.ui.feature.book.WidgetInfoItem;
import melnevex.libv3.utilities.LibraryUtils;

public class TopBookItemView extends ObBaseItemView<WidgetInfoItem> {
  /**
   * Link of the current item, passed to every listener call; set by setInfo.
   */
  private            String                     linkUrl;
  private            String                     title;
  /**
   * Created by the first initViews call and reused afterwards.
   */
  private            ItemViewHolder             viewHolder;
  private            SimpleFeatureBookListener  featureBookListener;
  private            FeatureItem                bookInfo;
  /**
   * Time in elapsedRealtime milliseconds of the last menu-button tap accepted by clickListener;
   * starts at 0, so the first tap passes.
   */
  private            long                       lastClickTime    = 0;
  /**
   * Passed to openBookWithPosition for action 3; stays 0 until setPositionInfo is called.
   */
  private            int                        position;
  /**
   * Integer content-type code compared against ContentType values to choose the menu items and
   * listener calls.
   */
  private            int                        contentType;

  public TopBookItemView(Context context, SimpleFeatureBookListener selfModelActorAction, int contentType) {
    super(context);
    this.contentType = contentType;
    this.featureBookListener = selfModelActorAction;
    // The layout is inflated with this view as root and attachToRoot true, so the findViewById
    // lookups in initViews search this view.
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    if (AppConfig.USE_ALTERNATE_LAYOUT) {
      inflater.inflate(AppResources.LayoutIds.p3, this, true);
    } else {
      inflater.inflate(AppResources.LayoutIds.q4, this, true);
    }

    // clickListener and popupListener are field initializers, which Java runs before the
    // constructor body, so they already exist when initViews attaches them.
    this.initViews();
  }

  /**
   * Looks up each row view by id from whichever layout the constructor inflated, then sets the
   * visibility and click handlers that depend on AppConfig.USE_ALTERNATE_LAYOUT.
   */
  @Override protected void initViews() {
    if (viewHolder == null) {
      viewHolder = new ItemViewHolder();
      viewHolder.setImage((V3BookImageViewCustom) this.findViewById(AppResources.ViewIds.a4));
      viewHolder.setRankView((TextView) this.findViewById(AppResources.ViewIds.sm));
      viewHolder.setDescriptionView((TextView) this.findViewById(AppResources.ViewIds.Bo));
      viewHolder.setPriceView((TextView) this.findViewById(AppResources.ViewIds.Io));
      viewHolder.setPriceAltView((TextView) this.findViewById(AppResources.ViewIds.Jo));
      viewHolder.setRatingBar((RatingBar) this.findViewById(AppResources.ViewIds.id));
      viewHolder.setMenuButton((ImageView) this.findViewById(AppResources.ViewIds.p6));
      if (AppConfig.USE_ALTERNATE_LAYOUT) {
        // The container is found only in the alternate layout; in the other layout getContainer
        // returns null.
        viewHolder.setContainer((RelativeLayout) this.findViewById(AppResources.ViewIds.L7));
      }
    } else {
      viewHolder = (ItemViewHolder) this.getTag();
    }
    if (AppConfig.USE_ALTERNATE_LAYOUT) {
      viewHolder.getPriceView().setVisibility(View.GONE);
      viewHolder.getPriceAltView().setVisibility(View.VISIBLE);
      viewHolder.getRatingBar().setVisibility(View.GONE);
      // In the alternate layout the whole container opens the menu, with no one-second tap guard.
      viewHolder.getContainer().setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {
          openPopupMenu(v);
        }
      });
    }
    viewHolder.getMenuButton().setOnClickListener(clickListener);
    viewHolder.getRatingBar().setVisibility(View.VISIBLE);
  }

  /**
   * Stores the item and fills the row; the price goes to priceAltView or priceView, matching the
   * layout initViews set up.
   */
  @Override public void setInfo(WidgetInfoItem info) {
    this.bookInfo = info;
    this.linkUrl = info.getLinkUrl();
    this.title = info.getTitle();
    viewHolder.getDescriptionView().setText(info.getDescription());
    if (AppConfig.USE_ALTERNATE_LAYOUT) {
      viewHolder.getPriceAltView().setText(bookInfo.getPriceText());
    } else {
      viewHolder.getPriceView().setText(bookInfo.getPriceText());
    }
    viewHolder.getRatingBar().setRating((float) info.getRate());
    // Each highlight colour name maps to a strip code: red 1, blue 2, yellow 3, green 4, any other
    // name 0. With no colour at all, setStripper is not called.
    if (info.getHighlightColor() != null) {
      if (info.getHighlightColor().equals("red")) {
        viewHolder.getImage().setStripper(info.getHighlightText(), 1);
      } else if (info.getHighlightColor().equals("blue")) {
        viewHolder.getImage().setStripper(info.getHighlightText(), 2);
      } else if (info.getHighlightColor().equals("yellow")) {
        viewHolder.getImage().setStripper(info.getHighlightText(), 3);
      } else if (info.getHighlightColor().equals("green")) {
        viewHolder.getImage().setStripper(info.getHighlightText(), 4);
      } else {
        viewHolder.getImage().setStripper(info.getHighlightText(), 0);
      }
    }
    // Clears the previous bitmap first, because Glide loads the new cover asynchronously and a
    // reused row would otherwise show the old cover until then.
    viewHolder.getImage().setImageBitmap(null);
    Glide.with(getContext()).load(info.getImageUrl()).asBitmap().centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).animate(android.R.anim.fade_in).into(viewHolder.getImage());
  }

  /**
   * Reads bookInfo, so setInfo must have run before any tap that reaches this method.
   */
  private void openPopupMenu(View v) {
    // The access flag uses the content type, the issue code and the user id from the current
    // session; PopupMenuItems uses it when building the entries.
    boolean accessRight = LibraryUtils.getInstance2().canAccessWithFormat(getContext(), this.contentType,
        this.bookInfo.getIssueCode(), UserSession2.getInstance().getSession().getSession().getToken().getUserId());

    PopupMenu mylibrarymenu =
        new PopupMenu(getContext(), 1, AppResources.LayoutIds.b4);
    mylibrarymenu.setFocusable(false);

    mylibrarymenu.setItemListener(popupListener);

    List<PopupMenuItem> menuItems =
        PopupMenuItems.buildMenuItems(getContext(), this.contentType, accessRight,
            this.bookInfo.isSample());
    mylibrarymenu.setItems(menuItems);
    mylibrarymenu.show(v);
    // Besides showing the menu, openDetail is also called with the menu. This happens only when
    // the current tab is not the top-chart tab, boolean resource s0 is true, a listener exists,
    // the user is registered and the content is not DISNEYBOOK.
    if (!SettingHolder.getInstance().getTabHost().getCurrentTabTag()
        .equals(this.getResources().getString(AppResources.StringIds.tab_top_chart))
        && config.AppConfig.getInstance().getContext().getResources().getBoolean(AppResources.BoolIds.s0)
        && featureBookListener != null
        && UserSession2.getInstance().getSession().isRegistered() && !(contentType == ContentType.DISNEYBOOK.getIntValue())) {
      featureBookListener.openDetail(this.linkUrl, mylibrarymenu);
    }
  }

  private OnClickListener clickListener = new OnClickListener() {
    @Override public void onClick(View v) {
      // Taps less than 1000 ms apart are ignored. Example: a tap at 5000 ms is accepted and
      // stored; a tap at 5600 ms differs by 600 and is dropped; a tap at 6100 ms differs by 1100
      // and is accepted.
      if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
        return;
      } else {
        lastClickTime = SystemClock.elapsedRealtime();
      }
      if (v.getId() == AppResources.ViewIds.p6) {
        openPopupMenu(v);
      }
    }
  };

  private PopupMenu.PopupMenuItemListener popupListener = new PopupMenu.PopupMenuItemListener() {
    // The action is chosen by itemId, and index is the tapped item's place in list. Codes not handled
    // here, including 1, do nothing.
    @Override public void onItemClick(PopupMenu view, int index, int itemId, List<PopupMenuItem> list) {
      // Item 0 opens content by type: BOOK, NOVEL and DISNEYBOOK go to openBook, MAGAZINE and
      // NEWSPAPER go to openIssue, and any other type does nothing.
      if (itemId == 0) {
        if (featureBookListener == null) return;
        if ((contentType == ContentType.BOOK.getIntValue()) || (contentType == ContentType.NOVEL.getIntValue())
            || (contentType == ContentType.DISNEYBOOK.getIntValue())) {
          featureBookListener.openBook(linkUrl);
        } else if ((contentType == ContentType.MAGAZINE.getIntValue())
            || contentType == ContentType.NEWSPAPER.getIntValue()) {
          featureBookListener.openIssue(linkUrl);
        }
      } else if (itemId == 3) {

        // Unregistered users get a short toast and the tab host's login prompt. The listener null
        // check comes afterwards, so the prompt appears even when there is no listener.
        if (!UserSession2.getInstance().getSession().isRegistered()) {
          Toast.makeText(getContext(), getResources().getString(AppResources.StringIds.z2), Toast.LENGTH_SHORT).show();
          SettingHolder.getInstance().getTabHost().onLoginRequired();
          return;
        }
        if (featureBookListener == null) {
          return;
        }
        // Action 3 checks the tapped item's title. The read entry calls readBook; any other opens the book
        // at the position set through setPositionInfo.
        if (list.get(index).getTitle().equals(PopupMenuLabels.NOVEL_LABEL)) {
          featureBookListener.readBook(linkUrl, view);
        } else {
          featureBookListener.openBookWithPosition(linkUrl, view, position);
        }
      } else if (itemId == 1) {
        // this action has nothing to do here
      } else if (itemId == 5) {
        // Same registration gate as item 3; viewPrice runs only for registered users with a
        // listener set.
        if (!UserSession2.getInstance().getSession().isRegistered()) {
          Toast.makeText(getContext(), getResources().getString(AppResources.StringIds.z2), Toast.LENGTH_SHORT).show();
          SettingHolder.getInstance().getTabHost().onLoginRequired();
          return;
        }
        if (featureBookListener == null) {
          return;
        }

        Log.d("20210514", "TopBookItemView simpleFeatureBookListener == null: "+(featureBookListener==null));
        Log.d("20210514", "TopBookItemView mLinkUrl: "+linkUrl);
        featureBookListener.viewPrice(linkUrl);
      } else if (itemId == 7) {
        // Items 7, 8, 9, 10 and 15 each pass linkUrl to one listener method and do nothing when no
        // listener is set.
        if (featureBookListener == null) {
          return;
        }
        featureBookListener.openSeries(linkUrl);
      } else if (itemId == 8) {
        if (featureBookListener == null) {
          return;
        }
        featureBookListener.openMagazine(linkUrl);
      } else if (itemId == 9) {
        if (featureBookListener == null) {
          return;
        }
        featureBookListener.openFeature(linkUrl);
      } else if (itemId == 10) {
        if (featureBookListener == null) {
          return;
        }
        featureBookListener.openTopic(linkUrl);
      } else if (itemId == 15) {
        if (featureBookListener == null) {
          return;
        }
        featureBookListener.openArticle(linkUrl);
      } else if (itemId == 12) {
        // Opens the page named by the tab_all_library string, passing string G as the second
        // argument.
        SettingHolder.getInstance().getTabHost()
            .openPage(getContext().getResources().getString(AppResources.StringIds.tab_all_library),
                getResources().getString(AppResources.StringIds.G));
      } else if (itemId == 13) {
        // Looks the issue up in the local library of the current request's user. If it is absent,
        // the library tab opens as for action 12. If it is present but not accessible, nothing
        // happens.
        UserLibraryInfo userLibraryInfo = OrmUserLibraryDatabaseManager.
            getInstance(getContext(), String.valueOf(ApiManager.getInstance().getCurrentRequest().getUserId())).
            getUserLibraryInfoByIssueCode(bookInfo.getIssueCode());

        if (userLibraryInfo != null) {
          //ตรวจสอบสิทธการเข้าถึง
          if(LibraryUtils.isUserLibraryInfoAccessible(userLibraryInfo, getContext())) {
            IssueOpenDialog issueDialog = new IssueOpenDialog(getContext());
            issueDialog.setCanceledOnTouchOutside(false);
            // The item is marked as coming from an action point before the dialog opens it with
            // its mature-content flag.
            userLibraryInfo.setIsFromActionPoint(true);
            issueDialog.openIssue(config.AppConfig.getInstance().getActivity(), userLibraryInfo, userLibraryInfo.isMatureContent());
          }
        } else {
          SettingHolder.getInstance().getTabHost()
              .openPage(TopBookItemView.this.getResources().getString(AppResources.StringIds.tab_all_library),
                  getResources().getString(AppResources.StringIds.G));
        }
      }
    }
  };

  public void setPositionInfo(int position) {
    this.position = position;
  }

  /**
   * Writes a one-based rank before the stored title, so position 0 with title "Abc" shows "1.
   * Abc". Before setInfo, title is null and the text reads "1. null".
   */
  public void setTitle(int position) {
    this.viewHolder.getRankView().setText((position + 1) + ". " + this.title);
  }

  /**
   * Holds the row views found by initViews; container stays null unless the alternate layout is in
   * use.
   */
  static class ItemViewHolder {
    private V3BookImageViewCustom image;
    private TextView              rankView;
    private TextView              descriptionView;
    private TextView              priceView;
    private TextView              priceAltView;
    private RatingBar             ratingBar;
    private ImageView             menuButton;
    private RelativeLayout        container;

    public V3BookImageViewCustom getImage() {
      return image;
    }

    public ImageView getMenuButton() {
      return menuButton;
    }

    public RelativeLayout getContainer() {
      return container;
    }

    public RatingBar getRatingBar() {
      return ratingBar;
    }

    public TextView getDescriptionView() {
      return descriptionView;
    }

    public TextView getPriceView() {
      return priceView;
    }

    public TextView getPriceAltView() {
      return priceAltView;
    }

    public void setPriceView(TextView priceView) {
      this.priceView = priceView;
    }

    public void setPriceAltView(TextView priceAltView) {
      this.priceAltView = priceAltView;
    }

    public void setRankView(TextView titleView) {
      this.rankView = titleView;
    }

    public void setImage(V3BookImageViewCustom image) {
      this.image = image;
    }

    public void setMenuButton(ImageView menuButton) {
      this.menuButton = menuButton;
    }

    public void setContainer(RelativeLayout container) {
      this.container = container;
    }

    public void setRatingBar(RatingBar ratingBar) {
      this.ratingBar = ratingBar;
    }

    public void setDescriptionView(TextView descriptionView) {
      this.descriptionView = descriptionView;
    }

    public TextView getRankView() {
      return rankView;
    }
  }
}
