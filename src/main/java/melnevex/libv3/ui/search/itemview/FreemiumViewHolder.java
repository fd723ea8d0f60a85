/*
 * Renders one freemium entry in the search results and handles its two tap targets. bind stores
 * the item and fills the cover, title and subtitle from the WidgetFreemiumInfo held in the item's
 * data. onClick then works from that stored item. A tap on the whole row goes to the handler given
 * to setItemListener. A tap on the detail area opens a content detail page and sends a click
 * analytics event. bind must run before any tap, and setItemListener before a row tap.
 */
package melnevex.libv3.ui.search.itemview;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import melnevex.lib.data.type.ContentType;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.libv3.R;
import melnevex.libv3.analytics.freemium_event_analytic.FreemiumEventAnalytic;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.ui.feature.FeatureItem;
import melnevex.libv3.ui.feature.book.WidgetV4FeatureItem;
import melnevex.libv3.ui.search.model.SearchItem;
import melnevex.libv3.ui.v4.detail.ContentDetailPresenter;

public class FreemiumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView coverImage;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView iconImage;
    private FragmentActivity activity;
    private LinearLayout detailLayout;
    /**
     * Set by bind and read by onClick, so a tap that comes before the first bind has no item to
     * work with.
     */
    private FeatureItem featureItem;
    private UserSession2 freemiumService;
    private FeatureItemActions2.FeatureItemHandler itemListener;

    public FreemiumViewHolder(View containerView, FragmentActivity activity) {
        super(containerView);
        bindViews(containerView);
        this.activity = activity;
    }

    private void bindViews(View containerView) {
        coverImage =  (ImageView) containerView.findViewById(R.id.freemium_cover);
        titleView =  (TextView) containerView.findViewById(R.id.freemium_title);
        subtitleView =  (TextView) containerView.findViewById(R.id.freemium_subtitle);
        iconImage =  (ImageView) containerView.findViewById(R.id.freemium_icon);
        detailLayout =  (LinearLayout) containerView.findViewById(R.id.freemium_detail_layout);
        // Both the detail area and the row report to this same onClick, which tells them apart by
        // comparing the view reference.
        detailLayout.setOnClickListener(this);
        containerView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == itemView) {
            itemListener.onSelectTab(featureItem,featureItem.getTitle());
        } else if (v == detailLayout) {
            // Assumes the bound item is a WidgetV4FeatureItem; any other FeatureItem subtype fails
            // this cast.
            WidgetV4FeatureItem freemiumItem = (WidgetV4FeatureItem) featureItem;
            ContentType contentType = freemiumItem.getContentType();
            // The presenter is built for the item's content type and given the item's link URL and
            // type, then loaded with the item's title.
            ContentDetailPresenter.create(contentType,activity).linkUrlLoader(freemiumItem.getLinkUrl(),contentType).load(freemiumItem.getTitle());

            new FreemiumEventAnalytic(activity)
                    .prepare()
                    .setClickEvent()
                    .send();
        }
    }

    public void bind(SearchItem item) {
        this.featureItem = item;
        // The item's data must be a WidgetFreemiumInfo, otherwise this cast fails.
        WidgetFreemiumInfo freemiumInfo = (WidgetFreemiumInfo) item.getData();

        // An empty cover URL, title or subtitle is skipped rather than cleared, so a recycled row
        // keeps the previous entry's image or text for that field.
        if (!TextUtils.isEmpty(freemiumInfo.getCoverUrl()))
            Glide.with(itemView.getContext()).load(freemiumInfo.getCoverUrl()).asBitmap().centerCrop().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE)
                    .animate(android.R.anim.fade_in).into(coverImage);
        if (!TextUtils.isEmpty(freemiumInfo.getTitle()))
            titleView.setText(freemiumInfo.getTitle());
        if (!TextUtils.isEmpty(freemiumInfo.getSubTitle()))
            subtitleView.setText(freemiumInfo.getSubTitle());
    }

    public ImageView getCoverImage() {
        return coverImage;
    }

    public void setItemListener(FeatureItemActions2.FeatureItemHandler listener) {
        this.itemListener = listener;
    }

}
