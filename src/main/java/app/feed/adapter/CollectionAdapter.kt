package app.feed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.appconfig.AppConfig
import melnevex.libv3.AppResources
import melnevex.libv3.interfaceclass.featureitem.FeatureItemActions2
import melnevex.libv3.servicev4.shop.widget.model.WidgetInfoServiceV4
import melnevex.libv3.ui.v4.feature.collectionview.FeatureGalleryBannerServiceV4
import melnevex.libv3.utilities.DeepLinkHandler
import melnevex.libv3.verticalhorizontallistview.new_view_holders.FeatureGalleryBannerViewHolder
import melnevex.libv3.verticalhorizontallistview.new_view_holders.HorizontalNormalVer4ItemViewHolder
import melnevex.libv3.verticalhorizontallistview.new_view_holders.WidgetListViewHolder

/**
 * Feed adapter of the shop feature pages: each service widget becomes a banner, a horizontal
 * widget list or a titled grid row, by its widget type. Taps go to the feature item handler.
 */
class CollectionAdapter(val _type: Int, val mActivity: FragmentActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val bannerType: Int = 1
    private val groupType: Int = 2

    /**
     * Widget types 1 and 2 map to the banner and the list; every other type renders as a row.
     */
    private val bannerViewType: Int = 0
    private val groupViewType: Int = 1
    private val rowViewType: Int = 2
    private var itemList: List<WidgetInfoServiceV4> = listOf()
    private var featureListener: FeatureItemActions2.FeatureItemHandler? = null

    /**
     * The resource value when AppConfig.USE_GRID_SPAN_RESOURCE is set, otherwise 3.
     */
    private val spanCount: Int = if (AppConfig.USE_GRID_SPAN_RESOURCE)
        mActivity.resources.getInteger(AppResources.IntegerIds.widgetSpanCount)
    else 3

    /**
     * Replaces the whole list and rebinds every row.
     */
    fun setItems(itemList: List<WidgetInfoServiceV4>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    /**
     * Used from the next bind on; nothing is bound before a listener is set.
     */
    fun setFeatureItemListener(listener: FeatureItemActions2.FeatureItemHandler?) {
        featureListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        return when (itemList[position].type) {
            bannerType -> bannerViewType
            groupType -> groupViewType
            else -> rowViewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            bannerViewType -> FeatureGalleryBannerViewHolder(FeatureGalleryBannerServiceV4(parent.context))
            groupViewType -> WidgetListViewHolder(
                LayoutInflater.from(parent.context).inflate(AppResources.LayoutIds.bannerGroup, parent, false)
            )
            else -> HorizontalNormalVer4ItemViewHolder(
                LayoutInflater.from(parent.context).inflate(AppResources.LayoutIds.widgetRow, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val widget = itemList[position]
        val listener = featureListener ?: return
        when (holder) {
            is FeatureGalleryBannerViewHolder -> holder.bindGalleryBanner(widget.subWidgetList, listener)
            is WidgetListViewHolder -> holder.bindWidgetList(widget.subWidgetList, _type, listener)
            is HorizontalNormalVer4ItemViewHolder -> bindRowHolder(holder, widget, position, listener)
        }
    }

    private fun bindRowHolder(
        holder: HorizontalNormalVer4ItemViewHolder,
        widget: WidgetInfoServiceV4,
        position: Int,
        listener: FeatureItemActions2.FeatureItemHandler
    ) {
        val subWidgets = widget.subWidgetList
        // Two full lines when there are enough sub-widgets, otherwise one.
        val itemCount = if (subWidgets.size >= spanCount * 2) spanCount * 2 else spanCount
        holder.bind(subWidgets, _type, itemCount, listener, mActivity, spanCount)

        holder.itemView.findViewById<TextView?>(AppResources.ViewIds.widgetTitle)?.text = widget.title
        val viewAll = holder.itemView.findViewById<View?>(AppResources.ViewIds.viewAll) ?: return
        val linkUrl = if (widget.sortLinkUrl.isNullOrEmpty()) widget.linkUrl else widget.sortLinkUrl
        // The link keeps its place in the row even when hidden.
        viewAll.visibility = if (linkUrl.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        viewAll.setOnClickListener {
            DeepLinkHandler.openLink(linkUrl, widget.title, null, position, mActivity, _type, false)
        }
    }

    override fun getItemCount() = itemList.size
}
