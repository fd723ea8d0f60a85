/*
 * Shows a titled collection as a single-column RecyclerView. The adapter gets view type 3 and a
 * fourth argument of 5 on every device. setInfo stores the widget, fills the header, wires the
 * see-all link and builds the list, so initViews must have run first. Item taps open in the web
 * view, and see-all opens the collection's sort link.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;

public class ArticleCustomSpanListGridView extends BaseViewType implements BaseViewType.ViewTypeListener {

    private TextView titleView;
    private TextView moreView;
    private RecyclerView recyclerView;

    public ArticleCustomSpanListGridView(Context context) {
        super(context);
    }

    public ArticleCustomSpanListGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCustomSpanListGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleCustomSpanListGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
     * One span makes every row full width. widgetInfo must already be set, which setInfo ensures
     * by assigning it before this call.
     */
    private void setupGrid() {
        GridLayoutManager layoutManager = new GridLayoutManager(context, 1);
        recyclerView.setLayoutManager(layoutManager);

        CollectionViewAdapter adapter = new CollectionViewAdapter(context, widgetInfo.getSubWidgetList(), 3, 5, this);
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
