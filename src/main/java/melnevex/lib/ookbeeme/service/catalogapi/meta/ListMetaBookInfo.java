/*
 * Gson target whose "items" JSON array becomes a list of MetaBookInfo, read and replaced through
 * ListHolder; the list starts empty, and setList keeps the caller's reference.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListMetaBookInfo implements ListHolder<MetaBookInfo> {
	@SerializedName("items")
	private List<MetaBookInfo> _list = new ArrayList<MetaBookInfo>();

	@Override
	public List<MetaBookInfo> getList() {
		return _list;
	}

	@Override
	public void setList(List<MetaBookInfo> items) {
		_list = items;
	}

}
