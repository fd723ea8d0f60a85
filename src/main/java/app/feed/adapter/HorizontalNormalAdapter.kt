package app.feed.adapter

import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.ui.feature.book.FeatureBookItemView
import melnevex.libv3.ui.feature.book.WidgetInfoTitleItem
import melnevex.libv3.verticalhorizontallistview.new_view_holders.FeatureBookViewHolder

/**
 * Grid cells of a feed widget row: the first itemSize sub-widgets, each a feature book view that
 * reports its actions to the listener.
 */
class HorizontalNormalAdapter(
    private val activity: Activity,
    private val listener: SimpleFeatureBookListener
) : RecyclerView.Adapter<FeatureBookViewHolder>() {

    private var items: List<WidgetInfo> = emptyList()
    private var type: Int = 0
    private var itemSize: Int = 0

    /**
     * Replaces the widgets and redraws every cell; _type is the content type the cells show.
     */
    fun setItems(itemList: List<WidgetInfo>, _type: Int, itemSize: Int) {
        this.items = itemList
        this.type = _type
        this.itemSize = itemSize
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureBookViewHolder {
        return FeatureBookViewHolder(FeatureBookItemView(activity, listener, type))
    }

    override fun onBindViewHolder(holder: FeatureBookViewHolder, position: Int) {
        holder.bindFeatureInfo(WidgetInfoTitleItem(items[position], type))
    }

    override fun getItemCount(): Int = minOf(itemSize, items.size)
}
