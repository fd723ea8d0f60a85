/*
 * Gson target whose "items" JSON array becomes a list of MetaAudioInfo, read and replaced through
 * ListHolder; the list starts empty, and setList keeps the caller's reference.
 */
package melnevex.lib.ookbeeme.service.catalogapi.meta;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;

public class ListMetaAudioInfo implements ListHolder<MetaAudioInfo> {
	@SerializedName("items")
	private List<MetaAudioInfo> _list = new ArrayList<MetaAudioInfo>();

	@Override
	public List<MetaAudioInfo> getList() {
		return _list;
	}

	@Override
	public void setList(List<MetaAudioInfo> items) {
		_list = items;
	}

}
