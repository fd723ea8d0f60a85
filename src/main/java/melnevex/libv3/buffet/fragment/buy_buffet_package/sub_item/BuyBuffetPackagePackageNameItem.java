/*
 * Row that shows a package name and its description. Layout u0 is inflated into this view, its two
 * text views are found, and the setters write into them.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.sub_item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.Nullable;

import melnevex.libv3.AppResources;

public class BuyBuffetPackagePackageNameItem extends BaseBuyBuffetPackageSubItem
{
    private TextView nameView;
    private TextView descriptionView;

    public BuyBuffetPackagePackageNameItem(Context context)
    {
        super(context);
    }

    @Override
    protected void initViews()
    {
        // The fields have no initializers, so these values survive the superclass constructor that
        // calls this method.
        nameView = (TextView) findViewById(AppResources.ViewIds.fc);
        descriptionView = (TextView) findViewById(AppResources.ViewIds.ec);
    }


    public BuyBuffetPackagePackageNameItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BuyBuffetPackagePackageNameItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void inflateLayout(LayoutInflater inflater) {
        // Passing this as root attaches the inflated children directly to this LinearLayout.
        inflater.inflate(melnevex.libv3.AppResources.LayoutIds.u0, this);
    }

    /**
     * Works only after construction, since nameView is set during the base constructor.
     */
    public void setPackageName(String packageName)
    {
        nameView.setText(packageName);
    }

    public void setPackageNameDesc(String description)
    {
        descriptionView.setText(description);
    }
}
