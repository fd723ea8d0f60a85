/*
 * Book variant of the explore category grid: ExploreFragment does the loading and the clicks, and
 * this class only fixes the content type, the "All" icon and the subcategory dialog.
 */
package melnevex.libv3.ui.base.explore;

import melnevex.lib.analytic.AnalyticsFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.libv3.R;
import melnevex.libv3.buffet.fragment.SearchableInfoDialog;

public class BookCategoryExploreFragment extends ExploreFragment {
    public BookCategoryExploreFragment() {

    }
    public BookCategoryExploreFragment(ExploreItems item, boolean loaded) {
        super(item,loaded);
    }

    @Override
    protected int getImageRes() {
        return R.drawable.ic_explore_book;
    }

    @Override
    public AnalyticsFragment createBrowseFragment(ExploreItems item, RefreshListener refreshListener, boolean loaded) {
        // A tapped item with subcategories opens a new book explore screen, parented on that item,
        // inside a searchable dialog titled with the item's name.
        return new SearchableInfoDialog(getContext(), new BookCategoryExploreFragment(item, loaded), item
                .getmName(), null, false, true);
    }

    @Override
    public ContentType getContentType() {
        return ContentType.BOOK;
    }
}
