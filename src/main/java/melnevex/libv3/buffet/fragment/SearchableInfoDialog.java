/*
 * Message dialog in the app's dialog colour whose action, when enabled, opens a SearchDialog over
 * it. The full constructor stores the title and screen tracker and sets the message, title colour
 * and close button. The title then doubles as the screen name, and the tracker is returned as the
 * content fragment.
 */
package melnevex.libv3.buffet.fragment;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import java.util.Observable;

import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.ui.dialog.MessageDialogFragment;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.search.SearchDialog;

public class SearchableInfoDialog extends MessageDialogFragment {

    private String title;
    protected BaseDialogFragment screenTracker;

    /**
     * With this constructor title and screenTracker stay null, so getScreenName and
     * createContentFragment both return null.
     */
    public SearchableInfoDialog() {
        super(AppResources.ColorIds.dialog_color, true);
    }

    public SearchableInfoDialog(Context context, BaseDialogFragment screenTracker,
                                String message, String title, boolean showSearchDialog, boolean closeVisible) {
        super(AppResources.ColorIds.dialog_color, true);

        this.title = title;
        this.screenTracker = screenTracker;
        setupDialog(context, message, showSearchDialog, closeVisible);
    }

    /**
     * When open is true, the action listener shows a new SearchDialog in this dialog's child
     * fragment manager with an empty tag; otherwise the second button is hidden and no listener is
     * set.
     */
    private void setupDialog(Context context, String message, boolean open, boolean closeVisible) {
        setMessage(message);
        setTitleColor(ContextCompat.getColor(context, AppResources.ColorIds.title_color));
        setCloseButtonVisible(closeVisible);
        if (open) {
            setActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SearchDialog().show(getChildFragmentManager(), "");
                }
            });
        } else {
            hideSecondButton();
        }
    }

    @Override
    protected String getScreenName() {
        return title;
    }

    @Override
    protected void rebuildContent() {

    }

    @Override
    protected BaseDialogFragment createContentFragment() {
        return screenTracker;
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }
}
