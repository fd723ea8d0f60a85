/*
 * Shows one priced purchase option in the price list and forwards clicks together with the row's
 * position. bind fills in the promotion text and either the already-bought marker or the price
 * text. It also loads a price icon with Glide, from the option's image URL or a default drawable,
 * and shows the issue and purchase codes when showCodes is set. setClickListener reports the
 * option stored by the latest bind, together with getAdapterPosition.
 */
package melnevex.libv3.ui.v4.viewpricedialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import config.AppConfig;
import com.bumptech.glide.Glide;
import melnevex.libv3.R;
import melnevex.libv3.adapter.PriceOptionAdapter;
import app.purchase.PriceOptionModel;

public class ViewPriceItemViewHolder extends RecyclerView.ViewHolder {

    private TextView priceText;

    private ImageView imageView;
    private View divider;
    private TextView promotionText;

    private PriceOptionModel priceInfo;

    /**
     * Context used for the Glide loads; the caller supplies it rather than it being taken from
     * itemView.
     */
    private Context context;

    private TextView codeText;
    /**
     * Set only by the three-argument constructor; otherwise it stays false.
     */
    private boolean showCodes;

    public ViewPriceItemViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        bindViews(view);
    }

    public ViewPriceItemViewHolder(Context context, View view, boolean showCodes) {
        super(view);
        this.context = context;
        this.showCodes = showCodes;
        bindViews(view);
    }

    protected void bindViews(View view) {
        codeText = view.findViewById(R.id.tv_code);
        priceText = view.findViewById(R.id.tv_price);
        imageView = view.findViewById(R.id.iv_price);
        divider = view.findViewById(R.id.divider);
        promotionText = view.findViewById(R.id.tv_promotion);
    }

    /**
     * An owned option shows the already-bought layout instead of the price. The price text is made
     * INVISIBLE rather than GONE, so the row keeps its space.
     */
    public void bind(PriceOptionModel priceOptionModel, boolean isAlreadyOwned) {
        this.priceInfo = priceOptionModel;

        // Hide divider
        divider.setVisibility(View.GONE);
        // Set promotion text
        promotionText.setText(priceOptionModel.getTextPromotion());
        //Set Text for price
        if (isAlreadyOwned) {
            itemView.findViewById(R.id.layout_already_bought).setVisibility(View.VISIBLE);
            priceText.setVisibility(View.INVISIBLE);
        } else {
            itemView.findViewById(R.id.layout_already_bought).setVisibility(View.GONE);
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(priceOptionModel.getPriceText());
        }

        // A price text that matches the free string, ignoring case, hides the price icon area. Any
        // other option gets an image, with ic_price_default used when the URL is null or empty.
        if (priceOptionModel.getPriceText().equalsIgnoreCase(AppConfig.getInstance().getContext().getString(R.string.free))) {
            itemView.findViewById(R.id.layout_price_icon).setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(priceOptionModel.getImageUrl()))
                Glide.with(context)
                        .load(priceOptionModel.getImageUrl())
                        .asBitmap().centerCrop()
                        .into(imageView);
            else
                Glide.with(context)
                        .load(R.drawable.ic_price_default)
                        .asBitmap().centerCrop()
                        .into(imageView);
        }

        if (showCodes) {
            codeText.setVisibility(View.VISIBLE);
            // Example: issue code A1 and purchase code P9 give two lines, IssueCode: A1 and
            // PurchaseCode: P9.
            String codeInfo = "IssueCode: " + priceOptionModel.getIssueCode() + "\n" + "PurchaseCode: " + priceOptionModel.getPurchaseCode();
            codeText.setText(codeInfo);
        } else {
            codeText.setVisibility(View.GONE);
        }


    }

    public void clear() {

    }


    /*
     * Set ClickListener for this viewHolder
     */
    public void setClickListener(final PriceOptionAdapter.PriceOptionListener listener) {
        // Set on item of PriceOption Clicked
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getAdapterPosition returns NO_POSITION (-1) if the row is clicked while it is
                // being removed.
                listener.onPriceOptionClicked(priceInfo, ViewPriceItemViewHolder.this.getAdapterPosition());
            }
        });
    }
}
