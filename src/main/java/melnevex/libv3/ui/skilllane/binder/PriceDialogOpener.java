/*
 * Price dialog for a paid skill lane whose purchase-finished hook brings the adapter's purchased
 * flag and button label back in line after a completed sale.
 */
package melnevex.libv3.ui.skilllane.binder;

import androidx.fragment.app.FragmentActivity;

import melnevex.libv3.ui.v4.viewpricedialog.ViewPriceManager;
import melnevex.libv3.ui.v4.viewpricedialog.model.pricedialoginfo.PriceDialogItem;

class PriceDialogOpener extends ViewPriceManager {
    final PurchaseClickListener listener;

    PriceDialogOpener(PurchaseClickListener listener, PriceDialogItem priceDialogInfo, FragmentActivity activity) {
        super(priceDialogInfo, activity);
        this.listener = listener;
    }

    @Override
    public void onPurchaseFinished() {
        // Recompute purchased before relabelling, because the button text is chosen from that
        // flag.
        SkillLaneAdapter.refreshPurchased(listener.adapter, SkillLaneAdapter.getSkillLane(listener.adapter));
        SkillLaneAdapter.refreshButtonText(listener.adapter, listener.holder);
    }
}
