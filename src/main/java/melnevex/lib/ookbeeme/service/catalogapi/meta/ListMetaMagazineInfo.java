/*
 * Gson target whose "items" JSON array becomes a list of MetaMagazineInfo, read and replaced
 * through ListHolder; the list starts empty, and setList keeps the caller's reference.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListMetaMagazineInfo implements ListHolder<MetaMagazineInfo> {
	@SerializedName("items")
	private List<MetaMagazineInfo> _list = new ArrayList<MetaMagazineInfo>();

	@Override
	public List<MetaMagazineInfo> getList() {
		return _list;
	}

	@Override
	public void setList(List<MetaMagazineInfo> items) {
		_list = items;
	}

}
