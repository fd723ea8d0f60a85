/*
 * Binds a list of UsageItemTarget entries to swipeable rows, one UsageItemView per row. The swipe
 * library calls generateView to build a row and fillValues to fill it. fillValues passes the item
 * to the view, then hands cover loading and action wiring to the two abstract methods a subclass
 * supplies. The list is held by reference, so getCount and getItem follow later changes to it.
 */
package melnevex.lib.v3.setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import melnevex.lib.AppResources;
import melnevex.lib.v3.data.adapter.usagestorage.UsageItemTarget;

public abstract class UsageItemAdapter extends BaseSwipeAdapter {

    private List<UsageItemTarget> items;
    private Context context;

    UsageItemAdapter(Context context,List<UsageItemTarget> items){
        this.context=context;
        this.items=items;
        // Single mode lets only one row stay swiped open at a time.
        this.setMode(com.daimajia.swipe.util.Attributes.Mode.Single);

    }

    @Override
    public void fillValues(int i, View view) {
        UsageItemTarget converter = getItem(i);
        UsageItemView itemView = (UsageItemView) view;
        //set Info text size and...
        itemView.setInfo(converter);
        //bind image with cover
        final ImageView coverView = (ImageView) itemView.findViewById(AppResources.IdRes.item_cover);
        // setInfo runs first, so the view already holds this item before the subclass loads the
        // cover and binds actions.
        loadCover(converter,coverView);

        bindActions(converter, itemView);
        ((SwipeLayout)view.findViewById(getSwipeLayoutResourceId(i))).setDragEdge(SwipeLayout.DragEdge.Right);
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        return new UsageItemView(context, ImageLoader.getInstance());
    }

    @Override
    public UsageItemTarget getItem(int i) {
        return items.get(i);
    }

    abstract public void bindActions(UsageItemTarget converter,UsageItemView viewHolder);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every position returns the same id, so each row's layout must contain a SwipeLayout with
        // this id; fillValues looks it up to set the drag edge to the right.
        return AppResources.IdRes.swipe_layout;

    }

    /**
     * Called while an item view is bound to a list item.
     * @param converter
     *         target access for get data for load
     * @param cover
     *         cover view mapping target
     * */
    public abstract void loadCover(UsageItemTarget converter,final ImageView cover);


}
