package melnevex.lib.ookbeeme.service.catalogapi.meta;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * Wrapper for a JSON payload whose "items" array holds MetaDisneybookInfo entries.
 */
public class ListMetaDisneybookInfo implements ListHolder<MetaDisneybookInfo> {
	@SerializedName("items")
	private List<MetaDisneybookInfo> _list = new ArrayList<MetaDisneybookInfo>();

	@Override
	public List<MetaDisneybookInfo> getList() {
		// Returns the live list, not a copy, so callers that change it change this holder.
		return _list;
	}

	@Override
	public void setList(List<MetaDisneybookInfo> items) {
		_list = items;
	}

}
