/*
 * Binds service widget entries to a FeatureGalleryBannerServiceV4 row, handing the list and the
 * FeatureItemHandler to the banner view itself.
 */
package melnevex.libv3.verticalhorizontallistview.new_view_holders

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.AppResources
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.ui.v4.feature.collectionview.FeatureGalleryBannerServiceV4

class FeatureGalleryBannerViewHolder(itemView: FeatureGalleryBannerServiceV4) : RecyclerView.ViewHolder(itemView) {

    fun bindGalleryBanner(itemList: MutableList<WidgetInfoServiceV4>, listener: FeatureItemActions2.FeatureItemHandler) {
        // The constructor takes the banner type, but ViewHolder keeps itemView as View, hence the
        // casts; an empty list just hides bannerContainer and leaves earlier data on the view.
        if (itemList.isNotEmpty()) {

            itemView.findViewById<RelativeLayout>(AppResources.ViewIds.bannerContainer)?.visibility = View.VISIBLE
            (itemView as FeatureGalleryBannerServiceV4).setInfo(itemList)
            (itemView as FeatureGalleryBannerServiceV4).setItemSelectListener(listener)

        } else itemView.findViewById<RelativeLayout>(AppResources.ViewIds.bannerContainer)?.visibility = View.GONE
    }

}
