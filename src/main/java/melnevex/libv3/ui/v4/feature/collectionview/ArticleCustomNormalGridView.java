/*
 * Shows a titled collection as a grid whose column count follows device and orientation: two on
 * phones, three on portrait tablets and four on landscape tablets. setupGrid builds the grid from
 * setInfo, and also from initViews when widgetInfo is already set. onLayout can rebuild it after a
 * layout change. Each build creates a new GridLayoutManager, and the adapter is attached only once
 * widgetInfo exists. Item taps open in the web view, and see-all opens the sort link through the
 * ViewTypeListener callbacks.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4;
import melnevex.libv3.ui.base.FragmentTabs;

public class ArticleCustomNormalGridView extends BaseViewType implements BaseViewType.ViewTypeListener {

    private TextView titleView;
    private TextView moreView;
    private RecyclerView recyclerView;
    /**
     * Gates the rebuild in onLayout: a rebuild happens only while this is false.
     */
    private boolean orientationPending = true;

    public ArticleCustomNormalGridView(Context context) {
        super(context);
    }

    public ArticleCustomNormalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleCustomNormalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleCustomNormalGridView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.view_collection;
    }

    @Override
    protected void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_collection);
        recyclerView.setNestedScrollingEnabled(false);
        titleView = view.findViewById(R.id.tv_header_title);
        moreView = view.findViewById(R.id.tv_more);

        // Builds the grid right after inflation when data was stored earlier. Without this call
        // the grid would wait for the next setInfo.
        if (widgetInfo != null){
           setupGrid(isLandscape());

        }
    }

    // Rebuilds the grid for the current orientation when the layout has changed
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout passes with unchanged bounds are skipped, and so are passes while
        // orientationPending is true.
        if (changed) {
            if (!orientationPending) {
                onOrientationChanged(isLandscape());
                orientationPending = false;
            }
        }
    }

    private void onOrientationChanged(boolean isLandscape) {
        Toast.makeText(context, "onConfigurationChanged", Toast.LENGTH_SHORT).show();
        setupGrid(isLandscape);
    }

    /**
     * Reads the orientation from resources on each call, so the result reflects the configuration
     * in effect at that moment.
     */
    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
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
        setupGrid(isLandscape());
    }

    /**
     * maxItem defaults to 6, which is two rows of three on a portrait tablet or three rows of two
     * on a phone. It is raised to 8 only on a landscape tablet, which is two rows of four.
     */
    private void setupGrid(boolean isLandscape) {
        int spanCount, maxItem = 6;
        boolean isTablet = FragmentTabs.isTablet(context);

        if (isTablet) {
            if (isLandscape) {
                spanCount = 4;
                maxItem = 8;
            } else {
                spanCount = 3;
            }
        } else {
            spanCount = 2;
        }

        // The layout manager is replaced even when widgetInfo is null, so the span count is
        // already current when an adapter is later attached.
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        recyclerView.setLayoutManager(layoutManager);

        if (widgetInfo != null){
            // Type 0 is passed in every orientation; only maxItem varies.
            CollectionViewAdapter adapter = new CollectionViewAdapter(context, widgetInfo.getSubWidgetList(), 0, maxItem, this);
            recyclerView.setAdapter(adapter);
        }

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
