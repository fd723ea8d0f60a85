/*
 * Wraps a response's "items" array as a list of PageInfo, exposed through the ListHolder get/set
 * pair.
 */
package melnevex.lib.ookbeeme.service.userapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.data.PageInfo;
import melnevex.lib.ookbeeme.service.ListHolder;

public class PageInfoList implements ListHolder<PageInfo> {
    @JsonProperty(value = "items")
    private List<PageInfo> pageInfos;

    /**
     * Starts with an empty list, so an absent "items" key still leaves getList non-null.
     */
    public PageInfoList(){
        pageInfos = new ArrayList<>();
    }

    @Override
    public List<PageInfo> getList() {
        return pageInfos;
    }

    @Override
    public void setList(List<PageInfo> list) {
        pageInfos = list;

    }
}
