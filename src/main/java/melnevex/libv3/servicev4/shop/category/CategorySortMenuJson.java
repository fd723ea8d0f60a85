package melnevex.libv3.servicev4.shop.category;

import java.util.List;

import com.google.gson.annotations.SerializedName;

import melnevex.lib.service.spiceV3.ApiResponse;

/**
 * The sort menu of a category list: one entry per sort order, each with the link of the list
 * sorted that way.
 */
public class CategorySortMenuJson extends ApiResponse<CategorySortMenuJson.DataEntity> {

    public static class DataEntity {
        @SerializedName("items")
        private List<ItemEntity> items;

        public List<ItemEntity> getItems() {
            return items;
        }

        public static class ItemEntity {
            @SerializedName("displayName")
            private String displayName;

            @SerializedName("linkUrl")
            private String linkUrl;

            @SerializedName("isDesc")
            private boolean isDesc;

            public String getDisplayName() {
                return displayName;
            }

            public String getLinkUrl() {
                return linkUrl;
            }

            public boolean isDesc() {
                return isDesc;
            }
        }
    }
}
