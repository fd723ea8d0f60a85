/*
 * Carries a book's page metadata, built either from an org.json object or empty, and written back
 * to org.json through toJson. The JSON constructor reads metadataUrl, info, viewerConfig and then
 * pages, in that order. A JSONException at any step skips every later step, so the fields after it
 * stay null and pages stays empty. The Gson annotations name the same keys that the manual parsing
 * and toJson use.
 */
package melnevex.lib.ookbeeme.service.userapi.newmodel

import com.google.gson.annotations.SerializedName
import melnevex.lib.data.PageInfo
import melnevex.lib.ookbeeme.service.userapi.ErrorResponse
import melnevex.lib.ookbeeme.service.userapi.ViewerConfig
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MetabookInfo {
    @SerializedName("info")
    var info: ErrorResponse? = null
        private set
    @SerializedName("pages")
    private val pages: ArrayList<PageInfo>
    @SerializedName("metadataUrl")
    var metaDataUrl: String? = null
        private set
    @SerializedName("viewerConfig")
    var viewerConfigInfo: ViewerConfig? = null
        private set

    constructor() {
        pages = ArrayList()
    }

    constructor(json: JSONObject) {
        pages = ArrayList()

        try {
            metaDataUrl = json.getString("metadataUrl")
            info = ErrorResponse(json.getJSONObject("info"))
            viewerConfigInfo = ViewerConfig(json.getJSONObject("viewerConfig"))
            /* Get pages */
            parsePages(json)
        } catch (e: JSONException) {

        }

    }

    /**
     * Each page is built with PageInfo(…, true). If an entry fails midway, the pages already added
     * are kept.
     */
    private fun parsePages(jsonObject: JSONObject) {
        try {
            val jsonPages = jsonObject.getJSONArray("pages")
            val size = jsonPages.length()
            for (i in 0 until size) {
                pages.add(PageInfo(jsonPages.getJSONObject(i), true))
            }
        } catch (ignore: JSONException) {

        } catch (ignore: NullPointerException) {

        }

    }

    private fun pagesToJsonArray(): JSONArray {
        val jsonArray = JSONArray()
        try {
            for (pageInfo in pages) {
                jsonArray.put(pageInfo.parsePageInfoToJson())
            }
        } catch (ignore: NullPointerException) {

        }

        return jsonArray
    }

    /**
     * info and viewerConfigInfo must be non-null here because of the !! calls. Keys are put in the
     * order shown, so a JSONException returns only the keys written before it.
     */
    fun toJson(): JSONObject {
        val result = JSONObject()
        try {
            result.put("metadataUrl", metaDataUrl)
            result.put("info", info!!.toJson())
            result.put("viewerConfig", viewerConfigInfo!!.toJson())
            result.put("pages", pagesToJsonArray())
        } catch (ignore: JSONException) {
        }

        return result
    }

    /**
     * Returns the backing list itself, so callers see pages added later.
     */
    val listBookpPage: List<PageInfo>
        get() = pages
}
