/*
 * Concrete price dialog that hands the base class's two purchase events to one optional listener.
 * When no listener is set, both events are dropped, so the listener should be set before the user
 * can tap an option.
 */
package melnevex.libv3.ui.v4.viewpricedialog;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import melnevex.libv3.service.shop.ObMeFreeInfo;
import app.purchase.PriceOptionModel;

public class ViewPriceDialog extends ViewPriceDialogBase {

    /**
     * Nullable. Each setListener call replaces it.
     */
    private ViewPriceDialogListener listener;

    public ViewPriceDialog(FragmentActivity activity, int contentType, List<PriceOptionModel> purchaseOptions) {
        super(activity, contentType, purchaseOptions);
    }

    public void setListener(ViewPriceDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBuyRequested() {
        if (listener != null) listener.onBuyRequested();
    }

    @Override
    public void onBuffetItemSelected(ObMeFreeInfo info) {
        if (listener != null) listener.onBuffetItemSelected(info);
    }

    // ----- interface -----

    public interface ViewPriceDialogListener {
        void onBuyRequested();

        void onBuffetItemSelected(ObMeFreeInfo info);
    }


}
