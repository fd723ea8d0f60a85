/*
 * ListHolder over book issues whose items key is bound with Jackson's @JsonProperty; the list
 * starts empty, and setList swaps in the caller's list as is.
 */
package melnevex.lib.ookbeeme.service.catalogapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListBookIssue implements ListHolder<BookIssueInfo> {

    @JsonProperty("items")
    private List<BookIssueInfo> _list = new ArrayList<>();

    @Override
    public List<BookIssueInfo> getList() {
        return _list;
    }

    @Override
    public void setList(List<BookIssueInfo> list) {
        this._list = list;
    }

}
