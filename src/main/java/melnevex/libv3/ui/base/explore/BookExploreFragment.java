/*
 * Lists books in the shared discover grid and fetches pages from the catalog service when the user
 * scrolls to the end. Each result is converted to MagazineInfo before it is appended. Arguments
 * set by newInstance give the row position and link URL. A non-zero row with no selected id
 * appends the list already held in magazineList instead of calling the service. The scroll
 * listener, the request callbacks and the cached path coordinate through the inherited loading,
 * hasMore and pageOffset flags.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.libv3.buffet.datacontainer.CatalogStore;

public class BookExploreFragment extends DiscoverListFragment {
    /**
     * Used as the tracking dimension; a null read from the arguments becomes an empty string in
     * getTrackingDimension.
     */
    private String linkUrl = "";
    private int rowPosition;

    /**
     * True only with no selected id and a non-zero row; for example, row 2 with selectedId ""
     * serves the held list.
     */
    protected boolean isCachedPage() {
        return this.selectedId.isEmpty() && this.rowPosition != 0;
    }

    /**
     * Create the fragment through this factory, because onCreate reads both values from the
     * arguments bundle.
     */
    public static BookExploreFragment newInstance(int rowPosition, String linkUrl) {
        BookExploreFragment fragment = new BookExploreFragment();
        Bundle args = new Bundle();
        args.putString("link_url", linkUrl);
        args.putInt("row_position", rowPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTrackingDimension() {
        if (this.linkUrl == null) {
            this.linkUrl = "";
        }
        return this.linkUrl;
    }

    @Override
    protected void initViews() {
        super.initViews();
        this.gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads only while hasMore is false and nothing is loading, and only once the last
                // visible position equals the item count. For example, 24 + 6 visible of 30 gives
                // offset 30, which is requested only if pageOffset is not already 30.
                if (!BookExploreFragment.this.hasMore) {
                    if (!BookExploreFragment.this.loading) {
                        int nextPageOffset = firstVisibleItem + visibleItemCount;
                        if (nextPageOffset == totalItemCount && BookExploreFragment.this.pageOffset != nextPageOffset) {
                            BookExploreFragment.this.pageOffset = nextPageOffset;
                            // loading is raised before the request so that scroll events while it
                            // is in flight do not start another; the callbacks clear it again.
                            BookExploreFragment.this.loading = true;
                            BookExploreFragment.this.loadNextPage();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.rowPosition = getArguments().getInt("row_position", 0);
        this.linkUrl = getArguments().getString("link_url");
    }

    @Override
    protected boolean loadNextPage() {
        this.progressBar.setVisibility(View.VISIBLE);
        // A cached row appends the held list, sets hasMore so the scroll listener stops, and
        // returns false without a request.
        if (isCachedPage() && this.rowPosition != 0) {
            appendItems(magazineList.getList(), isCachedPage());
            if (getSortOrder().contains(" desc")) {
                this.sortByDateButton.setSelected(false);
            } else if (getSortOrder().contains("")) {
                this.sortByDateButton.setSelected(true);
            }
            this.hasMore = true;
            return false;
        }
        String country = "";
        // The country stays empty unless a selected catalog with a country code exists.
        if (!(CatalogStore.getInstance().getSelectedCatalog() == null || CatalogStore.getInstance().getSelectedCatalog().getCountryCode() == null)) {
            country = CatalogStore.getInstance().getSelectedCatalog().getCountryCode();
        }
        // The offset is the current item count as a string; for example, 20 loaded books sends
        // "20" with PAGE_SIZE as the count.
        ApiClient.Instance.getInstance().getCatalogService().getBookList(getFilterIndex(), this.selectedId, this.cacheKey, "" + getAllItems().size(), "" + PAGE_SIZE, country, isMatureAllowed(), getSortOrder(), new ApiCallback<MetaBookCore>() {
            @Override
            public void onCachingBody(MetaBookCore body) {
                // Only a descending order touches the date button here; an ascending one leaves it
                // unchanged.
                if (BookExploreFragment.this.getSortOrder().contains(" desc")) {
                    BookExploreFragment.this.sortByDateButton.setSelected(true);
                }
                List<MetaBookInfo> newItems = body.getData().getList();
                // An empty page sets hasMore so scrolling stops loading, and swaps in the empty
                // layout only when no item is visible yet.
                if (newItems.isEmpty()) {
                    BookExploreFragment.this.loading = false;
                    BookExploreFragment.this.hasMore = true;
                    BookExploreFragment.this.progressBar.setVisibility(View.GONE);
                    if (BookExploreFragment.this.visibleItems.size() == 0) {
                        BookExploreFragment.this.contentLayout.setVisibility(View.GONE);
                        BookExploreFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                ArrayList<MagazineInfo> magazineInfos = new ArrayList<>();
                for (MetaBookInfo item : newItems) {
                    magazineInfos.add(item.toMagazineInfo());
                }
                BookExploreFragment.this.appendItems(magazineInfos, BookExploreFragment.this.isCachedPage());
                BookExploreFragment.this.loading = false;
            }

            // Runs the same steps as onCachingBody, so each delivered body is converted and
            // appended in the same way.
            @Override
            public void onComplete(MetaBookCore body) {
                if (BookExploreFragment.this.getSortOrder().contains(" desc")) {
                    BookExploreFragment.this.sortByDateButton.setSelected(true);
                }
                List<MetaBookInfo> newItems = body.getData().getList();
                if (newItems.isEmpty()) {
                    BookExploreFragment.this.loading = false;
                    BookExploreFragment.this.hasMore = true;
                    BookExploreFragment.this.progressBar.setVisibility(View.GONE);
                    if (BookExploreFragment.this.visibleItems.size() == 0) {
                        BookExploreFragment.this.contentLayout.setVisibility(View.GONE);
                        BookExploreFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                ArrayList<MagazineInfo> magazineInfos = new ArrayList<>();
                for (MetaBookInfo item : newItems) {
                    magazineInfos.add(item.toMagazineInfo());
                }
                BookExploreFragment.this.appendItems(magazineInfos, BookExploreFragment.this.isCachedPage());
                BookExploreFragment.this.loading = false;
            }

            @Override
            public void onError(ApiError errorBody) {
                // An error clears loading and hides the progress bar; items, hasMore and pageOffset
                // are kept, as the grid laid out again would re-ask a reset pageOffset at once.
                BookExploreFragment.this.loading = false;
                BookExploreFragment.this.progressBar.setVisibility(View.GONE);
            }

            // Token expiry leaves loading and the progress bar unchanged.
            @Override
            public void onTokenExpired(String oldToken) {
            }
        });
        return true;
    }

    @Override
    protected void onSortApplied(boolean ascending) {
        super.onSortApplied(ascending);
        // Ascending deselects the date-sort button and descending selects it.
        if (ascending) {
            this.sortByDateButton.setSelected(false);
        } else {
            this.sortByDateButton.setSelected(true);
        }
    }

    @Override
    protected boolean isLocallyCached() {
        return false;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.BOOK;
    }

    @Override
    protected boolean usesPermissionFilter() {
        isCachedPage();
        return true;
    }
}
