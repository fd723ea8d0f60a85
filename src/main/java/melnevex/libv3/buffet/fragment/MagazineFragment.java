/*
 * Discover screen for magazines. It takes the magazine sub-catalog of the catalog selected in
 * CatalogStore, loads items from its item URL, and uses its banner URL as the catalog key. The
 * loading flag arrives through the fragment arguments, and each applied catalog is stored as the
 * previous catalog in CatalogStore.
 */
package melnevex.libv3.buffet.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.buffet.datacontainer.CatalogStore;

public class MagazineFragment extends DiscoverFragment {

    public static MagazineFragment newInstance(boolean showLoading) {

        MagazineFragment fragment = new MagazineFragment();
        Bundle args = new Bundle();
        args.putBoolean("etag", showLoading);
        fragment.setArguments(args);
        return fragment;
    }

    public MagazineFragment() {
        super();
    }

    /**
     * Ends the refresh without a request when no catalog is selected or the selected catalog has
     * no magazine sub-catalog.
     */
    @Override
    protected void onDataRequested(boolean isForceToGetFromWeb) {
        CatalogInfo userCatalog = CatalogStore.getInstance().getSelectedCatalog();
        if (userCatalog == null) {
            finishRefresh();
            return;
        }

        CatalogInfo catalogMagazine = userCatalog.getCatalogMagazine();
        if (catalogMagazine == null) {
            finishRefresh();
            return;
        }

        fetchCatalogList(userCatalog.getName(), catalogMagazine.getItemResponseUrl(), getContentType(), isForceToGetFromWeb);
    }

    /**
     * Returns null unless the magazine sub-catalog exists and has a banner URL that is neither
     * null nor empty.
     */
    @Override
    protected String getCatalogKey() {
        CatalogInfo userCatalog = CatalogStore.getInstance().getSelectedCatalog();
        if (userCatalog != null) {
            if (userCatalog.getCatalogMagazine() != null && !TextUtils.isEmpty(userCatalog.getCatalogMagazine().getBannerResponseUrl())) {
                return userCatalog.getCatalogMagazine().getBannerResponseUrl();
            }
        }

        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "etag" key is written by newInstance; if it is absent the flag reads false.
        boolean showLoading = getArguments().getBoolean("etag");
        setShowLoading(showLoading);
    }

    @Override
    protected void onCatalogApplied(CatalogInfo userCatalog) {
        // Remembers the catalog that was just applied so CatalogStore can hand it out later as the
        // previous one.
        CatalogStore.getInstance().setPreviousCatalog(userCatalog);
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.MAGAZINE;
    }
}
