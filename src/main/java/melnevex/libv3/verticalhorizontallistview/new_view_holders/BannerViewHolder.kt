/*
 * Binds a list of audio books to a FeatureGalleryAudioBanner row, passing the items, the selection
 * listener and the swipe-refresh helper straight to the banner view.
 */
package melnevex.libv3.verticalhorizontallistview.new_view_holders

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.feed.model.AudioBookInfo
import melnevex.lib.ui.custom.SwipeRefreshHelper
import melnevex.libv3.AppResources
import melnevex.libv3.ui.audio.ItemView.FeatureGalleryAudioBanner
import melnevex.libv3.ui.audio.ItemView.ItemActionListener

class BannerViewHolder(itemView: FeatureGalleryAudioBanner) : RecyclerView.ViewHolder(itemView) {

    fun bindGalleryAudio(itemList: List<AudioBookInfo>, listener: ItemActionListener, pulltorefresh: SwipeRefreshHelper) {
        // An empty list only hides the banner's container; the data, listener and refresh helper
        // from an earlier bind stay on the view.
        if (itemList.isNotEmpty()) {

            itemView.findViewById<RelativeLayout>(AppResources.ViewIds.bannerContainer)?.visibility = View.VISIBLE
            (itemView as FeatureGalleryAudioBanner).setInfo(itemList)
            (itemView as FeatureGalleryAudioBanner).setItemSelectListener(listener)
            (itemView as FeatureGalleryAudioBanner).setPullToRefresh(pulltorefresh)

        } else itemView.findViewById<RelativeLayout>(AppResources.ViewIds.bannerContainer)?.visibility = View.GONE
    }

}
