package melnevex.lib.ookbeeme.service.userapi.newmodel

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import melnevex.lib.ookbeeme.service.ListHolder
import melnevex.lib.ookbeeme.service.userapi.ViewerConfig
import melnevex.lib.ui.PageItem
import org.json.JSONObject

class BookPageList(jsonObject: JSONObject) : ListHolder<PageItem> {

    @SerializedName("pages")
    private var pages: List<PageItem> = ArrayList()
    @SerializedName("metadataUrl")
    val mataDataUrl: String
    @SerializedName("viewerConfig")
    private val viewerConfig: ViewerConfig?

    val isRtl: Boolean
        get() = viewerConfig?.isRtl ?: false

    init {
        // The fields are read from the nested "data" object, not the top level; a missing
        // object is read as empty.
        val data = jsonObject.optJSONObject("data") ?: JSONObject()
        mataDataUrl = data.optString("metadataUrl")
        val configObj = data.optJSONObject("viewerConfig")
        viewerConfig = ViewerConfig(configObj ?: JSONObject())
        val gson = Gson()
        // anonymous subclass keeps the generic list type for Gson
        val fromJson = gson.fromJson<List<PageItem>>(data.optJSONArray("pages")?.toString() ?: "[]", object : TypeToken<List<PageItem>>() {}.type)
        // Replaces the default empty list with whatever Gson parsed from "pages".
        pages = fromJson
    }

    override fun getList(): List<PageItem> = pages

    override fun setList(list: List<PageItem>) {
        pages = list
    }

}
