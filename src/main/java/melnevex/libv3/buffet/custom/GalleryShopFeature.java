/*
 * Shows one catalog group either as a repeating horizontal row or, for SkillLane content, as a
 * grid capped at two rows. The mode is fixed by skillLane, which only the constructor taking an
 * Activity and a Fragment can set. One adapter serves both modes: getCount and getView branch on
 * skillLane, and createItemView makes the matching item view. setupHeader must run before setList.
 * setList stores the group, rebuilds the views through setupViews and jumps the row to its middle.
 * The see-all link either follows the group's deep link or hands a copy of the items to the
 * SeeAllListener.
 */
package melnevex.libv3.buffet.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appconfig.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import discover.DiscoverCallback;
import discover.DiscoverRegistry;
import discover.SeeAllListener;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineGroupInfo;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.v3.utils.AppHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.itemview.DiscoverItemView;
import melnevex.libv3.buffet.itemview.SkillLaneItemView;
import melnevex.libv3.buffet.utils.TypefaceManager;
import melnevex.libv3.utilities.DeepLinkRouter;
import melnevex.libv3.verticalhorizontallistview.VerticalHorizontalListView;

import org.lucasr.twowayview.TwoWayView;


public class GalleryShopFeature extends LinearLayout {
  private TwoWayView horizontalList;
  private LinearLayout shopLayout;
  private MagazineGroupInfo groupInfo;


  private Handler handler = new Handler();
  /**
   * The adapter reads this list, and setList replaces it with the group's magazines.
   */
  private List<? extends MagazineInfo> items = new ArrayList<>();
  private ArrayAdapter<MagazineInfo> adapter;
  private String displayText;
  private TextView titleView;
  private TextView moreButton;
  /**
   * How many times the row repeats its list. With 5 items it reports 5000 positions.
   */
  private int repeatCount = 1000;
  /**
   * The last totalItemCount from onScroll, zero until the row first scrolls. setList subtracts it
   * from the start position.
   */
  private int scrollOffset;
  private int currentRow;

  private DiscoverCallback quickActionListener;
  private Activity activity;
  protected DisplayImageOptions imageOptions = config.AppConfig.getInstance().getApiClient().getImageOptions(AppResources
      .DrawableRes.placeholder);
  protected ContentType contentType;
  private SeeAllListener clickHandler;
  private Fragment fragment;
  /**
   * True only for SkillLane content passed to the Activity constructor. Each adapter method below
   * uses it to choose between grid and row.
   */
  private boolean skillLane;

  private GridView gridView;
  private VerticalHorizontalListView scrollHelper;

  /**
   * Leaves activity and fragment null and skillLane false, so views built this way always use the
   * horizontal row and the listener branch of the see-all link.
   */
  public GalleryShopFeature(Context context, SeeAllListener clickHandler, DiscoverCallback
      discoverCallback, ContentType contentType) {
    super(context);
    this.clickHandler = clickHandler;
    this.quickActionListener = discoverCallback;
    this.contentType = contentType;

    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(AppResources.LayoutIds.galleryFeature, this, true);
    setupViews();
  }
  /**
   * Stores the activity and fragment and sets skillLane before setupViews runs, so the first
   * adapter already uses the right mode.
   */
  public GalleryShopFeature(Activity activity, SeeAllListener clickHandler, DiscoverCallback
      discoverCallback, ContentType contentType, Fragment fragment) {
    super(activity);
    this.fragment = fragment;
    this.clickHandler = clickHandler;
    this.quickActionListener = discoverCallback;
    this.contentType = contentType;
    this.activity = activity;

    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(AppResources.LayoutIds.galleryFeature, this, true);
    if (contentType == ContentType.SKILLLANE) {
      skillLane = true;
    }
    setupViews();
  }

  /**
   * Called from each constructor and again by setList. Each call builds a new adapter and fresh
   * listeners, and the grid or row is given the newest one.
   */
  private void setupViews() {
    horizontalList = (TwoWayView) findViewById(AppResources.ViewIds.galleryList);
    gridView = (GridView) findViewById(AppResources.ViewIds.galleryGrid);

    adapter = new ArrayAdapter<MagazineInfo>(getContext(), 0) {

      // Skill lane shows at most two rows; other content repeats so the row can be scrolled in both directions.
      @Override public int getCount() {
        // On a phone the span is 2, so 7 items show 4 cells and 3 items show 3.
        if (skillLane) {
          if (items.size() >= getSpanCount() * 2) {
            return getSpanCount() * 2;
          } else {
            return items.size();
          }
        } else {
          // The row reports the list repeated repeatCount times, so 5 items give 5000.
          return items.size() * repeatCount;
        }
      }

      @Override public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
          convertView = createItemView();
        }

        // The cast matches the view that createItemView makes for the same mode.
        if (skillLane) {
          SkillLaneItemView itemView = (SkillLaneItemView) convertView;
          itemView.setQuickActionListener(quickActionListener);
          itemView.setInfo(getItem(position));
        } else {
          DiscoverItemView itemView = (DiscoverItemView) convertView;
          itemView.setQuickActionListener(quickActionListener);
          itemView.setInfo(getItem(position));
        }
        return convertView;
      }

      @Override public MagazineInfo getItem(int position) {
        // Maps a repeated position back to a real item. With 5 items, position 1002 gives index 2.
        return items.get(position % items.size());
      }

      // Opens an item menu on click, but only when AppHelper.isThrottleElapsed returns true. It
      // gives the menu the callback before showing it.
      class QuickActionClickListener implements View.OnClickListener {
        final ShopItemMenu menu;

        QuickActionClickListener(ShopItemMenu menu) {
          this.menu = menu;
        }

        @Override public void onClick(View v) {
          if (AppHelper.isThrottleElapsed()) {
            menu.setPurchaseChecker(quickActionListener);
            menu.showMenu();
          }
        }
      }
    };
    if (skillLane) {
      gridView.setNumColumns(getSpanCount());
      gridView.setAdapter(adapter);
      gridView.setVisibility(GridView.VISIBLE);
      gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          quickActionListener.onDismiss();

          final MagazineInfo item = adapter.getItem(position);
          // Passes the content type's int value, the item's magazine code and the item itself to
          // the registered navigator.
          DiscoverRegistry.getInstance().getNavigator().onOpenFeature(contentType.getIntValue(), item.getMagazineCode(), item);
        }
      });
    } else {
      horizontalList.setAdapter(adapter);
      horizontalList.setOrientation(TwoWayView.Orientation.HORIZONTAL);

      horizontalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
      });

      horizontalList.setOnScrollListener(new TwoWayView.OnScrollListener() {

        @Override public void onScroll(TwoWayView twoWayView, int firstVisibleItem, int visibleItemCount,
                                       int totalItemCount) {
          // Stores the total item count, not the first visible position.
          scrollOffset = totalItemCount;
        }

        @Override public void onScrollStateChanged(TwoWayView twoWayView, int scrollState) {

        }
      });
    }
  }

  protected View createItemView() {
    if (skillLane) {
      // Casts the context to Activity, so this view must be built with an Activity context.
      return new SkillLaneItemView((Activity) getContext(), contentType.getIntValue());
    } else {
      return new DiscoverItemView((Activity) getContext(), contentType.getIntValue());
    }
  }

  @Override public void computeScroll() {
    horizontalList.computeScroll();
  }

  /**
   * Must run before setList, which writes to titleView. Until it runs, shopLayout is null. Returns
   * the horizontal list to the caller.
   */
  public TwoWayView setupHeader() {
    shopLayout = (LinearLayout) findViewById(AppResources.ViewIds.shopFeatureLayout);

    titleView = (TextView) findViewById(AppResources.ViewIds.titleText);
    titleView.setTypeface(TypefaceManager.getInstance().getBoldTypeface());
    titleView.setText(displayText);
    // Asks the parent views not to intercept touch events, so horizontal swipes reach this
    // section.
    requestDisallowInterceptTouchEvent(true);

    moreButton = (TextView) findViewById(AppResources.ViewIds.seeAllText);
    moreButton.setOnClickListener(new OnClickListener() {

      @Override public void onClick(View view) {
        if (skillLane) {
          // Reads the group stored by setList, so setList must have run before the link is tapped.
          String url = groupInfo.getSortLinkUrl();
          String displayText = groupInfo.getDisplayText();
          DeepLinkRouter
              .routeWithOptionalLogin(fragment.getActivity(), 802,
                  url, displayText, contentType.getIntValue(), false);
        } else if (clickHandler != null) {
          ListMagazine listMagazine = new ListMagazine();
          // Copies the current items into a new ArrayList for the listener.
          listMagazine.setList(new ArrayList<MagazineInfo>(items));
          // displayText here is the field set by setList, because the local with the same name
          // exists only in the SkillLane branch.
          clickHandler.onSeeAll(groupInfo, listMagazine, displayText, currentRow);
        }
      }
    });

    return horizontalList;
  }

  protected int getSpanCount() {
    // Tablets read the column count from resources, and phones always use 2.
    return AppConfig.isTablet ? getResources().getInteger(AppResources.IntegerIds.gridColumns) : 2;
  }

  public void setLayoutShopFeature(boolean isEnable) {
    // Has no effect before setupHeader has found the layout.
    if (shopLayout != null) {
      if (isEnable) {
        shopLayout.setVisibility(LinearLayout.VISIBLE);
      } else {
        shopLayout.setVisibility(LinearLayout.GONE);
      }
    }
  }

  /**
   * Replaces the group, items and title, rebuilds the views, and jumps the row to its middle.
   * setupHeader must have run first.
   */
  public void setList(MagazineGroupInfo magazineGroupInfo) {
    if (skillLane) {
      contentType = ContentType.SKILLLANE;
    }

    groupInfo = magazineGroupInfo;
    this.items = magazineGroupInfo.getListMagazine();
    this.displayText = magazineGroupInfo.getDisplayText();
    titleView.setText(groupInfo.getDisplayText());

    // Rebuilds the adapter and listeners, then notifies the new adapter so the new items are
    // drawn.
    setupViews();
    adapter.notifyDataSetChanged();

    // Starts in the middle of the repeated items.
    int midIndex = (repeatCount / 2 * magazineGroupInfo.getListMagazine().size());
    // With 5 items, midIndex is 1000 / 2 * 5 = 2500, and before any scroll the row opens at
    // position 2500, which shows item 0.
    horizontalList.setSelection(midIndex - scrollOffset);
  }

  public ArrayAdapter<MagazineInfo> getAdapter() {
    return adapter;
  }

  public void invalidateAdapter() {
    adapter.notifyDataSetInvalidated();
  }

  public void refreshAdapter() {
    adapter.notifyDataSetChanged();
  }

  public void setCurrentRowGallery(int currentRowGallery) {
    this.currentRow = currentRowGallery;
  }
}
