package melnevex.libv3.verticalhorizontallistview.new_view_holders

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.ui.feature.book.FeatureBookItemViewBannerbookgroup
import melnevex.libv3.verticalhorizontallistview.BannerBookgroupAdapter

/**
 * Feed row of a widget group: one book group banner per sub-widget, stacked in the row's
 * container. A tap on a banner opens its widget as a banner group click.
 */
class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(subWidgets: List<WidgetInfo>?, listener: SimpleFeatureBookListener) {
        val container = itemView as ViewGroup
        container.removeAllViews()
        // A group without sub-widgets takes no space in the feed.
        if (subWidgets.isNullOrEmpty()) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        val adapter = BannerBookgroupAdapter(itemView.context)
        adapter.setItems(subWidgets)
        for (position in subWidgets.indices) {
            val banner = adapter.getView(position, null, container)
            banner.setOnClickListener {
                listener.onWidgetClick(subWidgets[position], FeatureBookItemViewBannerbookgroup.BANNER_GROUP_TAG)
            }
            container.addView(banner)
        }
    }
}
