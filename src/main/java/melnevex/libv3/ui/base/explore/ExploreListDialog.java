/*
 * Works like ExploreDialog but builds a CategoryMagazineFragment body, and also forwards a list of
 * explore items and a load-more flag. The explore arguments travel in the Bundle and are copied
 * into fields in onCreate. Items, loadMore and the listener live only in fields set by their
 * setters. All three setters have to run before createContentFragment builds the body, because the
 * values are handed to the child then and later setter calls are not passed on.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.Observable;

import discover.DiscoverCallback;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ExploreItems;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.ui.dialog.MessageDialogFragment;
import melnevex.libv3.R;

/**
 * Dialog that shows a list of explore items; the title becomes the dialog message and the body is
 * a CategoryMagazineFragment built from the stored arguments.
 */
public class ExploreListDialog extends MessageDialogFragment {

    public static final String TITLE_ARG = "title";
    public static final String LIST_EXPLORE_KEY = "list_explore";

    public static int counter = 0;
    public static int maxItems = 99;


    private String linkUrl = "";
    private String categoryId = "";
    private int rowPosition;
    private ContentType contentType;
    private ListMagazine magazine;
    private String categoryType;

    /**
     * Set only through setItems and not saved in the arguments; it is null until then, and that
     * null is what the body receives.
     */
    private List<ExploreItems> items;
    private DiscoverCallback listener;
    /**
     * Forwarded to the body as its show-header flag; it is false unless setLoadMore(true) was
     * called.
     */
    private boolean loadMore;

    public ExploreListDialog() {
        super(R.color.DIALOG_THEME, true, R.style.DIALOG_ANIMATION);
    }

    public static ExploreListDialog newInstance(String title, int rowPosition, String linkUrl, String categoryId, String categoryType, ContentType contentType, ListMagazine magazine) {

        ExploreListDialog dialog = new ExploreListDialog();
        Bundle args = new Bundle();
        args.putString(ExploreContentFragment.ARG_LINK_URL, linkUrl);
        args.putString(ExploreContentFragment.ARG_CATEGORY_ID, categoryId);
        args.putString(ExploreContentFragment.ARG_CATEGORY_TYPE, categoryType);
        args.putString(TITLE_ARG, title);
        args.putInt(ExploreContentFragment.ARG_ROW_POSITION, rowPosition);
        args.putSerializable(ExploreContentFragment.ARG_CONTENT_TYPE, contentType);
        args.putSerializable(ExploreContentFragment.ARG_LIST_MAGAZINE, magazine);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same unpacking as ExploreDialog: a missing row position becomes 0, and the string fields
        // take whatever newInstance stored, including null.
        int rowPosition = getArguments().getInt(ExploreContentFragment.ARG_ROW_POSITION, 0);
        String linkUrl = getArguments().getString(ExploreContentFragment.ARG_LINK_URL);

        String title = getArguments().getString(TITLE_ARG);
        String categoryId = getArguments().getString(ExploreContentFragment.ARG_CATEGORY_ID);
        String categoryType = getArguments().getString(ExploreContentFragment.ARG_CATEGORY_TYPE);
        ContentType contentType = (ContentType) getArguments().getSerializable(ExploreContentFragment.ARG_CONTENT_TYPE);
        ListMagazine magazine = (ListMagazine) getArguments().getSerializable(ExploreContentFragment.ARG_LIST_MAGAZINE);
        setMessage(title);
        setTitleColor(ContextCompat.getColor(getActivity(), R.color.s_textTheme));
        hideSecondButton();
        setCloseButtonVisible(true);
        this.categoryType = categoryType;
        this.contentType = contentType;
        this.categoryId = categoryId;
        this.magazine = magazine;
        this.rowPosition = rowPosition;
        this.linkUrl = linkUrl;


    }

    @Override
    protected BaseDialogFragment createContentFragment() {
        // The child gets the stored arguments through its factory, then the items, the loadMore
        // flag as its header switch, and the listener, all copied at this moment.
        CategoryMagazineFragment contentFragment = CategoryMagazineFragment.newInstance(rowPosition, linkUrl, categoryId, categoryType, contentType, magazine);
        contentFragment.setItems(items);
        contentFragment.setShowHeader(loadMore);
        contentFragment.setListener(listener);
        return contentFragment;
    }


    @Override
    public void update(Observable o, Object arg) {

    }

    public List<ExploreItems> getItems() {
        return items;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public void setItems(List<ExploreItems> items) {
        this.items = items;
    }

    public void setListener(DiscoverCallback listener) {
        this.listener = listener;
    }

    @Override
    protected void rebuildContent() {

    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    protected String getScreenName() {
        return null;
    }
}
