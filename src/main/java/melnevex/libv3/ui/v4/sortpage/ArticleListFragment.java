/*
 * Sort page that lists article widgets in a grid and opens a tapped one in a web view. newInstance
 * stores the link URL, page title and article content type in the arguments under the keys the
 * base fragment reads. loadData fetches the sort menu widgets and shows them. initViews sets up
 * the paged widget list, appending each non-empty page and switching to the loading-more state
 * when a page comes back empty. The grid decoration and the span count both use getGridSpanCount,
 * so only the first row gets top spacing.
 */
package melnevex.libv3.ui.v4.sortpage;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.appconfig.AppConfig;
import com.google.android.gms.common.util.CollectionUtils;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.WidgetRequestResultServiceV4;
import melnevex.libv3.ui.listing.ContentAdapter;
import melnevex.libv3.ui.v4.sortpage.base.BaseSortPageFragment;

public class ArticleListFragment extends BaseSortPageFragment {

  public static ArticleListFragment newInstance(String linkUrl, String titlePage) {
    ArticleListFragment fragment = new ArticleListFragment();
    Bundle bundle = new Bundle();
    bundle.putString("LINK_URL_KEY", linkUrl);
    bundle.putString("TITLE_PAGE_KEY", titlePage);
    // The content type is fixed to ARTICLE, matching getContentType.
    bundle.putInt("CONTENT_TYPE_INT_KEY", ContentType.ARTICLE.getIntValue());
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected int getGridSpanCount() {
    // Takes the column count from a resource when the config flag is set, so it can differ by
    // screen configuration; otherwise the grid has two columns.
    if (AppConfig.USE_GRID_SPAN_RESOURCE) {
      return getResources().getInteger(AppResources.IntegerIds.grid_span_count);
    }
    return 2;
  }

  @Override
  public void onRecyclerViewReady(RecyclerView recyclerView) {
    super.onRecyclerViewReady(recyclerView);
    recyclerView.addItemDecoration(
        new RecyclerView.ItemDecoration() {
          @Override
          public void getItemOffsets(
              Rect outRect,
              View view,
              RecyclerView parent,
              RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Side and bottom spacing for every item; the first row also gets top spacing
            if (parent.getAdapter().getItemCount() > 0) {

              // getDimension returns pixels as a float; each cast truncates it to whole pixels.
              outRect.left = (int) getResources().getDimension(AppResources.DimenIds.grid_item_spacing);
              outRect.right = (int) getResources().getDimension(AppResources.DimenIds.grid_item_spacing);
              outRect.bottom = (int) getResources().getDimension(AppResources.DimenIds.grid_item_spacing);

              // Adapter positions below the span count form the first row; with 2 columns,
              // positions 0 and 1 get top spacing and position 2 does not.
              int position = parent.getChildAdapterPosition(view);
              if (position < getGridSpanCount()) {
                outRect.top = (int) getResources().getDimension(AppResources.DimenIds.grid_item_spacing);
              }
            }
          }
        });
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    if (recyclerView != null && recyclerView.getAdapter() != null) {

      // The refresh is posted with a 100 ms delay so that it runs after the view has handled the
      // new configuration, not inside this callback; the Runnable fetches the adapter again when
      // it runs.
      recyclerView.postDelayed(
          new Runnable() {
            @Override
            public void run() {
              recyclerView.getAdapter().notifyDataSetChanged();
            }
          },
          100);
    }
  }

  @Override
  public <T extends WidgetInfoServiceV4> ContentType getContentType(T item) {
    return ContentType.ARTICLE;
  }

  @Override
  protected String getScreenName() {
    return "";
  }

  @Override
  protected void initViews() {
    // Cached and final responses are handled the same way: clear the loading indicator, append a
    // non-empty list, or otherwise switch to the loading-more state.
    setupWidgetList(
        new ApiCallback<WidgetRequestResultServiceV4>() {
          @Override
          public void onCachingBody(WidgetRequestResultServiceV4 s) {
            setLoading(false);
            if (s != null
                && s.getData() != null
                && !CollectionUtils.isEmpty(s.getData().getList())) {
              appendWidgets(s.getData().getList());
            } else {
              setLoadingMore(true);
            }
          }

          @Override
          public void onComplete(WidgetRequestResultServiceV4 s) {
            setLoading(false);
            if (s != null
                && s.getData() != null
                && !CollectionUtils.isEmpty(s.getData().getList())) {
              appendWidgets(s.getData().getList());
            } else {
              setLoadingMore(true);
            }
          }

          @Override
          public void onError(@NotNull ApiError e) {
            // An error only clears the loading state and leaves the list as it is.
            setLoading(false);
          }

          @Override
          public void onTokenExpired(@NotNull String s) {}
        });
  }

  @Override
  protected void rebuildContent() {}

  @Override
  protected void setupAdapterOptions(ContentAdapter adapter) {
    // Price fetching is turned off for article listings.
    adapter.setPriceFetchEnabled(false);
  }

  @Override
  public void onItemClick(int position) {
    // Taps open the widget at that position in a web view.
    WidgetInfoServiceV4 item = getWidget(position);
    openWidgetInWebView(item);
  }

  @Override
  public void loadData() {

    // categoriesLoaded becomes true on any cached or final response, even an empty one, and false
    // on error; showWidgets receives only non-empty lists, together with the response's header
    // image URL.
    loadSortMenuWidgets(
        new ApiCallback<WidgetRequestResultServiceV4>() {
          @Override
          public void onCachingBody(WidgetRequestResultServiceV4 s) {
            categoriesLoaded = true;
            setLoading(false);
            if (s != null
                && s.getData() != null
                && !CollectionUtils.isEmpty(s.getData().getList())) {
              showWidgets(s.getData().getList(), s.getData().getImageUrl());
            }
          }

          @Override
          public void onComplete(WidgetRequestResultServiceV4 s) {
            categoriesLoaded = true;
            setLoading(false);
            if (s != null
                && s.getData() != null
                && !CollectionUtils.isEmpty(s.getData().getList())) {
              showWidgets(s.getData().getList(), s.getData().getImageUrl());
            }
          }

          @Override
          public void onError(@NotNull ApiError e) {
            categoriesLoaded = false;
            setLoading(false);
          }

          @Override
          public void onTokenExpired(@NotNull String s) {}
        });
  }
}
