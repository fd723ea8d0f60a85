package app.feed.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.feed.model.AudioBookInfo
import melnevex.libv3.AppResources
import melnevex.libv3.ui.audio.ItemView.ItemActionListener
import melnevex.libv3.ui.baseclass.view_holders.AudioItemViewHolder

/**
 * Grid cells of an audio row: the first itemSize books of the row, each an audio item view that
 * reports its actions to the listener.
 */
class GridItemAdapter(private val activity: Activity, private val listener: ItemActionListener) :
    RecyclerView.Adapter<AudioItemViewHolder>() {

    private var items: List<AudioBookInfo> = emptyList()
    private var itemSize: Int = 0
    private var itemType: Int = 0

    /**
     * Replaces the books and redraws every cell. _type is the row's section; itemType is the row's
     * view type, which the cells report as their own.
     */
    fun setItems(itemList: List<AudioBookInfo>, _type: Int, itemSize: Int, itemType: Int) {
        this.items = itemList
        this.itemSize = itemSize
        this.itemType = itemType
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int = itemType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioItemViewHolder {
        return AudioItemViewHolder(
            LayoutInflater.from(parent.context).inflate(AppResources.LayoutIds.book_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: AudioItemViewHolder, position: Int) {
        holder.bind(items[position], listener, activity, holder.adapterPosition)
    }

    override fun getItemCount(): Int = minOf(itemSize, items.size)
}
