/*
 * Finishes the direct add-to-cart path that PriceItemsResultCallback starts when only one option
 * exists. Each outcome of the AddToCartChecker closes the shared loading dialog. A required login
 * also shows a toast and asks the tab host to start login, and an already purchased item is
 * reported to ViewPriceManager.onPurchaseFinished.
 */
package melnevex.libv3.ui.v4.viewpricedialog;

import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import melnevex.lib.ui.dialog.DialogUtils;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogItem;

class ViewPriceLoginCallback extends AddToCartChecker {

    /**
     * Holds the loading dialog and the manager shared with the price-options step.
     */
    final PriceItemsResultCallback priceItemsResultCallback;

    ViewPriceLoginCallback(PriceItemsResultCallback priceItemsResultCallback, FragmentActivity activity, int contentType, PriceDialogItem dialogInfo) {
        super(activity, contentType, dialogInfo);
        this.priceItemsResultCallback = priceItemsResultCallback;
    }

    @Override
    public void onLoginRequired() {
        priceItemsResultCallback.dialog.hide();
        DialogUtils.showToast(ViewPriceManager.getActivity(priceItemsResultCallback.viewPriceManager), "Please Login", Toast.LENGTH_SHORT);
        SettingHolder.getInstance().getTabHost().onLoginRequired();
    }

    @Override
    public void onAlreadyPurchased() {
        priceItemsResultCallback.dialog.hide();
        // Treated as finished, just like a buy request from the price dialog.
        priceItemsResultCallback.viewPriceManager.onPurchaseFinished();
    }

    @Override
    public void onPurchaseComplete() {
        priceItemsResultCallback.dialog.hide();
    }

    @Override
    public void onPurchaseError() {
        priceItemsResultCallback.dialog.hide();
    }
}
