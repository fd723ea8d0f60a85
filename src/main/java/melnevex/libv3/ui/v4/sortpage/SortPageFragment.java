/*
 * Fills the inherited sort page with freemium widgets. loadData fetches the first page together
 * with the sort menu and shows it through showPage; initViews sets up the list, whose later pages
 * arrive through appendPage. Both callbacks route cached and network bodies through the same
 * method, and each of these methods clears the loading state before anything else. getContentType
 * decides the content type of each listed item, taking it from a freemium item when that item
 * names one.
 */
package melnevex.libv3.ui.v4.sortpage;

import android.os.Bundle;

import com.google.android.gms.common.util.CollectionUtils;

import callback.ApiCallback;
import melnevex.lib.ookbeeme.service.ApiError;
import org.jetbrains.annotations.NotNull;

import melnevex.lib.data.type.ContentType;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.servicev4.shop.widget.model.freemium.FreemiumRequestResultServiceV4;
import melnevex.libv3.ui.v4.sortpage.base.BaseSortPageFragment;

/**
 * Sort page of a freemium widget, opened from a freemium row's "see more": the sort menu of the
 * link and the freemium items it lists. Each item carries its own content type.
 */
public class SortPageFragment extends BaseSortPageFragment {

    public static final Factory FACTORY = new Factory();

    public static class Factory {
        /**
         * The link and page title go into the fragment's arguments, which the platform keeps when
         * it re-creates the fragment.
         */
        public SortPageFragment newInstance(String linkUrl, String titlePage) {
            SortPageFragment fragment = new SortPageFragment();
            Bundle bundle = new Bundle();
            bundle.putString(LINK_URL_KEY, linkUrl);
            bundle.putString(TITLE_PAGE_KEY, titlePage);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    /**
     * A freemium item names its type as text; anything else is shown as a book.
     */
    @Override
    public <T extends WidgetInfoServiceV4> ContentType getContentType(T item) {
        // A freemium item whose content type is null, and any other widget, falls back to BOOK.
        if (item instanceof WidgetFreemiumInfo && ((WidgetFreemiumInfo) item).getContentType() != null) {
            return ContentType.parseType(((WidgetFreemiumInfo) item).getContentType());
        }
        return ContentType.BOOK;
    }

    @Override
    protected String getScreenName() {
        return "";
    }

    @Override
    protected void rebuildContent() {}

    @Override
    protected void initViews() {
        setupFreemiumList(
                new ApiCallback<FreemiumRequestResultServiceV4>() {
                    @Override
                    public void onCachingBody(FreemiumRequestResultServiceV4 s) {
                        // A cached body is handled exactly like the final one.
                        appendPage(s);
                    }

                    @Override
                    public void onComplete(FreemiumRequestResultServiceV4 s) {
                        appendPage(s);
                    }

                    @Override
                    public void onError(@NotNull ApiError e) {
                        // On failure only the loading state is cleared; the list keeps what it
                        // already has.
                        setLoading(false);
                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {}
                });
    }

    /**
     * An empty page marks the end of the list, so paging stops.
     */
    private void appendPage(FreemiumRequestResultServiceV4 s) {
        setLoading(false);
        // A missing result, missing data or an empty list all count as an empty page.
        if (s != null && s.getData() != null && !CollectionUtils.isEmpty(s.getData().getList())) {
            appendWidgets(s.getData().getList());
        } else {
            setLoadingMore(true);
        }
    }

    @Override
    public void loadData() {
        loadSortMenuFreemium(
                new ApiCallback<FreemiumRequestResultServiceV4>() {
                    @Override
                    public void onCachingBody(FreemiumRequestResultServiceV4 s) {
                        showPage(s);
                    }

                    @Override
                    public void onComplete(FreemiumRequestResultServiceV4 s) {
                        showPage(s);
                    }

                    @Override
                    public void onError(@NotNull ApiError e) {
                        // The inherited flag is cleared, so the sort menu counts as not loaded
                        // after a failure.
                        categoriesLoaded = false;
                        setLoading(false);
                    }

                    @Override
                    public void onTokenExpired(@NotNull String s) {}
                });
    }

    private void showPage(FreemiumRequestResultServiceV4 s) {
        setLoading(false);
        // An empty first page shows nothing and, unlike appendPage, leaves the loading-more state
        // alone.
        if (s != null && s.getData() != null && !CollectionUtils.isEmpty(s.getData().getList())) {
            // The page's image URL is passed along with its items.
            showWidgets(s.getData().getList(), s.getData().getImageUrl());
        }
    }
}
