package melnevex.libv3.ui.search;

import android.view.View;
import android.view.ViewGroup;

import java.util.Observable;

import melnevex.lib.analytic.AnalyticEvent;
import melnevex.lib.analytic.AnalyticsBus;
import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.ui.dialog.MessageDialogFragment;
import melnevex.libv3.AppResources;

/**
 * Message dialog that hosts SearchDialogContentFragment as its content and posts a search-opened analytics
 * event each time it starts.
 */
public class SearchDialog extends MessageDialogFragment {
    private SearchDialogContentFragment searchFragment;

    public SearchDialog() {
        super(AppResources.ColorIds.searchDialogBackground, false, AppResources.TextIds.searchDialogTitle);
        // The action button opens another SearchDialog nested in this dialog's child fragment
        // manager.
        setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SearchDialog().show(getChildFragmentManager(), "");
            }
        });
        setMessage("");
        setCloseButtonVisible(true);
    }

    @Override
    protected BaseDialogFragment createContentFragment() {
        // The content fragment is created once and reused, so repeated calls return the same
        // instance.
        if (searchFragment == null) {
            searchFragment = new SearchDialogContentFragment();
        }
        return searchFragment;
    }

    @Override
    protected String getScreenName() {
        return "search";
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void onStart() {
        super.onStart();
        setupWindow();
        // Posted on every start, so it fires again each time the dialog returns to the foreground.
        AnalyticsBus.getInstance().post(new AnalyticEvent(AnalyticEvent.SEARCH_OPENED, null));
    }

    /**
     * The search takes the whole screen: the dialog's window is stretched to the full width and
     * height each time the dialog starts.
     */
    private void setupWindow() {
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
