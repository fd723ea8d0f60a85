/*
 * Wraps search results read from the JSON "items" key through Jackson and exposes them via
 * ListHolder; the list starts empty, so getList returns null only after setList(null).
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListSearchBook implements ListHolder<SearchBookInfo> {

    @JsonProperty("items")
    private List<SearchBookInfo> _list = new ArrayList<>();

    @Override
    public List<SearchBookInfo> getList() {
        return _list;
    }

    @Override
    public void setList(List<SearchBookInfo> list) {
        _list = list;
    }
}
