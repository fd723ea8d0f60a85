/*
 * Feeds a RecyclerView with a list of WidgetInfo entries and shows each one as a banner, a group
 * or a horizontal row of sub-widgets. getItemViewType turns each widget's type code into one of
 * three view types. onCreateViewHolder builds the matching holder, and onBindViewHolder casts it
 * and passes it to the bind method for that type. Each bind method hands the widget's sub-widgets
 * to the holder together with the shared listener, and skips that hand-off while no listener is
 * set. Rows also get a title and a "view all" control that opens the widget's link through the
 * same listener.
 */
package app.feed.adapter

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.appconfig.AppConfig
import melnevex.libv3.AppResources
import melnevex.libv3.interfaceclass.SimpleFeatureBookListener
import melnevex.libv3.service.shop.WidgetInfo
import melnevex.libv3.ui.feature.FeatureGalleryBanner
import melnevex.libv3.verticalhorizontallistview.new_view_holders.FeatureBannerViewHolder
import melnevex.libv3.verticalhorizontallistview.new_view_holders.GroupViewHolder
import melnevex.libv3.verticalhorizontallistview.new_view_holders.HorizontalNormalItemViewHolder

/**
 * _type is passed unchanged into each row holder's bind; mActivity supplies the resources for the
 * span count and is also handed to row holders.
 */
class FeatureWidgetAdapter(val _type: Int, val mActivity: Activity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Widget type codes read from WidgetInfo.type; getItemViewType maps 1, 2 and 3 onto the view
     * types below.
     */
    private val bannerType: Int = 1
    private val groupType: Int = 2
    private val rowType: Int = 3

    /**
     * View types returned to RecyclerView; onCreateViewHolder and onBindViewHolder must branch on
     * these same values so that each cast matches the holder that was built.
     */
    private var bannerViewType: Int = 0
    private val groupViewType: Int = 1
    private val rowViewType: Int = 2
    private var itemList: List<WidgetInfo> = listOf()

    /**
     * Read once at construction: the resource value when AppConfig.USE_GRID_SPAN_RESOURCE is set,
     * otherwise 3.
     */
    private var spanCount: Int = initSpanCount()
    private fun initSpanCount(): Int = computeSpanCount()

    private fun computeSpanCount(): Int {
        return if (AppConfig.USE_GRID_SPAN_RESOURCE)
            mActivity.resources.getInteger(AppResources.IntegerIds.widgetSpanCount)
        else 3
    }

    /**
     * Replaces the whole list and rebinds every position; the bind methods index this list by
     * adapter position.
     */
    fun setItemList(itemList: List<WidgetInfo>) {
        this.itemList = itemList
        notifyDataSetChanged()
    }

    /**
     * Unknown widget types are shown as rows, so type 7 gives rowViewType 2.
     */
    override fun getItemViewType(position: Int): Int {

        return when (itemList[position].type) {
            bannerType -> bannerViewType
            groupType -> groupViewType
            rowType -> rowViewType
            else -> rowViewType
        }
    }

     /**
      * Banner holders get only the sub-widgets and the listener; with no listener nothing is
      * bound.
      */
     private fun bindBannerHolder(holder: FeatureBannerViewHolder, position: Int) {
        val subWidgets = itemList[position].subListSubwidgets
        featureListener?.let {
            holder.bind(
                subWidgets,
                it)
        }
    }

    private fun bindGroupHolder(holder: GroupViewHolder, position: Int) {
        val subWidgets = itemList[position].subListSubwidgets
        featureListener?.let { holder.bind(subWidgets, it) }
            holder.itemView.setBackgroundResource(AppResources.DrawableRes.widgetBackground)

    }

    private fun bindRowHolder(holder: HorizontalNormalItemViewHolder, position: Int) {
        val subWidgets = itemList[position].subListSubwidgets
        // Use twice the span count when there are enough sub-widgets
        val itemCount = if (subWidgets.size >= spanCount * 2) spanCount * 2 else spanCount
        // With spanCount 3, seven sub-widgets give an item count of 6, while five give 3.
        featureListener?.let {
            holder.bind(
                subWidgets,
                _type,
                itemCount,
                it,
                mActivity
                , spanCount
            )
        }

        val itemView = holder.itemView
        var widgetInfo: WidgetInfo? = itemList[position]

        Log.d("20210514", "widgetInfo: $widgetInfo")
        itemView.setBackgroundResource(AppResources.DrawableRes.widgetBackground)

        var title = itemView.findViewById<TextView?>(AppResources.ViewIds.widgetTitle)
        title?.text = widgetInfo?.title

        val viewAll = AppResources.ViewIds.viewAll

        // Set back to visible first because holders are recycled, and an earlier bind may have
        // hidden this control.
        itemView.findViewById<TextView?>(viewAll)?.visibility = View.VISIBLE


        itemView.findViewById<TextView?>(viewAll)?.setOnClickListener {
            try {
                // Fall back to the widget's magazine list when no usable link is set
                val linkUrl = if (widgetInfo?.linkUrl!!.isEmpty() || widgetInfo?.linkUrl.equals("null"))
                    "reader.app://widget/magazine/list?id=${widgetInfo?.id}" else widgetInfo?.linkUrl

                featureListener?.openWidgetLink(linkUrl, widgetInfo?.title)

            }
            catch (error: Exception) {

            }
        }

        // Only a null or empty link hides the control; INVISIBLE keeps its layout space. The
        // literal text "null" leaves it visible, and a click then uses the fallback link.
        if (widgetInfo?.linkUrl.isNullOrEmpty()) {
            itemView.findViewById<TextView>(viewAll)?.visibility = View.INVISIBLE
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Dispatches on the holder's own view type, which matches the type the holder was created
        // for.
        when (holder.itemViewType) {
            bannerViewType -> bindBannerHolder(holder as FeatureBannerViewHolder, position)
            groupViewType -> bindGroupHolder(holder as GroupViewHolder, position)
            rowViewType -> bindRowHolder(holder as HorizontalNormalItemViewHolder, position)
            else -> bindRowHolder(holder as HorizontalNormalItemViewHolder, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            // Banners use a FeatureGalleryBanner view built in code instead of an inflated layout.
            bannerViewType -> {
                val item = FeatureGalleryBanner(parent.context)
                FeatureBannerViewHolder(
                    item)
            }
            groupViewType -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(AppResources.LayoutIds.widgetGroup, parent, false)
                GroupViewHolder(view)
            }
            rowViewType -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(AppResources.LayoutIds.widgetRow, parent, false)
                HorizontalNormalItemViewHolder(view)
            }
            else -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(AppResources.LayoutIds.widgetRow, parent, false)
                HorizontalNormalItemViewHolder(view)
            }
        }
    }

    override fun getItemCount() = itemList.size

    /**
     * Shared by all bind methods. Setting it triggers no rebind, so only positions bound
     * afterwards receive it.
     */
    private var featureListener: SimpleFeatureBookListener? = null

    fun setSimpleFeatureBookListener(simpleFeatureBookListener: SimpleFeatureBookListener?) {
        featureListener = simpleFeatureBookListener
    }

}
