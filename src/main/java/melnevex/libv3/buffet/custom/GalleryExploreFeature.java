/*
 * Shows a horizontal row of explore items that looks endless, with a see-all link that loads the
 * explore catalog into a dialog. The adapter reports the list repeated repeatCount times and maps
 * each position back with a modulo, and setList jumps to the middle so the user can scroll either
 * way. Callers build the view, then call setupHeader to bind the title, section layout and see-all
 * link, and only then call setList, which writes to the title view. showBrowseDialog picks the
 * SkillLane or the generic catalog call by contentType, and fills one dialog from both the cached
 * and the final response.
 */
package melnevex.libv3.buffet.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

import callback.ApiCallback;

import melnevex.lib.ookbeeme.service.ApiError;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import discover.DiscoverCallback;
import discover.SeeAllListener;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreCore;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineGroupInfo;
import melnevex.lib.ookbeeme.service.catalogapi.SkillLaneExploreCore;
import melnevex.lib.ookbeeme.service.userapi.AuthorInfo;
import melnevex.libv3.AppResources;
import melnevex.libv3.buffet.itemview.ExploreDiscoverItemView;
import melnevex.libv3.buffet.utils.ServiceObserveManager;
import melnevex.libv3.buffet.utils.TypefaceManager;
import melnevex.libv3.ui.base.explore.ExploreDialog;
import melnevex.libv3.ui.base.explore.ExploreListDialog;

import org.lucasr.twowayview.TwoWayView;

import config.AppConfig;

public class GalleryExploreFeature extends LinearLayout {
	public static final String TAG_BROWSE = "BROWSE";
	private TwoWayView listView;
	private LinearLayout shopLayout;
	private MagazineGroupInfo groupInfo;


	protected final String stackKey = "KEY_STACK_EXPLORE";
	private Fragment fragment;
  /**
   * The adapter reads this list, and setList swaps it in. An empty list makes getCount zero, so
   * the row draws no cells.
   */
  private List<? extends ExploreItems> items = new ArrayList<>();
  private List<ExploreItems> sourceItems = new ArrayList<>();
  private ArrayAdapter<ExploreItems> adapter;
	private String title;
  private TextView titleView;
  private TextView moreButton;
  /**
   * How many times the list is repeated in the adapter. With 5 items the row reports 5000
   * positions.
   */
  private int repeatCount = 1000;
  /**
   * Holds the last totalItemCount reported by onScroll and is zero until the first scroll event.
   * setList subtracts it from the start position.
   */
  private int scrollOffset;
  private int currentRow;
  private SeeAllListener actionHandler;

  private DiscoverCallback quickActionListener;

  private ServiceObserveManager pool = new ServiceObserveManager();

  protected DisplayImageOptions imageOptions = AppConfig.getInstance().getApiClient().getImageOptions(AppResources
      .DrawableRes.placeholder);
  protected ContentType contentType;

  /**
   * Inflates the shared gallery layout into this view and binds the list adapter at once. The
   * header views are bound later, by setupHeader.
   */
  public GalleryExploreFeature(Context context, SeeAllListener seeAllListener, DiscoverCallback quickActionListener,
                               ContentType contentType, Fragment fragment) {
		super(context);

		this.fragment = fragment;
		this.actionHandler = seeAllListener;
    this.quickActionListener = quickActionListener;
    this.contentType = contentType;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(AppResources.LayoutIds.galleryFeature, this, true);
		setupListView();
	}

  /**
   * Fills the dialog from both the cached body and the final body, and shows it once. Errors and
   * token expiry show nothing. fragment must be attached to an activity when a response arrives.
   */
  private void showBrowseDialog(final String title) {
    // A new dialog is built on each click, and both callbacks below fill this same instance.
    final ExploreListDialog dialog =
        ExploreListDialog.newInstance(title, ExploreDialog.maxItems, null, "-1", null, contentType, null);
    // The dialog is shown once, by whichever body arrives first; a later body only updates it.
    final boolean[] shown = {false};

    if (contentType == ContentType.SKILLLANE) {
      // The SkillLane call needs the signed-in user's token, so this chain expects a session to
      // exist.
      AuthorInfo userInfo = UserSession2.getInstance().getSession().getSession().getToken();

      (ApiClient.Instance.getInstance().getCatalogService()).fetchSkillLaneExplore(userInfo, new ApiCallback<SkillLaneExploreCore>() {
        // Runs with the cached body, so the dialog can appear before the network call returns.
        @Override public void onCachingBody(SkillLaneExploreCore skillLaneExploreCore) {
          dialog.setItems(skillLaneExploreCore.getData().getList());
          dialog.setListener(quickActionListener);
          if (!shown[0]) {
            shown[0] = true;
            // Needs the fragment to still be attached, because getActivity() returns null once it
            // is detached.
            dialog.show(fragment.getActivity().getSupportFragmentManager(), TAG_BROWSE);
          }
        }

        @Override public void onComplete(SkillLaneExploreCore skillLaneExploreCore) {
          dialog.setItems(skillLaneExploreCore.getData().getList());
          dialog.setListener(quickActionListener);
          if (!shown[0]) {
            shown[0] = true;
            dialog.show(fragment.getActivity().getSupportFragmentManager(), TAG_BROWSE);
          }
        }

        @Override public void onError(@NotNull ApiError apiError) {
        }

        @Override public void onTokenExpired(@NotNull String s) {
        }
      });
    } else {
      (ApiClient.Instance.getInstance().getCatalogService())
          .getExplore(contentType.getIntValue(), new ApiCallback<ExploreCore>() {

            @Override public void onCachingBody(final ExploreCore searchExploreCore) {
              // Builds a fresh list each time, with a header entry named from a localized string
              // first and then the catalog items. With 8 items the dialog gets 9 rows.
              List<ExploreItems> itemses = new ArrayList<>();
              ExploreItems exploreItem = new ExploreItems();
              exploreItem.setName(fragment.getActivity().getString(melnevex.lib.AppResources.LibStringIds.exploreHeaderItem));
              itemses.add(exploreItem);

              itemses.addAll(searchExploreCore.getData().getList());

              dialog.setItems(itemses);
              dialog.setListener(quickActionListener);
              if (!shown[0]) {
                shown[0] = true;
                dialog.show(fragment.getActivity().getSupportFragmentManager(), TAG_BROWSE);
              }
            }

            // Takes the same steps as the cached path. If the cache already showed the dialog,
            // only its items and listener are replaced.
            @Override public void onComplete(final ExploreCore searchExploreCore) {
              List<ExploreItems> itemses = new ArrayList<>();
              ExploreItems exploreItem = new ExploreItems();
              exploreItem.setName(fragment.getActivity().getString(melnevex.lib.AppResources.LibStringIds.exploreHeaderItem));
              itemses.add(exploreItem);

              itemses.addAll(searchExploreCore.getData().getList());

              dialog.setItems(itemses);
              dialog.setListener(quickActionListener);
              if (!shown[0]) {
                shown[0] = true;
                dialog.show(fragment.getActivity().getSupportFragmentManager(), TAG_BROWSE);
              }

            }

            @Override public void onError(final ApiError error) {

            }

            @Override public void onTokenExpired(final String apiPath) {

            }
          });
    }
	}

	/**
	 * Forwards scroll computation to the inner list.
	 */
	@Override public void computeScroll() {
		listView.computeScroll();
	}

	private void setupListView() {
		listView = (TwoWayView) findViewById(AppResources.ViewIds.galleryList);
    // Repeats the items so the row can be scrolled in both directions.
    adapter = new ArrayAdapter<ExploreItems>(getContext(), 0) {

			// Reuses a recycled view when one is given. Every view comes from createItemView, so
			// the cast below holds.
			@Override public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = createItemView();
				}

        ExploreDiscoverItemView itemView = (ExploreDiscoverItemView) convertView;
        itemView.setQuickActionListener(quickActionListener);
        itemView.setInfo(getItem(position));
				return convertView;
			}

			@Override public ExploreItems getItem(int position) {
        // Maps a repeated position back to a real item. With 5 items, position 2503 gives index 3.
        return items.get(position % items.size());
			}

			@Override public int getCount() {
        // Reports the list repeated repeatCount times, so 5 items give 5000.
        return items.size() * repeatCount;
			}
		};

		listView.setAdapter(adapter);
		listView.setOrientation(TwoWayView.Orientation.HORIZONTAL);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tells the callback to dismiss, then reads the clicked item through the same modulo
        // lookup.
        quickActionListener.onDismiss();

        final ExploreItems item = adapter.getItem(position);
      }
    });

    listView.setOnScrollListener(new TwoWayView.OnScrollListener() {

      @Override public void onScroll(TwoWayView twoWayView, int firstVisibleItem, int visibleItemCount,
                                     int totalItemCount) {
        // Stores the total item count, not the first visible position.
        scrollOffset = totalItemCount;
      }

      @Override public void onScrollStateChanged(TwoWayView twoWayView, int scrollState) {

      }
    });
	}

	/**
	 * Must run after the constructor and before setList, which writes to titleView. Until it runs,
	 * shopLayout is null and setLayoutShopFeature does nothing. Returns the inner list to the
	 * caller.
	 */
	public TwoWayView setupHeader() {
    shopLayout = (LinearLayout) findViewById(AppResources.ViewIds.shopFeatureLayout);

    titleView = (TextView) findViewById(AppResources.ViewIds.titleText);
    titleView.setTypeface(TypefaceManager.getInstance().getBoldTypeface());
    titleView.setText(title);
    // Asks the parent views not to intercept touch events, so horizontal swipes reach the row.
    requestDisallowInterceptTouchEvent(true);

    moreButton = (TextView) findViewById(AppResources.ViewIds.seeAllText);
    moreButton.setOnClickListener(new OnClickListener() {

      @Override public void onClick(View view) {
        // The dialog title is the fixed text Explore, not the title field.
        GalleryExploreFeature.this.showBrowseDialog("Explore");
      }
    });

		return listView;
	}

	/**
	 * Protected so a subclass can supply another view. getView casts the result to
	 * ExploreDiscoverItemView, so any override must return that type.
	 */
	protected View createItemView() {
    return new ExploreDiscoverItemView(getContext(), contentType, fragment);
	}

  public ArrayAdapter<ExploreItems> getAdapter() {
    return adapter;
  }

  public void invalidateAdapter() {
    // Tells the list its data is no longer valid, not just changed.
    adapter.notifyDataSetInvalidated();
  }

  public void refreshAdapter() {
    // Redraws the row from the current items list without moving the selection.
    adapter.notifyDataSetChanged();
  }

  public void setCurrentRowGallery(int currentRowGallery) {
    this.currentRow = currentRowGallery;
  }

  /**
   * Shows or hides the section. It has no effect before setupHeader has found the layout.
   */
  public void setLayoutShopFeature(boolean isEnable) {
    if (shopLayout!= null) {
      if (isEnable) {
        shopLayout.setVisibility(LinearLayout.VISIBLE);
      } else {
        shopLayout.setVisibility(LinearLayout.GONE);
      }
    }
  }

  /**
   * Replaces the data and the title, then jumps the row to its middle. setupHeader must have run
   * first.
   */
  public void setList(MagazineGroupInfo magazineGroupInfo) {
    groupInfo = magazineGroupInfo;
    this.items = magazineGroupInfo.getList();
    this.sourceItems = magazineGroupInfo.getList();

    this.title = "Explore";
    titleView.setText(this.title);
    adapter.notifyDataSetChanged();
    // Starts in the middle of the repeated items.
    int midIndex = (repeatCount / 2 * magazineGroupInfo.getList().size());
    // With 5 items, midIndex is 1000 / 2 * 5 = 2500. With no scroll yet, the row opens at position
    // 2500, which shows item 0.
    listView.setSelection(midIndex - scrollOffset);
  }
}
