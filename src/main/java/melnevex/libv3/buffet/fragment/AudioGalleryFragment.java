/*
 * Audio tab of the discover screen, built on DiscoverFragment. It reads the selected catalog from
 * the shared CatalogStore singleton. When both that catalog and its audio sub-catalog exist, it
 * takes the item list URL and the banner key from the sub-catalog. If either is missing, the
 * refresh is finished without fetching anything. Whether loading is shown is passed in through the
 * arguments under "etag" and applied in onCreate.
 */
package melnevex.libv3.buffet.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.CatalogInfo;
import melnevex.libv3.buffet.custom.AudioGalleryShopFeature;
import melnevex.libv3.buffet.datacontainer.CatalogStore;

public class AudioGalleryFragment extends DiscoverFragment {

    public static AudioGalleryFragment newInstance(boolean showLoading) {

        AudioGalleryFragment fragment = new AudioGalleryFragment();
        Bundle args = new Bundle();
        // This key must match the one read back in onCreate, or the flag comes back false.
        args.putBoolean("etag", showLoading);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pauses any sample on the data source before the adapter refresh, and does nothing while
     * dataSource is null.
     */
    private void reloadContent() {
        if (dataSource != null) {
            dataSource.onPauseSample();
            refreshAdapter();
        }
    }

    @Override
    protected void onDataRequested(boolean loadMore) {
        CatalogInfo selectedCatalog = CatalogStore.getInstance().getSelectedCatalog();
        if (selectedCatalog == null) {
            // The refresh is ended here rather than left pending when there is no catalog to fetch
            // from.
            finishRefresh();
            return;
        }

        CatalogInfo catalogAudio = selectedCatalog.getCatalogAudio();
        if (catalogAudio == null) {
            finishRefresh();
            return;
        }

        fetchCatalogList(selectedCatalog.getName(), catalogAudio.getItemResponseUrl(), getContentType(), loadMore);
    }

    @Override
    protected String getCatalogKey() {
        CatalogInfo selectedCatalog = CatalogStore.getInstance().getSelectedCatalog();
        if (selectedCatalog != null && selectedCatalog.getCatalogAudio() != null
                && !TextUtils.isEmpty(selectedCatalog.getCatalogAudio().getBannerResponseUrl())) {
            // Null is returned in three cases: no selected catalog, no audio sub-catalog, or an
            // empty banner URL.
            return selectedCatalog.getCatalogAudio().getBannerResponseUrl();
        }
        return null;
    }

    @Override
    protected void onSeeAllFinished() {
        super.onSeeAllFinished();
        // After see-all closes, the list is rebuilt through reloadContent.
        reloadContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showLoading = getArguments().getBoolean("etag");
        setShowLoading(showLoading);

    }

    @Override
    protected void onCatalogApplied(CatalogInfo bow) {

    }

    @Override
    protected View createShopFeature() {

        return new AudioGalleryShopFeature(getActivity(), seeAllListener, dataSource, getContentType());
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.AUDIO;
    }

    @Override
    protected void onFragmentReady() {
        super.onFragmentReady();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
