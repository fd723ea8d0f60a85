/*
 * Adds checkout tracking to promotion dialogs. A secondary click first runs the parent's
 * dismiss-and-notify step, then passes the same sku and product id to the subclass's
 * trackCheckout.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.promotion_dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

public abstract class TrackedPromotionDialogFragment extends BasePromotionDialogFragment {
    @Override
    public void onSecondaryClick(DialogFragment dialog) {
        super.onSecondaryClick(dialog);
        // Runs after the listener's onCheckout has already been called.
        trackCheckout( getSku(),getProductId());
    }

    @Override
    protected void bindCustomContent(View rootView) {
        super.bindCustomContent(rootView);
    }

    /**
     * This is the framework's cancel callback, separate from the listener-style
     * onCancel(DialogFragment) in the parent.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    protected abstract void trackCheckout(String sku, String productId);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
