/*
 * Holds a book's page list, metadata URL and viewer settings, filled by the constructor from a
 * response's nested "data" object. Gson turns the "pages" array into PageInfo objects, and a
 * nested ViewerConfig supplies the reading direction. The pages are exposed through the ListHolder
 * get/set pair.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.service.ListHolder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookData implements ListHolder<PageInfo>{
    @SerializedName("pages")
    private List<PageInfo> pages;
    @SerializedName("metadataUrl")
    private String metadataUrl;
    @SerializedName("viewerConfig")
    private ViewerConfig viewerConfig;

    /**
     * Expects the whole response. The fields are read from its nested "data" object; a missing
     * object or "pages" array is read as empty.
     */
    public BookData(JSONObject jObr){
        // This list is replaced below by the one Gson builds.
        pages = new ArrayList<>();
        Gson gson = new Gson();
        jObr = jObr.optJSONObject("data");
        if (jObr == null) {
            jObr = new JSONObject();
        }
        metadataUrl = jObr.optString("metadataUrl");
        JSONObject viewerConfigJson = jObr.optJSONObject("viewerConfig");
        // An absent viewerConfig still yields a ViewerConfig whose rtl stays false, so isRtl gets
        // a default rather than a null.
        viewerConfig = new ViewerConfig(viewerConfigJson != null ? viewerConfigJson : new JSONObject());
        JSONArray jArray = jObr.optJSONArray("pages");
        // An absent array is parsed as "[]", so getList returns an empty list rather than null
        // after construction.
        pages = gson.fromJson(jArray != null ? jArray.toString() : "[]", new TypeToken<List<PageInfo>>(){}
        .getType());
    }

    /**
     * The constructor always sets viewerConfig, so the null check matters only for instances built
     * another way.
     */
    public boolean isRtl(){
        if(viewerConfig != null)
            return viewerConfig.isRtl();
        return false;
    }

    public String getMetadataUrl() {

        return metadataUrl;
    }
    @Override
    public List<PageInfo> getList() {
        return pages;

    }

    @Override
    public void setList(List<PageInfo> list) {
        pages = list;
    }
}
