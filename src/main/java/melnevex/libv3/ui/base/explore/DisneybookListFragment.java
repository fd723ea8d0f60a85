/*
 * Shows a paged grid of Disney book items and loads more as the user scrolls. onCreate reads the
 * row position and link URL passed in by newInstance. The scroll listener calls loadNextPage once
 * the last item is visible. loadNextPage either appends the inherited magazineList without a
 * request, or asks the catalog service for the next page and converts each returned book before
 * appending it. The inherited loading and hasMore flags are shared between the scroll listener and
 * the callbacks, and control whether another page is requested.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaDisneybookCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaBookInfo;
import melnevex.libv3.buffet.datacontainer.CatalogStore;

public class DisneybookListFragment extends DiscoverListFragment {

    /**
     * Read in onCreate; a non-zero value together with an empty selectedId makes isFromCache true.
     */
    private int rowPosition;
    private String linkUrl = "";


    /**
     * Values go into the arguments Bundle so they survive fragment re-creation; the keys must
     * match the ones onCreate reads.
     */
    public static DisneybookListFragment newInstance(int rowPosition, String linkUrl) {

        DisneybookListFragment fragment = new DisneybookListFragment();
        Bundle args = new Bundle();
        args.putString("link_url", linkUrl);
        args.putInt("row_position", rowPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getTrackingDimension() {
        // onCreate copies link_url as it is, so it can be null here; replacing it with an empty
        // string keeps the tracking dimension non-null.
        if (linkUrl == null) linkUrl = "";
        return linkUrl;
    }

    @Override
    protected void initViews() {
        super.initViews();
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // hasMore is set to true after an empty page or a cached append; from then on,
                // scrolling never requests another page.
                if (hasMore)
                    return;

                // loading is set before a request and cleared in the callbacks, so scroll events
                // that arrive during a request do not start a second one.
                if (loading) {
                    return;
                }

                // Request the next page once the last item becomes visible
                int totalVisibleItem = firstVisibleItem + visibleItemCount;
                // Example: items 0–9 are visible out of 10, so pageOffset becomes 10 and one load
                // starts. Later scroll events that still report 10 total items are skipped until
                // appended items raise the total.
                if (totalVisibleItem == totalItemCount && pageOffset != totalVisibleItem) {
                    pageOffset = totalVisibleItem;

                    loading = true;
                    loadNextPage();
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rowPosition = getArguments().getInt("row_position", 0);
        linkUrl = getArguments().getString("link_url");
    }

    @Override
    protected boolean loadNextPage() {
        progressBar.setVisibility(View.VISIBLE);

        // Cached path: it appends the parent's magazineList without a network call and stops
        // further paging. It returns false, while the request path returns true.
        if (isFromCache() && rowPosition != 0) {

            appendItems(magazineList.getList(), isFromCache());
            if (getSortOrder().contains(" desc"))
                sortByDateButton.setSelected(false);
            else if (getSortOrder().contains(""))
                sortByDateButton.setSelected(true);
            hasMore = true;
            return false;
        }

        // Stays empty when no catalog is selected or the catalog has no country code.
        String country = "";

        if (CatalogStore.getInstance().getSelectedCatalog() != null && CatalogStore.getInstance().getSelectedCatalog().getCountryCode() != null)
            country = CatalogStore.getInstance().getSelectedCatalog().getCountryCode();


        // The offset is the number of items already held. For example, with 20 items loaded it
        // asks for PAGE_SIZE items starting at "20". Numbers are passed as strings.
        ApiClient.Instance.getInstance().getCatalogService().getDisneybookList(selectedId,
                cacheKey,
                "" + getAllItems().size(),
                "" + PAGE_SIZE,
                country,
                isMatureAllowed(),
                getSortOrder(), new ApiCallback<MetaDisneybookCore>() {
                    @Override
                    public void onComplete(MetaDisneybookCore body) {
                        if (getSortOrder().contains(" desc"))
                            sortByDateButton.setSelected(true);


                        List<MetaBookInfo> magazineList = body.getData().getList();

                        // An empty page ends paging. The empty layout replaces the content only
                        // when nothing is visible, so items already shown remain.
                        if (magazineList.isEmpty()) {
                            loading = false;
                            hasMore = true;
                            progressBar.setVisibility(View.GONE);

                            if (visibleItems.size() == 0) {
                                contentLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }

                            return;
                        }

                        // loading is cleared only after appendItems, so the next scroll check sees
                        // the new item count.
                        List magazineInfos = new ArrayList<>();
                        for (MetaBookInfo bookInfo : magazineList) {
                            magazineInfos.add(bookInfo.toDisneyBooksInfo());
                        }
                        appendItems(magazineInfos, isFromCache());
                        loading = false;
                    }

                    @Override
                    public void onCachingBody(MetaDisneybookCore body) {

                        if (getSortOrder().contains(" desc"))
                            sortByDateButton.setSelected(true);


                        List<MetaBookInfo> magazineList = body.getData().getList();

                        if (magazineList.isEmpty()) {
                            loading = false;
                            hasMore = true;
                            progressBar.setVisibility(View.GONE);

                            if (visibleItems.size() == 0) {
                                contentLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }

                            return;
                        }

                        List magazineInfos = new ArrayList<>();
                        for (MetaBookInfo bookInfo : magazineList) {
                            magazineInfos.add(bookInfo.toDisneyBooksInfo());
                        }
                        appendItems(magazineInfos, isFromCache());
                        loading = false;
                    }


                    @Override
                    public void onError(@NotNull ApiError error) {
                        // Clears loading without changing hasMore, so a later scroll to the end
                        // can retry the request.
                        progressBar.setVisibility(View.GONE);
                        loading = false;
                    }

                    @Override
                    public void onTokenExpired(@NotNull String message) {

                    }
                });

        return true;
    }

    @Override
    protected void onSortApplied(boolean isAllowed) {
        super.onSortApplied(isAllowed);

        // A true value deselects the date sort button, and a false value selects it.
        if (isAllowed) {
            sortByDateButton.setSelected(false);
        } else
            sortByDateButton.setSelected(true);

    }


    @Override
    protected boolean isLocallyCached() {
        return false;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.DISNEYBOOK;
    }

    @Override
    protected boolean usesPermissionFilter() {
        return false;
    }

    protected boolean isFromCache() {
        // True only when no category id is selected and the row position is non-zero; selectedId
        // must be non-null here.
        return selectedId.isEmpty() && rowPosition != 0;
    }
}
