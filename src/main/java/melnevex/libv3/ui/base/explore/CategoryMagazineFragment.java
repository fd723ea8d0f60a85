/*
 * Hosts an ExploreCategoryFragment, built for the given content type, inside a dialog fragment.
 * Callers create it with newInstance and then hand over the items, the header flag and the
 * callback through the setters. onCreate passes those values to the child, onCreateView gives the
 * child the container id as its page index, and onStart adds the child into that container once.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import java.util.List;
import java.util.Observable;

import discover.DiscoverCallback;
import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.libv3.R;
import melnevex.libv3.ui.v4.categories.ExploreCategoryFragment;

public class CategoryMagazineFragment extends BaseDialogFragment {

    /**
     * Keys of the argument bundle that newInstance writes and onCreate reads back.
     */
    public static final String ROW_POSITION = "row_position";
    public static final String LINK_URL = "link_url";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_TYPE = "category_type";
    public static final String CONTENT_TYPE = "content_type";
    public static final String LIST_MAGAZINE_OBJECT = "list_magazine_object";
    private ExploreCategoryFragment categoryFragment;

    private DiscoverCallback listener;
    private boolean showHeader;
    private List<ExploreItems> items;

    private FrameLayout frameLayout;

    /**
     * The content type stored here selects which kind of child fragment onCreate builds.
     */
    public static CategoryMagazineFragment newInstance(int rowPosition, String linkUrl, String categoryId, String categoryType, ContentType contentType, ListMagazine listMagazine) {

        CategoryMagazineFragment fragment = new CategoryMagazineFragment();
        Bundle args = new Bundle();
        args.putString(LINK_URL, linkUrl);
        args.putString(CATEGORY_ID, categoryId);
        args.putString(CATEGORY_TYPE, categoryType);
        args.putInt(ROW_POSITION, rowPosition);
        args.putSerializable(CONTENT_TYPE, contentType);
        args.putSerializable(LIST_MAGAZINE_OBJECT, listMagazine);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Items, the header flag and the listener are copied into the child here, so setItems,
     * setShowHeader and setListener must be called before the fragment is created. Later calls
     * only change this fragment's own fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int rowPosition = getArguments().getInt(ROW_POSITION, 0);
        String linkUrl = getArguments().getString(LINK_URL);
        String categoryId = getArguments().getString(CATEGORY_ID);
        String categoryType = getArguments().getString(CATEGORY_TYPE);
        ContentType contentType = (ContentType) getArguments().getSerializable(CONTENT_TYPE);
        ListMagazine listMagazine = (ListMagazine) getArguments().getSerializable(LIST_MAGAZINE_OBJECT);
             categoryFragment = ExploreCategoryFragment.newInstanceForType(contentType);
             categoryFragment.setExploreItems(items);
             categoryFragment.setSubCategory(showHeader);
             categoryFragment.setExplorePageListener(listener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The child uses the container's view id as its page index, and the id is set before
        // onStart adds the child into that container.
        View rootView = inflater.inflate(R.layout.fragment_explore_category, container, false);
        frameLayout = rootView.findViewById(R.id.categoryContainer);
        categoryFragment.setPageIndex(frameLayout.getId());

        return frameLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isAdded check stops the child from being added a second time when the dialog starts
        // again, for example after coming back from the background.
        if (categoryFragment != null && !categoryFragment.isAdded()) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(frameLayout.getId(), categoryFragment);
            transaction.commit();
        }
    }

    /**
     * Takes effect only if called before onCreate, which passes the listener on to the child.
     */
    public void setListener(DiscoverCallback listener) {
        this.listener = listener;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public void update(Observable o, Object arg) {

    }

    public List<ExploreItems> getItems() {
        return items;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    /**
     * Like setShowHeader, this must be called before onCreate for the value to reach the child
     * fragment.
     */
    public void setItems(List<ExploreItems> items) {
        this.items = items;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }
}
