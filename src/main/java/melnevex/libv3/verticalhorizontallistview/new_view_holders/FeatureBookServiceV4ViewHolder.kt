/*
 * Binds one FeatureItem to a row built from FeatureBookItemViewServiceV4; bindServiceInfo casts
 * itemView to that type and throws ClassCastException for any other view.
 */
package melnevex.libv3.verticalhorizontallistview.new_view_holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.ui.feature.FeatureItem
import melnevex.libv3.ui.feature.book.FeatureBookItemViewServiceV4

class FeatureBookServiceV4ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindServiceInfo(info: FeatureItem) {
        (itemView as FeatureBookItemViewServiceV4).setInfo(info)
    }


}
