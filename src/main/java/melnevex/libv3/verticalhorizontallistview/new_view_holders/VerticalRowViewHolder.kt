/*
 * Shows a list of AudioBookInfo entries as a grid inside one row of an outer RecyclerView. bind
 * hides the list layout for an empty list. Otherwise it shows the layout and creates a
 * GridItemAdapter once, reusing it after that. It sets a GridLayoutManager with numColumn columns
 * plus a decoration that sizes each cell, then passes the items with their type, size and itemType
 * to the adapter.
 */
package melnevex.libv3.verticalhorizontallistview.new_view_holders

import app.feed.adapter.GridItemAdapter
import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.model.AudioBookInfo
import melnevex.libv3.AppResources
import melnevex.libv3.ui.audio.ItemView.ItemActionListener

class VerticalRowViewHolder(itemView: View) :

    RecyclerView.ViewHolder(itemView) {
    /**
     * Null until the first non-empty bind, then kept for later binds together with the activity
     * and listener it was built with.
     */
    private var adapter : GridItemAdapter? = null

    fun bind(itemList: List<AudioBookInfo>, _type: Int, itemSize: Int, listener: ItemActionListener, mActivity: Activity, numColumn:Int, itemType: Int) {
        if (itemList.isNotEmpty()) {
            itemView.findViewById<LinearLayout>(AppResources.ViewIds.listLayout)?.visibility =
                View.VISIBLE
            if (adapter == null)
                adapter =
                    GridItemAdapter(

                        mActivity,
                    listener
                )
            itemView.findViewById<RecyclerView>(AppResources.ViewIds.listRecyclerView)?.also { recyclerView ->
                recyclerView.layoutManager =
                    GridLayoutManager(recyclerView.context, numColumn)
                recyclerView.adapter = adapter
                // getItemOffsets leaves the offsets to the base class and instead sets each cell's
                // height, using the itemList and numColumn captured from this bind. For example,
                // with 2 columns, 4 items fill two rows and wrap their content, while 3 items use
                // gridItemHeight.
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
            // itemType reaches the adapter only here; the adapter's constructor does not receive
            // it.
            adapter?.setItems(itemList, _type, itemSize, itemType)
        } else {
            itemView.findViewById<LinearLayout>(AppResources.ViewIds.listLayout)?.visibility =
                View.GONE
        }
    }

}
