/*
 * Holds one widget section read by Gson, with its "widgets" array exposed as the list behind the
 * ListHolder interface and its type, title, image URL and type name beside it. setList refills the
 * list in place and keeps the same reference, so a caller holding the list from getList sees the
 * new contents.
 */
package melnevex.libv3.servicev4.shop.widget.model.freemium;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;
import melnevex.libv3.servicev4.shop.freemium.WidgetFreemiumInfo;

public class FreemiumInfoListServiceV4 implements ListHolder<WidgetFreemiumInfo> {

    @SerializedName("widgets")
    private List<WidgetFreemiumInfo> freemiumInfoV4List = new ArrayList<>();

    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("imageUrl")
    private String imageUrl;

    @Override
    public void setList(List<WidgetFreemiumInfo> list) {
        // Passing the held list itself returns early, because clearing it first would empty the
        // source before addAll copied it.
        if (list == this.freemiumInfoV4List) return;
        this.freemiumInfoV4List.clear();
        this.freemiumInfoV4List.addAll(list);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @SerializedName("typeName")
    private String typeName;

    @Override
    public List<WidgetFreemiumInfo> getList() {
        return freemiumInfoV4List;
    }


    public String getTitle() {
        return title;
    }
}
