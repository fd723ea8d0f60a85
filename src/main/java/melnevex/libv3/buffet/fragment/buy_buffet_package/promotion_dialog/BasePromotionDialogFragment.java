/*
 * Base for promotion dialogs that report checkout or cancel to a PromotionListener. onCreate reads
 * a Parcelable Builder back from the fragment arguments. The click handlers dismiss the dialog and
 * then call that builder's listener with the subclass's sku and product id. Subclasses supply
 * getSku and getProductId. They must be created with arguments holding a builder, because
 * bindCustomContent uses it without a null check.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.promotion_dialog;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.io.Serializable;
import java.text.DecimalFormat;

import melnevex.libv3.AppResources;
import melnevex.libv3.ui.base.dialog.BaseModernDialogFragment;

public abstract class BasePromotionDialogFragment extends BaseModernDialogFragment
        implements BaseModernDialogFragment.DialogActionListener
{

    /**
     * Serializable, so a listener can be stored inside a builder.
     */
    public interface PromotionListener extends Serializable
    {
        /**
         * Called with the sku first and the product id second.
         */
        void onCheckout(String sku, String productId);

        void onCancel(DialogFragment dialog);
    }

    /**
     * Null when the arguments had no builder. Listener calls are then skipped, but
     * bindCustomContent would throw.
     */
    private Builder promotionBuilder;

    /**
     * Returns the id that DialogFragment.show gives back from committing the transaction. Both
     * show methods use the tag "PROMOTION", which subclasses may replace.
     */
    public int showInTransaction(FragmentTransaction transaction)
    {
        return super.show(transaction, "PROMOTION");
    }

    public void showInManager(FragmentManager manager)
    {
        super.show(manager, "PROMOTION");
    }

    /**
     * The primary button only closes the dialog and tells no listener.
     */
    @Override
    public void onPrimaryClick(DialogFragment dialog)
    {
        dialog.dismiss();
    }
    public abstract String getProductId();
    public abstract String getSku();

    @Override
    public void onSecondaryClick(DialogFragment dialog)
    {
        // The dialog is dismissed before the listener runs. getSku and getProductId still work
        // because they read stored data, not views.
        dialog.dismiss();
        if (promotionBuilder != null && promotionBuilder.getPromotionListener() != null)
        {
            promotionBuilder.getPromotionListener().onCheckout(getSku(), getProductId());
        }
    }


    @Override
    public void onCancel(DialogFragment dialog)
    {
        // Both this dialog and the listener are given the same dialog instance.
        dialog.dismiss();
        if (promotionBuilder != null && promotionBuilder.getPromotionListener() != null)
        {
            promotionBuilder.getPromotionListener().onCancel(dialog);
        }
    }
    /**
     * Keeps at most two fraction digits with grouping, for example 1234567.891 becomes
     * "1,234,567.89" and 5.0 becomes "5".
     */
    protected String formatPrice(double price) {
        return new DecimalFormat("#,###,###.##").format(price);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            // The builder is read back from the arguments on every create, including after
            // recreation, and setListener links it to this instance.
            promotionBuilder = bundle.getParcelable(BUILDER_KEY);
            if (promotionBuilder != null)
            {
                promotionBuilder.setListener(this);
            }
        }
    }

    @Override
    protected void bindCustomContent(View rootView)
    {
        // Changes the text on the builder, so it needs promotionBuilder non-null and the fragment
        // attached to a context.
        this.promotionBuilder.setNegativeText(getContext().getString(AppResources.StringIds.T6));
    }
    /**
     * Parcelable so it can be stored under BUILDER_KEY in the arguments Bundle and restored in
     * onCreate.
     */
    public static abstract class Builder extends BaseBuilder<BasePromotionDialogFragment> implements Parcelable
    {
        public PromotionListener promotionListener;


        /**
         * Gives null here. A concrete builder overrides it to return its own fragment, as the
         * one-day builder does.
         */
        @Override
        public BasePromotionDialogFragment createFragment()
        {
            return null;
        }

        public PromotionListener getPromotionListener()
        {
            return this.promotionListener;
        }

        public void setListener(PromotionListener listener)
        {
            this.promotionListener = listener;
        }
    }


}
