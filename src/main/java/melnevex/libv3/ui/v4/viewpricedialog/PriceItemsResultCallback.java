/*
 * Receives the purchase options loaded for the item held by ViewPriceManager and decides how to
 * present them. A single option that is not already bought, for a session whose config is not
 * paid, skips the price dialog and goes straight to the add-to-cart check through
 * ViewPriceLoginCallback. Otherwise the options appear in a ViewPriceDialog wired to a
 * PriceDialogListener, and an empty list only shows a toast. The loading dialog created by
 * ViewPriceManager is shared with ViewPriceLoginCallback, which also hides it.
 */
package melnevex.libv3.ui.v4.viewpricedialog;

import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import config.AppConfig;
import com.google.android.gms.common.util.CollectionUtils;

import java.util.List;

import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.libv3.ui.base.dialog.TimedMessageDialog;
import app.purchase.PriceOptionModel;

class PriceItemsResultCallback implements com.arasthel.asyncjob.AsyncJob.AsyncResultAction<List<PriceOptionModel>> {

    /**
     * Source of the activity and dialog info; later callbacks in the chain reach the manager
     * through this field.
     */
    final ViewPriceManager viewPriceManager;
    /**
     * Loading dialog shown by showPriceDialog; it is hidden here and again by
     * ViewPriceLoginCallback.
     */
    final TimedMessageDialog dialog;
    /**
     * When this is null, the price dialog is built but never shown.
     */
    final FragmentManager fragmentManager;

    PriceItemsResultCallback(ViewPriceManager viewPriceManager, TimedMessageDialog dialog, FragmentManager fragmentManager) {
        this.viewPriceManager = viewPriceManager;
        this.dialog = dialog;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onResult(List<PriceOptionModel> priceDialogItemInfos) {

        // Debug output only; it does not change the flow.
        Log.d("20210514", "ViewPriceManager onClickViewPrice priceDialogItemInfos.size(): " + priceDialogItemInfos.size());
        for (int j = 0; j < priceDialogItemInfos.size(); j++) {
            Log.d("20210514", "ViewPriceManager onClickViewPrice priceDialogItemInfos.getImageUrl(): " + priceDialogItemInfos.get(j).getImageUrl());
            Log.d("20210514", "ViewPriceManager onClickViewPrice priceDialogItemInfos.getPriceText(): " + priceDialogItemInfos.get(j).getPriceText());
            Log.d("20210514", "ViewPriceManager onClickViewPrice priceDialogItemInfos.getPrice(): " + priceDialogItemInfos.get(j).getPrice());
            Log.d("20210514", "ViewPriceManager onClickViewPrice priceDialogItemInfos.getTextPromotion(): " + priceDialogItemInfos.get(j).getTextPromotion());
        }

        Log.d("20210514", "ViewPriceManager onClickViewPrice !CollectionUtils.isEmpty(priceDialogItemInfos): " + !CollectionUtils.isEmpty(priceDialogItemInfos));
        // An empty list skips both branches and leads to the no-price toast.
        if (!CollectionUtils.isEmpty(priceDialogItemInfos)) {
            // Example: a single normal-price option for a session whose config is not paid takes
            // this direct path. Two options, or one marked CUSTOM_ALREADYBUY, open the dialog
            // instead.
            if (priceDialogItemInfos.size() == 1 && priceDialogItemInfos.get(0).getPriceItemType() != PriceOptionModel.PriceItemType.CUSTOM_ALREADYBUY &&
                    !UserSession2.getInstance().getSession().getSession().getConfig().isPaid() &&
                    !UserSession2.getInstance().getSession().getSession().getConfig().isPaid()) {

                Log.d("20210514", "ViewPriceManager onClickViewPrice 111");
                AddToCartChecker addToCartChecker = new ViewPriceLoginCallback(this, ViewPriceManager.getActivity(viewPriceManager), ViewPriceManager.getDialogInfo(viewPriceManager).getContentType().getIntValue(), ViewPriceManager.getDialogInfo(viewPriceManager));
                Log.d("20210514", "ViewPriceManager priceDialogItemInfos.get(0): " + priceDialogItemInfos.get(0).toString());
                // Without a purchase method the cart check is not run, and an error toast is shown
                // instead.
                if (priceDialogItemInfos.get(0).getPurchaseMethod() != null)
                    addToCartChecker.checkAddToCart(priceDialogItemInfos.get(0), true);
                else {
                    Toast.makeText(ViewPriceManager.getActivity(viewPriceManager),
                            "พบข้อผิดพลาด กรุณาติดต่อเจ้าหน้าที่",
                            Toast.LENGTH_SHORT).show();
                }

            } else {

                Log.d("20210514", "ViewPriceManager onClickViewPrice 222");
                // Hidden before the dialog is built, so the loading dialog and the price dialog
                // are never shown together.
                dialog.hide();

                ViewPriceDialog priceDialog = new ViewPriceDialog(AppConfig.getInstance().getActivity(), ViewPriceManager.getDialogInfo(viewPriceManager).getContentType().getIntValue(), priceDialogItemInfos);
                // The listener keeps this callback, so buffet choices can reach the manager's
                // dialog info.
                priceDialog.setListener(new PriceDialogListener(this, priceDialog));
                priceDialog.setDialogInfo(ViewPriceManager.getDialogInfo(viewPriceManager));
                Log.d("20210514", "ViewPriceManager onClickViewPrice childFragmentManager != null: " + (fragmentManager != null));
                if (fragmentManager != null) {
                    priceDialog.show(fragmentManager, "");
                }
            }
        } else {
            // An empty result shows only this toast and opens no dialog.
            DialogUtils.showToast(ViewPriceManager.getActivity(viewPriceManager), "There's no price for this book", Toast.LENGTH_LONG);
        }
        // Runs on every path, including the direct add-to-cart path, so the loading dialog closes
        // once the cart check has started, whatever that check reports later.
        dialog.hide();
    }
}
