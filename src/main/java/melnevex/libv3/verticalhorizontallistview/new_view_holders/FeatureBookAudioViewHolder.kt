/*
 * Binds one AudioBookInfo to a row whose item view must be a FeatureBookAudioItemView, since
 * bindAudioInfo casts itemView to that type.
 */
package melnevex.libv3.verticalhorizontallistview.new_view_holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.feed.model.AudioBookInfo
import melnevex.libv3.ui.audio.ItemView.FeatureBookAudioItemView

class FeatureBookAudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindAudioInfo(info: AudioBookInfo) {
        (itemView as FeatureBookAudioItemView).setInfo(info)
    }

}
