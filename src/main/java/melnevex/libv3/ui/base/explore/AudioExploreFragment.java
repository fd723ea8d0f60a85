/*
 * Lists audio titles in the shared discover grid and loads pages from the catalog service when the
 * user scrolls to the end. Each result is converted to MagazineInfo before it is appended. The row
 * position and link URL arrive through newInstance arguments and are read in onCreate. A non-zero
 * row with no selected id appends the list already held in magazineList instead of calling the
 * service. Lifecycle and sort hooks pause any playing sample through the callback and redraw the
 * grid.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import callback.ApiCallback;
import discover.DiscoverCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.new_service.ApiClient;
import melnevex.lib.ookbeeme.service.catalogapi.MagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaAudioInfo;
import melnevex.libv3.buffet.datacontainer.CatalogStore;

public class AudioExploreFragment extends DiscoverListFragment {
    /**
     * Also serves as the tracking dimension; a null value is replaced by an empty string when
     * read.
     */
    private String linkUrl = "";
    /**
     * Zero when the arguments lack it; any non-zero value together with an empty selectedId makes
     * isCachedPage true.
     */
    private int rowPosition;

    protected boolean isCachedPage() {
        return selectedId.isEmpty() && rowPosition != 0;
    }

    /**
     * Create the fragment through this factory, because onCreate reads both values from the
     * arguments bundle and getArguments would otherwise return null.
     */
    public static AudioExploreFragment newInstance(int rowPosition, String linkUrl) {
        AudioExploreFragment fragment = new AudioExploreFragment();
        Bundle args = new Bundle();
        args.putString("link_url", linkUrl);
        args.putInt("row_position", rowPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any exception, such as one from a callback or adapter not yet set, is swallowed so the
     * calling lifecycle or sort hook carries on.
     */
    private void refreshAdapter() {
        try {
            callback.onPauseSample();
            getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
        }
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
                // A page is requested only while hasMore is false and no load is running, and only
                // once the last visible position reaches the item count. For example, first 30
                // with 6 visible of 36 total gives offset 36. The pageOffset check stops repeated
                // scroll callbacks at that same end from asking again.
                if (!AudioExploreFragment.this.hasMore) {
                    if (!AudioExploreFragment.this.loading) {
                        int nextPageOffset = firstVisibleItem + visibleItemCount;
                        if (nextPageOffset == totalItemCount && AudioExploreFragment.this.pageOffset != nextPageOffset) {
                            AudioExploreFragment.this.pageOffset = nextPageOffset;
                            AudioExploreFragment.this.loadNextPage();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void beforeOpenMagazine() {
        super.beforeOpenMagazine();
        refreshAdapter();
    }

    @Override
    protected void onSortChanged() {
        super.onSortChanged();
        refreshAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.rowPosition = getArguments().getInt("row_position", 0);
        this.linkUrl = getArguments().getString("link_url");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        refreshAdapter();
    }

    @Override
    protected boolean loadNextPage() {
        this.progressBar.setVisibility(View.VISIBLE);
        // A cached row appends the held list and returns false without a request. It sets hasMore,
        // which makes the scroll listener stop loading.
        if (isCachedPage() && this.rowPosition != 0) {
            appendItems(magazineList.getList(), isCachedPage());
            this.loading = false;
            if (getSortOrder().contains(" desc")) {
                this.sortByDateButton.setSelected(false);
            } else if (getSortOrder().contains("")) {
                this.sortByDateButton.setSelected(true);
            }
            this.hasMore = true;
            return false;
        }
        String country = "";
        // The country stays empty unless a catalog is selected and that catalog has a country
        // code.
        if (!(CatalogStore.getInstance().getSelectedCatalog() == null || CatalogStore.getInstance().getSelectedCatalog().getCountryCode() == null)) {
            country = CatalogStore.getInstance().getSelectedCatalog().getCountryCode();
        }
        // Offset and page size are sent as strings. The offset is the number of items already
        // loaded; for example, 40 loaded items asks for the page starting at 40.
        ApiClient.Instance.getInstance().getCatalogService().getAudioList(getFilterIndex(), this.selectedId, this.cacheKey, "" + getAllItems().size(), "" + PAGE_SIZE, country, isMatureAllowed(), getSortOrder(), new ApiCallback<MetaAudioCore>() {
            // onCachingBody and onComplete run the same steps, so whichever body the client
            // delivers is converted and appended.
            @Override
            public void onCachingBody(MetaAudioCore body) {
                AudioExploreFragment.this.loading = false;
                if (AudioExploreFragment.this.getSortOrder().contains(" desc")) {
                    AudioExploreFragment.this.sortByDateButton.setSelected(true);
                }
                List<MetaAudioInfo> newItems = new ArrayList<>();
                newItems.addAll(body.getData().getList());
                // An empty page sets hasMore, which stops scroll loading, and shows the empty
                // layout only when nothing is visible yet.
                if (newItems.isEmpty()) {
                    AudioExploreFragment.this.loading = false;
                    AudioExploreFragment.this.hasMore = true;
                    AudioExploreFragment.this.progressBar.setVisibility(View.GONE);
                    if (AudioExploreFragment.this.visibleItems.size() == 0) {
                        AudioExploreFragment.this.contentLayout.setVisibility(View.GONE);
                        AudioExploreFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                final ArrayList<MagazineInfo> magazineInfos = new ArrayList<>();
                for (MetaAudioInfo info : newItems) {
                    magazineInfos.add(info.toMagazineInfo());
                }
                AudioExploreFragment.this.appendItems(magazineInfos, AudioExploreFragment.this.isCachedPage());
            }

            @Override
            public void onComplete(MetaAudioCore body) {
                AudioExploreFragment.this.loading = false;
                if (AudioExploreFragment.this.getSortOrder().contains(" desc")) {
                    AudioExploreFragment.this.sortByDateButton.setSelected(true);
                }
                List<MetaAudioInfo> newItems = new ArrayList<>();
                newItems.addAll(body.getData().getList());
                if (newItems.isEmpty()) {
                    AudioExploreFragment.this.loading = false;
                    AudioExploreFragment.this.hasMore = true;
                    AudioExploreFragment.this.progressBar.setVisibility(View.GONE);
                    if (AudioExploreFragment.this.visibleItems.size() == 0) {
                        AudioExploreFragment.this.contentLayout.setVisibility(View.GONE);
                        AudioExploreFragment.this.emptyLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    return;
                }
                final ArrayList<MagazineInfo> magazineInfos = new ArrayList<>();
                for (MetaAudioInfo item : newItems) {
                    magazineInfos.add(item.toMagazineInfo());
                }
                AudioExploreFragment.this.appendItems(magazineInfos, AudioExploreFragment.this.isCachedPage());
            }

            // An error only clears loading and hides the progress bar; the user sees no message.
            @Override
            public void onError(ApiError errorBody) {
                AudioExploreFragment.this.loading = false;
                AudioExploreFragment.this.progressBar.setVisibility(View.GONE);
            }

            // Token expiry leaves loading and the progress bar as they are.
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
        return ContentType.AUDIO;
    }

    @Override
    protected boolean usesPermissionFilter() {
        isCachedPage();
        return true;
    }

    @Override
    public void setCallback(DiscoverCallback listener) {
        // Stores the listener in the inherited field that refreshAdapter uses to pause samples and
        // the adapter passes to its cells.
        this.callback = listener;
    }
}
