/*
 * Lays out a detail-style promotion dialog with a title, image, description, detail, extra line,
 * price and note. Subclasses call the setters to store values in fields. bindCustomContent then
 * finds the views in the inflated layout and copies the stored values into them in one pass. Each
 * value is shown only when it is non-empty, or above zero for the price. The title block is the
 * only one that is also hidden when its value is empty.
 */
package melnevex.libv3.buffet.fragment.buy_buffet_package.promotion_dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import config.AppConfig;
import melnevex.libv3.AppResources;

abstract public class BaseDetailPromotionDialogFragment extends BasePromotionDialogFragment
{
    /**
     * These view fields stay null until bindCustomContent runs, so bindContent must not be called
     * earlier.
     */
    private ViewGroup titleContainer;
    private TextView detailTitleView;
    private ImageView imageView;
    private TextView descriptionView;
    private TextView detailView;
    private TextView priceView;
    private TextView noteView;

    // Variables
    private String titleText;
    private String imageUrl;
    private String descriptionText;
    private String detailText;
    private String extraText;
    /**
     * A price of zero or less is treated as absent and leaves the price view untouched.
     */
    private double price;
    private String note;

    /**
     * Copies each stored value once. Values set after this call never reach the views.
     */
    private void bindContent()
    {
        // Bind Content
        if (!TextUtils.isEmpty(titleText))
        {
            this.detailTitleView.setText(toHtml(this.titleText));
            this.titleContainer.setVisibility(View.VISIBLE);
        }
        else
        {
            // Only the title container is hidden on empty input; the other views are only switched
            // to visible, so they keep the layout's own visibility when their value is empty or
            // null.
            this.titleContainer.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(imageUrl))
        {
            // Loads the image asynchronously with the application context, so the request is not
            // tied to this dialog's lifecycle.
            Glide.with(AppConfig.getInstance().getContext()).load(imageUrl).into(imageView);
            this.imageView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(descriptionText))
        {
            this.descriptionView.setText(toHtml(descriptionText));
            this.descriptionView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(detailText))
        {
            this.detailView.setText(toHtml(this.detailText));
            this.detailView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(extraText))
        {
            // subtitleView is inherited and not declared in this class.
            subtitleView.setText(toHtml(this.extraText));
            subtitleView.setVisibility(View.VISIBLE);
        }

        if (price > 0)
        {
            // formatPrice groups thousands and keeps up to two decimals, so 1234.5 shows as
            // "1,234.5".
            this.priceView.setText(toHtml(formatPrice(this.price)));
            priceView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(note))
        {
            noteView.setText(note);
            noteView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bindCustomContent(View rootView)
    {
        // Runs first so the parent sets the negative button text before the views here are bound.
        super.bindCustomContent(rootView);

        this.titleContainer = (ViewGroup) rootView.findViewById(AppResources.ViewIds.o9);
        this.detailTitleView = (TextView) rootView.findViewById(AppResources.ViewIds.Bh);
        this.imageView = (ImageView) rootView.findViewById(AppResources.ViewIds.T4);
        this.descriptionView = (TextView) rootView.findViewById(AppResources.ViewIds.vh);
        this.detailView = (TextView) rootView.findViewById(AppResources.ViewIds.yh);
        this.priceView = (TextView) rootView.findViewById(AppResources.ViewIds.xh);
        this.noteView = (TextView) rootView.findViewById(AppResources.ViewIds.Yg);

        // Called only after every findViewById above, since bindContent writes into those views.
        bindContent();
    }

    @Override
    protected View createContentView(ViewGroup parent)
    {
        ViewGroup.LayoutParams params =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // inflate with a non-null parent attaches the layout to parent and returns parent itself,
        // so the MATCH_PARENT params below are set on parent.
        View rootView = LayoutInflater.from(AppConfig.getInstance().getContext())
                                      .inflate(AppResources.LayoutIds.q0, parent);
        rootView.setLayoutParams(params);
        return rootView;
    }

    private double min(double price, double priceAtStore)
    {
        return price > priceAtStore ? priceAtStore : price;
    }

    /**
     * This and the setters below only store values. They must be called before bindCustomContent
     * to show up.
     */
    public void setNote(String note)
    {
        this.note = note;
    }

    public void setPrice(double price)
    {
        this.price = price;
    }

    public void setDescription(String description)
    {
        this.descriptionText = description;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public void setTitle(String title)
    {
        this.titleText = title;
    }

    public void setDetail(String detail)
    {
        this.detailText = detail;
    }

    public void setExtra(String extra)
    {
        this.extraText = extra;
    }

}
