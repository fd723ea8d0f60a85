package app.feed.adapter

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.ui.feature.book.FeatureBookItemViewServiceV4
import melnevex.libv3.ui.feature.book.WidgetV4FeatureItem
import melnevex.libv3.verticalhorizontallistview.new_view_holders.FeatureBookServiceV4ViewHolder

/**
 * Grid cells of a shop widget row: the first itemSize sub-widgets, each a feature book view that
 * hands its actions to the feature item handler.
 */
class HorizontalNormalVer4Adapter(
    private val activity: FragmentActivity,
    private val listener: FeatureItemActions2.FeatureItemHandler
) : RecyclerView.Adapter<FeatureBookServiceV4ViewHolder>() {

    private var items: List<WidgetInfoServiceV4> = emptyList()
    private var type: Int = 0
    private var itemSize: Int = 0

    /**
     * Replaces the widgets and redraws every cell; _type is the content type the cells show.
     */
    fun setItems(itemList: List<WidgetInfoServiceV4>, _type: Int, itemSize: Int) {
        this.items = itemList
        this.type = _type
        this.itemSize = itemSize
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureBookServiceV4ViewHolder {
        return FeatureBookServiceV4ViewHolder(FeatureBookItemViewServiceV4(activity, listener, type))
    }

    override fun onBindViewHolder(holder: FeatureBookServiceV4ViewHolder, position: Int) {
        holder.bindServiceInfo(WidgetV4FeatureItem(items[position], type))
    }

    override fun getItemCount(): Int = minOf(itemSize, items.size)
}
