/*
 * Wraps only a "subCate" list of CategoryNode, the same key a CategoryNode uses for its children;
 * the list is exposed through ListHolder and starts empty.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

public class SubCategoryNodeList implements ListHolder<CategoryNode>{
	
	@JsonProperty("subCate")
	private List<CategoryNode> subCategories = new ArrayList<CategoryNode>();
	
	@Override
	public List<CategoryNode> getList() {
		return this.subCategories;
	}
	
	@Override
	public void setList(List<CategoryNode> list) {
		this.subCategories = list;
	}

	 
}
