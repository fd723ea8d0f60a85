package category;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import melnevex.lib.ookbeeme.service.ApiResponse;
import plans.PackagePlan;

/**
 * Answer of the user's categories: the content categories the user's trial or plan covers, and
 * the plans of the user's package menu (the primary ones listed before the secondary ones).
 */
public class CategoryResult extends ApiResponse<CategoryResult.Categories> {

    public static class Categories {
        @SerializedName("categories")
        private List<String> categories;

        @SerializedName("primaryItems")
        private List<PackagePlan> primaryItems;
        @SerializedName("secondaryItems")
        private List<PackagePlan> secondaryItems;

        public List<String> getCategories() {
            return categories;
        }

        public List<PackagePlan> getPrimaryItems() {
            return primaryItems;
        }

        public List<PackagePlan> getSecondaryItems() {
            return secondaryItems;
        }
    }
}
