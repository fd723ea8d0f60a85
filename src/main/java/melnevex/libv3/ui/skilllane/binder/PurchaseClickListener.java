/*
 * Routes a tap on the skill lane action button by session and purchase state. Unregistered users
 * leave the screen and are sent to login. Owners get the content opened behind a loading dialog
 * that an async callback closes. Non-owners either claim a free item through the adapter or see
 * the price dialog. All adapter state is read through its package accessors.
 */
package melnevex.libv3.ui.skilllane.binder;

import android.app.ProgressDialog;
import android.view.View;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.R;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.SkillLaneDetailPriceDialogInfo;
import melnevex.libv3.utilities.LibraryUtils;

class PurchaseClickListener implements View.OnClickListener {
    final SkillLaneAdapter adapter;
    final SkillLaneAdapter.ViewHolder holder;

    PurchaseClickListener(SkillLaneAdapter adapter, SkillLaneAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (UserSession2.getInstance().getSession().isRegistered()) {
            // purchased is the flag last computed by the adapter's checkPurchased.
            if (adapter.purchased) {
                // A session permission takes the skill lane info route; without one the item is
                // opened from the library by id and name.
                if (UserSession2.getInstance().getSession().getSession().getPermission() != null) {
                    // The last show argument makes the dialog cancelable with back; otherwise
                    // DismissDialogCallback closes it.
                    ProgressDialog dialog = ProgressDialog.show(SkillLaneAdapter.getActivity(adapter), "", SkillLaneAdapter.getActivity(adapter).getString(R.string.loading_message), false, true);
                    LibraryUtils.getInstance2().openSkillLaneInfo(SkillLaneAdapter.getSkillLane(adapter), SkillLaneAdapter.getActivity(adapter), new DismissDialogCallback(this, dialog));
                } else {
                    ProgressDialog dialog = ProgressDialog.show(SkillLaneAdapter.getActivity(adapter), "", SkillLaneAdapter.getActivity(adapter).getString(R.string.loading_message), false, true);
                    LibraryUtils.getInstance2().openSkillLaneFromLibrary(SkillLaneAdapter.getSkillLane(adapter).getId(), SkillLaneAdapter.getSkillLane(adapter).getName(), SkillLaneAdapter.getActivity(adapter), new DismissProgressCallback(this, dialog));
                }
            } else {
                if (SkillLaneAdapter.getSkillLane(adapter).isFree()) {
                    SkillLaneAdapter.startFreePurchase(adapter, holder);
                } else {
                    // For paid items, the price dialog's purchase hook refreshes this row
                    // afterwards.
                    PriceDialogOpener priceDialogOpener = new PriceDialogOpener(this,new SkillLaneDetailPriceDialogInfo(SkillLaneAdapter.getSkillLane(adapter)), SkillLaneAdapter.getActivity(adapter));
                    priceDialogOpener.showPriceDialog(SkillLaneAdapter.getActivity(adapter).getSupportFragmentManager());
                }
            }
        } else {
            // Finishes the current activity before asking the tab host for login.
            SkillLaneAdapter.getActivity(adapter).finish();
            SettingHolder.getInstance().getTabHost().onLoginRequired();
        }
    }
}
