/*
 * Entry point for showing the price options of one item. showPriceDialog sends SkillLane content
 * without a PDPA consent to SkillLanePermissionActivity. Otherwise it shows a loading dialog and
 * asks PurchaseOptionsServiceManager for the options, whose result goes to
 * PriceItemsResultCallback. The static getters let the helper classes in this package read the
 * activity and dialog info. Subclasses implement onPurchaseFinished, which the buy and
 * already-purchased paths call.
 */
package melnevex.libv3.ui.v4.viewpricedialog;

import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import config.AppConfig;
import melnevex.lib.data.type.ContentType;
import melnevex.lib.v3.utils.SharedPreferenceUtils;
import melnevex.libv3.R;
import melnevex.libv3.SkillLanePermissionActivity;
import melnevex.libv3.servicev4.purchase.PurchaseOptionsServiceManager;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogItem;

public abstract class ViewPriceManager {

    /**
     * Describes the item; its content type and issue code drive most of the later branches.
     */
    private final PriceDialogItem dialogInfo;

    private FragmentActivity activity;

    public ViewPriceManager(PriceDialogItem dialogInfo, FragmentActivity activity) {
        this.activity = activity;
        this.dialogInfo = dialogInfo;
    }

    public void showPriceDialog(final FragmentManager childFragmentManager) {

        Log.d("20210514", "ViewPriceManager onClickViewPrice info.getContentType(): " + dialogInfo.getContentType());
        Log.d("20210514", "ViewPriceManager onClickViewPrice ContentType.SKILLLANE: " + ContentType.SKILLLANE);
        boolean isSkillLanePdpa = SharedPreferenceUtils.getInstance(activity).isSkilllanePdpaConsent();
        // Example: SkillLane content with the consent false opens the permission screen with
        // openDialog set to true and returns. With the consent true, or for any other content
        // type, the options request runs.
        if (dialogInfo.getContentType() == (ContentType.SKILLLANE) && !isSkillLanePdpa) {
            Intent intent = new Intent(activity, SkillLanePermissionActivity.class);
            intent.putExtra("openDialog", true);
            activity.startActivity(intent);
            return;
        } else {

            TimedMessageDialog dialog = new TimedMessageDialog(activity);
            dialog.show(true, AppConfig.getInstance().getContext().getString(R.string.loading_now));

            PurchaseOptionsServiceManager manager = new PurchaseOptionsServiceManager
                    .Builder(activity, dialogInfo)
                    .build();
            // The fragment manager is used only later, to show the price dialog; if it is null, no
            // dialog appears.
            manager.requestPurchaseOptions(new PriceItemsResultCallback(this, dialog, childFragmentManager));
        }
    }

    /**
     * Static accessors for the callback classes in this package, since both fields are private.
     */
    static FragmentActivity getActivity(ViewPriceManager viewPriceManager) {
        return viewPriceManager.activity;
    }

    static PriceDialogItem getDialogInfo(ViewPriceManager viewPriceManager) {
        return viewPriceManager.dialogInfo;
    }

    public abstract void onPurchaseFinished();

}
