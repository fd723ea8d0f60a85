/*
 * Shows an article widget list whose content comes from a category sort menu request, laid out as
 * an evenly spaced grid. newInstance stores a fixed link path, the page title and the article
 * content type in the arguments. fetchWidgets asks the shop API for the sort menu and passes any
 * non-empty item list to setupSortMenu. Cached and network responses take the same path, so the
 * menu can be set up twice for one fetch. Item clicks open the clicked widget's link in a web
 * view.
 */
package melnevex.libv3.ui.internaltest;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.appconfig.AppConfig;
import com.google.android.gms.common.util.CollectionUtils;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.libv3.AppResources;
import melnevex.libv3.servicev4.newservice.NewAlacarteClientService;
import melnevex.lib.v3.utils.ApplicationSettings;
import melnevex.libv3.servicev4.shop.category.CategorySortMenuJson;
import melnevex.libv3.ui.listing.ContentAdapter;

public class InternalTestArticleSortFragment extends WidgetListFragment {
    /**
     * The values go into the fragment's arguments rather than fields, so the framework can restore
     * them when it recreates the fragment.
     */
    public static InternalTestArticleSortFragment newInstance(String _titlePage) {
        InternalTestArticleSortFragment recentSearch = new InternalTestArticleSortFragment();
        Bundle args = new Bundle();
        args.putString("LINK_URL_KEY", "app/MELNEVEX_ANDROID_001/widget/internaltest/sort");
        args.putString("TITLE_PAGE_KEY", _titlePage);
        args.putInt("CONTENT_TYPE_INT_KEY", ContentType.ARTICLE.getIntValue());
        recentSearch.setArguments(args);
        return recentSearch;
    }

    @Override
    protected int getSpanCount() {
        // Tablets read the column count from a resource and phones always use two columns. The
        // item decoration below also uses this value to find the first row.
        return AppConfig.isTablet ? getResources().getInteger(AppResources.IntegerIds.GRID_SPAN_COUNT) : 2;
    }

    @Override
    public void onRecyclerReady(RecyclerView recyclerView) {
        super.onRecyclerReady(recyclerView);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(rect, view, parent, state);
                // Offsets are applied only while the adapter holds items. With two columns,
                // positions 0 and 1 get spacing on all four sides, and position 2 onward gets no
                // top spacing.
                if (parent.getAdapter().getItemCount() > 0) {
                    rect.left = (int) getResources().getDimension(AppResources.DimenIds.ITEM_SPACING);
                    rect.right = (int) getResources().getDimension(AppResources.DimenIds.ITEM_SPACING);
                    rect.bottom = (int) getResources().getDimension(AppResources.DimenIds.ITEM_SPACING);

                    // Only the first row gets a top offset
                    if (parent.getChildAdapterPosition(view) < getSpanCount())
                        rect.top = (int) getResources().getDimension(AppResources.DimenIds.ITEM_SPACING);

                    view.requestLayout();
                }
            }
        });
    }

    @Override
    protected String getScreenName() {
        return "";
    }

    @Override
    void fetchWidgets(final String url) {
        // The emptiness check reads the stored link URL, but the request sends the url argument.
        // The parental control setting is sent with the request so the server can filter the menu.
        if (TextUtils.isEmpty(this.getLinkUrl())) {
            setRefreshing(false);
        } else {
            setRefreshing(true);
            NewAlacarteClientService.Companion.getInstance().getShopAPI().requestCategorySortMenuJson(url, ApplicationSettings.isParentalControlEnabled(getActivity()), new ApiCallback<CategorySortMenuJson>() {
                @Override
                public void onTokenExpired(@NotNull String message) {

                }

                @Override
                public void onCachingBody(CategorySortMenuJson result) {
                    // The fetch counts as loaded even when the result is null or has no items.
                    // Only onError resets the flag.
                    loaded = true;
                    setRefreshing(false);
                    if (result != null && result.getData() != null) {
                        if (!CollectionUtils.isEmpty(result.getData().getItems()))
                            setupSortMenu(result.getData().getItems());
                    }
                }

                @Override
                public void onComplete(CategorySortMenuJson result) {
                    loaded = true;
                    setRefreshing(false);
                    if (result != null && result.getData() != null) {
                        if (!CollectionUtils.isEmpty(result.getData().getItems()))
                            setupSortMenu(result.getData().getItems());
                    }
                }

                @Override
                public void onError(@NotNull ApiError error) {
                    // An error leaves any menu already built in place and only clears the loaded
                    // flag and the refresh indicator.
                    loaded = false;
                    setRefreshing(false);
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The null checks run now, but the adapter is read again when the delayed task fires 100
        // ms later, and every item is rebound for the new configuration.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }, 100);
        }
    }

    @Override
    public ContentType getContentType() {
        return ContentType.ARTICLE;
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    protected void setupWidgetAdapter(ContentAdapter contentAdapter) {
        // Price lookups are turned off for every item this adapter shows.
        contentAdapter.setPriceFetchEnabled(false);
    }

    @Override
    public void onItemClick(int position) {
        // The title and link both come from the widget at the clicked position, so the position
        // must index the current widget list.
        openWebView(getWidget(position).getTitle(), getWidget(position).getLinkUrl());
    }
}
