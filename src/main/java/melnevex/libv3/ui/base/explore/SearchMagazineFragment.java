/*
 * Lists magazines for a "see all" row, on top of DiscoverListFragment. newInstance stores the row
 * position and the link in the arguments, and onCreate reads them back. loadNextPage reloads
 * SeeAllMagazineCache. When the cache answers, the magazines are filtered by the selected category
 * and by the selected catalog's country, then handed to appendItems.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ApiError;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.meta.ListMetaMagazineInfo;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineCore;
import melnevex.lib.ookbeeme.service.catalogapi.meta.MetaMagazineInfo;
import melnevex.libv3.buffet.datacontainer.CatalogStore;
import melnevex.libv3.buffet.services.search.SeeAllMagazineCache;

public class SearchMagazineFragment extends DiscoverListFragment {

    private int rowPosition;
    private String linkUrl = "";

    public static SearchMagazineFragment newInstance(int rowPosition, String linkUrl) {

        SearchMagazineFragment fragment = new SearchMagazineFragment();
        Bundle args = new Bundle();
        args.putString("link_url", linkUrl);

        args.putInt("row_position", rowPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A missing link is replaced by "" and stored, so the tracking dimension is never null.
     */
    @Override
    protected String getTrackingDimension() {
        if (linkUrl == null){
            linkUrl = "";
        }
        return linkUrl;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rowPosition = getArguments().getInt("row_position", 0);
        linkUrl = getArguments().getString("link_url");
    }

    @Override
    protected boolean isLocallyCached() {
        return true;
    }

    @Override
    protected ContentType getContentType() {
        return ContentType.MAGAZINE;
    }

    @Override
    protected boolean usesPermissionFilter() {

        shouldGoBack();
        return true;
    }

    @Override
    protected boolean loadNextPage() {

        // The cache is reloaded with the visit tracker and the listener is attached to the object
        // it returns. The method returns true at once, before any result arrives.
        SeeAllMagazineCache.getInstance().reload(getVisitTracker()).setListener(new SeeAllMagazineCache.SeeAllListener() {
            @Override
            public void onLoaded(final MetaMagazineCore bodyMapper) {

                // The sort-by-date button is marked selected on every response, before the list is
                // checked.
                sortByDateButton.setSelected(true);

                final ArrayList<MetaMagazineInfo> magazineList = new ArrayList<>();
                magazineList.addAll(bodyMapper.getData().getList());
                String catalogCode = "";
                // An empty response hides the progress bar and reports "no items" the same way as
                // the filtered case below.
                if (magazineList.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    if (visibleItems.size() == 0) {
                        Toast.makeText(getActivity(), "There is no items found.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                final ArrayList<MetaMagazineInfo> newMagazines = new ArrayList<>();

                // Category filter example: with selectedId "7", a magazine whose category ids are
                // "3" and "7" is added once, because the inner loop stops at the first match.
                // Magazines without category ids are dropped. An empty selectedId or "-1" keeps
                // every magazine.
                if (!TextUtils.isEmpty(selectedId) && !"-1".equals(selectedId)) {

                    if (magazineList.size() > 0) {
                        for (int i = 0; i < magazineList.size(); i++) {
                            List<String> categoryIdsList = magazineList.get(i).getCategoryIdsList();
                            if (categoryIdsList != null && categoryIdsList.size() > 0) {
                                for (String categoryId : categoryIdsList) {
                                    if (categoryId.equals(selectedId)) {
                                        newMagazines.add(magazineList.get(i));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    newMagazines.addAll(magazineList);
                }

                if (newMagazines.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    if (visibleItems.size() == 0) {
                        Toast.makeText(getActivity(), "There is no items found.", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                List magazines = new ArrayList<>();
                // Only magazines whose origin code equals the selected catalog's country code are
                // converted to MagazineInfo. Without a selected catalog, catalogCode keeps its
                // initial value. This step can leave the list empty, and the empty list is still
                // passed on.
                if (CatalogStore.getInstance().getSelectedCatalog() != null) {
                    catalogCode = CatalogStore.getInstance().getSelectedCatalog().getCountryCode();
                }

                for (final MetaMagazineInfo metaMagazineInfo : newMagazines) {
                    if (catalogCode.equals(metaMagazineInfo.getCountryOfOriginCode())) {
                        magazines.add(metaMagazineInfo.toMagazineInfo());
                    }
                }

                boolean isAppend = rowPosition == 0 ? false : true;
                appendItems(magazines, isAppend);
            }

            @Override
            public void onError(ApiError error) {
                // A failed reload only calls hideLoading and shows no message, unlike the empty
                // cases above.
                hideLoading();
            }
        });

        return true;
    }

    /**
     * True only when no category is selected and the row position is not 0, for example row 2 with
     * an empty selectedId.
     */
    protected boolean shouldGoBack() {
        if (selectedId.isEmpty() && rowPosition != 0) {
            return true;
        }
        return false;
    }
}
