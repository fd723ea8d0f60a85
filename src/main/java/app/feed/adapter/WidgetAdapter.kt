/*
 * Maps a list of AudioBookInfo entries to three kinds of row: a banner, a banner group and a
 * vertical row grid. getItemViewType turns each item's type code into a view type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder sends the item's widgets to
 * that holder. Holders get their data only after setAudioListener has been called. Before that,
 * vertical rows still show their title and link state. setItems replaces the whole list and
 * redraws every row.
 */
package app.feed.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.feed.model.AudioBookInfo
import com.appconfig.AppConfig
import melnevex.lib.ui.custom.SwipeRefreshHelper
import melnevex.libv3.AppResources
import melnevex.libv3.ui.audio.ItemView.FeatureGalleryAudioBanner
import melnevex.libv3.ui.audio.ItemView.ItemActionListener
import melnevex.libv3.verticalhorizontallistview.new_view_holders.BannerGroupViewHolder
import melnevex.libv3.verticalhorizontallistview.new_view_holders.BannerViewHolder
import melnevex.libv3.verticalhorizontallistview.new_view_holders.VerticalRowViewHolder

class WidgetAdapter(val _type: Int, val mActivity: Activity, val pulltorefresh: SwipeRefreshHelper) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object ViewTypes{
        private val TYPE_BANNER =  0
        private val TYPE_BANNERGROUP =  1
        const val TYPE_NORMAL = 2
    }

    /**
     * Item type codes as read from AudioBookInfo.type, which differ from the view type numbers:
     * code 2 is a banner, but view type 2 is a normal row.
     */
    private val kindBanner = 2
    private val kindBannerGroup = 3
    private val kindNormal = 1

    private var audioListener: ItemActionListener? = null
    /**
     * Columns per row, resolved once at construction: the resource value when
     * AppConfig.USE_GRID_SPAN_RESOURCE is set, otherwise 3.
     */
    private var spanCount: Int = resolveSpanCount()
    private var items: List<AudioBookInfo> = mutableListOf()

    fun setAudioListener(listener: ItemActionListener) {
        this.audioListener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Assigns spanCount as well as returning it, so the field and the return value always match.
     */
    private fun resolveSpanCount(): Int{
        spanCount = if (AppConfig.USE_GRID_SPAN_RESOURCE) {
            mActivity.resources.getInteger(AppResources.IntegerIds.gridSpanCount)
        } else 3
        return spanCount
    }

    /**
     * Keeps the given list itself rather than a copy, and redraws all rows because no change
     * ranges are reported.
     */
    fun setItems(itemList: List<AudioBookInfo>) {
        this.items = itemList
        notifyDataSetChanged()
    }


    /**
     * For example, type 3 gives TYPE_BANNERGROUP, and types 1, 0 or 7 all fall through to
     * TYPE_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return when(item.type){
            kindBanner -> TYPE_BANNER
            kindBannerGroup -> TYPE_BANNERGROUP
            else -> TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            TYPE_BANNER -> {
                bindBannerHolder(holder as BannerViewHolder, position)
            }
            TYPE_BANNERGROUP -> {
                bindBannerGroupHolder(holder as BannerGroupViewHolder, position)
            }
            TYPE_NORMAL -> {
                bindVerticalRowHolder(holder as VerticalRowViewHolder, position)
            }
            else -> {
                bindBannerHolder(holder as BannerViewHolder, position)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            TYPE_BANNER -> {
                holder = BannerViewHolder(FeatureGalleryAudioBanner((parent.context)))
            }
            TYPE_BANNERGROUP -> {
                holder = BannerGroupViewHolder(LayoutInflater.from(parent.context).inflate(AppResources.LayoutIds.bannerGroup, parent, false))
            }
            TYPE_NORMAL -> {
                holder = VerticalRowViewHolder(LayoutInflater.from(parent.context).inflate(AppResources.LayoutIds.verticalRow, parent, false))
            }
            else -> {
                holder = VerticalRowViewHolder(LayoutInflater.from(parent.context).inflate(AppResources.LayoutIds.verticalRow, parent, false))
            }
        }
        return holder
    }

    private fun bindVerticalRowHolder(holder: VerticalRowViewHolder, position: Int){
        val widgetInfo = items[position]
        val widgets = widgetInfo.widgets
        // Show at most two rows of spanCount items
        val listSize = if (widgets.isEmpty()) widgets.size else {
            if (widgets.size < spanCount * 2)
                widgets.size
            else
                spanCount * 2

        }
        // Without a listener the grid is not bound, but the header below is still filled in.
        audioListener?.let {
            holder.bind(
                widgets,
                _type,
                listSize,
                it,
                mActivity,
                spanCount,
                getItemViewType(position)
            )
        }

        holder.itemView.apply {
            findViewById<TextView>(AppResources.ViewIds.titleText)?.text = widgetInfo.title
            // INVISIBLE rather than GONE, so the header layout keeps the same width whether or not
            // a link exists.
            findViewById<TextView>(AppResources.ViewIds.linkText)?.visibility =
                if (widgetInfo.linkUrl == null) View.INVISIBLE else View.VISIBLE
            // Tapping the link plays the row's linkUrl and title through the shared listener.
            findViewById<TextView>(AppResources.ViewIds.linkText)?.setOnClickListener {
                onBannerClick(widgetInfo)
            }
        }
    }

    private fun bindBannerGroupHolder(holder: BannerGroupViewHolder, position: Int){
        val widgetInfo = items[position]
        val widgets = widgetInfo.widgets
        audioListener?.let {
            holder.bindAudioList(widgets, getItemViewType(position), it)
        }
        // Reapplied on every bind, because recycled views may have been changed elsewhere.
        holder.itemView.setBackgroundResource(AppResources.DrawableRes.bannerGroupBackground)
    }

    private fun bindBannerHolder(holder: BannerViewHolder, position: Int){
        val widgetInfo = items[position]
        val widgets = widgetInfo.widgets

        audioListener?.let {
            // Only banners get the swipe-refresh helper, which the holder can use while its
            // gallery is being dragged.
            holder.bindGalleryAudio(widgets, it, pulltorefresh)
        }
    }

    private fun onBannerClick(widget: AudioBookInfo) {
        // Does nothing if no listener has been set, and passes linkUrl on even when it is null.
        audioListener?.onPlay(widget.linkUrl, widget.title)
    }
}
