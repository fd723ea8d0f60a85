/*
 * Fills one recycler row with a horizontal strip of service widgets: bindWidgetList wraps each
 * WidgetInfoServiceV4 as a FeatureItem, feeds them to a new BannerBookgroupServiceAdapter and
 * routes taps to onWidgetItemClick, which reports the tapped item's title through the
 * FeatureItemHandler.
 */
package melnevex.libv3.verticalhorizontallistview.new_view_holders

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.AppResources
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.ui.feature.FeatureItem
import melnevex.libv3.ui.feature.book.WidgetV4FeatureItem
import org.lucasr.twowayview.TwoWayView
import melnevex.libv3.verticalhorizontallistview.BannerBookgroupServiceAdapter

class WidgetListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindWidgetList(itemList: MutableList<WidgetInfoServiceV4>, _type: Int, listener: FeatureItemActions2.FeatureItemHandler) {
        if (itemList.isNotEmpty()) {
            itemView.findViewById<LinearLayout>(AppResources.ViewIds.horizontalListContainer)?.visibility = View.VISIBLE
            val adapter = BannerBookgroupServiceAdapter(itemView.context)
            itemView.findViewById<TwoWayView>(AppResources.ViewIds.horizontalListView)?.adapter = adapter

            // Order is kept and every wrapper gets the same _type; for example, three widgets
            // bound with _type 4 become three WidgetV4FeatureItem objects that all carry 4.
            val list = ArrayList<FeatureItem>()
            for (info in itemList) {
                list.add(WidgetV4FeatureItem(info, _type))
            }
            adapter.setItems(list)
            itemView.findViewById<TwoWayView>(AppResources.ViewIds.horizontalListView)?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                onWidgetItemClick(listener, parent, view, position, id)
            }
        } else {
            // Hiding leaves any adapter from an earlier bind attached to the strip.
            itemView.findViewById<LinearLayout>(AppResources.ViewIds.horizontalListContainer)?.visibility = View.GONE
        }
    }

    private fun onWidgetItemClick(listener: FeatureItemActions2.FeatureItemHandler, parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The cast relies on the strip's adapter returning the FeatureItem objects given to
        // setItems; any other item type throws ClassCastException.
        val item = parent.getItemAtPosition(position) as FeatureItem

        // Only the item's title is passed on, along with two empty strings and the fixed
        // value 1.
        listener.onTrackEvent("", "", item.getTitle(), 1)
    }


}
