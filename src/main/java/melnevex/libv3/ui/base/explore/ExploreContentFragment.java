/*
 * Hosts one explore list inside a dialog body. newInstance packs the row, link, category and
 * content type into the arguments, onCreate unpacks them and builds the matching child list
 * fragment, and onStart places that child into the inflated container. The child's callback,
 * selected id, magazine list and cache key are set in onCreate from this fragment's state, so
 * setListener must be called before the fragment is created or the child gets a null callback.
 * When the content type matches none of the four handled values, no child is built and the body
 * stays empty.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Observable;

import discover.DiscoverCallback;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.libv3.R;

public class ExploreContentFragment extends BaseDialogFragment {

    public static final String ARG_ROW_POSITION = "row_position";
    public static final String ARG_CATEGORY_ID = "category_id";
    public static final String ARG_CATEGORY_TYPE = "category_type";
    public static final String ARG_LINK_URL = "link_url";
    public static final String ARG_CONTENT_TYPE = "content_type";
    public static final String ARG_LIST_MAGAZINE = "list_magazine_object";

    /**
     * Child list shown in the body; it stays null for unhandled content types, which onStart
     * checks before adding anything.
     */
    private DiscoverListFragment contentFragment;
    private DiscoverCallback listener;
    private FrameLayout addWrapper;

    public static ExploreContentFragment newInstance(int rowPosition, String linkUrl, String categoryId, String categoryType, ContentType contentType, ListMagazine magazine) {

        ExploreContentFragment fragment = new ExploreContentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LINK_URL, linkUrl);
        args.putString(ARG_CATEGORY_ID, categoryId);
        args.putString(ARG_CATEGORY_TYPE, categoryType);
        args.putInt(ARG_ROW_POSITION, rowPosition);
        args.putSerializable(ARG_CONTENT_TYPE, contentType);
        args.putSerializable(ARG_LIST_MAGAZINE, magazine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing row position reads as 0; the string and serializable arguments come back null
        // when newInstance was given null.
        int rowPosition = getArguments().getInt(ARG_ROW_POSITION, 0);
        String linkUrl = getArguments().getString(ARG_LINK_URL);
        String categoryId = getArguments().getString(ARG_CATEGORY_ID);
        String categoryType = getArguments().getString(ARG_CATEGORY_TYPE);
        ContentType contentType = (ContentType) getArguments().getSerializable(ARG_CONTENT_TYPE);
        ListMagazine magazine = (ListMagazine) getArguments().getSerializable(ARG_LIST_MAGAZINE);
        // Held as a plain Fragment for the transaction, while the field keeps the same object as
        // the list type; each handled branch assigns both.
        Fragment contentFragment = null;

        if (contentType == ContentType.MAGAZINE) {
            contentFragment = SearchMagazineFragment.newInstance(rowPosition, linkUrl);
            this.contentFragment = (SearchMagazineFragment) contentFragment;
        } else if (contentType == ContentType.BOOK) {
            contentFragment = BookExploreFragment.newInstance(rowPosition, linkUrl);
            this.contentFragment = (BookExploreFragment) contentFragment;
        } else if (contentType == ContentType.AUDIO) {
            contentFragment = AudioExploreFragment.newInstance(rowPosition, linkUrl);
            this.contentFragment = (AudioExploreFragment) contentFragment;
        } else if (contentType == ContentType.DISNEYBOOK) {
            contentFragment = DisneybookListFragment.newInstance(rowPosition, linkUrl);
            this.contentFragment = (DisneybookListFragment) contentFragment;
        }


        // A null content type, or any value other than the four above, ends here and leaves the
        // field null.
        if(contentFragment == null) return;
        // The listener is read at this moment, so a listener set after onCreate never reaches the
        // child.
        this.contentFragment.setCallback(listener);
        this.contentFragment.setSelectedId(categoryId);
        this.contentFragment.setMagazineList(magazine);
        // The category type is passed on as the child's cache key.
        this.contentFragment.setCacheKey(categoryType);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.explore_content, container, false);
        // The inner FrameLayout, not the inflated root, is returned as this fragment's view, and
        // its id is the container that onStart fills.
        this.addWrapper = (FrameLayout) view.findViewById(R.id.contentContainer);
        return this.addWrapper;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isAdded check keeps later onStart calls from replacing the child again each time the
        // fragment comes back to the foreground. The transaction uses getFragmentManager, the
        // manager this fragment itself belongs to.
        if (this.contentFragment != null && !contentFragment.isAdded()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(addWrapper.getId(), contentFragment);
            ft.commit();
        }
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    public void setListener(DiscoverCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    protected String getScreenName() {
        return null;
    }
}
