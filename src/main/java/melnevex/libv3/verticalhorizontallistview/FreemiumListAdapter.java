/*
 * Supplies a RecyclerView with one row per FreemiumInfo, using each entry's display type directly
 * as the row's view type. onCreateViewHolder turns types 1 to 4 into a gallery banner, small
 * banner, horizontal item or horizontal pager view, each wrapped in a matching holder, and any
 * other number into a hidden zero-size spacer. onBindViewHolder then picks the binding by holder
 * class and hands the entry and the listeners stored in the adapter's fields to the view.
 * Listeners given to the setters are read at bind time, so rows bound before a setter call keep
 * the earlier value until they are bound again.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.servicev4.shop.freemium.FreemiumInfo;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;
import melnevex.libv3.ui.v4.feature.collectionview.FeatureGalleryBannerServiceV4;
import melnevex.libv3.ui.v4.feature.collectionview.SmallBannerPagerSlideItemType;
import melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view.HorizontalItemView;
import melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view.HorizontalPagerSlideItemView;

public class FreemiumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These numbers must equal the values from FreemiumInfo.getDisplayType, since getItemViewType
     * passes that value through unchanged: 1 banner, 2 small banner, 3 item, 4 pager.
     */
    private final static int TYPE_BANNER = 1;
    private final static int TYPE_ITEM = 3;
    private final static int TYPE_PAGER = 4;
    private final static int TYPE_SMALL_BANNER = 2;

    /**
     * Builds the row views and, for horizontal item rows, is cast to AppCompatActivity to reach
     * its support fragment manager.
     */
    private Context context;
    private List<FreemiumInfo> freemiumList;
    /**
     * Passed to small banner, horizontal item and pager rows; null until setDisplayListener is
     * called.
     */
    private BaseViewType.ViewTypeListener displayListener;
    /**
     * Only banner rows receive this handler; null until setItemSelectListener is called.
     */
    private FeatureItemActions2.FeatureItemHandler itemSelectListener;
    /**
     * Only banner rows receive this pull-to-refresh helper.
     */
    private SwipeRefreshHelper pullToRefreshListener;

    public FreemiumListAdapter(Context context, SwipeRefreshHelper pullToRefreshListener, List<FreemiumInfo> FreemiumList) {
        this.freemiumList = FreemiumList;
        this.context = context;
        this.pullToRefreshListener = pullToRefreshListener;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        FreemiumInfo info = getFreemiumInfo(position);
        if(holder == null) return;

        // The holder class was fixed in onCreateViewHolder from this same entry's display type; a
        // spacer matches no branch and is left unbound.
        if(holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            BannerHolder.getBannerView(bannerHolder).setPullToRefresh(pullToRefreshListener);
            BannerHolder.getBannerView(bannerHolder).setInfoFreemium(info.getWidgets(), info.getDisplayType());
            BannerHolder.getBannerView(bannerHolder).setItemSelectListener(itemSelectListener);

        } else if(holder instanceof SmallBannerHolder) {
            SmallBannerHolder smallBannerHolder = (SmallBannerHolder) holder;
            SmallBannerHolder.getSmallBannerView(smallBannerHolder).setInfo(info.getWidgets(), displayListener);

        } else if(holder instanceof HorizontalItemHolder) {
            HorizontalItemHolder horizontalItemHolder = (HorizontalItemHolder) holder;
            // The context must be an AppCompatActivity whenever a type 3 entry is shown, otherwise
            // this cast throws ClassCastException.
            HorizontalItemHolder.getHorizontalItemView(horizontalItemHolder).setListInfo(info, displayListener, ((AppCompatActivity) context).getSupportFragmentManager());

        } else if(holder instanceof HorizontalPagerHolder) {
            HorizontalPagerHolder horizontalPagerHolder = (HorizontalPagerHolder) holder;
            HorizontalPagerHolder.getHorizontalPagerView(horizontalPagerHolder).setInfo(info, displayListener);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case pairs a view with the holder that casts it, so a holder always receives the
        // view class it expects.
        switch (viewType){
            case TYPE_BANNER:
                return new BannerHolder(new FeatureGalleryBannerServiceV4(context));
            case TYPE_ITEM:
                return new HorizontalItemHolder(new HorizontalItemView(context));
            case TYPE_SMALL_BANNER:
                return new SmallBannerHolder(new SmallBannerPagerSlideItemType(context));
            case TYPE_PAGER:
                return new HorizontalPagerHolder(new HorizontalPagerSlideItemView(context));
        }

        // Display types outside 1 to 4, for example 0 or 5, reach here and get a spacer that takes
        // no room.
        return new SpacerHolder(new View(context));
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list, as List.get does.
     */
    private FreemiumInfo getFreemiumInfo(int position){
        return freemiumList.get(position);
    }

    public void setDisplayListener(BaseViewType.ViewTypeListener displayListener){
        this.displayListener = displayListener;
    }

    public void setItemSelectListener(FeatureItemActions2.FeatureItemHandler itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Replaces the list that getItemCount, getItemViewType and binding read; no notify method is
     * called here.
     */
    public void setFreemiumList(List<FreemiumInfo> freemiumList){
        this.freemiumList = freemiumList;
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the list given to the constructor or setFreemiumList is
        // null.
        return freemiumList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Because the display type is returned unchanged, RecyclerView reuses holders only among
        // entries with the same display type.
        return getFreemiumInfo(position).getDisplayType();
    }

    class SpacerHolder extends RecyclerView.ViewHolder {
        public SpacerHolder(View v) {
            super(v);
            // Zero width and height together with GONE keep an unknown entry from taking space or
            // showing.
            v.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            v.setVisibility(View.GONE);
        }
    }

    class BannerHolder extends RecyclerView.ViewHolder {

        private FeatureGalleryBannerServiceV4 bannerView;

        BannerHolder(View v) {
            super(v);
            // The cast throws ClassCastException for any other view class, which
            // onCreateViewHolder avoids by always passing a gallery banner.
            bannerView = (FeatureGalleryBannerServiceV4) v;
        }

        /**
         * Static accessor that takes the holder as its argument and returns the view cast in the
         * constructor.
         */
        static FeatureGalleryBannerServiceV4 getBannerView(BannerHolder holder) {
            return holder.bannerView;
        }
    }

    class SmallBannerHolder extends RecyclerView.ViewHolder {
        private SmallBannerPagerSlideItemType smallBannerView;

        SmallBannerHolder(View view) {
            super(view);
            // Same cast rule as the banner holder, for the small banner view.
            smallBannerView = (SmallBannerPagerSlideItemType) view;
        }

        static SmallBannerPagerSlideItemType getSmallBannerView(SmallBannerHolder holder) {
            return holder.smallBannerView;
        }
    }

    class HorizontalItemHolder extends RecyclerView.ViewHolder {
        private HorizontalItemView horizontalItemView;

        HorizontalItemHolder(View view) {
            super(view);
            horizontalItemView = (HorizontalItemView) view;
            // Full parent width and content height are set on the view before RecyclerView
            // attaches it; requestLayout and invalidate then ask for a fresh measure and draw.
            horizontalItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            horizontalItemView.requestLayout();
            horizontalItemView.invalidate();
        }

        static HorizontalItemView getHorizontalItemView(HorizontalItemHolder holder) {
            return holder.horizontalItemView;
        }
    }

    class HorizontalPagerHolder extends RecyclerView.ViewHolder {
        private HorizontalPagerSlideItemView horizontalPagerView;

        HorizontalPagerHolder(View view) {
            super(view);
            // Same cast rule as the banner holder, for the horizontal pager view.
            horizontalPagerView = (HorizontalPagerSlideItemView) view;
        }

        static HorizontalPagerSlideItemView getHorizontalPagerView(HorizontalPagerHolder holder) {
            return holder.horizontalPagerView;
        }
    }

}
