package category;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.lib.ookbeeme.service.ApiResponse;

/**
 * Answer of the user's categories: the content categories the user's trial or plan covers.
 */
public class CategoryResult extends ApiResponse<CategoryResult.Categories> {

    public static class Categories {
        @SerializedName("categories")
        private List<String> categories;

        public List<String> getCategories() {
            return categories;
        }
    }
}
