/*
 * Shows a list of WidgetInfoServiceV4 items as a grid inside one row of an outer RecyclerView. An
 * empty list hides the list layout. Otherwise the layout is shown, a single
 * HorizontalNormalVer4Adapter is created on first use and then reused, a GridLayoutManager with
 * numColumn columns is set, and the items are passed to the adapter. Unlike the other grid holders
 * here, no item decoration changes the cell heights.
 */
package melnevex.libv3.verticalhorizontallistview.new_view_holders

import app.feed.adapter.HorizontalNormalVer4Adapter
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.AppResources
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4

class HorizontalNormalVer4ItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * Built once, on the first non-empty bind. Later binds keep the FragmentActivity and handler
     * it was built with.
     */
    private var adapter: HorizontalNormalVer4Adapter? = null

    fun bind(itemList: List<WidgetInfoServiceV4>, _type: Int, itemSize: Int, listener: FeatureItemActions2.FeatureItemHandler, mActivity: FragmentActivity, numColumn: Int) {
        Log.d("20210514","HorizontalMainNormalVer4ItemViewHolder bindView")
        if(itemList.isNotEmpty()) {
            itemView.findViewById<LinearLayout>(AppResources.ViewIds.listLayout)?.visibility =
                    View.VISIBLE
            if (adapter == null)
                adapter = HorizontalNormalVer4Adapter(
                        mActivity,
                        listener
                )
            itemView.findViewById<RecyclerView>(AppResources.ViewIds.listRecyclerView)?.also { recyclerView ->
                recyclerView.layoutManager = GridLayoutManager(recyclerView.context, numColumn)
                recyclerView.adapter = adapter
            }
            adapter?.setItems(itemList, _type, itemSize)
        }else{
            itemView.findViewById<LinearLayout>(AppResources.ViewIds.listLayout)?.visibility =
                    View.GONE
        }
    }
}
