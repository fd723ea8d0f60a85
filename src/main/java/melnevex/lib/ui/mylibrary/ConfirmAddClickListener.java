/*
 * Handles the confirm-add tap: with no selected items it shakes the multi-select view, and
 * otherwise it opens a confirmation dialog showing how many items are selected. The dialog's two
 * buttons go to ConfirmPositiveCallback and ConfirmNegativeCallback, and each gets this listener
 * so it can reach the fragment.
 */
package melnevex.lib.ui.mylibrary;

import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import melnevex.lib.LibResources.LibStringIds;
import melnevex.lib.ui.dialog.DialogHelper;

class ConfirmAddClickListener implements View.OnClickListener {
    final ViewUpdater updater;
    ConfirmAddClickListener(ViewUpdater updater) {
        this.updater = updater;
    }
    @Override
    public void onClick(View v) {
        // An empty selection (size 0) plays a 500 ms Tada shake on the multi-select view, and no
        // dialog opens.
        if (BaseSelectListFragment.peekSelectedItems(updater.fragment) != null
                && BaseSelectListFragment.peekSelectedItems(updater.fragment).size() <= 0)
            YoYo.with(Techniques.Tada).duration(500L).playOn(BaseSelectListFragment.peekMultiSelect(updater.fragment));
        else
            DialogHelper.showAlertDialog(updater.fragment.getActivity(), true,
                    updater.fragment.getString(LibStringIds.TITLE),
                    updater.fragment.getString(LibStringIds.TITLE)
                            + ""
                            + BaseSelectListFragment.peekSelectedItems(updater.fragment).size()
                            + ""
                            + updater.fragment
                                    .getString(LibStringIds.ITEM_COUNT_SUFFIX),
                    updater.fragment.getString(LibStringIds.TITLE),
                    updater.fragment.getString(LibStringIds.CONFIRM),
                    true, true, new ConfirmPositiveCallback(this), new ConfirmNegativeCallback(this));
    }
}
