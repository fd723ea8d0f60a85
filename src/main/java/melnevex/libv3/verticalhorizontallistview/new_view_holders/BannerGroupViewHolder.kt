/*
 * Fills one recycler row with a horizontal strip of audio books: bindAudioList attaches a new
 * adapter and click handler to the strip, and onAudioItemClick maps a tapped position back to its
 * AudioBookInfo and hands it to the ItemActionListener.
 */
package melnevex.libv3.verticalhorizontallistview.new_view_holders

import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.feed.model.AudioBookInfo
import melnevex.libv3.AppResources
import melnevex.libv3.ui.audio.ItemView.AudioBannerAdapter
import melnevex.libv3.ui.audio.ItemView.ItemActionListener
import org.lucasr.twowayview.TwoWayView

class BannerGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindAudioList(itemList: List<AudioBookInfo>, itemViewType: Int, listener: ItemActionListener) {
        if (itemList.isNotEmpty()) {

            itemView.findViewById<LinearLayout>(AppResources.ViewIds.horizontalListContainer)?.visibility = View.VISIBLE
            // A new adapter is built on every bind, so a recycled holder never shows the previous
            // row's items.
            val adapter = AudioBannerAdapter(itemView.context)
            itemView.findViewById<TwoWayView>(AppResources.ViewIds.horizontalListView)?.adapter = adapter
            itemView.findViewById<TwoWayView>(AppResources.ViewIds.horizontalListView)?.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
                onAudioItemClick(itemViewType, listener, parent, view, position, id)
            }
            adapter.setItems(itemList)

        } else itemView.findViewById<LinearLayout>(AppResources.ViewIds.horizontalListContainer)?.visibility = View.GONE
    }

    private fun onAudioItemClick(viewType: Int, listener: ItemActionListener, parent: AdapterView<*>, view: View, position: Int, id: Long) {

        val info = parent.getItemAtPosition(position) as AudioBookInfo

        val title = info.title
        // The view type captured at bind time picks the callback: 2 sends onReplace with the item
        // and its position, and any other value sends onTagged.
        if (viewType == 2) {
            listener.onReplace(info, title, info, position)
        } else {
            listener.onTagged(info, title)
        }
    }


}
