/*
 * Shows a titled collection as a single-column list on phones and a two-column grid on tablets,
 * both built with CollectionViewAdapter. setInfo stores the widget, fills the header, wires the
 * see-all link and then builds the grid. initViews must run first, because setInfo writes to the
 * header and more views directly. Item taps open in the web view, and see-all opens the
 * collection's sort link, through the ViewTypeListener callbacks.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.base.FragmentTabs;

public class ArticleCustomListGridView extends BaseViewType implements BaseViewType.ViewTypeListener {

    private TextView titleView;
    private TextView moreView;
    private RecyclerView recyclerView;
    private LinearLayout container;

    public ArticleCustomListGridView(Context context) {
        super(context);
    }

    public ArticleCustomListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCustomListGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleCustomListGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_collection;
    }

    @Override
    protected void initViews(View view) {
        titleView = view.findViewById(R.id.tv_header_title);
        moreView = view.findViewById(R.id.tv_more);
        recyclerView = view.findViewById(R.id.rv_collection);
        // Nested scrolling is off so the list scrolls with its parent instead of on its own.
        recyclerView.setNestedScrollingEnabled(false);
        container = view.findViewById(R.id.ll_container);
    }

    @Override
    public void setInfo(WidgetInfoServiceV4 info) {
        this.widgetInfo = info;
        titleView.setText(info.getTitle());
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeeAll();
            }
        });
        setupGrid();
    }

    /**
     * The adapter type is 1 on every device; only the column count and maxItem change. A tablet
     * gets 2 columns with maxItem 6, and a phone gets 1 column with maxItem 3.
     */
    private void setupGrid() {
        int spanCount, type, maxItem;
        type = 1;

        if (FragmentTabs.isTablet(context)) {
            spanCount = 2;
            maxItem = 6;
        } else {
            maxItem = 3;
            spanCount = 1;
        }

        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        // Reads the full sub-widget list from widgetInfo, so setInfo must have stored it before
        // this runs.
        CollectionViewAdapter adapter = new CollectionViewAdapter(context, widgetInfo.getSubWidgetList(), type, maxItem, this);
        recyclerView.setAdapter(adapter);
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
        openArticle(widgetInfo.getSortLinkUrl(), widgetInfo);
    }

    @Override
    public void onFreemiumPurchased(WidgetFreemiumInfo item, int position) {

    }

    @Override
    public void onFreemiumRefreshed(WidgetFreemiumInfo item, int position) {

    }
}
