/*
 * Shared base for the details dialogs: a MessageDialogFragment whose content fragment is the
 * DetailFragment header that a subclass builds in bindContent. The constructor sets the message,
 * title color and close button, and a click action that opens SearchDialog in this dialog's child
 * fragment manager. It then calls bindContent. Subclasses display through showDetails, which
 * passes a fixed tag to show. Both show overloads do nothing unless the activity is a FragmentTabs
 * whose isReady() is true.
 */
package melnevex.libv3.buffet.fragment.details;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Observable;

import melnevex.lib.analytic.BaseDialogFragment;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.ui.dialog.MessageDialogFragment;
import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.v4.detail.ui.common.DetailFragment;
import melnevex.libv3.ui.search.SearchDialog;

public abstract class BaseDetailDialog<T> extends MessageDialogFragment {

    private FragmentActivity activity;
    protected DetailFragment header;

    public BaseDetailDialog(FragmentActivity targetActivity, ContentType type, String code, String message, T json) {
        super(AppResources.Ids.TITLE, true);
        this.activity = targetActivity;
        setupFragment(targetActivity, message);
        // bindContent runs during construction, before any subclass field initializers.
        // Implementations should therefore use only their arguments and base fields, as the shown
        // ones do.
        bindContent(type, code, json);
    }

    private void setupFragment(Context context, String message) {
        setMessage(message);
        setTitleColor(ContextCompat.getColor(context, AppResources.Ids.TITLE_COLOR));
        setCloseButtonVisible(true);
        setActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchDialog searchDialog = new SearchDialog();
                searchDialog.show(getChildFragmentManager(), "");
            }
        });
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // When the activity is not a ready FragmentTabs, no transaction work is done and -1 is
        // returned in place of the commit id.
        if (activity instanceof FragmentTabs && ((FragmentTabs) activity).isReady()) {
            return super.show(transaction, tag);
        }
        return -1;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (activity instanceof FragmentTabs && ((FragmentTabs) activity).isReady()) {
            super.show(manager, tag);
        }
    }

    protected abstract void bindContent(ContentType type, String code, T json);

    public abstract void showDetails(FragmentManager manager);

    @Override
    protected void rebuildContent() {

    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    @Override
    protected BaseDialogFragment createContentFragment() {
        // Returns whatever bindContent stored; every shown subclass assigns it there.
        return this.header;
    }
}
