/*
 * Shows a grid of category widgets with pull-to-refresh and a progress bar, and hands taps back to
 * the owner through the item listener and the refresh listener. The owner fills the grid with
 * setInfo and can flip one item's follow flag with setButtonFollow. Both methods write into the
 * items list that the adapter reads. The adapter binds each cell, alternates background colours by
 * row, and shows the "show more" image only when the item has sub-widgets. The owner must set the
 * listeners before the user taps or pulls, because the handlers call them without null checks.
 */
package melnevex.libv3.ui.categories;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import com.appconfig.AppConfig;
import melnevex.lib.ookbeeme.service.UserSession2;
import melnevex.lib.ui.custom.RefreshListener;
import melnevex.lib.ui.custom.SwipeRefreshHelper;
import melnevex.libv3.AppResources;
import melnevex.libv3.interfaceclass.WidgetItemListener;
import melnevex.libv3.service.shop.WidgetInfo;
import melnevex.libv3.ui.base.FragmentTabs;
import melnevex.libv3.ui.base.setting.SettingHolder;
import melnevex.libv3.ui.categories.book.CategoriesBookItemView;

/**
 * The constructor must inflate the layout before setupGridView and initSwipeRefresh run, because
 * both look up child views by id in that layout.
 */
public class CategoriesBook extends LinearLayout {
    private ArrayAdapter<WidgetInfo> adapter;
    private WidgetItemListener itemSelectListener;
    private RefreshListener refreshListener;
    private SwipeRefreshHelper refreshHelper;
    private GridView gridView;
    /**
     * This is the only backing store for the adapter. getCount and getView read it directly, so
     * any change to it must be followed by a notify call.
     */
    private List<WidgetInfo> items = new ArrayList<>();
    private int type;
    private Context context;

    public CategoriesBook(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;
        inflater.inflate(AppResources.LayoutIds.categories_book, this, true);


        setupGridView();
        initSwipeRefresh();
        progressBar = (ProgressBar) findViewById(AppResources.ViewIds.progress_bar);
    }

    private ProgressBar progressBar;


    /**
     * Already-followed items go to onItemLongAction and the rest go to onItemAction, so the
     * listener decides what following or unfollowing means. The current type is passed along with
     * the item and its index.
     */
    private void followOrUnfollow(WidgetInfo item, int index) {
        if (item.getIsFollow())
            itemSelectListener.onItemLongAction(type, item, index);
        else
            itemSelectListener.onItemAction(type, item, index);
    }

    private void initSwipeRefresh() {
        SwipeRefreshLayout mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(AppResources.ViewIds.swipe_refresh_layout);
        refreshHelper = new SwipeRefreshHelper(getContext(), mSwipeRefreshLayout, refreshCallback);
    }

    /**
     * Forwards the helper's pull-to-refresh to the owner's listener, which must be set through
     * setRefreshListener before the first pull.
     */
    private RefreshListener refreshCallback = new RefreshListener() {
        @Override
        public void onRefresh() {
            refreshListener.onRefresh();
        }
    };

    /**
     * Each call creates a fresh adapter and click listener on the same items list, so calling it
     * again (as setType does) keeps the data but rebinds every cell with the new type.
     */
    private void setupGridView() {
        gridView = (GridView) findViewById(AppResources.ViewIds.grid_view);

        adapter = new ArrayAdapter<WidgetInfo>(getContext(), 0) {

            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public View getView(final int position, View view, ViewGroup parent) {
                if (view == null)
                    view = new CategoriesBookItemView(getContext());

                final CategoriesBookItemView itemView = (CategoriesBookItemView) view;
                itemView.setInfo(items.get(position));
                itemView.setType(type);
                // In the two-column grid, positions 0 and 1 share a row, as do 2 and 3. position %
                // 4 therefore gives whole rows alternating colours: position 5 gives 1 and takes
                // the first colour, and position 6 gives 2 and takes the second. In the
                // single-column grid, each position is its own row, so % 2 is used instead.
                if (AppConfig.isTwoColumnGrid) {
                    switch (position % 4) {
                        case 0:
                        case 1:
                            view.setBackgroundColor(Color.parseColor("#fff5f5f5"));
                            break;
                        case 2:
                        case 3:
                            view.setBackgroundColor(Color.parseColor("#ffe2e2e2"));
                            break;
                    }
                } else {
                    switch (position % 2) {
                        case 0:
                            view.setBackgroundColor(Color.parseColor("#fff5f5f5"));
                            break;
                        case 1:
                            view.setBackgroundColor(Color.parseColor("#ffe2e2e2"));
                            break;
                    }
                }
                // A null sub-widget list throws here and falls into the catch, so it is treated
                // the same as an empty list and the image stays hidden.
                try {
                    if (items.get(position).getSubListSubwidgets().size() != 0) {
                        itemView.setVISIBLEImgshowmore();
                    } else {
                        itemView.setINVISIBLEImgshowmore();
                    }
                } catch (Exception e1) {
                    itemView.setINVISIBLEImgshowmore();
                }

                // The listener is set again on every bind so that position and itemView always
                // refer to the item now shown in the recycled view.
                view.findViewById(AppResources.ViewIds.follow_button).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserSession2.getInstance().getSession().isRegistered()) {
                            Toast.makeText(getContext(), "Please login first.", Toast.LENGTH_SHORT).show();
                            SettingHolder.getInstance().getTabHost().onLoginRequired();
                            return;
                        }
                        // While the follow spinner is showing, a request for this cell is assumed
                        // to be in flight, so further taps are ignored to avoid sending it twice.
                        if (itemView.getProgressFollowState() == CategoriesBookItemView.STATE_VISIBLE) {
                            return;
                        }
                        followOrUnfollow(items.get(position), position);
                        itemView.setVisibleProgressFollow();
                    }
                });
                return itemView;
            }
        };
        gridView.setAdapter(adapter);
        FragmentTabs.getAppConfig().attachGridView(gridView, null);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // An item with a non-empty sub-widget list is reported as deselected; an item
                    // with a null or empty list is reported as selected. Any exception, such as a
                    // missing listener or a stale position, is swallowed.
                    if (items.get(position).getSubListSubwidgets() != null) {
                        if (items.get(position).getSubListSubwidgets().size() != 0) {
                            itemSelectListener.onItemDeselected(items.get(position));
                        } else {
                            itemSelectListener.onItemSelected(items.get(position));
                        }
                    } else {
                        itemSelectListener.onItemSelected(items.get(position));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void showProgress() {
        gridView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public void hideProgress() {
        gridView.setVisibility(VISIBLE);
        progressBar.setVisibility(INVISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends any refresh animation without the success state when the view leaves the window.
        setRefreshFinishOff();
    }

    /**
     * Sets the follow flag on the item in place, then removes that item and puts it back at the
     * same index, so the order of the list is unchanged before the grid is redrawn.
     */
    public void setButtonFollow(int index, boolean isFollow) {
        items.get(index).setIsFollow(isFollow);
        WidgetInfo item = new WidgetInfo();
        item = items.get(index);
        items.remove(index);
        items.add(index, item);
        adapter.notifyDataSetChanged();
    }

    public void setInfo(List<WidgetInfo> ls) {
        // If the grid held no items before, the data set is invalidated instead of merely changed.
        // Either way the entries are copied into items, so later changes to ls do not reach the
        // grid.
        boolean notifyChange = items.size() != 0;
        items.clear();
        items.addAll(ls);
        if (notifyChange) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

    public void setPullRefreshing(boolean isRefreshing) {
        if (refreshHelper != null) {
            refreshHelper.setRefreshing(isRefreshing);
        }
    }

    public void setRefreshFinish() {
        if (refreshHelper != null) {
            refreshHelper.finishRefresh(true);
        }
    }

    public void setRefreshFinishOff() {
        if (refreshHelper != null) {
            refreshHelper.finishRefresh(false);
        }
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setItemSelectListener(WidgetItemListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    /**
     * Rebuilds the adapter so that cells bound after this call receive the new type.
     */
    public void setType(int type) {
        this.type = type;
        setupGridView();
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }


}
