/*
 * Shows the sub widgets of one shop widget as a scrolling grid of book cells that grows page by
 * page. The grid adapter reads the items field directly, so updateItems only swaps the list and
 * notifies. Reaching the last item requests the next page at the current item count, and isLoading
 * blocks duplicate requests while a page is pending. Tapping a cell passes its link URL, the whole
 * list and the tapped position to DeepLinkHandler.
 */
package melnevex.libv3.ui.feature.shop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.R;
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener;
import melnevex.libv3.service.shop.SubWidgetRequestResult;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoTitleItem;
import melnevex.libv3.utilities.DeepLinkHandler;

public class WidgetListFragment extends Fragment {

	private int contentType;
	private boolean isLoading = false;
	private RefreshListener refreshListener;
	private View rootView;
	private SwipeRefreshHelper swipeHelper;
	private ArrayAdapter<WidgetInfo> adapter;
	private List<WidgetInfo> items = new ArrayList<>();
	private SimpleFeatureBookListener itemHelper;
	private WidgetRequestResult widgetResult;

	public WidgetListFragment() {
	}

	/**
	 * Reads the sub widgets at once, so result and its getResult value must be non-null. The
	 * result is also kept so its ID can be used in page requests.
	 */
	public WidgetListFragment(final int contentType, final WidgetRequestResult result, final RefreshListener refreshListener) {
		this.contentType = contentType;
		this.refreshListener = refreshListener;
		this.widgetResult = result;
		items = result.getResult().getSubListSubwidgets();
		itemHelper = new SimpleFeatureBookListener(this, contentType);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ob_fragment_shop_gridview, container, false);
		setupSwipeRefresh(refreshListener);
		setupGrid();
		return rootView;
	}

	@Override
	public void onStop() {
		setRefreshing(false);
		ImageLoader.getInstance().clearMemoryCache();
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void setupSwipeRefresh(RefreshListener listener) {
		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) rootView.findViewById(R.id.superSwipeRefreshLayout);
		swipeHelper = new SwipeRefreshHelper(getActivity(), swipe, listener);
	}

	private void setupGrid() {
		final GridView grid = (GridView) rootView.findViewById(R.id.shopGridFragment_gridView);
		// The resource ID 0 is never inflated, because getView is overridden and builds its own
		// cell views.
		adapter = new ArrayAdapter<WidgetInfo>(getActivity(), 0) {
			@Override
			public int getCount() {
				// A null list reports 0 items instead of failing.
				if (items == null) {
					return 0;
				}
				return items.size();
			}

			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				View view = convertView;
				FeatureBookItemView bookView = null;
				// Recycled views are reused, and every view created here is a FeatureBookItemView,
				// so the cast below holds.
				if (view == null) {
					view = new FeatureBookItemView(getActivity(), itemHelper, contentType);
				}
				bookView = (FeatureBookItemView) view;
				final WidgetInfoTitleItem wrapped = new WidgetInfoTitleItem(items.get(position), contentType);
				bookView.setInfo(wrapped);
				return view;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				DeepLinkHandler.openErrorLink(items.get(position).getLinkUrl(), items, position, getActivity(), contentType, items.get(position).isMatureContent());
			}
		});
		grid.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {

			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
				// With nothing visible the sum is 0, and for an empty grid totalItemCount is also
				// 0. Without this return, the next check would match and request a page at offset
				// 0.
				if (firstVisibleItem + visibleItemCount == 0) {
					return;
				}
				// load the next page once the last item is visible
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					// isLoading stops repeated scroll callbacks from sending the same page request
					// again. Example: with 48 items and the last one visible, the request uses
					// offset 48 and limit 48. The flag is cleared in updateItems or when the request fails.
					if (!isLoading) {
						isLoading = true;
						loadSubWidgets(totalItemCount, 48);
					}
				}
			}
		});
	}

	/**
	 * adapter is null until onCreateView builds the grid, so earlier calls do nothing.
	 */
	public void invalidateGrid() {
		if (adapter != null) {
			adapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * adapter must already exist, so this is valid only after onCreateView.
	 */
	public void updateItems(List<WidgetInfo> list) {
		this.items = list;
		adapter.notifyDataSetChanged();
		isLoading = false;
	}

	public void setRefreshing(boolean refreshing) {
		if (swipeHelper != null) {
			swipeHelper.setRefreshing(refreshing);
		}
	}

	private void loadSubWidgets(int offset, int limit) {
		NewObService.Companion.getInstance()
				.getObShopAPI()
				.requestGetSubWidgetInfo(widgetResult.getResult().getId(), offset, limit, new ApiCallback<SubWidgetRequestResult>() {
					@Override
					public void onCachingBody(final SubWidgetRequestResult result) {
						onComplete(result);
					}

					@Override
					public void onComplete(final SubWidgetRequestResult result) {
						// An empty page returns before updateItems, so isLoading stays true and
						// later scrolls to the end send no further requests.
						if (result.getResult().size() == 0) {
							return;
						}
						items.addAll(result.getResult());
						updateItems(items);
					}

					@Override
					public void onError(@NotNull final ApiError apiError) {
						isLoading = false;

					}

					@Override
					public void onTokenExpired(@NotNull final String s) {

					}
				});
	}
}
