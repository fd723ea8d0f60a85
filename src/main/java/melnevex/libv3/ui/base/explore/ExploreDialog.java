/*
 * Message dialog whose title line shows a given title and whose body is an ExploreContentFragment.
 * newInstance stores the title and the explore arguments under the keys ExploreContentFragment
 * uses. onCreate styles the dialog and copies those values into fields. createContentFragment then
 * builds the body from those fields and hands over the listener, so setListener has to be called
 * before the body is created for the callback to reach the list.
 */
package melnevex.libv3.ui.base.explore;

import android.os.Bundle;

import androidx.core.content.ContextCompat;

import java.util.Observable;

import discover.DiscoverCallback;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.catalogapi.ListMagazine;
import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.ui.dialog.MessageDialogFragment;
import melnevex.libv3.R;

public class ExploreDialog extends MessageDialogFragment {

    public static final String TITLE_ARG = "title";

    public static int counter = 0;
    public static int maxItems = 99;


    /**
     * These defaults hold only until onCreate overwrites them with the argument values, which may
     * be null.
     */
    private String linkUrl = "";
    private String categoryId = "";
    private int rowPosition;
    private ContentType contentType;
    private ListMagazine magazine;
    private String categoryType;

    private DiscoverCallback listener;

    public ExploreDialog() {
        super(R.color.DIALOG_THEME, true, R.style.DIALOG_ANIMATION);
    }

    public static ExploreDialog newInstance(String title, int rowPosition, String linkUrl, String categoryId, String categoryType, ContentType contentType, ListMagazine magazine) {

        ExploreDialog dialog = new ExploreDialog();
        Bundle args = new Bundle();
        // The keys are shared with ExploreContentFragment so both read the same Bundle layout;
        // only the title key belongs to this dialog.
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
        int rowPosition = getArguments().getInt(ExploreContentFragment.ARG_ROW_POSITION, 0);
        String linkUrl = getArguments().getString(ExploreContentFragment.ARG_LINK_URL);

        String title = getArguments().getString(TITLE_ARG);
        String categoryId = getArguments().getString(ExploreContentFragment.ARG_CATEGORY_ID);
        String categoryType = getArguments().getString(ExploreContentFragment.ARG_CATEGORY_TYPE);
        ContentType contentType = (ContentType) getArguments().getSerializable(ExploreContentFragment.ARG_CONTENT_TYPE);
        ListMagazine magazine = (ListMagazine) getArguments().getSerializable(ExploreContentFragment.ARG_LIST_MAGAZINE);
        // The title is shown through setMessage. The second button is hidden and the close button
        // shown. getActivity is safe to use here because onCreate runs while the dialog is
        // attached.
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
        // Reads the fields filled in onCreate, so the child only carries the real arguments once
        // onCreate has run. The listener is handed over before the child's own onCreate, which is
        // when ExploreContentFragment passes it on.
        ExploreContentFragment contentFragment = ExploreContentFragment.newInstance(rowPosition, linkUrl, categoryId, categoryType, contentType, magazine);
        contentFragment.setListener(listener);
        return contentFragment;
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
