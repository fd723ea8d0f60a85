/*
 * Wraps the JSON "subCate" array of CategoryWidget entries as the ListHolder list. It starts
 * empty, and setList stores the caller's list itself rather than a copy.
 */
package melnevex.lib.ookbeeme.service.audioapi;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import melnevex.lib.ookbeeme.service.ListHolder;

/**
 * @name      SubCategoryList
 */

public class SubCategoryList implements ListHolder<CategoryWidget> {
	@JsonProperty("subCate")
	private List<CategoryWidget> subCategories = new ArrayList<CategoryWidget>();

	@Override
	public List<CategoryWidget> getList() {
		return subCategories;
	}

	@Override
	public void setList(List<CategoryWidget> list) {
		subCategories = list;
	}
}
