/*
 * A RecyclerView list that is configured through chained setters, which store the activity,
 * refresh listener, item handler, refresh helper and content type in fields of the base class.
 * build() then runs the base layout setup. The adapter is created lazily, only once, and is given
 * the base class's items and the item handler; later item updates are pushed into that same
 * adapter. An item decoration stretches each row to full width and gives it one of two alternating
 * background colours. createAdapter reads the activity, refresh helper and handler the first time
 * it runs, so those values should be set before then.
 */
package melnevex.libv3.verticalhorizontallistview;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2;
import melnevex.libv3.ui.v4.feature.collectionview.BaseRecycleView;

public class ArticleMainView extends BaseRecycleView {

    public ArticleMainView(final Context context) {
        super(context);
    }

    public ArticleMainView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleMainView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ArticleMainView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ArticleMainView setActivity(final FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public ArticleMainView setRefreshListener(final RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
        return this;
    }

    public ArticleMainView setItemListener(final FeatureItemActions2.FeatureItemHandler _itemListener) {
        this.itemListener = _itemListener;
        return this;
    }

    public ArticleMainView setRefreshHelper(final SwipeRefreshHelper _refreshHelper) {
        this.refreshHelper = _refreshHelper;
        return this;
    }

    public ArticleMainView setContentType(final int _contentType) {
        this.contentType = _contentType;
        return this;
    }

    /**
     * Runs the base class's layout setup and returns this, so the call can end a setter chain.
     */
    public ArticleMainView build() {
        initLayout();
        return this;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The null check keeps a single adapter instance: every later call returns the same
        // object, so the constructor arguments are captured only on the first call.
        if (adapter == null) {
            adapter = new VerticalHorizontalListAdapter(activity, refreshHelper, items);
            // The items go to both the constructor and setWidgets; setWidgets is also the only
            // place where the item handler reaches the adapter.
            adapter.setWidgets(items, itemListener);
        }
        return adapter;
    }

    private VerticalHorizontalListAdapter adapter;
    @Override
    protected void setupRecyclerView() {
        super.setupRecyclerView();
        // Rows are styled here rather than by the adapter, so every row the list lays out gets the
        // full-width and stripe treatment.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Nothing is changed while the adapter reports no items.
                if (parent.getAdapter().getItemCount() > 0) {
                    view.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    final int itemPosition = parent.getLayoutManager().getPosition(view);
                    // Position parity picks the stripe: positions 0 and 2 get the even-row colour,
                    // and 1 and 3 get the odd-row colour. The two colour ids come from two
                    // different AppResources classes.
                    if (itemPosition % 2 == 0) {
                        view.setBackgroundColor(ContextCompat.getColor(activity, melnevex.lib.AppResources.Colors.ROW_EVEN));
                    }
                    else {
                        view.setBackgroundColor(ContextCompat.getColor(activity, AppResources.Colors.ROW_ODD));
                    }
                    // Changing a field on the existing layout params does not re-measure the row
                    // by itself, so a layout pass is requested.
                    view.requestLayout();
                }
            }
        });
    }

    @Override
    protected void onItemsUpdated() {
        // Before the adapter exists there is nothing to update; the first createAdapter call picks
        // up the current items instead.
        if (adapter != null) {
            adapter.setWidgets(items, itemListener);
        }
    }

}
