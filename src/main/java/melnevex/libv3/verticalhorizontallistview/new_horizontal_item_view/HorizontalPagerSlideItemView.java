/*
 * A titled horizontal strip whose item width follows the screen width and orientation instead of a
 * fixed dimension. init inflates the shared layout, turns off nested scrolling and lays items out
 * horizontally with start-edge snapping. It also adds a decoration that sets each child's width
 * and margins. setInfo supplies the FreemiumInfo and listener and builds a SimpleWidgetAdapter
 * over the info's widgets. A configuration change recomputes the width and rebinds the current
 * items.
 */
package melnevex.libv3.verticalhorizontallistview.new_horizontal_item_view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

import melnevex.libv3.R;
import melnevex.libv3.servicev4.shop.freemium.FreemiumInfo;
import melnevex.libv3.ui.v4.feature.collectionview.BaseViewType;

public class HorizontalPagerSlideItemView extends LinearLayout implements View.OnClickListener {
    private TextView titleView;
    private TextView seeMoreView;
    private RecyclerView recyclerView;
    private int itemWidth;
    private FreemiumInfo info;

    public HorizontalPagerSlideItemView(Context context) {
        super(context);
        init();
    }

    public HorizontalPagerSlideItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalPagerSlideItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Portrait phones fit about 1.5 items per screen width; tablets and landscape about 2.5.
    private int computeItemWidth(int orientation) {
        // On a 1080px-wide portrait phone this yields 720px. The same width on a tablet or in
        // landscape yields 432px. Dividing by a double and casting truncates, so 1000px / 1.5
        // gives 666.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (getResources().getBoolean(R.bool.is_tablet)) {
                return (int) (getResources().getDisplayMetrics().widthPixels / 2.5);
            } else {
                return (int) (getResources().getDisplayMetrics().widthPixels / 1.5);
            }
        } else {
            return (int) (getResources().getDisplayMetrics().widthPixels / 2.5);
        }
    }

    /**
     * When an adapter is already attached, a full data change makes the decoration run again for
     * every child, which applies the new width.
     */
    private void updateItemWidth(int orientation) {
        itemWidth = computeItemWidth(orientation);
        // During init this runs before recyclerView is looked up, so the null check skips the
        // notify at that point.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
        requestLayout();
    }

    private void setupAdapter(BaseViewType.ViewTypeListener listener) {
        if (info == null) {
            return;
        }
        // A new adapter per call replaces both the items and the listener when the view is reused
        // with other info.
        FreemiumWidgetAdapter<SimpleWidgetViewHolder> adapter = new SimpleWidgetAdapter(getContext(), info.getWidgets());
        adapter.setListener(listener);
        recyclerView.setAdapter(adapter);
    }

    protected void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.view_horizontal_item, this);
        updateItemWidth(getResources().getConfiguration().orientation);
        titleView = view.findViewById(R.id.tv_title);
        seeMoreView = view.findViewById(R.id.tv_see_more);
        recyclerView = view.findViewById(R.id.rv_items);
        // Stops this list from passing its scroll events to an enclosing nested-scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        setupItemDecoration();

        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Views get this callback only when the activity handles the change itself instead of
        // being recreated, so this keeps items sized for the new screen width after a rotation.
        updateItemWidth(getResources().getConfiguration().orientation);
    }

    public void setInfo(@NonNull FreemiumInfo info, BaseViewType.ViewTypeListener listener) {
        this.info = info;
        titleView.setText(info.getTitle());
        setupAdapter(listener);
        // The see-more text gets its click listener only here, so it stays unclickable until
        // setInfo has run.
        seeMoreView.setOnClickListener(HorizontalPagerSlideItemView.this);
    }

    @Override
    public void onClick(View view) {
    }

    private void setupItemDecoration() {
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                applyItemOffsets(outRect, view, parent, state);
            }
        });
    }

    /**
     * Each child's width is set from computeItemWidth at decoration time, so notifyDataSetChanged
     * after a rotation is enough to resize every item. Margins are 8dp at the outer edges and 6dp
     * inside, giving 12dp between neighbours.
     */
    private void applyItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int orientation = getResources().getConfiguration().orientation;
        view.getLayoutParams().width = computeItemWidth(orientation);

        int position = parent.getChildAdapterPosition(view);

        if (position > 0) {
            outRect.left = dpToPx(6);
        } else {
            outRect.left = dpToPx(8);
        }

        if (position < parent.getAdapter().getItemCount() - 1) {
            outRect.right = dpToPx(6);
        } else {
            outRect.right = dpToPx(8);
        }

        orientation = getResources().getConfiguration().orientation;
        view.getLayoutParams().width = computeItemWidth(orientation);
        view.requestLayout();
        view.invalidate();
        view.requestLayout();
        view.invalidate();
    }

    /**
     * Truncates the converted value; at density 3.0, 6dp gives 18px and 8dp gives 24px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

}
