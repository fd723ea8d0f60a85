/*
 * Book tab of the discover screen, built on DiscoverFragment. It mirrors the audio tab but reads
 * the book sub-catalog of the catalog selected in the CatalogStore singleton. Its item URL drives
 * fetchCatalogList, and its banner URL is the catalog key. When the catalog or sub-catalog is
 * missing, the refresh is finished without a fetch. The "etag" argument carries the show-loading
 * flag into onCreate.
 */
package melnevex.libv3.buffet.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.buffet.datacontainer.CatalogStore;

public class BookGalleryFragment extends DiscoverFragment {

    public static BookGalleryFragment newInstance(boolean showLoading) {

        BookGalleryFragment fragment = new BookGalleryFragment();
        Bundle args = new Bundle();
        // This is read back under the same "etag" key in onCreate. A fragment created without
        // these arguments would fail there on getArguments().
        args.putBoolean("etag", showLoading);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onDataRequested(boolean loadMore) {

        CatalogInfo selectedCatalog = CatalogStore.getInstance().getSelectedCatalog();

        if (selectedCatalog == null) {
            finishRefresh();
            return;
        }

        CatalogInfo catalogBook = selectedCatalog.getCatalogBook();

        if (catalogBook == null) {
            finishRefresh();
            return;
        }

        // The parent catalog's name is passed together with the book sub-catalog's item URL and
        // the BOOK content type.
        fetchCatalogList(selectedCatalog.getName(), catalogBook.getItemResponseUrl(), getContentType(), loadMore);

    }

    @Override
    protected String getCatalogKey() {
        CatalogInfo selectedCatalog = CatalogStore.getInstance().getSelectedCatalog();
        if (selectedCatalog != null && selectedCatalog.getCatalogBook() != null
                && !TextUtils.isEmpty(selectedCatalog.getCatalogBook().getBannerResponseUrl())) {
            return selectedCatalog.getCatalogBook().getBannerResponseUrl();
        }
        // Null when there is no catalog, no book sub-catalog, or an empty banner URL.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showLoading = getArguments().getBoolean("etag");
        setShowLoading(showLoading);
    }

    @Override
    protected void onCatalogApplied(CatalogInfo bowPhoto) {

    }


    @Override
    protected ContentType getContentType() {
        return ContentType.BOOK;
    }
}
