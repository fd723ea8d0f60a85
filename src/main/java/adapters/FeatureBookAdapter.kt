/*
 * Shows WidgetInfo items in a RecyclerView. Each item is paired with one shared type value as a
 * WidgetInfoTitleItem and bound into a FeatureBookViewHolder inflated from book_item. setData
 * replaces the list and the type together and redraws all rows. The two listeners come from
 * separate setters and can be set in any order. Until setFeatureBookListener is called, rows are
 * created but their holders are never bound.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import melnevex.libv3.ui.listing.ContentAdapter.OnItemClickListener
import melnevex.libv3.AppResources
import melnevex.libv3.interfaceclass.FeatureBookActionListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.ui.baseclass.view_holders.FeatureBookViewHolder
import melnevex.libv3.ui.feature.book.WidgetInfoTitleItem

class FeatureBookAdapter : RecyclerView.Adapter<FeatureBookViewHolder>() {
    private var listInfo = emptyList<WidgetInfo>()
    private var featureBookListener: FeatureBookActionListener? = null
    private var itemClickListener: OnItemClickListener? = null
    /**
     * A single type applies to every row, not to each item separately. It stays 0 until setData
     * runs.
     */
    private var type: Int = 0

    override fun onBindViewHolder(holder: FeatureBookViewHolder, position: Int) {
        // The bind call runs only when featureBookListener is non-null. The same type is passed
        // both inside the wrapper and as its own argument.
        featureBookListener?.let {
            holder.bind(
                WidgetInfoTitleItem(listInfo[position], type),
                type,
                holder.adapterPosition,
                it
            )
        }

        holder.itemView.setOnClickListener {
            // The position is read at click time, so it stays current after the list shifts. With
            // no itemClickListener set, the click is ignored.
            itemClickListener?.onItemClick(holder.adapterPosition)
        }
    }

    fun setData(listInfo: List<WidgetInfo>, type: Int) {
        this.listInfo = listInfo
        this.type = type
        // A new type affects every row, so the whole list is refreshed rather than only the
        // changed items.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeatureBookViewHolder {
        return FeatureBookViewHolder(
            LayoutInflater.from(parent.context).inflate(
                AppResources.LayoutIds.book_item,
                parent,
                false
            )
        )
    }

    fun setFeatureBookListener(featureBookListener: FeatureBookActionListener) {
        this.featureBookListener = featureBookListener
    }

    fun setItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    override fun getItemCount(): Int {
        return listInfo.size
    }
}
