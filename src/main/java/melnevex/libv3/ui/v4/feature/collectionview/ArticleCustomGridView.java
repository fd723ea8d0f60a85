/*
 * Shows a titled collection whose first sub-widget is pulled out as a featured item, while the
 * rest fill a two-column RecyclerView. setInfo drives the whole flow: it stores the widget, fills
 * the header, binds the featured item, wires the see-all link and then builds the grid. initViews
 * must run first, because setInfo writes to the header and more views directly. Tablets get their
 * own layout and a plain two-column grid fed from the trimmed list. Phones get a span lookup that
 * mixes full-width and half-width cells. Item taps and see-all go through the ViewTypeListener
 * methods this view implements.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.base.FragmentTabs;

public class ArticleCustomGridView extends BaseViewType implements BaseViewType.ViewTypeListener {

    private TextView headerTitle, itemTitle;
    private TextView moreView;
    private ImageView featuredImage;
    private RecyclerView recyclerView;
    /**
     * Copy of the sub-widget list without its first entry, built in setInfo. It is null until
     * then, which is why the tablet grid attaches no adapter while it is unset.
     */
    private List<WidgetInfoServiceV4> subWidgets;

    public ArticleCustomGridView(Context context) {
        super(context);
    }

    public ArticleCustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCustomGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleCustomGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        // The layout is chosen per inflation. bindFeatured and refreshLayout null-check
        // featuredImage and itemTitle, so a layout without those views is tolerated.
        return FragmentTabs.isTablet(context) ? R.layout.view_collection_tablet : R.layout.view_collection;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_collection);
        // Nested scrolling is turned off so the grid scrolls together with its parent instead of
        // on its own.
        recyclerView.setNestedScrollingEnabled(false);

        headerTitle = view.findViewById(R.id.tv_header_title);
        moreView = view.findViewById(R.id.tv_more);
        featuredImage = view.findViewById(R.id.iv_featured);
        itemTitle = view.findViewById(R.id.tv_item_title);
    }

    /**
     * Called from setInfo, so widgetInfo and subWidgets are already set here. The adapter's third
     * and fourth arguments differ per branch: 0 and 4 on tablets, 2 and 5 on phones.
     */
    private void setupGrid() {
        if (FragmentTabs.isTablet(context)) {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(layoutManager);
            if (subWidgets != null) {
                CollectionViewAdapter adapter = new CollectionViewAdapter(context, subWidgets, 0, 4, this);
                recyclerView.setAdapter(adapter);
            }
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(layoutManager);
            final CollectionViewAdapter adapter = new CollectionViewAdapter(context, widgetInfo.getSubWidgetList(), 2, 5, this);
            // Cells of view type 2 take both columns when the adapter reports them as first, and
            // one column otherwise. Every other type spans the full width. For example, two type-2
            // items at non-first positions get 1 of 2 spans each and sit side by side.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = adapter.getItemViewType(position);
                    if (type == 2) {
                        return adapter.isFirstPosition(position) ? 2 : 1;
                    }
                    return layoutManager.getSpanCount();
                }
            });
            recyclerView.setAdapter(adapter);
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshLayout();
    }

    /**
     * Rebinds the rows and re-measures the featured image so sizes follow the new configuration.
     * Each step is skipped while its view or the adapter does not exist yet.
     */
    private void refreshLayout() {
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        if (featuredImage != null) {
            featuredImage.requestLayout();
        }
    }

    /**
     * On tablets the featured item gets its image loaded with Glide and a click that opens it in
     * the web view. On phones only the title is set.
     */
    private void bindFeatured(WidgetInfoServiceV4 info) {
        if (FragmentTabs.isTablet(context)) {
            if (featuredImage != null) {
                featuredImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openInWebView(info);
                    }
                });
                Glide.with(context).load(info.getImageUrl()).into(featuredImage);
            }
        }

        if (itemTitle != null) {
            itemTitle.setText(info.getTitle());
        }
    }

    @Override
    public void setInfo(WidgetInfoServiceV4 info) {
        this.widgetInfo = info;
        headerTitle.setText(info.getTitle());

        // The first item is shown as the featured one; the rest fill the grid
        subWidgets = new ArrayList<>(info.getSubWidgetList());
        // Only a non-empty list has its first entry bound as featured and then removed. An empty
        // list leaves the featured views untouched and the grid empty. With five sub-widgets,
        // entry 0 becomes featured and the tablet grid receives the other four.
        if (subWidgets.size() > 0) {
            bindFeatured(subWidgets.get(0));
            subWidgets.remove(0);
        }

        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeeAll();
            }
        });

        // Must come after the trimming above, since the tablet branch reads subWidgets.
        setupGrid();
    }

    @Override
    public void onWidgetOpen(WidgetInfoServiceV4 info, int position) {
        // A null item from the adapter is ignored rather than opened.
        if (info != null) {
            openInWebView(info);
        }
    }

    @Override
    public void onSeeAll() {
        // widgetInfo is set in setInfo, which is also where the listener that calls this is
        // installed.
        openArticle(widgetInfo.getSortLinkUrl(), widgetInfo);
    }

    @Override
    public void onFreemiumPurchased(WidgetFreemiumInfo item, int position) {

    }

    @Override
    public void onFreemiumRefreshed(WidgetFreemiumInfo item, int position) {

    }
}
