/*
 * Feeds a RecyclerView with one row per WidgetInfoServiceV4 and picks each row's layout from a
 * repeating cycle of article views, not from the widget alone. The first lookup of a position
 * through getWidgetInfo stamps a recycle view type on the widget itself, using the phone or tablet
 * cycle and the headerPending flag; later lookups reuse that stamp. getItemViewType turns widgets
 * of type 2 into banner rows and otherwise returns the stamp. onCreateViewHolder maps that number
 * to a custom view, and onBindViewHolder picks the binding by holder class, using the listeners
 * last given to the constructor and setWidgets.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.v4.feature.collectionview.ArticleCustomListGridView;
import melnevex.libv3.ui.v4.feature.collectionview.ArticleCustomNormalGridView;
import melnevex.libv3.ui.v4.feature.collectionview.ArticleCustomSpanListGridView;
import melnevex.libv3.ui.v4.feature.collectionview.ArticleFullPreviewItemType;
import melnevex.libv3.ui.v4.feature.collectionview.ArticlePagerSlideItemType;
import melnevex.libv3.ui.v4.feature.collectionview.FeatureGalleryBannerServiceV4;

public class VerticalHorizontalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getWidgetInfo assigns a type to any widget still reporting this value.
     */
    private static final int TYPE_UNSET = -1;
    /**
     * Row view types understood by onCreateViewHolder; the cycle arrays below are made of these
     * numbers.
     */
    private static final int TYPE_NORMAL_GRID = 0;
    private static final int TYPE_LIST_GRID = 1;
    private static final int TYPE_SPAN_LIST_GRID = 2;
    private static final int TYPE_BANNER = 3;
    private static final int TYPE_PAGER_SLIDE = 4;
    private static final int TYPE_FULL_PREVIEW = 5;

    /**
     * Compared with widget types or stored as recycle types; TYPE_GRID_PAGER shares the value 3
     * with TYPE_BANNER, so a widget given it is drawn as a banner.
     */
    private static final int TYPE_GRID_NORMAL = 1;
    private static final int TYPE_GRID_SPAN = 2;
    private static final int TYPE_GRID_PAGER = 3;

    private Context context;
    private List<WidgetInfoServiceV4> widgets;
    /**
     * Set only through setWidgets and null until then; every row kind receives it at bind time.
     */
    private FeatureItemActions2.FeatureItemHandler itemSelectListener;
    /**
     * Only banner rows receive this helper.
     */
    private SwipeRefreshHelper pullToRefreshListener;

    /**
     * The phone cycle is full preview, pager slide, normal grid, list grid, span list grid; the
     * tablet cycle is the same without the span list grid.
     */
    private int[] phoneViewTypeOrder = {5, 4, 0, 1, 2};
    private int[] tabletViewTypeOrder = {5, 4, 0, 1};
    /**
     * Stays true when the first widget has type 2, so that header takes no slot; becomes false
     * once position 0 takes slot 0 of the cycle.
     */
    private boolean headerPending = true;

    public VerticalHorizontalListAdapter(Context context, SwipeRefreshHelper pullToRefreshListener, List<WidgetInfoServiceV4> widgets) {
        this.widgets = widgets;
        this.context = context;
        this.pullToRefreshListener = pullToRefreshListener;
    }

    /**
     * The type is stored on the widget, so each widget is placed once, using headerPending as it
     * stands then; position 0 must be resolved before later positions for the cycle to line up.
     */
    private WidgetInfoServiceV4 getWidgetInfo(int position){
        WidgetInfoServiceV4 currentWidget = widgets.get(position);
        if(currentWidget.getRecycleViewType() == TYPE_UNSET){
            assignRecycleViewType(currentWidget, position);
        }
        return currentWidget;
    }

    // Picks the view type of a widget from the repeating device-specific order
    private void assignRecycleViewType(WidgetInfoServiceV4 currentWidget, int position){
        // Phone with a type 2 header: position 0 gets 3, positions 1 to 6 get indexes 0 to 5 and
        // types 5, 4, 0, 1, 2, 5. Without a header, position 0 gets 5 and the index equals the
        // position, giving 4, 0, 1, 2, then 5 again at position 5.
        int index = position - 1;
        int[] viewTypeOrder = phoneViewTypeOrder;
        int viewTypeLength = viewTypeOrder.length;
        // The tablet cycle has four entries, which also changes the modulo used below.
        if(FragmentTabs.isTablet(context)){
            viewTypeOrder = tabletViewTypeOrder;
            viewTypeLength = viewTypeOrder.length;
        }

        // After a non-header first row has taken slot 0, later indexes move up by one so the cycle
        // continues from slot 1.
        if(!headerPending){ index++;}

        // Only position 0 with headerPending still true gives -1.
        if(index == -1){
            // A type 2 first widget becomes the header with type 3 and leaves headerPending true;
            // any other first widget takes slot 0, the full preview type.
            if(currentWidget.getType() == 2){
                headerPending = true;
                currentWidget.setRecycleViewType(TYPE_GRID_PAGER);
            } else {
                headerPending = false;
                currentWidget.setRecycleViewType(viewTypeOrder[index + 1]);
            }
        }
        else if(position < viewTypeLength){
            currentWidget.setRecycleViewType(viewTypeOrder[index]);
        }
        else{
            currentWidget.setRecycleViewType(viewTypeOrder[index % viewTypeLength]);
        }
    }

    /**
     * Widget types already stored and the headerPending flag stay as they are, and no notify
     * method is called here.
     */
    public void setWidgets(List<WidgetInfoServiceV4> widgets, FeatureItemActions2.FeatureItemHandler itemSelectListener) {
        this.widgets = widgets;
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public int getItemViewType(int position) {
        // A type 2 widget becomes a banner row whatever slot it was given, but still uses up that
        // slot in the cycle. The first getWidgetInfo call stamps the type, so the second call
        // returns the stored value.
        int valueType = getWidgetInfo(position).getType();
        int valueRecycle = getWidgetInfo(position).getRecycleViewType();
        return (valueType == TYPE_GRID_SPAN) ? TYPE_GRID_PAGER : valueRecycle;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Banner rows read the sub-widget list through getWidgetInfo; the other row kinds take the
        // widget straight from the list.
        if(holder instanceof BannerHolder) {
            BannerHolder bannerHolder = (BannerHolder) holder;
            BannerHolder.getBannerView(bannerHolder).setPullToRefresh(pullToRefreshListener);
            BannerHolder.getBannerView(bannerHolder).setInfo(getWidgetInfo(position).getSubWidgetList());
            BannerHolder.getBannerView(bannerHolder).setItemSelectListener(itemSelectListener);

        } else if(holder instanceof NormalGridHolder) {
            NormalGridHolder normalGridHolder = (NormalGridHolder) holder;
            NormalGridHolder.getNormalGridView(normalGridHolder).setInfo(widgets.get(position));
            NormalGridHolder.getNormalGridView(normalGridHolder).setItemSelectListener(itemSelectListener);

        } else if(holder instanceof ListGridHolder) {
            ListGridHolder listGridHolder = (ListGridHolder) holder;
            ListGridHolder.getListGridView(listGridHolder).setInfo(widgets.get(position));
            ListGridHolder.getListGridView(listGridHolder).setItemSelectListener(itemSelectListener);

        } else if(holder instanceof SpanListGridHolder) {
            SpanListGridHolder spanListGridHolder = (SpanListGridHolder) holder;
            SpanListGridHolder.getSpanListGridView(spanListGridHolder).setInfo(widgets.get(position));
            SpanListGridHolder.getSpanListGridView(spanListGridHolder).setItemSelectListener(itemSelectListener);

        } else if(holder instanceof PagerSlideHolder) {
            PagerSlideHolder pagerSlideHolder = (PagerSlideHolder) holder;
            PagerSlideHolder.getPagerSlideView(pagerSlideHolder).setInfo(widgets.get(position));
            PagerSlideHolder.getPagerSlideView(pagerSlideHolder).setItemSelectListener(itemSelectListener);

        } else if(holder instanceof FullPreviewHolder) {
            FullPreviewHolder fullPreviewHolder = (FullPreviewHolder) holder;
            FullPreviewHolder.getFullPreviewView(fullPreviewHolder).setInfo(widgets.get(position));
            FullPreviewHolder.getFullPreviewView(fullPreviewHolder).setItemSelectListener(itemSelectListener);
            // The navigation shows on every row below the first one.
            FullPreviewHolder.getFullPreviewView(fullPreviewHolder).setNavigationVisible(position > 0);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types come from getItemViewType, i.e. from the cycle arrays or the banner value
        // 3.
        switch (viewType){
            case TYPE_NORMAL_GRID:
                return new NormalGridHolder(new ArticleCustomNormalGridView(context));
            case TYPE_LIST_GRID:
                return new ListGridHolder(new ArticleCustomListGridView(context));
            case TYPE_SPAN_LIST_GRID:
                return new SpanListGridHolder(new ArticleCustomSpanListGridView(context));
            case TYPE_BANNER:
                return new BannerHolder(new FeatureGalleryBannerServiceV4(context));
            case TYPE_PAGER_SLIDE:
                return new PagerSlideHolder(new ArticlePagerSlideItemType(context));
            case TYPE_FULL_PREVIEW:
                return new FullPreviewHolder(new ArticleFullPreviewItemType(context));
        }

        // Any view type outside 0 to 5 gets a banner view, so it binds through the banner branch.
        return new BannerHolder(new FeatureGalleryBannerServiceV4(context));
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if the list given to the constructor or setWidgets is null.
        return widgets.size();
    }

    /**
     * Each holder casts its view to the exact class onCreateViewHolder built for it and returns it
     * through a static accessor that takes the holder.
     */
    class BannerHolder extends RecyclerView.ViewHolder {

        private FeatureGalleryBannerServiceV4 bannerView;

        BannerHolder(View v) {
            super(v);
            bannerView = (FeatureGalleryBannerServiceV4) v;
        }

        static FeatureGalleryBannerServiceV4 getBannerView(BannerHolder holder) {
            return holder.bannerView;
        }
    }

    /**
     * Wraps the normal grid view built for type 0.
     */
    class NormalGridHolder extends RecyclerView.ViewHolder {

        private ArticleCustomNormalGridView normalGridView;

        NormalGridHolder(View v) {
            super(v);
            normalGridView = (ArticleCustomNormalGridView) v;
        }

        static ArticleCustomNormalGridView getNormalGridView(NormalGridHolder holder) {
            return holder.normalGridView;
        }
    }

    /**
     * Wraps the list grid view built for type 1.
     */
    class ListGridHolder extends RecyclerView.ViewHolder {

        private ArticleCustomListGridView listGridView;

        ListGridHolder(View v) {
            super(v);
            listGridView = (ArticleCustomListGridView) v;
        }

        static ArticleCustomListGridView getListGridView(ListGridHolder holder) {
            return holder.listGridView;
        }
    }

    /**
     * Wraps the span list grid view built for type 2, which only the phone cycle produces.
     */
    class SpanListGridHolder extends RecyclerView.ViewHolder {

        private ArticleCustomSpanListGridView spanListGridView;

        SpanListGridHolder(View v) {
            super(v);
            spanListGridView = (ArticleCustomSpanListGridView) v;
        }

        static ArticleCustomSpanListGridView getSpanListGridView(SpanListGridHolder holder) {
            return holder.spanListGridView;
        }
    }

    /**
     * Wraps the pager slide view built for type 4.
     */
    class PagerSlideHolder extends RecyclerView.ViewHolder {

        private ArticlePagerSlideItemType pagerSlideView;

        PagerSlideHolder(View v) {
            super(v);
            pagerSlideView = (ArticlePagerSlideItemType) v;
        }

        static ArticlePagerSlideItemType getPagerSlideView(PagerSlideHolder holder) {
            return holder.pagerSlideView;
        }
    }

    /**
     * Wraps the full preview view built for type 5, the first slot of both cycles.
     */
    class FullPreviewHolder extends RecyclerView.ViewHolder {

        private ArticleFullPreviewItemType fullPreviewView;

        FullPreviewHolder(View v) {
            super(v);
            fullPreviewView = (ArticleFullPreviewItemType) v;
        }

        static ArticleFullPreviewItemType getFullPreviewView(FullPreviewHolder holder) {
            return holder.fullPreviewView;
        }
    }

}
