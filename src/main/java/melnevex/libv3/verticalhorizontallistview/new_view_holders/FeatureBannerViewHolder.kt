/*
 * Binds a list of banner widgets to a FeatureGalleryBanner row inside a RecyclerView, and shows
 * the banner layout only when there is something to show.
 */
package melnevex.libv3.verticalhorizontallistview.new_view_holders

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.AppResources
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.ui.feature.FeatureGalleryBanner

class FeatureBannerViewHolder(itemView: FeatureGalleryBanner) :
    RecyclerView.ViewHolder(itemView) {

    /**
     * An empty list only hides the banner layout. Neither setInfo nor the listener setter is
     * called, so this bind leaves the banner's content as it was.
     */
    fun bind(itemList: MutableList<WidgetInfo>, listener: SimpleFeatureBookListener) {
        if (itemList.isNotEmpty()) {
            itemView.findViewById<RelativeLayout>(AppResources.ViewIds.bannerLayout)?.visibility = View.VISIBLE
            (itemView as FeatureGalleryBanner).setInfo(itemList)
            (itemView as FeatureGalleryBanner).setItemSelectListener(listener)
        } else {
            itemView.findViewById<RelativeLayout>(AppResources.ViewIds.bannerLayout)?.visibility = View.GONE
        }
    }
}
