/*
 * Shows a list of widgets as a grid inside one row of an outer RecyclerView. bind hides the row's
 * list layout when the list is empty. Otherwise it makes the layout visible, creates the
 * HorizontalNormalAdapter on first use, and attaches a GridLayoutManager and an item decoration to
 * the inner RecyclerView. It then hands the items to the adapter. The adapter is the only state
 * kept between binds.
 */
package melnevex.libv3.verticalhorizontallistview.new_view_holders

import app.feed.adapter.HorizontalNormalAdapter
import android.app.Activity
import android.graphics.Rect
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.AppResources
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener
import melnevex.libv3.service.shop.WidgetInfo

class HorizontalNormalItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Created by the first non-empty bind and reused after that, so it keeps the activity and
     * listener from that first call.
     */
    private var adapter: HorizontalNormalAdapter? = null

    fun bind(itemList: List<WidgetInfo>, _type: Int, itemSize: Int, listener: SimpleFeatureBookListener, mActivity: Activity, numColumn: Int) {
        Log.d("20210514", "HorizontalMainNormalItemViewHolder bindView")
        if (itemList.isNotEmpty()) {
            itemView.findViewById<LinearLayout>(AppResources.ViewIds.listLayout)?.visibility =
                View.VISIBLE
            if (adapter == null)
                adapter = HorizontalNormalAdapter(
                    mActivity,
                    listener
                )
            itemView.findViewById<RecyclerView>(AppResources.ViewIds.listRecyclerView)?.also { recyclerView ->
                recyclerView.layoutManager = GridLayoutManager(recyclerView.context, numColumn)
                recyclerView.adapter = adapter
                // The decoration reads itemList and numColumn from the bind that added it. For
                // example, with 3 columns, 6 items fill two rows and wrap their content, while 5
                // items get the fixed gridItemHeight.
                recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        val layoutParams = view.layoutParams as GridLayoutManager.LayoutParams
                        // Items wrap their content once there are at least two rows, otherwise they get a fixed height
                        if (itemList.size >= numColumn * 2) {
                            layoutParams.height =
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        } else {
                            layoutParams.height =
                                recyclerView.context.resources.getDimension(
                                    AppResources.DimenRes.gridItemHeight
                                ).toInt()
                        }
                        view.layoutParams = layoutParams
                        view.requestLayout()
                        view.invalidate()
                    }
                })
            }
            // This runs on every non-empty bind, so the reused adapter gets the current list, type
            // and size.
            adapter?.setItems(itemList, _type, itemSize)
        } else {
            itemView.findViewById<LinearLayout>(AppResources.ViewIds.listLayout)?.visibility =
                View.GONE
        }
    }

}
