/*
 * Binds one FeatureItem to a FeatureBookItemView row; the cast in bindFeatureInfo throws
 * ClassCastException if the holder was made with another view.
 */
package melnevex.libv3.verticalhorizontallistview.new_view_holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.ui.feature.FeatureItem
import melnevex.libv3.ui.feature.book.FeatureBookItemView

class FeatureBookViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindFeatureInfo(info: FeatureItem) {
        (itemView as FeatureBookItemView).setInfo(info)
    }

}
