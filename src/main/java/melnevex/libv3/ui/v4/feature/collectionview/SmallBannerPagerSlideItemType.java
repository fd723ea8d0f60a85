/*
 * Shows a horizontally scrolling row of freemium banner widgets that snaps to each item's start,
 * with each item's width set to a fraction of the screen width. Every constructor calls initViews,
 * which inflates the layout, hides the title and description, computes the item width, and
 * configures the RecyclerView with a horizontal layout manager, an edge-margin decoration and a
 * GravitySnapHelper. setInfo supplies the data later by creating a new adapter. Orientation
 * changes recompute the width and rebind the rows, and the decoration sets each child's width as
 * offsets are computed.
 */
package melnevex.libv3.ui.v4.feature.collectionview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import melnevex.libv3.R;
import melnevex.libv3.adapter.FreemiumWidgetAdapter;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;
import melnevex.libv3.utilities.AppUtilities;

public class SmallBannerPagerSlideItemType extends LinearLayout {

    private RecyclerView recyclerView;
    private FreemiumWidgetAdapter adapter;
    /**
     * Last computed item width, refreshed by updateItemWidth; applyItemDecoration computes the
     * width again rather than reading this field.
     */
    private int itemWidth;


    public SmallBannerPagerSlideItemType(Context context) {
        super(context);
        initViews();
    }

    public SmallBannerPagerSlideItemType(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SmallBannerPagerSlideItemType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Divides the screen width in pixels by 3 on portrait tablets, by 2.5 on portrait phones, and
     * by 2.2 for any other orientation. Example: a 1080 px wide portrait phone gives (int)(1080 /
     * 2.5) = 432 px per item.
     */
    private int calculateItemWidth(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                return (int) ((double) getResources().getDisplayMetrics().widthPixels / 3.0);
            } else {
                return (int) ((double) getResources().getDisplayMetrics().widthPixels / 2.5);
            }
        } else {
            return (int) ((double) getResources().getDisplayMetrics().widthPixels / 2.2);
        }
    }

    private void updateItemWidth(int orientation) {
        itemWidth = calculateItemWidth(orientation);

        // initViews calls this before recyclerView is assigned, so the null check is needed on
        // that first call.
        if (recyclerView != null) {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }
        requestLayout();
    }

    private void setupAdapter(List<WidgetFreemiumInfo> widgets, BaseViewType.ViewTypeListener listener) {
        // With null widgets nothing is set and any earlier adapter stays; otherwise each call
        // replaces the adapter with a new one.
        if (widgets != null) {
            adapter = new FreemiumWidgetAdapter(getContext(), widgets);
            adapter.setViewTypeListener(listener);
            recyclerView.setAdapter(adapter);
        }
    }


    private void addItemDecoration() {
        // The anonymous decoration forwards to applyItemDecoration so that offsets and widths use
        // this view's resources and current orientation.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                applyItemDecoration(outRect, view, parent, state);
            }
        });
    }

    private void initViews() {
        // Inflation uses the application context from AppUtilities rather than this view's
        // context. The cast requires the layout root to be a LinearLayout, and getLayoutResId runs
        // during construction, before any subclass fields are initialized.
        LayoutInflater li = (LayoutInflater) AppUtilities.appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) li.inflate(getLayoutResId(), this, true);

        TextView featureTitle = layout.findViewById(R.id.feature_title);
        TextView featureDescription = layout.findViewById(R.id.feature_description);

        featureTitle.setVisibility(View.GONE);
        featureDescription.setVisibility(View.GONE);

        updateItemWidth(getResources().getConfiguration().orientation);

        recyclerView = layout.findViewById(R.id.banner_recycler_view);
        // Nested scrolling is switched off so this horizontal list does not pass its scrolling to
        // a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppUtilities.appContext, RecyclerView.HORIZONTAL, false));

        addItemDecoration();
        // After a fling or drag, the nearest item's start edge is snapped into place.
        new com.github.rubensousa.gravitysnaphelper.GravitySnapHelper(Gravity.START).attachToRecyclerView(recyclerView);
    }

    private void applyItemDecoration(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Runs for each child as its offsets are computed. The child's width is overwritten with
        // the current computed width, and banner_edge_margin is added on the left of the first
        // item and on the right of the last. Because of the else-if, a list with one item gets
        // only the left margin.
        if (parent.getAdapter().getItemCount() > 0) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            lp.width = calculateItemWidth(getResources().getConfiguration().orientation);

            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = (int) getContext().getResources().getDimension(R.dimen.banner_edge_margin);
            } else if (parent.getChildAdapterPosition(view) == (parent.getAdapter().getItemCount() - 1)) {
                outRect.right = (int) getContext().getResources().getDimension(R.dimen.banner_edge_margin);
            }

            // Requests a new layout so the changed width takes effect.
            view.requestLayout();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from resources rather than from newConfig; the adapter is then
        // notified so rows are rebound with the new width.
        updateItemWidth(getResources().getConfiguration().orientation);
    }

    protected int getLayoutResId() {
        // Subclasses can return another layout, which needs the feature_title, feature_description
        // and banner_recycler_view ids.
        return R.layout.small_banner_pager_slide_item_type;
    }

    public void setInfo(@NonNull List<WidgetFreemiumInfo> widgets, BaseViewType.ViewTypeListener listener) {
        setupAdapter(widgets, listener);
    }
}
