/*
 * Base for the package-screen rows. Every constructor gets a LayoutInflater, lets the subclass
 * inflate its layout into this view, and then lets it look up its child views. Subclasses keep
 * this order by implementing the two hooks.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

abstract public class BaseBuyBuffetPackageSubItem extends LinearLayout
{
    public BaseBuyBuffetPackageSubItem(Context context)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must be inflated before initViews, because findViewById finds nothing until
        // the children exist.
        inflateLayout(inflater);
        initViews();
    }

    public BaseBuyBuffetPackageSubItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateLayout(inflater);
        initViews();
    }

    public BaseBuyBuffetPackageSubItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflateLayout(inflater);
        initViews();
    }

    abstract protected void inflateLayout(LayoutInflater inflater);

    /**
     * Runs inside the superclass constructor, before subclass field initializers. A subclass view
     * field with an initializer, even "= null", would overwrite what this finds.
     */
    abstract protected void initViews();
}
