/*
 * Lays out shop widgets as a vertical stack of cards, each with a title, a fixed grid of book
 * cells and a view-all button. The widgets come from the result passed to the constructor or from
 * setItems. populateWidgets rebuilds every card from items whenever the view is created, the
 * configuration changes or the list is replaced. Tapping a book hands its link to DeepLinkHandler,
 * and view-all fetches the back issues for the widget and swaps in a CategoriesMainSortItem
 * screen. Pull-to-refresh calls the listener supplied by whoever created the fragment.
 */
package melnevex.libv3.ui.feature.shop;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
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
import melnevex.libv3.service.shop.WidgetListRequestResult;
import melnevex.libv3.service.shop.WidgetRequestResult;
import melnevex.libv3.service.shop.newservice.NewObService;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.categories.CategoriesMainSortItem;
import melnevex.libv3.ui.feature.book.FeatureBookItemView;
import melnevex.libv3.ui.feature.book.WidgetInfoTitleItem;
import melnevex.libv3.utilities.DeepLinkHandler;

public class SecondaryWidgetFragment extends Fragment {

	private int contentType;
	private boolean isLoading = false;
	private RefreshListener refreshListener;
	private TimedMessageDialog progressDialog;
	private View rootView;
	private SwipeRefreshHelper swipeHelper;
	private ArrayAdapter<WidgetInfo> adapter;
	private LayoutInflater inflater;
	private List<WidgetInfo> items = new ArrayList<>();
	private List<View> itemViews = new ArrayList<>();
	private SimpleFeatureBookListener itemHelper;
	private WidgetRequestResult widgetResult;

	/**
	 * With this constructor, items stays an empty list, so the view shows no cards until setItems
	 * supplies some.
	 */
	public SecondaryWidgetFragment() {
	}

	/**
	 * Reads the sub widgets at once, so result and its getResult value must be non-null. The
	 * result is also kept so its ID can be used when sub widgets are requested.
	 */
	public SecondaryWidgetFragment(final int contentType, final WidgetRequestResult result, final RefreshListener refreshListener) {
		this.contentType = contentType;
		this.refreshListener = refreshListener;
		this.widgetResult = result;
		items = result.getResult().getSubListSubwidgets();
		itemHelper = new SimpleFeatureBookListener(this, contentType);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is created here, and onStop hides it, so onStop relies on onCreate having run
		// first.
		ensureDialog();
	}

	private void ensureDialog() {
		if (progressDialog == null) {
			progressDialog = new TimedMessageDialog(getActivity());
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The cell count is read from resources during each build, so rebuilding here uses the
		// value for the new configuration.
		populateWidgets();
	}

	public void rebuildList() {
		populateWidgets();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Kept for populateWidgets, which inflates cards outside this method. For that reason
		// populateWidgets, rebuildList and setItems work only after the view exists.
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.ob_fragment_shop_list, container, false);
		setupSwipeRefresh(refreshListener);
		populateWidgets();
		return rootView;
	}

	@Override
	public void onStop() {
		setRefreshing(false);
		ImageLoader.getInstance().clearMemoryCache();
		progressDialog.hide();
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

	private void populateWidgets() {
		final LinearLayout list = (LinearLayout) rootView.findViewById(R.id.scrollView_ListShop);
		// Width 0 with weight 1 splits each row equally among its cells, including the blank
		// padding frames.
		final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		// Clearing first makes each rebuild start from an empty container, so repeated calls do
		// not stack duplicate cards.
		itemViews.clear();
		list.removeAllViews();
		for (final WidgetInfo widget : items) {
			final ViewGroup productView = (ViewGroup) inflater.inflate(R.layout.ob_view_portrait_shop_item_feature_v5, list, false);
			((TextView) productView.findViewById(R.id.txtProductTitle)).setText(widget.getTitle());
			// two rows of "count" cells, empty cells are padded with blank frames
			int countElement = getResources().getInteger(R.integer.count) * 2;
			// Example: with count 3 there are 6 cells, indices 0 to 2 in row 1 and 3 to 5 in row
			// 2. A widget with 4 sub items fills indices 0 to 3 with books and 4 to 5 with blank
			// frames, and a seventh sub item would not appear.
			for (int index = 0; index < countElement; index++) {
				LinearLayout colContainer;
				if (index < getResources().getInteger(R.integer.count)) {
					colContainer = (LinearLayout) productView.findViewById(R.id.llContainerRow1);
				} else {
					colContainer = (LinearLayout) productView.findViewById(R.id.llContainerRow2);
				}
				if (index < widget.getSubListSubwidgets().size()) {
					final WidgetInfo subItem = widget.getSubListSubwidgets().get(index);
					final WidgetInfoTitleItem wrapped = new WidgetInfoTitleItem(subItem, contentType);
					FeatureBookItemView bookView = new FeatureBookItemView(getActivity(), itemHelper, contentType);
					bookView.setInfo(wrapped);
					// The loop index changes on each pass, so the click listener captures this
					// final copy instead.
					final int indexSelected = index;
					bookView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View v) {
							DeepLinkHandler.openErrorLink(subItem.getLinkUrl(),
									widget.getSubListSubwidgets(),
									indexSelected,
									getActivity(),
									contentType,
									subItem.isMatureContent());
						}
					});
					bookView.setLayoutParams(lp);
					colContainer.addView(bookView);
				} else {
					FrameLayout view = new FrameLayout(getActivity());
					view.setLayoutParams(lp);
					colContainer.addView(view);
				}
			}
			productView.findViewById(R.id.btnVeiwAll).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The dialog stays up until the back issue request completes or fails.
					progressDialog.show(false, getActivity().getString(R.string.labelInitialIssuesList));
					// The request key is taken from the link URL of the card's own widget, not
					// from any of its sub items.
					final String code = Uri.parse(widget.getLinkUrl()).getQueryParameter("id");
					NewObService.Companion.getInstance().getObShopAPI().requestGetBackIssueByMagazineCode(code, new ApiCallback<WidgetListRequestResult>() {
						@Override
						public void onCachingBody(final WidgetListRequestResult result) {
							onComplete(result);
						}

						@Override
						public void onComplete(final WidgetListRequestResult result) {
							progressDialog.hide();
							String title = getResources().getString(R.string.subTitle6);
							CategoriesMainSortItem categoryFragment = new CategoriesMainSortItem(result.getResult(), contentType, code);
							FragmentTabs.showSubtitle(title);
							FragmentTabs.addPendingTag(title);
							// Replacing mainLayout and adding the change to the back stack lets
							// the back button return to this list.
							FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
							transaction.replace(R.id.mainLayout, categoryFragment);
							transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
							transaction.addToBackStack(null);
							transaction.commit();
						}

						@Override
						public void onError(@NotNull final ApiError apiError) {
							Toast.makeText(getActivity(),"Failed, Please try again",Toast.LENGTH_SHORT).show();
							progressDialog.hide();
						}

						@Override
						public void onTokenExpired(@NotNull final String s) {

						}
					});
				}
			});
			itemViews.add(productView);
			list.addView(productView);
		}
	}

	public void setItems(List<WidgetInfo> list) {
		// The given list becomes items, and isLoading is cleared before the cards are rebuilt from
		// it.
		this.items = list;
		isLoading = false;
		populateWidgets();
	}

	public void setRefreshing(boolean refreshing) {
		// swipeHelper exists only after onCreateView, so calls made before that are ignored.
		if (swipeHelper != null) {
			swipeHelper.setRefreshing(refreshing);
		}
	}

	/**
	 * Requests one page of sub widgets for the kept result's ID, starting at offset. A non-empty
	 * page is appended to items and shown through setItems, while an empty page leaves everything
	 * as it was.
	 */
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
						if (result.getResult().size() == 0) {
							return;
						}
						items.addAll(result.getResult());
						setItems(items);
					}

					@Override
					public void onError(@NotNull final ApiError apiError) {

					}

					@Override
					public void onTokenExpired(@NotNull final String s) {

					}
				});
	}
}
