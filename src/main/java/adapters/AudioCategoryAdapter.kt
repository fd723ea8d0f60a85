/*
 * Shows a list of AudioBookInfo items in a RecyclerView, with each row inflated from the book_item
 * layout into an AudioItemViewHolder. setData replaces the list, the item-action listener and the
 * activity together, then redraws every row. The row click listener is set on its own through
 * setItemClickListener. Rows are bound only after setData has supplied a listener, and the
 * activity must be non-null by then.
 */
package adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.ui.listing.ContentAdapter.OnItemClickListener
import app.feed.model.AudioBookInfo
import melnevex.libv3.AppResources
import melnevex.libv3.ui.audio.ItemView.ItemActionListener
import melnevex.libv3.ui.baseclass.view_holders.AudioItemViewHolder

class AudioCategoryAdapter : RecyclerView.Adapter<AudioItemViewHolder>() {
    private var listInfo = emptyList<AudioBookInfo>()
    private var itemSelectListener: ItemActionListener? = null
    private var itemClickListener: OnItemClickListener? = null
    private var activity: Activity? = null

    override fun onBindViewHolder(holder: AudioItemViewHolder, position: Int) {
        itemSelectListener?.let {
            // Binding is skipped while itemSelectListener is null. The activity!! is safe only
            // because setData always sets the listener and the activity together.
            holder.bind(listInfo[position], it, activity!!, holder.adapterPosition)
        }

        holder.itemView.setOnClickListener {
            // adapterPosition is read when the click happens, so the reported index follows later
            // shifts in the list. It can be RecyclerView.NO_POSITION if the row has been removed.
            // With no listener set, a click does nothing.
            itemClickListener?.onItemClick(holder.adapterPosition)
        }
    }

    fun setData(
        listInfo: List<AudioBookInfo>,
        _itemSelectListener: ItemActionListener,
        mActivity: Activity
    ) {
        this.listInfo = listInfo
        this.itemSelectListener = _itemSelectListener
        this.activity = mActivity
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioItemViewHolder {
        return AudioItemViewHolder(
            LayoutInflater.from(parent.context).inflate(
                AppResources.LayoutIds.book_item,
                parent,
                false
            )
        )
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        // An empty list gives zero rows, so no row is bound before setData runs.
        return listInfo.size
    }
}
